/*
 * Shows the bill screen's month picker with the time wheels hidden, moves the year wheel back by
 * one and the month wheel to March, and confirms. The text handed to the callback must read as
 * last year and March, must parse with MoneyActivity's own pattern, and the dialog must close.
 * Runs under the zh-rCN qualifier.
 */
package trading.yunex.com.yunex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.tab.tabthree.MoneyActivity;
import trading.yunex.com.yunex.view.datePick.WheelView;

/**
 * The month picker of the bill screen: the text it hands back must parse with MoneyActivity's own
 * "yyyy年MM月" pattern into the chosen month.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class DateChooseWheelViewDialogTest {

    @Test
    public void chosenMonthReadsAsYearMonthText() {
        // A plain activity is enough to host the dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array, so the anonymous callback can store the text it receives.
        final String[] chosen = new String[1];
        DateChooseWheelViewDialog dialog = new DateChooseWheelViewDialog(activity);
        dialog.setDateChooseInterface(new DateChooseWheelViewDialog.DateChooseInterface() {
            @Override
            public void getDateTime(String time, boolean longTimeChecked) {
                chosen[0] = time;
            }
        });
        // Hides the time wheels, so only the year and month are chosen.
        dialog.setTimePickerGone(true);
        dialog.showDateChooseDialog();
        // Lets the dialog show and fill its wheels before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        WheelView year = dialog.findViewById(R.id.yearWheel);
        WheelView month = dialog.findViewById(R.id.monthWheel);
        year.setCurrentItem(year.getCurrentItem() - 1); // last year
        month.setCurrentItem(2); // March
        dialog.findViewById(R.id.sureTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The expected year comes from the clock, because the year wheel starts at the current
        // year.
        int lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
        assertEquals(lastYear + "年03月", chosen[0]);
        // The chosen text must parse with "yyyy年MM月" into year followed by two-digit month, for
        // example 2023 and March give 202303.
        assertEquals(lastYear + "03", MoneyActivity.toNewDateEnglishEx(chosen[0], "yyyy年MM月"));
        assertFalse(dialog.isShowing());
    }
}
