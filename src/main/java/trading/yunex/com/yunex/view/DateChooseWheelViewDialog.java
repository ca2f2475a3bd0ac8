/*
 * Builds a dialog anchored to the bottom of the screen with three number wheels, each backed by a
 * NumberAdapter and preset to today's date. The year and month wheels share one change listener.
 * It resizes the day adapter, and the day adapter then notifies the day WheelView so that wheel
 * clamps its selection. The confirm button builds the text from the three adapters, hands it to
 * the callback set by setDateChooseInterface, and closes the dialog. The callback, the title and
 * setTimePickerGone can all be set before showDateChooseDialog.
 */
package trading.yunex.com.yunex.view;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import trading.yunex.com.yunex.App.YunApplication;
import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.view.datePick.OnWheelChangedListener;
import trading.yunex.com.yunex.view.datePick.WheelView;
import trading.yunex.com.yunex.view.datePick.adapter.WheelViewAdapter;

/**
 * 日期选择框: year, month and day wheels, starting on today. The chosen date goes to
 * DateChooseInterface as "yyyy年MM月dd日", built from the year/month/day strings of the current
 * language; with the time picker gone the day wheel is hidden and the text ends at the month.
 */
public class DateChooseWheelViewDialog extends Dialog {
    // 可选的年份：今年及之前的十年
    private static final int YEARS_BACK = 10;

    private Context mContext;
    private TextView titleTv;
    private WheelView yearWheel, monthWheel, dayWheel;
    private NumberAdapter yearAdapter, monthAdapter, dayAdapter;
    /**
     * This is the year shown in row 0 of the year wheel, so a row index plus this value gives the
     * year; row YEARS_BACK is the current year.
     */
    private int firstYear;
    /**
     * This flag is read only when confirm is pressed, so it must be set before then; when true,
     * the day is dropped from the result.
     */
    private boolean timePickerGone = false;
    private DateChooseInterface dateChooseInterface;

    public DateChooseWheelViewDialog(Context context) {
        super(context, R.style.TranDialog);
        mContext = context;
        init();
    }

    private void init() {
        LinearLayout layout = (LinearLayout) View.inflate(mContext, R.layout.date_choose_dialog, null);
        setContentView(layout);
        Window window = this.getWindow();
        // The dialog is anchored to the bottom and slides in with the system input-method
        // animation.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(android.R.style.Animation_InputMethod);
        WindowManager.LayoutParams params = window.getAttributes();
        // The width comes from the application object's WIDTH field, and the height wraps the
        // layout.
        params.width = YunApplication.getInstrance().WIDTH;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.setCanceledOnTouchOutside(true);

        titleTv = (TextView) layout.findViewById(R.id.dateTitleTv);
        yearWheel = (WheelView) layout.findViewById(R.id.yearWheel);
        monthWheel = (WheelView) layout.findViewById(R.id.monthWheel);
        dayWheel = (WheelView) layout.findViewById(R.id.dayWheel);

        Calendar now = Calendar.getInstance();
        firstYear = now.get(Calendar.YEAR) - YEARS_BACK;
        // The year wheel gets eleven rows, from ten years back through the current year. Month
        // rows run 1..12, so a row index equals Calendar's zero-based month. The day rows are
        // sized to the current month.
        yearAdapter = new NumberAdapter(firstYear, now.get(Calendar.YEAR), "%04d");
        monthAdapter = new NumberAdapter(1, 12, "%02d");
        dayAdapter = new NumberAdapter(1, now.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d");
        yearWheel.setViewAdapter(yearAdapter);
        monthWheel.setViewAdapter(monthAdapter);
        dayWheel.setViewAdapter(dayAdapter);
        // These calls run before the listeners are added, so no resize fires here; the day adapter
        // already matches the current month. The day row is DAY_OF_MONTH - 1 because rows start at
        // 1.
        yearWheel.setCurrentItem(YEARS_BACK);
        monthWheel.setCurrentItem(now.get(Calendar.MONTH));
        dayWheel.setCurrentItem(now.get(Calendar.DAY_OF_MONTH) - 1);

        // The day wheel follows the days of the chosen month.
        OnWheelChangedListener monthDaysListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The month row index is passed straight in as Calendar's zero-based month with
                // day 1, so only the year and month decide the maximum. For example, February of a
                // leap year gives 29, and setMax then makes the day wheel clamp a selected 31 down
                // to 29.
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(firstYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
                dayAdapter.setMax(c.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        // Both wheels need this listener, because a year change alone moves February between 28
        // and 29 days.
        yearWheel.addChangingListener(monthDaysListener);
        monthWheel.addChangingListener(monthDaysListener);

        layout.findViewById(R.id.cancelTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.findViewById(R.id.sureTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, confirm just closes the dialog.
                if (dateChooseInterface != null) {
                    // This dialog has no long-term choice, so that flag is always false.
                    dateChooseInterface.getDateTime(getSelectedText(), false);
                }
                dismiss();
            }
        });
    }

    private String getSelectedText() {
        // For example, month row 2 is formatted with %02d as 1 + 2, giving "03", followed by the
        // month string.
        String text = yearAdapter.getText(yearWheel.getCurrentItem()) + mContext.getString(R.string.year)
                + monthAdapter.getText(monthWheel.getCurrentItem()) + mContext.getString(R.string.month);
        if (!timePickerGone) {
            text += dayAdapter.getText(dayWheel.getCurrentItem()) + mContext.getString(R.string.day);
        }
        return text;
    }

    public void setDateChooseInterface(DateChooseInterface dateChooseInterface) {
        this.dateChooseInterface = dateChooseInterface;
    }

    /**
     * This only removes the day wheel from view. The wheel still follows month changes, and
     * getSelectedText leaves its value out.
     */
    public void setTimePickerGone(boolean gone) {
        timePickerGone = gone;
        dayWheel.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    public void setDateDialogTitle(String title) {
        titleTv.setText(title);
    }

    public void showDateChooseDialog() {
        show();
    }

    /**
     * This callback receives the formatted date text when confirm is pressed.
     */
    public interface DateChooseInterface {
        void getDateTime(String time, boolean longTimeChecked);
    }

    /**
     * Rows min..max as text in the given format; setMax changes the last row.
     */
    private class NumberAdapter implements WheelViewAdapter {
        private final int min;
        private int max;
        private final String format;
        /**
         * Each observer is added by WheelView.setViewAdapter, and setMax notifies each one.
         */
        private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

        NumberAdapter(int min, int max, String format) {
            this.min = min;
            this.max = max;
            this.format = format;
        }

        String getText(int index) {
            return String.format(format, min + index);
        }

        void setMax(int max) {
            // Observers are notified only on a real change, so picking another month of the same
            // length does not redraw or re-clamp the day wheel.
            if (this.max != max) {
                this.max = max;
                for (DataSetObserver observer : observers) {
                    observer.onChanged();
                }
            }
        }

        @Override
        public int getItemsCount() {
            // For example, months 1..12 give 12 rows, and the year range gives 11.
            return max - min + 1;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            TextView tv = getTextView(convertView);
            tv.setText(getText(index));
            return tv;
        }

        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            TextView tv = getTextView(convertView);
            tv.setText("");
            return tv;
        }

        /**
         * This reuses the convertView that WheelView passes back when it is a TextView. Otherwise
         * it builds a centred 16sp row with 10dp of top and bottom padding, which is 20px on a
         * density-2 screen.
         */
        private TextView getTextView(View convertView) {
            if (convertView instanceof TextView) {
                return (TextView) convertView;
            }
            TextView tv = new TextView(mContext);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(16);
            tv.setTextColor(0xFF333333);
            int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);
            tv.setPadding(0, pad, 0, pad);
            return tv;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            observers.add(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            observers.remove(observer);
        }
    }
}
