/*
 * Shows a paged list of C2C orders for one coin in an XListView, ten rows per request through
 * ApiUtils.getC2COrderManagerList. newInstance stores isLoad and coin_id as arguments, and
 * onCreate reads them back. initData wires the list and adapter, then fetches at once only when
 * isLoad is true. Otherwise a reload from page 1 starts on pull-to-refresh, on an EventBus
 * EventEntity named "first_c2c_order2", or on a posted C2COrder. Each request shows a progress
 * dialog through handler, and uiHandler dismisses it once the response, error or cancellation
 * arrives.
 */
package trading.yunex.com.yunex.tab.tabthree.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.C2COrder;
import trading.yunex.com.yunex.api.C2COrderUnDoneData;
import trading.yunex.com.yunex.api.EventEntity;
import trading.yunex.com.yunex.base.BindView;
import trading.yunex.com.yunex.base.KJFragment;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.view.ProgressDialog;
import trading.yunex.com.yunex.view.xrefresh.XListView;

public class C2COrderTwoFragment extends KJFragment {
    private View v = null;
    private RelativeLayout noDataLayout;
    private C2COrderOneAdapter adapter;
    private PreferencesUtil preferencesUtil;
    private String token;

    /**
     * Keeps the flags in the fragment's arguments bundle, where onCreate expects to find them; a
     * fragment built without arguments would fail in onCreate.
     */
    public static C2COrderTwoFragment newInstance(boolean isLoad, String coin_id) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLoad", isLoad);
        bundle.putString("coin_id", coin_id);
        C2COrderTwoFragment fragment = new C2COrderTwoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLoad = getArguments().getBoolean("isLoad");
        coin_id = getArguments().getString("coin_id");
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.tab_btc, container, false);
        return v;
    }

    XListView listView;
    /**
     * Any message whose what is nonzero reloads from page 1; CancelOrderListener sends what 1. The
     * Runnables posted by showProgress run their own code and never reach handleMessage.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != 0) {
                showProgress();
                page = 1;
                getData(false);
            }

        }
    };

    @BindView(id = R.id.nodataRl)
    private RelativeLayout nodataRl;
    @BindView(id = R.id.nodataTv)
    private TextView nodataTv;



    @Override
    protected void initData() {
        super.initData();
        // Relies on v having been set by inflaterView before initData runs.
        listView = (XListView) v.findViewById(R.id.list);
        entityList = new ArrayList<C2COrder>();
        preferencesUtil = new PreferencesUtil(getContext());
        token = preferencesUtil.getString("token", null);
        noDataLayout = (RelativeLayout) v.findViewById(R.id.noDataLayout);
        nodataRl.setBackgroundColor(Utils.getColor(getContext(),R.color.c2c_color));
        nodataTv.setTextColor(Utils.getColor(getContext(),R.color.white));
        adapter = new C2COrderOneAdapter(getContext(), entityList);
        adapter.setType(2);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until setData sees a total above 10.
        listView.setPullLoadEnable(false);
        listView.setHeadViewBgColor(Utils.getColor(getContext(),R.color.c2c_color));//设置下拉的背景颜色
        listView.setFootViewBgColor(Utils.getColor(getContext(),R.color.c2c_color));//设置上拉加载的背景颜色
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Turns load-more off again, so after a refresh it comes back only if the first
                // page reports more than 10 orders.
                listView.setPullLoadEnable(false);
                page = 1;
                getData(false);
            }

            @Override
            public void onLoadMore() {
                getData(true);
            }
        });
        // Only a fragment created with isLoad true fetches by itself; the others wait for a
        // refresh, the named event or a C2COrder.
        if (isLoad == true) {
            showProgress();
            getData(false);
        }

    }

    /**
     * isadd chooses between appending the response to the shown rows and replacing them. The
     * request sends the current page with a page size of 10, and it takes its token from
     * preferencesUtil.getToken() rather than from the token field.
     */
    private void getData(final boolean isadd) {
        String deviceUUID = Utils.getDeviceUUID(getContext());
        ApiUtils.getC2COrderManagerList(getContext(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                data = JSON.parseObject(result, C2COrderUnDoneData.class);
                setData(isadd);
                // Message 1 makes uiHandler dismiss the progress dialog after setData has run.
                uiHandler.sendEmptyMessageDelayed(1, 0);
                // Fires only when the response is not ok and carries no data. setData already
                // shows the toast when data is present, so a failing response gives at most one
                // toast.
                if (data != null && !data.ok && data.data == null) {
                    Utils.showOrderToast(getContext(), data.reason);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Ends the pull-to-refresh indicator and keeps the rows already shown.
                listView.stopRefresh();
                uiHandler.sendEmptyMessageDelayed(1, 0);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                uiHandler.sendEmptyMessageDelayed(1, 0);
            }

            @Override
            public void onFinished() {
            }
        }, preferencesUtil.getToken(), coin_id, page, 10, deviceUUID);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the fragment starts, so the check stops a second registration.
        // Unregistering happens only in onDestroy, so events still arrive while the fragment is
        // stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void firstLoad(EventEntity entity) {
        boolean flag = entity != null;
        // Only this event name triggers the reload; other EventEntity names are ignored.
        if (entity.name.equals("first_c2c_order2") & flag) {
            showProgress();
            page = 1;
            getData(false);
        }

    }

    private ProgressDialog dialog = null;

    /**
     * Runs through handler so the dialog is built on the main thread. While a dialog is showing,
     * later calls return early, so dialogs don't stack.
     */
    public void showProgress() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
                dialog = new ProgressDialog(getContext());
                dialog.show();
            }
        });
    }

    private Handler uiHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // A response can arrive after the fragment is detached; in that case the dialog is
            // left alone.
            if (!isAdded()) {
                return;
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    };

    /**
     * Advances page whenever the reported total is above 10. For example, total 25 on the first
     * request moves page from 1 to 2 and enables load-more, while total 8 leaves page at 1.
     */
    public void setData(boolean isadd) {
        if (data == null || data.data == null) {
            setNulldata();
        } else {
            if (data.data.total > 10) {
                page++;
                listView.setPullLoadEnable(true);
            }
            // An empty page clears the list only on a fresh load; on an append the existing rows
            // stay.
            if (data.data.list == null || data.data.list.size() <= 0) {
                if (isadd == false) {
                    setNulldata();
                }
            } else {
                if (isadd == true) {
                    entityList.addAll(data.data.list);
                    adapter.setDatas(entityList);
                } else {
                    // Adopts the response's own list object, so later appends are added into that
                    // list.
                    entityList = data.data.list;
                    adapter.setDatas(entityList);
                }
                noDataLayout.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
            if (!data.ok) {
                Utils.showOrderToast(getContext(), data.reason);
            }
        }
        // Runs on every success path, including an empty or missing response.
        listView.stopRefresh();
    }

    private int pageSize = 0;
    /**
     * Number of the next page to request, starting at 1; each reload resets it to 1 before calling
     * getData.
     */
    private int page = 1;
    C2COrderUnDoneData data = null;
    private List<C2COrder> entityList = null;

    /**
     * Uses a fresh empty list, so a later append starts from no rows, and shows the no-data
     * layout.
     */
    public void setNulldata() {
        entityList = new ArrayList<C2COrder>();
        adapter.setDatas(entityList);
        adapter.notifyDataSetChanged();
        noDataLayout.setVisibility(View.VISIBLE);
    }

    public void onShow() {

    }

    private boolean isLoad = false;


    private String coin_id;

    /**
     * Reacts to any C2COrder posted on the bus. The order put into the bundle is not read by
     * handler, which only checks what == 1 and reloads from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CancelOrderListener(C2COrder Order) {
        Message msg = new Message();
        Bundle b = new Bundle();// 存放数据
        b.putSerializable("oderObj", Order);
        msg.setData(b);
        msg.what = 1;
        handler.sendMessage(msg);
    }


}
