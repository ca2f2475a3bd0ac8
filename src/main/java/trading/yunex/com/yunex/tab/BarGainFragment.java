/*
 * Shows a paged list of filled orders for one trading pair, fetched one month at a time. initData
 * sets the starting month and the list, and getData requests a page for the current month value
 * and cursor. Its success callback then decides whether to move the month back, whether to enable
 * load-more, and whether to append rows or replace them. Message 0 on handler steps the month back
 * and fetches again, and uiHandler dismisses the progress dialog. The EventBus event and the
 * list's pull-to-refresh both reset moth, startTime and re_nData and then load again.
 */
package trading.yunex.com.yunex.tab;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.EventEntity;
import trading.yunex.com.yunex.api.OrderData;
import trading.yunex.com.yunex.api.OrderUnDoneData;
import trading.yunex.com.yunex.base.KJFragment;
import trading.yunex.com.yunex.utils.DateUtil;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.view.ProgressDialog;
import trading.yunex.com.yunex.view.xrefresh.XListView;

/**
 * 委托成交
 */

public class BarGainFragment extends KJFragment {
    private XListView bargain_List;

    private BargainAdapter bargainAdapter;
    /**
     * These four values are read from the arguments in onCreate; pair_id is sent with every
     * request and compared in setNulldata, and name is handed to the adapter.
     */
    private String symbol;
    private String coin_symbol;
    private int pair_id;
    private String name;
    private RelativeLayout noDataLayout;
    View rootView = null;
    private PreferencesUtil preferencesUtil;
    /**
     * Rows currently shown; getData either appends a page to this list or replaces it with the
     * page.
     */
    private List<OrderData> re_nData;
    /**
     * Paging cursor sent with each request: the id of the last row received, reset to 0 whenever a
     * new month or a fresh load starts.
     */
    private long startTime = 0;
    private ProgressDialog dialog = null;
    /**
     * Month being queried, built by DateUtil.getDay and stepped back by DateUtil.getPreMonthex.
     */
    private String moth;
    /**
     * currentMoth and lastMoth are fixed in initData and limit automatic look-back: message 0 is
     * only posted while moth equals one of them.
     */
    private String currentMoth;
    private String lastMoth;

    /**
     * Case 0 moves to the previous month with a fresh cursor, then appends if rows are already
     * shown, so older months follow newer ones. Example: the current month is empty, so it steps
     * to lastMoth; that is empty too, so it steps once more; if that month is also empty, moth
     * matches neither field and the chain stops.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    startTime = 0;
                    try {
                        // On ParseException moth stays unchanged and the same month is requested
                        // again.
                        moth = DateUtil.getPreMonthex(DateUtil.dateToStamp(moth));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (re_nData.size() > 0) {
                        getData(true);
                    } else {
                        getData(false);
                    }
                    break;
            }

        }
    };

    /**
     * Stores the values under the keys that onCreate reads back, so the fragment has to be built
     * through this method.
     */
    public static BarGainFragment newInstance(String symbol, String coin_symbol, int pairId, String name) {
        Bundle args = new Bundle();
        args.putString("symbol", symbol);
        args.putString("coin_symbol", coin_symbol);
        args.putInt("pair_id", pairId);
        args.putString("name", name);
        BarGainFragment fragment = new BarGainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        symbol = getArguments().getString("symbol");
        coin_symbol = getArguments().getString("coin_symbol");
        pair_id = getArguments().getInt("pair_id");
        name = getArguments().getString("name");
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in rootView because initData looks up the list and the empty-state layout inside
        // it.
        rootView = inflater.inflate(R.layout.revoke_fragment, container, false);
        return rootView;
    }

    @Override
    protected void initData() {
        super.initData();
        moth = DateUtil.getDay(new Date(), "");
        currentMoth = moth;
        try {
            // A parse failure leaves lastMoth null; equals checks against it are then false.
            lastMoth = DateUtil.getPreMonthex(DateUtil.dateToStamp(currentMoth));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.noDataLayout);
        bargain_List = (XListView) rootView.findViewById(R.id.re_list);
        re_nData = new ArrayList<>();
        preferencesUtil = new PreferencesUtil(getContext());
        bargainAdapter = new BargainAdapter(getContext(), name);
        re_nData = new ArrayList<>();
        bargainAdapter.setmData(re_nData);
        bargain_List.setAdapter(bargainAdapter);
        // Load-more stays off until a response shows there are more rows.
        bargain_List.setPullLoadEnable(false);
        bargain_List.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts over from the current month with no cursor, in replace
                // mode.
                startTime = 0;
                moth = DateUtil.getDay(new Date(), "");
                if (re_nData.size() > 0) {
                    re_nData = new ArrayList<>();
                }
                getData(false);
            }

            @Override
            public void onLoadMore() {
                // Continues with whatever startTime and moth the previous response left behind.
                getData(true);
            }
        });
    }


    /**
     * 刷新数据
     */
    public void getData(final boolean isadd) {
        String deviceUUID = Utils.getDeviceUUID(getContext());
        // The request sends the stored token (empty if none), pair_id, cursor startTime, a page
        // size of 10, the constant 2, the device UUID and moth.
        ApiUtils.getOrderHisDoneList(getContext(), new CommonCallback<String>() {
            @Override
            public void onSuccess(String doneInfo) {
                LogUtils.d("zwh", "委托成交记录" + doneInfo);
                OrderUnDoneData entity = JSON.parseObject(doneInfo, OrderUnDoneData.class);
                if (entity != null && entity.data != null) {
                    if (entity.ok) {
                        // A count above one page with rows received moves the cursor past the last
                        // row; a count above one page with no rows moves on to the previous month.
                        if (entity.data.count > 10) {
                            if (entity.data.list != null && entity.data.list.size() > 0) {
                                startTime = entity.data.list.get(entity.data.list.size() - 1).id;
                                bargain_List.setPullLoadEnable(true);
                            } else {
                                try {
                                    startTime = 0;
                                    moth = DateUtil.getPreMonthex(DateUtil.dateToStamp(moth));
                                    LogUtils.d("zwh", "上個月" + moth);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                bargain_List.setPullLoadEnable(true);
                            }
                        } else if (entity.data.count > 0) {
                            // With 1 to 10 records, a missing or full page moves on to the
                            // previous month; a shorter page is handled by the check further down.
                            if (entity.data.list == null || entity.data.list.size() >= 10) {
                                try {
                                    startTime = 0;
                                    moth = DateUtil.getPreMonthex(DateUtil.dateToStamp(moth));
                                    LogUtils.d("zwh", "上個月" + moth);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                bargain_List.setPullLoadEnable(true);
                            }
                        } else {
                            // No records in the current month or lastMoth hands off to handler,
                            // which steps back and fetches again; returning here skips stopRefresh
                            // and dialog dismissal until that next response.
                            if (moth.equals(currentMoth)) {
                                handler.sendEmptyMessage(0);
                                return;
                            } else if (moth.equals(lastMoth)) {
                                handler.sendEmptyMessage(0);
                                return;
                            }
                            bargain_List.setPullLoadEnable(false);
                        }
                        // Rows are appended in load-more mode and replace the list otherwise;
                        // either way the empty view is hidden.
                        if (entity.data.list != null && entity.data.list.size() > 0) {
                            if (isadd) {
                                re_nData.addAll(entity.data.list);
                                bargainAdapter.setmData(re_nData);
                            } else {
                                re_nData = entity.data.list;
                                bargainAdapter.setmData(re_nData);
                            }
                            noDataLayout.setVisibility(View.GONE);
                        } else if (!isadd) {
                            setNulldata();
                        }
                        bargainAdapter.notifyDataSetChanged();
                        // A short page while still in the current month or lastMoth fetches the
                        // previous month to fill the list. Example: the current month has 3
                        // records and returns 3 rows, so the 174 branch is skipped, 3 rows are
                        // shown, and message 0 appends lastMoth.
                        if (entity.data.list != null && entity.data.list.size() < 10
                                && (entity.data.count <= 10 || entity.data.list.size() > 0)) {
                            if (moth.equals(currentMoth)) {
                                handler.sendEmptyMessage(0);
                                return;
                            } else if (moth.equals(lastMoth)) {
                                handler.sendEmptyMessage(0);
                                return;
                            }
                        }
                    } else {
                        // A response with ok false only shows its reason and leaves the list
                        // unchanged.
                        Utils.showOrderToast(getContext(), entity.reason);
                    }
                } else {
                    // Reached when the body parses to null or has no data.
                    setNulldata();
                }
                bargain_List.stopRefresh();
                // The dialog is dismissed through uiHandler, which checks that the fragment is
                // still added.
                uiHandler.sendEmptyMessageDelayed(1, 0);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                bargain_List.stopRefresh();
                uiHandler.sendEmptyMessageDelayed(1, 0);
            }

            @Override
            public void onCancelled(CancelledException e) {
                uiHandler.sendEmptyMessageDelayed(1, 0);
            }

            @Override
            public void onFinished() {

            }
        }, preferencesUtil.getString("token", ""), pair_id, startTime, 10, 2, deviceUUID, moth);
    }

    /**
     * In the current month the list is always cleared and the empty view shown. For an older
     * month, existing rows are kept unless there are none or the first row belongs to another
     * pair.
     */
    public void setNulldata() {
        if (moth.equals(currentMoth)) {
            re_nData = new ArrayList<>();
            bargainAdapter.setmData(re_nData);
            bargainAdapter.notifyDataSetChanged();
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            if (re_nData != null && re_nData.size() > 0) {
                if (re_nData.get(0).pair_id != pair_id) {
                    re_nData = new ArrayList<>();
                    bargainAdapter.setmData(re_nData);
                    bargainAdapter.notifyDataSetChanged();
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            } else {
                re_nData = new ArrayList<>();
                bargainAdapter.setmData(re_nData);
                bargainAdapter.notifyDataSetChanged();
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check matters because onStart can run again, and EventBus rejects registering the
        // same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Matches the registration in onStart, so no refresh events arrive while the fragment is
        // stopped.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 收到刷新事件后，重新刷新页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshData(EventEntity event) {
        if (event !=null) {
            // Only this event name triggers a reload; any other name is ignored.
            if (event.name.equals("bargain_fragment_refresh")) {
                //刷新
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // getContext is null once the fragment is detached, and no dialog can be
                        // built then.
                        if(getContext()==null){
                            return;
                        }
                        dialog = new ProgressDialog(getContext());
                        dialog.show();
                    }
                });

                // Same reset as pull-to-refresh: current month, no cursor, replace mode.
                startTime = 0;
                moth = DateUtil.getDay(new Date(), "");
                if (re_nData.size() > 0) {
                    re_nData = new ArrayList<>();
                }
                getData(false);
            }
        }
    }


    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Skips the dialog work when the fragment is no longer attached to its activity.
            if (!isAdded()) {
                return;
            }
            if (dialog != null)
                if (dialog.isShowing())
                    dialog.dismiss();
        }
    };
}
