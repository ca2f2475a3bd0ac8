/*
 * Shows the user's open orders for one trading pair in a pull-to-refresh list and keeps it in step
 * with cancellations. The list loads on a pull-to-refresh or on a "revoke_fragment_refresh"
 * EventBus event, ten orders per request, with startTime as the paging cursor; a load-more pull
 * appends the next page. Cancellations posted by RevokeAdapter arrive as OrderData events, and the
 * matching row is removed through handler. The fragment and adapter share one list object, so each
 * change is followed by setmData and notifyDataSetChanged, and uiHandler dismisses the progress
 * dialog when a request ends.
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

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.EventEntity;
import trading.yunex.com.yunex.api.OrderData;
import trading.yunex.com.yunex.api.OrderUnDoneData;
import trading.yunex.com.yunex.base.KJFragment;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.view.ProgressDialog;
import trading.yunex.com.yunex.view.xrefresh.XListView;

public class RevokeFragment extends KJFragment {

    /**
     * Root view from inflaterView; initData looks up its children, so it must run after inflation.
     */
    View v = null;
    private String symbol;
    private String coin_symbol;
    private int pair_id;
    /**
     * Paging cursor sent with each request: 0 asks for the first page, otherwise it holds the id
     * of the last order received.
     */
    private long startTime = 0;
    private XListView re_List;
    /**
     * Same list object the adapter holds; every replacement is passed to the adapter through
     * setmData.
     */
    private List<OrderData> re_nData;
    private ProgressDialog dialog = null;
    private RelativeLayout noDataLayout;

    private String name;
    private RevokeAdapter revokeAdapter;

    private PreferencesUtil preferencesUtil;


    /**
     * msg.what carries the list index to remove, as found by CancelOrderListener; Runnables posted
     * by RefreshData go through this handler too but bypass handleMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            re_nData.remove(msg.what);
            revokeAdapter.setmData(re_nData);
            re_List.setAdapter(revokeAdapter);
            revokeAdapter.notifyDataSetChanged();
            // After the last open order is removed, the empty-state layout is shown.
            if (re_nData.size() <= 0) {
                setNulldata();
            }

        }
    };

    /**
     * Dismisses the progress dialog after a request ends; the isAdded check skips it once the
     * fragment has left its activity.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isAdded() == false) {
                return;
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    };

    @Override
    protected View inflaterView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        v = layoutInflater.inflate(R.layout.revoke_fragment, viewGroup, false);
        return v;
    }

    /**
     * Only this factory fills the arguments onCreate reads; built another way, getArguments() is
     * null and onCreate throws.
     */
    public static RevokeFragment newInstance(String symbol, String coin_symbol, int pair_id,String name) {
        Bundle args = new Bundle();
        args.putString("symbol", symbol);
        args.putString("coin_symbol", coin_symbol);
        args.putInt("pair_id", pair_id);
        args.putString("name", name);

        RevokeFragment fragment = new RevokeFragment();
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

    /**
     * Sets up the empty list and adapter but sends no request; rows appear only after a
     * pull-to-refresh or a refresh event.
     */
    @Override
    protected void initData() {
        super.initData();
        noDataLayout = v.findViewById(R.id.noDataLayout);
        preferencesUtil=new PreferencesUtil(getContext());
        re_List = v.findViewById(R.id.re_list);

        re_nData = new ArrayList<>();
        noDataLayout = v.findViewById(R.id.noDataLayout);

        revokeAdapter = new RevokeAdapter(getContext(),name , re_nData);
        re_List.setAdapter(revokeAdapter);
        // Load-more stays off until a response reports a count above 10.
        re_List.setPullLoadEnable(false);
        re_List.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts paging from the first page and replaces the rows.
                startTime = 0;
                getData(false);
            }

            @Override
            public void onLoadMore() {
                getData(true);
            }
        });
    }

    /**
     * isadd true appends the response to the current rows; false replaces them and, when the
     * response is empty, shows the empty state. The request asks for 10 orders starting at
     * startTime.
     */
    public void getData(final boolean isadd) {
        String token = preferencesUtil.getString("token","");
        String deviceUUID = Utils.getDeviceUUID(getContext());

        ApiUtils.getOrderListUnDone(getContext(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("zwh", "委托记录" + result);
                OrderUnDoneData resultData = JSON.parseObject(result, OrderUnDoneData.class);
                if (resultData != null && resultData.data != null) {

                    // When count exceeds 10 and the page is not empty, the last order's id becomes
                    // the next cursor and load-more is enabled; e.g. count 25 with a page ending
                    // at id 900 makes the next request start at 900.
                    if (resultData.data.count > 10 && resultData.data.list != null
                            && resultData.data.list.size() > 0) {
                        startTime = resultData.data.list.get(resultData.data.list.size() - 1).id;
                        re_List.setPullLoadEnable(true);
                    }
                    if (resultData.data.list != null && resultData.data.list.size() > 0) {
                        if (isadd) {
                            re_nData.addAll(resultData.data.list);
                            revokeAdapter.setmData(re_nData);
                        } else {
                            // The response list itself becomes the shared list, so later appends
                            // and removals change it in place.
                            re_nData=resultData.data.list;
                            revokeAdapter.setmData(re_nData);

                        }
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        // An empty load-more page keeps the rows already shown.
                        if (!isadd) {
                            setNulldata();
                        }

                    }
                    revokeAdapter.notifyDataSetChanged();
                    // A response with ok false still has its data applied above before its reason
                    // is shown.
                    if(!resultData.ok){
                        Utils.showOrderToast(getContext(), resultData.reason);
                    }
                } else {
                    setNulldata();
                }

                re_List.stopRefresh();
                // The dismissal is queued on uiHandler rather than done inline, so it passes
                // through that handler's isAdded check.
                uiHandler.sendEmptyMessageDelayed(1, 0);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                re_List.stopRefresh();
                uiHandler.sendEmptyMessageDelayed(1, 0);
            }

            // A cancelled request only dismisses the dialog; stopRefresh is not called here.
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                uiHandler.sendEmptyMessageDelayed(1, 0);
            }

            @Override
            public void onFinished() {

            }
        }, token, pair_id, startTime, 10, true, deviceUUID);
    }



    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CancelOrderListener(OrderData orderData) {
        // Linear search by order_id: with three rows and a match in the second, index ends at 1;
        // with no match it ends at re_nData.size().
        int index = 0;
        for (OrderData orderDatas : re_nData) {
            if (orderDatas.order_id.equals(orderData.order_id)) {
                break;
            }
            index++;
        }
        LogUtils.d("zwh", "我移除了这个对象" + index + "-------" + re_nData.size());
        // only remove when the cancelled order is in this list
        if (index < re_nData.size()) {
            // Removal is sent to handler as a message whose what is the index, rather than done
            // inline.
            handler.sendEmptyMessage(index);
        }

    }
    /**
     * Time in milliseconds of the last refresh event acted on; 0 lets the first event through.
     */
    public long refrestime = 0;

    /**
     * Runs on the UI thread, like the list's callbacks that also move startTime. Events within
     * 1000 ms of the last accepted one are dropped: with events at 0 ms and 600 ms, only the first
     * refreshes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshData(EventEntity eventEntity) {
        if (eventEntity != null) {
            if (eventEntity.name.equals("revoke_fragment_refresh")) {
                if (System.currentTimeMillis() - refrestime < 1000){
                    return ;
                }

                // Showing the dialog is posted to handler; a null context means the fragment is
                // detached, and then no dialog is created.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(getContext() == null){
                            return;
                        }
                        dialog=new ProgressDialog(getContext());
                        dialog.show();
                    }
                });
                // Resets paging like pull-to-refresh, so the reload replaces the rows from the
                // first page.
                startTime = 0;
                getData(false);
                refrestime = System.currentTimeMillis();
            }
        }

    }

    /**
     * Replaces the shared list with a new empty one instead of clearing it, passes it to the
     * adapter, then shows the empty-state layout.
     */
    public void setNulldata(){
        re_nData = new ArrayList<>();
        revokeAdapter.setmData(re_nData);
        revokeAdapter.notifyDataSetChanged();
        noDataLayout.setVisibility(View.VISIBLE);
    }

}
