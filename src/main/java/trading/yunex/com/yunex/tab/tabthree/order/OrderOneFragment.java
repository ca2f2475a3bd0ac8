/*
 * Shows a pull-to-refresh list of orders from ApiUtils.getOrderListUnDone, fetched ten at a time.
 * Loading starts in initData when the isLoad argument is true, or later from an EventBus event
 * named "first_load_order1". Each reply is parsed into the shared data field and merged by
 * setData, which also keeps the startTime cursor for the next page. A progress dialog is opened
 * through handler and closed through uiHandler when a request succeeds, fails or is cancelled. An
 * OrderData posted on EventBus removes the row with the same order_id, and an emptied list brings
 * up the no-data layout.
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

import java.util.ArrayList;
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
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.view.ProgressDialog;
import trading.yunex.com.yunex.view.xrefresh.XListView;

/**
 * 当前委托订单
 */
public class OrderOneFragment extends KJFragment {
    private View v = null;
    /**
     * Rows shown by the adapter. setData appends to it or points it at the parsed reply list, and
     * setNulldata swaps in a new empty list, so each swap is followed by adapter.setDatas.
     */
    private List<OrderData> entityList = null;
    private int pageSize = 0;
    /**
     * Paging cursor sent with each request. A value of 0 asks for the first page; otherwise it
     * holds the id of the previous page's last row, as set in setData.
     */
    private long startTime = 0;
    private OrderOneAdapter adapter;
    XListView listView;
    private String token;
    private RelativeLayout noDataLayout;

    private ProgressDialog dialog = null;

    private PreferencesUtil preferencesUtil;

    /**
     * Only CancelOrderListener sends it messages, with what 1. The runnables posted by
     * showProgress run as callbacks and never reach handleMessage.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != 0) {
                if (entityList != null && entityList.size() > 0) {
                    OrderData obj = (OrderData) msg.getData().getSerializable("oderObj");
                    // index stays -1 when no listed order has the cancelled order_id, and then the
                    // list is left as it is and only notified.
                    int index = -1;
                    if (obj != null) {
                        for (int i = 0; i < entityList.size(); i++) {
                            if (entityList.get(i).order_id.equals(obj.order_id)) {
                                index = i;
                                break;
                            }
                        }
                    }
                    if (index != -1 && entityList.size() > index) {
                        entityList.remove(index);
                        adapter.setDatas(entityList);
                        listView.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();
                    if (entityList.size() <= 0) {
                        setNulldata();
                    }
                }
            }
        }
    };
    /**
     * Every request path sends it an empty message when done. The isAdded check skips dismissing
     * once the fragment is detached.
     */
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
    private boolean isLoad = false;

    /**
     * isLoad travels in the arguments Bundle, which onCreate reads, so the flag survives the
     * framework recreating the fragment.
     */
    public static OrderOneFragment newInstance(boolean isLoad) {
        Bundle args = new Bundle();
        args.putBoolean("isLoad", isLoad);
        OrderOneFragment fragment = new OrderOneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLoad = getArguments().getBoolean("isLoad");
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.tab_btc, container, false);
        return v;
    }

    @Override
    protected void initData() {
        super.initData();
        listView = (XListView) v.findViewById(R.id.list);
        entityList = new ArrayList<>();
        preferencesUtil = new PreferencesUtil(getContext());
        token = preferencesUtil.getString("token", null);
        noDataLayout = (RelativeLayout) v.findViewById(R.id.noDataLayout);

        adapter = new OrderOneAdapter(getContext(), entityList);
        adapter.setType(0);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until setData sees a reply reporting more than ten orders.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A pull-down drops the cursor and load-more, so the first page is fetched again
                // and replaces the list.
                listView.setPullLoadEnable(false);
                startTime = 0;
                getData(false);
            }

            @Override
            public void onLoadMore() {
                getData(true);
            }
        });
        if (isLoad) {
            showProgress();
            getData(false);
            getBaoxiang();
        }

    }

    /**
     * isadd tells setData either to append the page (load-more) or to replace the list. startTime
     * is read when the request is built, so callers must set the cursor first. The page size is
     * fixed at 10.
     */
    private void getData(final boolean isadd) {
        String uuid = Utils.getDeviceUUID(getContext());
        ApiUtils.getOrderListUnDone(getContext(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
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
            public void onCancelled(Callback.CancelledException ex) {
                uiHandler.sendEmptyMessageDelayed(1, 0);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // setData normally ends the pull-to-refresh animation, but it is not called on an
                // error, so the animation is stopped here.
                listView.stopRefresh();
                uiHandler.sendEmptyMessageDelayed(1, 0);
            }

            @Override
            public void onFinished() {

            }
        }, preferencesUtil.getToken(), 0, startTime, 10, true, uuid);
    }

    OrderUnDoneData data = null;

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run several times over the fragment's life, so the check keeps it from
        // registering twice. onDestroy unregisters it.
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
     * When an EventEntity named "first_load_order1" arrives, this reloads the first page with a
     * progress dialog and also calls getBaoxiang.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void firstLoad(EventEntity event) {
        boolean is = event != null ? true : false;
        if (event.name.equals("first_load_order1") & is) {
            showProgress();
            startTime = 0;
            getData(false);
            getBaoxiang();
        }
    }

    /**
     * Runs only when a token is stored. If the reply has data and the fragment is still attached,
     * it sends an explicit broadcast to the app's StaticBroadcastReceiver with the payload under
     * "result". Errors and cancels are ignored.
     */
    private void getBaoxiang() {
        if (!StringUtil.isEmpty(preferencesUtil.getToken())) {
            String uuid = Utils.getDeviceUUID(getContext());
            ApiUtils.getBaoxiang(getContext(), new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.d("zwh", "公告弹出宝箱" + result);
                    BaoXiangData data = JSON.parseObject(result, BaoXiangData.class);
                    if (data != null && data.data != null && isAdded() && getActivity() != null) {
                        Intent bcIntent = new Intent("android.intent.action.yunex.baoxiang");
                        //发送广播
                        bcIntent.setComponent(new ComponentName(getContext().getPackageName(), getContext().getPackageName() + ".StaticBroadcastReceiver"));
                        bcIntent.putExtra("result", data.data);
                        bcIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().sendBroadcast(bcIntent);
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException ex) {

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onFinished() {

                }
            }, preferencesUtil.getToken(), uuid, "into_delegation", StringUtil.getLanguageNow(getContext()));
        }
    }

    /**
     * The dialog is built through handler's message queue. Any dialog still showing is dismissed
     * first, so at most one stays open.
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
     * Example: count 25 with ten rows whose last id is 9876 sets startTime to 9876 and enables
     * load-more, while count 8 disables it. An empty page clears the list only when not appending,
     * so an empty load-more keeps the rows already shown. A reply without data always shows the
     * empty state, and the pull-to-refresh is stopped in every case.
     */
    public void setData(boolean isadd) {
        if (data != null && data.data != null) {
            if (data.data.count > 10 && data.data.list != null && data.data.list.size() > 0) {
                startTime = data.data.list.get(data.data.list.size() - 1).id;
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }
            if (data.data.list != null && data.data.list.size() > 0) {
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
            if (data.ok != true) {
                Utils.showOrderToast(getContext(), data.reason);
            }
        } else {
            setNulldata();
        }
        listView.stopRefresh();
    }

    public void setNulldata() {
        entityList = new ArrayList<>();
        adapter.setDatas(entityList);
        adapter.notifyDataSetChanged();
        noDataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Receives an OrderData from EventBus and hands it to handler as message 1, under the key
     * "oderObj" that handleMessage reads back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CancelOrderListener(OrderData obj) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putSerializable("oderObj", obj);
        msg.setData(bundle);
        msg.what = 1;
        handler.sendMessage(msg);

    }
}
