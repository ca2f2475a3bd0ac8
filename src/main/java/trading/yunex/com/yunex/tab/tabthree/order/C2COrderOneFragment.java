package trading.yunex.com.yunex.tab.tabthree.order;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.C2COrder;
import trading.yunex.com.yunex.api.C2COrderUnDoneData;
import trading.yunex.com.yunex.api.ChatCountMap;
import trading.yunex.com.yunex.api.EventEntity;
import trading.yunex.com.yunex.base.BindView;
import trading.yunex.com.yunex.base.KJFragment;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.view.ProgressDialog;
import trading.yunex.com.yunex.view.xrefresh.XListView;

/**
 * My C2C trades ("cj_his"), in pages of 10, reloaded from page 1 on refresh or on the
 * "first_c2c_order1" event. After each load the unread chat count of the shown trades is fetched.
 */
public class C2COrderOneFragment extends KJFragment {
    private View v = null;
    private RelativeLayout noDataLayout;
    private C2COrderOneAdapter adapter;
    private PreferencesUtil preferencesUtil;

    /**
     * Always create the fragment through this method: onCreate reads both arguments from
     * getArguments().
     */
    public static C2COrderOneFragment newInstance(boolean isLoad, String coin_id) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLoad", isLoad);
        bundle.putString("coin_id", coin_id);
        C2COrderOneFragment fragment = new C2COrderOneFragment();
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
    Handler handler = new Handler();

    @BindView(id = R.id.nodataRl)
    private RelativeLayout nodataRl;
    @BindView(id = R.id.nodataTv)
    private TextView nodataTv;

    @Override
    protected void initData() {
        super.initData();
        listView = (XListView) v.findViewById(R.id.list);
        entityList = new ArrayList<C2COrder>();
        preferencesUtil = new PreferencesUtil(getContext());
        noDataLayout = (RelativeLayout) v.findViewById(R.id.noDataLayout);
        nodataRl.setBackgroundColor(Utils.getColor(getContext(), R.color.c2c_color));
        nodataTv.setTextColor(Utils.getColor(getContext(), R.color.white));
        adapter = new C2COrderOneAdapter(getContext(), entityList);
        adapter.setType(1);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setHeadViewBgColor(Utils.getColor(getContext(), R.color.c2c_color));
        listView.setFootViewBgColor(Utils.getColor(getContext(), R.color.c2c_color));
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                listView.setPullLoadEnable(false);
                page = 1;
                getData(false);
            }

            @Override
            public void onLoadMore() {
                getData(true);
            }
        });
        if (isLoad == true) {
            showProgress();
            getData(false);
        }
    }

    private void getData(final boolean isadd) {
        String deviceUUID = Utils.getDeviceUUID(getContext());
        ApiUtils.getC2COrderList(getContext(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                data = JSON.parseObject(result, C2COrderUnDoneData.class);
                setData(isadd);
                dismissProgress();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                listView.stopRefresh();
                dismissProgress();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                dismissProgress();
            }

            @Override
            public void onFinished() {
            }
        }, preferencesUtil.getToken(), coin_id, page, 10, deviceUUID);
    }

    /**
     * Asks the unread chat count of the trades shown; a trade the answer leaves out has none.
     */
    private void getChatCount() {
        final List<String> tids = new ArrayList<>();
        for (C2COrder order : entityList) {
            if (order.tradeId != null) {
                tids.add(order.tradeId);
            }
        }
        if (tids.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String tid : tids) {
            if (sb.length() > 0) sb.append(",");
            sb.append(tid);
        }
        ApiUtils.getC2COrderListChatCount(getContext(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                ChatCountMap map = JSON.parseObject(s, ChatCountMap.class);
                if (map != null && map.ok) {
                    HashMap<String, Integer> countMap = C2COrderChatCountMgr.getInstance().getOrderChatCountMap();
                    for (String tid : tids) {
                        Integer count = map.data == null ? null : map.data.get(tid);
                        countMap.put(tid, count == null ? 0 : count);
                    }
                    C2COrderChatCountMgr.getInstance().setUpdate();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        }, Utils.getDeviceUUID(getContext()), preferencesUtil.getToken(), sb.toString());
    }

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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void firstLoad(EventEntity entity) {
        if (entity == null) {
            return;
        }
        if (entity.name.equals("first_c2c_order1")) {
            showProgress();
            page = 1;
            getData(false);
        } else if (entity.name.equals(C2COrderChatCountMgr.EVENT_UPDATE)) {
            adapter.notifyDataSetChanged();
        }
    }

    private ProgressDialog dialog = null;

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

    /**
     * Posted after showProgress's own post, so the dialog it shows is there to close. Skipped
     * once the fragment is detached, because a callback can arrive after that.
     */
    private void dismissProgress() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    public void setData(boolean isadd) {
        if (data == null || data.data == null) {
            setNulldata();
        } else {
            // page advances after each response with a total above 10.
            if (data.data.total > 10) {
                page++;
                listView.setPullLoadEnable(true);
            }
            if (data.data.list == null || data.data.list.size() <= 0) {
                if (isadd == false) {
                    setNulldata();
                }
            } else {
                if (isadd == true) {
                    entityList.addAll(data.data.list);
                } else {
                    entityList = data.data.list;
                }
                adapter.setDatas(entityList);
                noDataLayout.setVisibility(View.GONE);
                getChatCount();
            }
            adapter.notifyDataSetChanged();
            if (!data.ok) {
                Utils.showOrderToast(getContext(), data.reason);
            }
        }
        listView.stopRefresh();
    }

    private int page = 1;
    C2COrderUnDoneData data = null;
    private List<C2COrder> entityList = null;

    public void setNulldata() {
        entityList = new ArrayList<C2COrder>();
        adapter.setDatas(entityList);
        adapter.notifyDataSetChanged();
        noDataLayout.setVisibility(View.VISIBLE);
    }

    private boolean isLoad = false;

    private String coin_id;
}
