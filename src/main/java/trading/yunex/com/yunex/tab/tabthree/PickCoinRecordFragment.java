/*
 * Shows a paged list of records from getPickCoinList for one coin, which is passed in as a
 * serialized Coin argument. onCreateView inflates the layout, and initData wires an XListView to
 * an AssetDetailListAdapter. Pull-to-refresh, load-more and EventBus events all end in
 * PickCoinData, which requests one page and then either replaces or appends to the shared
 * entityList2. start2 carries the paging cursor between calls and is reset to "0" before every
 * full reload. The event subscription is added in onStart and removed in onDestroy.
 */
package trading.yunex.com.yunex.tab.tabthree;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import trading.yunex.com.yunex.api.Coin;
import trading.yunex.com.yunex.api.EventEntity;
import trading.yunex.com.yunex.api.PickCoinListData;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.view.xrefresh.XListView;

public class PickCoinRecordFragment extends Fragment {

    private View v = null;
    XListView listView;
    PreferencesUtil preferencesUtil;
    Coin CoinData;
    private List entityList2 = null;
    private AssetDetailListAdapter adapter = null;
    /**
     * Paging cursor sent with each request: "0" asks for the first page; otherwise it holds the id
     * of the last order received.
     */
    private String start2 = "0";

    private ImageView nodataIco;
    private RelativeLayout noDataLayout;

    /**
     * Puts the coin in the argument bundle so it survives fragment re-creation; onCreate reads it
     * back under the same "CoinData" key. It must be non-null, because PickCoinData reads
     * CoinData.coin_id.
     */
    public static PickCoinRecordFragment newInstance(Coin CoinData) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("CoinData", CoinData);
        PickCoinRecordFragment fragment = new PickCoinRecordFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoinData = (Coin) getArguments().getSerializable("CoinData");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.pick_coin_record_fragment, container, false);
        initData();
        return v;
    }

    protected void initData() {
        preferencesUtil = new PreferencesUtil(getContext());

        listView = (XListView) v.findViewById(R.id.list);
        nodataIco = (ImageView) v.findViewById(R.id.nodataIco);
        noDataLayout = (RelativeLayout) v.findViewById(R.id.noDataLayout);


        //disable pull up refresh function first
        listView.setPullLoadEnable(false);
        listView.getmHeaderView().setListHeadBgWhite();

        // The adapter starts on this list, but PickCoinData later swaps in other list objects
        // through setDatas, so entityList2 and the adapter's data must always be updated together.
        entityList2 = new ArrayList();
        adapter = new AssetDetailListAdapter(getContext(), entityList2);
        listView.setAdapter(adapter);


        // Refresh resets the cursor so that the first page replaces the list; load-more keeps
        // start2 so that the next page is appended. Within this file a load starts only from these
        // callbacks or from the event handler.
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                start2 = "0";
                getData(false);
            }

            @Override
            public void onLoadMore() {
                getData(true);
            }
        });

    }


    public void getData(boolean isadd) {
        PickCoinData(isadd);
    }

    /**
     * Requests one page of up to 10 orders after start2. On success it updates the cursor, the
     * load-more state, the list contents and the empty view. isadd selects append (true) or
     * replace (false).
     */
    private void PickCoinData(final boolean isadd) {
        LogUtils.d("debug", "這裡調用了嗎");
        String randomId = Utils.getDeviceUUID(getContext());
        ApiUtils.getPickCoinList(getContext(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("debug", "获取提币列表" + result);
                PickCoinListData pickcoinlistdata = JSON.parseObject(result, PickCoinListData.class);
                if (pickcoinlistdata != null && pickcoinlistdata.data != null) {
                    // Example: count 25 with 10 orders received sets start2 to the 10th order's id
                    // and enables load-more. The next page of 5 orders is appended, and because it
                    // has fewer than 10 it disables load-more again.
                    if (pickcoinlistdata.data.count > 10 && pickcoinlistdata.data.orders != null
                            && !pickcoinlistdata.data.orders.isEmpty()) {
                        start2 = pickcoinlistdata.data.orders.get(pickcoinlistdata.data.orders.size() - 1).id;
                        listView.setPullLoadEnable(true);
                    }

                    // An empty page while appending leaves the existing rows and the empty view
                    // untouched; only a reload clears the list.
                    if (pickcoinlistdata.data.orders != null && pickcoinlistdata.data.orders.size() > 0) {
                        if (pickcoinlistdata.data.orders.size() < 10) {
                            listView.setPullLoadEnable(false);
                        }

                        if (isadd) {
                            entityList2.addAll(pickcoinlistdata.data.orders);
                            adapter.setDatas(entityList2);
                        } else {
                            // On replace, the response list object itself becomes entityList2, so
                            // a later append adds to that same object.
                            entityList2 = pickcoinlistdata.data.orders;
                            adapter.setDatas(entityList2);
                        }
                        noDataLayout.setVisibility(View.GONE);
                    } else if (!isadd) {            //如果是下拉刷新时候，没有数据，只显示暂无数据
                        setNulldata();
                    }
                    adapter.setType(1);

                    adapter.notifyDataSetChanged();
                    if (!pickcoinlistdata.ok) {
                        Utils.showOrderToast(getContext(), pickcoinlistdata.reason);
                    }
                } else {
                    // A missing body or data clears the list, even on load-more. The isAdded check
                    // keeps the toast from using a context that a detached fragment no longer has.
                    setNulldata();
                    if (pickcoinlistdata != null && !pickcoinlistdata.ok && isAdded()) {
                        Utils.showOrderToast(getContext(), pickcoinlistdata.reason);
                    }
                }
                // Ends the header refresh animation after every successful response; onError does
                // the same but leaves the list as it was.
                listView.stopRefresh();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                listView.stopRefresh();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        }, preferencesUtil.getToken(), CoinData.coin_id + "", start2, "10", randomId);
    }


    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times for one instance, so registration is guarded to avoid
        // registering twice.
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
     * Runs on the main thread because it touches views. Both event names reset the cursor and
     * reload the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PickCoinSuccess(EventEntity entity) {
        if (entity != null) {
            if ("pickcoin_success".equals(entity.name)) {
                LogUtils.d("debug", "提幣成功");
                start2 = "0";
                PickCoinData(false);
            } else if ("pickCoin_refresh".equals(entity.name)) {
                start2 = "0";
                getData(false);
            }
        }
    }

    /**
     * Swaps in a fresh empty list rather than clearing the current one, so a list object taken
     * from an earlier response is left unchanged.
     */
    public void setNulldata() {
        entityList2 = new ArrayList<>();
        adapter.setDatas(entityList2);
        adapter.notifyDataSetChanged();
        noDataLayout.setVisibility(View.VISIBLE);
    }
}
