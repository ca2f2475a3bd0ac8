/*
 * Shows the signed-in user's bonus totals in a top list and a paged log of bonus records below it,
 * filtered to one month. initData wires the views, sets the month key md from today, shows the
 * progress dialog and calls getData(false). That call fetches the totals and the first log page,
 * while getData(true) fetches the next page. The paging state (start, currentSize, count, md) and
 * the datas list are shared by the pull-to-refresh listener, the date picker callback and the
 * response handlers. Each fresh load resets that state before calling getData(false).
 */
package trading.yunex.com.yunex.tab.tabthree;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;

import org.xutils.common.Callback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.BonusEntity;
import trading.yunex.com.yunex.api.RedListData;
import trading.yunex.com.yunex.api.RedLog;
import trading.yunex.com.yunex.api.RedTotalData;
import trading.yunex.com.yunex.base.BaseActivity;
import trading.yunex.com.yunex.utils.DateUtil;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.view.DateChooseWheelViewDialog;
import trading.yunex.com.yunex.view.MyListView;
import trading.yunex.com.yunex.view.ProgressDialog;
import trading.yunex.com.yunex.view.xrefresh.XListView;

public class MoneyActivity  extends BaseActivity implements View.OnClickListener {


    private XListView dataList;
    private List<RedLog>  datas;
    private RedListAdapter adapter;
    private RelativeLayout backBtn;
    /**
     * Paging cursor sent with the list request: null asks for the first page, after which it holds
     * the ds value of the last log received.
     */
    private String start=null;
    private int size=20;
    private int currentSize=0;
    /**
     * Sent as the count argument of every list request and set back to 31 on refresh and on a new
     * month.
     */
    private int count=31;
    /**
     * Month key sent with the list request, produced as yyyyMM text by toNewDateEnglishEx when a
     * month is picked.
     */
    private String md=null;
    private RelativeLayout dateSelLy;
    private PreferencesUtil preferencesUtil;
    private String token;
    private ProgressDialog dialog = null;
    /**
     * Any message sent here dismisses the progress dialog, whatever its what value, so the request
     * callbacks only need to send an empty message.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

    };

    private MoneyAdapter moneyAdapter;
    private MyListView topListView;
    List<BonusEntity> topdata;
    private View noDataLayout;
    private ImageView nodataIco;
    private View mLy;



    @Override
    public void setRootView() {
        Utils.setThemeTranWithe(MoneyActivity.this);
        setContentView(R.layout.activity_money);
    }


    @Override
    public void initData() {
        super.initData();
        // On API 23 and above the top layout is padded by the status bar height so content is not
        // drawn under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int h = Utils.getStatusBarHeight(this);
            mLy = findViewById(R.id.moneyTLy);
            mLy.setPadding(0,h,0,0);
        }

        topListView= (MyListView) findViewById(R.id.listview);
        topdata=new ArrayList<>();
        moneyAdapter=new MoneyAdapter(MoneyActivity.this);
        moneyAdapter.setmData(topdata);
        topListView.setAdapter(moneyAdapter);
        dateSelLy= (RelativeLayout) findViewById(R.id.dateSelLy);
        dateSelLy.setOnClickListener(this);
        noDataLayout= findViewById(R.id.noDataLayout);
        nodataIco= (ImageView) findViewById(R.id.nodataIco);
        nodataIco.setVisibility(View.GONE);

        backBtn= (RelativeLayout) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        preferencesUtil = new PreferencesUtil(MoneyActivity.this);
        token = preferencesUtil.getString("token", null);
        dataList = (XListView) findViewById(R.id.list);
        datas=new ArrayList<>();
        adapter = new RedListAdapter(MoneyActivity.this,datas);
        dataList.setAdapter(adapter);
        // Load-more stays off until a list response shows that fewer logs than the reported total
        // have arrived.
        dataList.setPullLoadEnable(false);
        Date date = new Date();
        md=DateUtil.getDay(date,"");
        dataList.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // A pull-down refresh restarts paging from the first page, so the counter and
                // cursor must be cleared before getData(false) replaces the list.
                currentSize=0;
                count=31;
                start=null;
                dataList.setPullLoadEnable(false);
                getData(false);

            }
            @Override
            public void onLoadMore() {
               getData(true);
            }
        });
        showProgress();
        getData(false);
    }

    /**
     * Posting to uiHandler runs the show on the handler's thread, and the early return stops a
     * second dialog from stacking on one already showing.
     */
    public void showProgress() {
        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
                dialog = new ProgressDialog(MoneyActivity.this);
                dialog.show();
            }

        });
    }


    /**
     * isadd false reloads the totals and replaces the log list, while true only appends the next
     * page after the current start cursor.
     */
    public void getData(final boolean isadd){
        String loaclverion = Utils.getDeviceUUID(MoneyActivity.this);
        if(!isadd){
            ApiUtils.getTotalRed(MoneyActivity.this, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.d("zwh","累計分紅"+result);
                    RedTotalData data = JSON.parseObject(result, RedTotalData.class);
                    if(data!=null){
                        // An empty or missing totals list leaves the previous totals on screen
                        // rather than clearing them.
                        if(data.data!=null&&data.data.size()>0){
                            moneyAdapter.setmData(data.data);
                            moneyAdapter.notifyDataSetChanged();
                        }
                        if (!data.ok) {
                            Utils.showOrderToast(MoneyActivity.this, data.reason);
                        }
                    }

                    // Only the totals request dismisses the progress dialog, on success, error and
                    // cancel alike; a load-more never shows one.
                    uiHandler.sendEmptyMessageDelayed(1,0);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    uiHandler.sendEmptyMessageDelayed(1,0);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    uiHandler.sendEmptyMessageDelayed(1,0);
                }

                @Override
                public void onFinished() {

                }
            },token,loaclverion);
        }


        ApiUtils.getRedList(MoneyActivity.this, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                LogUtils.d("zwh","分紅列表"+result);
                RedListData data = JSON.parseObject(result, RedListData.class);
                if(data!=null){
                    if(data.data!=null&&data.data.logs!=null){
                        // Example: with a total of 45, a first page of 31 logs gives currentSize
                        // 31 < 45 and enables load-more, and a next page of 14 gives 45 >= 45 and
                        // disables it.
                        currentSize=currentSize+data.data.logs.size();
                        LogUtils.d("zwh","加载的数量是"+currentSize);

                        if(currentSize>=data.data.total){
                            dataList.setPullLoadEnable(false);
                        } else {
                            dataList.setPullLoadEnable(true);
                        }

                        if(isadd){
                            datas.addAll(data.data.logs);
                        } else {
                            // On a fresh load, datas becomes the response's own list, so later
                            // pages are appended to that list and the adapter is pointed at it
                            // again just below.
                            datas=data.data.logs;
                        }

                        adapter.setmData(datas);

                        adapter.notifyDataSetChanged();

                        if (data.data.logs.size() > 0) {
                            // The cursor advances only when the page has logs, so an empty page
                            // keeps the previous cursor.
                            start=data.data.logs.get(data.data.logs.size()-1).ds+"";
                        }
                        // The empty-state view is hidden whenever a logs list is present, even an
                        // empty one.
                        noDataLayout.setVisibility(View.GONE);
                    }

                    adapter.notifyDataSetChanged();

                    if (!data.ok) {
                        Utils.showOrderToast(MoneyActivity.this, data.reason);
                    }

                }
                // Stops the refresh indicator on success and on error; a cancelled request leaves
                // it running.
                dataList.stopRefresh();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dataList.stopRefresh();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        },token,start,count,md,loaclverion);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.dateSelLy:
                DateChooseWheelViewDialog mDateTimeDialog = new DateChooseWheelViewDialog(
                        MoneyActivity.this);
                mDateTimeDialog
                        .setDateChooseInterface(new DateChooseWheelViewDialog.DateChooseInterface() {
                            @Override
                            public void getDateTime(String time,
                                                    boolean longTimeChecked) {
                                // A new month starts paging over, just like a pull-down refresh.
                                count=31;
                                currentSize=0;
                                start=null;

                                // For language mode 2 the localized year marker becomes "-" and
                                // the month marker is dropped, so the picked text can be parsed as
                                // yyyy-MM; other languages parse the picker text with the CJK
                                // year-month pattern.
                                if (StringUtil.getLanguageNow(MoneyActivity.this) == 2) {
                                    String s = time.replace(getString(R.string.year), "-").replace(getString(R.string.month), "");
                                    md=MoneyActivity.toNewDateEnglishEx(s, "yyyy-MM");
                                } else {
                                    md= MoneyActivity.toNewDateEnglishEx(time,"yyyy年MM月");
                                }

                                dataList.setPullLoadEnable(false);
                                showProgress();
                                getData(false);
                            }
                        });
                mDateTimeDialog.setTimePickerGone(true);
                mDateTimeDialog.setDateDialogTitle(getString(R.string.sel_date));
                mDateTimeDialog.showDateChooseDialog();
                break;
        }
    }


    /**
     * Parses DateString with the pattern fromDate and reformats it as six-digit yyyyMM text, so
     * both picker formats yield the same month key.
     */
    public static String toNewDateEnglishEx(String DateString,
                                            String fromDate) {
        SimpleDateFormat sdf = new SimpleDateFormat(fromDate);
        try {
            Date date = sdf.parse(DateString);
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMM");
            String newDate = sdf1.format(date);
            return newDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached when the text does not match the pattern, so the caller's md becomes null.
        return null;
    }



    /**
     * Parses CJK year-month text and returns the first instant of that month in the default time
     * zone as epoch milliseconds in text form, or null if parsing fails.
     */
    public static String getTime(String user_time) {
        String re_time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        Date d;
        try {
            d = sdf.parse(user_time);
            long l = d.getTime();
            re_time = String.valueOf(l);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return re_time;
    }


}
