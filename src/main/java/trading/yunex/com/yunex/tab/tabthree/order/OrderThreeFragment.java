/*
 * Lists completed orders for one trading pair, fetched from ApiUtils.getOrderHisDoneList in pages
 * of ten, one month at a time. The request month moth starts as today's date string, and the pair
 * id comes from preferences or from a CoinType EventBus event. initData loads nothing, so the
 * first request comes from a "first_load_order3" event or from a CoinType event with EventBusType
 * 2. Each reply is parsed into the data field and handled by setData. setData advances either the
 * id cursor startTime or, once a month runs short, moth itself through handler message 0. A
 * progress dialog opens through handler and closes through uiHandler.
 */
package trading.yunex.com.yunex.tab.tabthree.order;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import org.xutils.common.Callback;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.BaoXiangData;
import trading.yunex.com.yunex.api.EventEntity;
import trading.yunex.com.yunex.api.OrderData;
import trading.yunex.com.yunex.api.OrderUnDoneData;
import trading.yunex.com.yunex.base.KJFragment;
import trading.yunex.com.yunex.tab.tabone.CoinType;
import trading.yunex.com.yunex.utils.DateUtil;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.view.ProgressDialog;
import trading.yunex.com.yunex.view.xrefresh.XListView;

/**
 * 历史已成交订单
 */
public class OrderThreeFragment extends KJFragment {
    private View v = null;
    private List<OrderData> entityList = null;
    private int pageSize = 0;
    private String token = null;
    /**
     * Id cursor within the month held in moth. It is reset to 0 whenever moth changes or the list
     * restarts.
     */
    private long startTime = 0;
    private OrderOneAdapter adapter;
    XListView listView;
    private RelativeLayout noDataLayout;
    private ProgressDialog dialog = null;
    private PreferencesUtil preferencesUtil;

    /**
     * Message 0 moves moth to the month returned by getPreMonthex, resets the id cursor and asks
     * again. setData sends this message when a month runs short. If the date cannot be parsed,
     * moth is kept and the same month is requested again.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                startTime = 0;
                try {
                    moth = DateUtil.getPreMonthex(DateUtil.dateToStamp(moth));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The earlier month's rows are appended when some rows are already listed;
                // otherwise they replace the list.
                if (entityList.size() > 0) {
                    LogUtils.d("test", "请求下个月的true");
                    getData(pair_id, true);
                } else {
                    getData(pair_id, false);
                    LogUtils.d("test", "请求下个月的false");
                }
            }
        }
    };
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isAdded()) {
                return;
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

    };
    /**
     * moth is the month sent with each request. currentMoth and lastMoth are fixed in initData as
     * today's date string and that value passed through getPreMonthex, and they limit how far
     * setData steps back on its own.
     */
    private String moth;
    private String lastMoth;
    private String currentMoth;
    /**
     * Pair whose history is listed; getData sends it as its type argument.
     */
    private int pair_id;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.tab_btc, container, false);
        return v;
    }

    @Override
    protected void initData() {
        super.initData();
        moth = DateUtil.getDay(new Date(), "");
        currentMoth = moth;
        try {
            lastMoth = DateUtil.getPreMonthex(DateUtil.dateToStamp(currentMoth));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        listView = (XListView) v.findViewById(R.id.list);
        entityList = new ArrayList<>();
        preferencesUtil = new PreferencesUtil(getContext());
        token = preferencesUtil.getString("token", null);
        // Falls back to pair 3 when nothing is stored under "btc_coin_id".
        pair_id = preferencesUtil.getInt("btc_coin_id", 3);
        noDataLayout = (RelativeLayout) v.findViewById(R.id.noDataLayout);
        adapter = new OrderOneAdapter(getContext(), entityList);
        adapter.setType(2);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                listView.setPullLoadEnable(false);
                startTime = 0;
                moth = DateUtil.getDay(new Date(), "");
                // Only the fragment's own reference is replaced here. The adapter keeps its rows
                // until setData or setNulldata hands it a list.
                if (entityList.size() > 0) {
                    entityList = new ArrayList<>();
                }
                getData(pair_id, false);

            }

            @Override
            public void onLoadMore() {
                getData(pair_id, true);
            }
        });

    }

    /**
     * type is the pair id. The request carries moth and startTime as they are when it is built,
     * with a page size of 10.
     */
    private void getData(int type, final boolean isadd) {
        String uuid = Utils.getDeviceUUID(getContext());
        ApiUtils.getOrderHisDoneList(getContext(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("zwh", "查詢已成交的歷史" + result);
                data = JSON.parseObject(result, OrderUnDoneData.class);
                setData(isadd);
                uiHandler.sendEmptyMessageDelayed(1, 0);
                // setData only toasts when data.data is present, so this check covers a failed
                // reply that has no body.
                if (data != null && data.data == null && data.ok != true) {
                    Utils.showOrderToast(getContext(), data.reason);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // setData is not reached on an error, so the pull-to-refresh is stopped here.
                listView.stopRefresh();
                uiHandler.sendEmptyMessageDelayed(1, 0);
            }

            @Override
            public void onCancelled(Callback.CancelledException ex) {
                uiHandler.sendEmptyMessageDelayed(1, 0);
            }

            @Override
            public void onFinished() {

            }
        }, preferencesUtil.getToken(), type, startTime, 10, 2, uuid, moth);
    }

    OrderUnDoneData data = null;

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Switches the pair and restarts from today's month with a fresh cursor. Only events with
     * EventBusType 2 send a request; any other event just updates pair_id for the next request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selType(CoinType obj) {
        LogUtils.d("zwh", "收到沒有" + obj.name);
        startTime = 0;
        moth = DateUtil.getDay(new Date(), "");
        if (obj != null) {
            pair_id = obj.pair_id;
            if (obj.EventBusType == 2) {
                if (entityList.size() > 0) {
                    entityList = new ArrayList<>();
                }
                showProgress();
                getData(obj.pair_id, false);
            }
        }
    }

    /**
     * When an EventEntity named "first_load_order3" arrives, this restarts the list from today's
     * month for the stored pair, shows a progress dialog and calls getBaoxiang.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void firstLoad(EventEntity event) {
        boolean is = event != null ? true : false;
        if (event.name.equals("first_load_order3") & is) {
            if (entityList.size() > 0) {
                entityList = new ArrayList<>();
            }
            showProgress();
            startTime = 0;
            moth = DateUtil.getDay(new Date(), "");
            getData(pair_id, false);
            getBaoxiang();
        }
    }

    /**
     * Runs only when a token is stored, and passes "into_order_done" to the request. A reply with
     * data is sent as an explicit broadcast to the app's StaticBroadcastReceiver under "result".
     * Failures are ignored.
     */
    private void getBaoxiang() {
        if (!StringUtil.isEmpty(preferencesUtil.getToken())) {
            String uuid = Utils.getDeviceUUID(getContext());
            ApiUtils.getBaoxiang(getContext(), new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.d("zwh", "公告弹出宝箱" + result);
                    BaoXiangData data = JSON.parseObject(result, BaoXiangData.class);
                    if (data != null && data.data != null && getActivity() != null) {
                        Intent bcIntent = new Intent("android.intent.action.yunex.baoxiang");
                        //发送广播
                        bcIntent.setComponent(new ComponentName(getContext().getPackageName(), getContext().getPackageName() + ".StaticBroadcastReceiver"));
                        bcIntent.putExtra("result", data.data);
                        bcIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().sendBroadcast(bcIntent);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException ex) {

                }

                @Override
                public void onFinished() {

                }
            }, preferencesUtil.getToken(), uuid, "into_order_done", StringUtil.getLanguageNow(getContext()));
        }
    }

    /**
     * Deferred through handler's message queue. An earlier dialog that is still showing is
     * dismissed first.
     */
    public void showProgress() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = new ProgressDialog(getContext());
                dialog.show();
            }
        });
    }

    /**
     * Decides where the next load-more starts. When the month has more rows, it continues from the
     * last row's id; once the month is used up, it starts an earlier month from the beginning. A
     * reply with ok false only shows a toast and leaves the list and cursor as they were.
     */
    public void setData(boolean isadd) {
        if (data != null && data.data != null) {
            if (data.ok) {
                if (data.data.count > 10) {
                    if (data.data.list != null && data.data.list.size() > 0) {
                        // Example: count 30 with ten rows ending at id 5120 keeps moth and sets
                        // startTime to 5120.
                        startTime = data.data.list.get(data.data.list.size() - 1).id;
                        listView.setPullLoadEnable(true);
                    } else {
                        // More than ten rows are reported but none came back. The month is treated
                        // as done, and the next load-more asks for the earlier month from its
                        // start.
                        try {
                            startTime = 0;
                            moth = DateUtil.getPreMonthex(DateUtil.dateToStamp(moth));
                            LogUtils.d("zwh", "上個月" + moth);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        listView.setPullLoadEnable(true);
                    }
                } else if (data.data.count > 0) {
                    // Count is 1 to 10. A full or missing page moves to the earlier month for the
                    // next load-more, while a short page, say 4 rows, turns load-more off.
                    if (data.data.list == null || data.data.list.size() >= 10) {
                        try {
                            startTime = 0;
                            moth = DateUtil.getPreMonthex(DateUtil.dateToStamp(moth));
                            LogUtils.d("zwh", "上個月" + moth);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                } else {
                    // Empty month. While moth is still today's month or the one before it, message
                    // 0 fetches the next earlier month at once, and the return skips the list
                    // update and stopRefresh. Further back, load-more is turned off instead.
                    if (moth.equals(currentMoth)) {
                        handler.sendEmptyMessage(0);
                        return;
                    } else if (moth.equals(lastMoth)) {
                        handler.sendEmptyMessage(0);
                        return;
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                }
                if (data.data.list != null && data.data.list.size() > 0) {
                    LogUtils.d("zwh", "1111111111");
                    if (isadd) {
                        entityList.addAll(data.data.list);
                        adapter.setDatas(entityList);

                    } else {
                        entityList = data.data.list;
                        adapter.setDatas(entityList);
                    }
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    if (!isadd) {
                        setNulldata();
                    }
                }
                adapter.notifyDataSetChanged();
                // A short page from today's month or the previous one also sends message 0, so the
                // list keeps filling from older months. Example, starting from today with 3 rows:
                // message 0 sets moth to lastMoth and appends that month. If that month is short
                // too, one more month is fetched; the third reply matches neither field, so the
                // chain stops there.
                if (data.data.list != null && data.data.list.size() < 10 && (data.data.count <= 10 || data.data.list.size() > 0)) {
                    if (moth.equals(currentMoth)) {
                        handler.sendEmptyMessage(0);
                        return;
                    } else if (moth.equals(lastMoth)) {
                        handler.sendEmptyMessage(0);
                        return;
                    }
                }
            } else {
                Utils.showOrderToast(getContext(), data.reason);
            }
        } else {
            setNulldata();
        }

        listView.stopRefresh();
    }

    /**
     * In today's month an empty reply clears the list. For an earlier month it clears only when
     * the list is empty or its first row belongs to another pair, so rows already appended from
     * later months stay.
     */
    public void setNulldata() {
        if (moth.equals(currentMoth)) {
            entityList = new ArrayList<>();
            adapter.setDatas(entityList);
            adapter.notifyDataSetChanged();
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            if (entityList != null && entityList.size() > 0) {
                if (entityList.get(0).pair_id != pair_id) {
                    entityList = new ArrayList<>();
                    adapter.setDatas(entityList);
                    adapter.notifyDataSetChanged();
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            } else {
                entityList = new ArrayList<>();
                adapter.setDatas(entityList);
                adapter.notifyDataSetChanged();
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
