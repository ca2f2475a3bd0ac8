/*
 * Shows a paged list of records for one Coin, fetched with ApiUtils.getChongCoinList into an
 * XListView through an AssetDetailListAdapter. newInstance stores the Coin in the arguments,
 * onCreate reads it back, and onCreateView inflates the layout and wires up the list in initData.
 * Within this file a request starts only from pull-to-refresh, from load-more, or from an EventBus
 * event named chongCoin_success. Each reply either replaces or extends entityList. The field start
 * carries the paging cursor between requests: "0" asks for the first page, and the last received
 * record id asks for the page after it.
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

public class ChongCoinRecordFragment extends Fragment {

    private View v = null;

    private RelativeLayout noDataLayout;
    private ImageView nodataIco;

    private List entityList = null;
    XListView listView;
    Coin CoinData;

    /**
     * Puts the coin in the argument Bundle under the key CoinData, where onCreate reads it back.
     * If the fragment is created without this factory, getArguments is null and onCreate throws.
     */
    public static ChongCoinRecordFragment newInstance(Coin data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("CoinData", data);
        ChongCoinRecordFragment fragment = new ChongCoinRecordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoinData = (Coin) getArguments().getSerializable("CoinData");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.chong_coin_record_fragment, container, false);

        initData();
        return v;
    }

    private AssetDetailListAdapter adapter = null;

    /**
     * Paging cursor sent with every request. It is reset to "0" before each full reload and
     * replaced by the last record id when a reply reports more than 10 records.
     */
    private String start = "0";

    PreferencesUtil preferencesUtil;


    protected void initData() {
        preferencesUtil=new PreferencesUtil(getContext());
        noDataLayout = (RelativeLayout) v.findViewById(R.id.noDataLayout);
        nodataIco = (ImageView) v.findViewById(R.id.nodataIco);

        listView=(XListView)v.findViewById(R.id.list);
        listView.getmHeaderView().setListHeadBgWhite();
        // Load-more stays off until a reply shows that a further page exists.
        listView.setPullLoadEnable(false);
        entityList = new ArrayList();
        adapter = new AssetDetailListAdapter(getContext(), entityList);
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts paging from the first page and replaces the rows instead of
                // appending to them.
                start = "0";
                getData(false);
            }

            @Override
            public void onLoadMore() {
                getData(true);
            }
        });

    }


    public void getData(boolean isAdd) {
        ChongCoidData(isAdd);
    }





    private void ChongCoidData(final boolean isadd) {

        String deviceNo = Utils.getDeviceUUID(getContext());
        ApiUtils.getChongCoinList(getContext(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("zwh", "获取冲币列表" + result);
                PickCoinListData mPickCoinListData= JSON.parseObject(result,PickCoinListData.class);
                if (mPickCoinListData != null && mPickCoinListData.data!=null) {
                        // Example: with count 25 and 10 orders returned, start becomes the tenth
                        // order's id and load-more is enabled. A later page of 5 orders also
                        // updates start, but the size check below then turns load-more off.
                        // Because of this order of steps, a short page ends paging.
                        if (mPickCoinListData.data.count>10 && mPickCoinListData.data.orders != null && mPickCoinListData.data.orders.size() > 0) {
                            //记录数大于10时记下最后一条记录的id，用于加载下一页
                            start = mPickCoinListData.data.orders.get(mPickCoinListData.data.orders.size()-1).id;
                            listView.setPullLoadEnable(true);
                    }
                    if (mPickCoinListData.data.orders != null && mPickCoinListData.data.orders.size() > 0) {
                        if(mPickCoinListData.data.orders.size()<10){
                            listView.setPullLoadEnable(false);
                        }
                        if (isadd) {
                            entityList.addAll(mPickCoinListData.data.orders);
                            adapter.setDatas(entityList);
                        } else {
                            // A refresh adopts the parsed list itself as entityList, so later
                            // appends grow that same list.
                            entityList = mPickCoinListData.data.orders;
                            adapter.setDatas(entityList);
                        }
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        // An empty extra page keeps the rows already shown; only an empty first
                        // page switches to the no-data view.
                        if (!isadd) {
                            setNulldata();
                        }
                    }
                    adapter.setType(0);
                    adapter.notifyDataSetChanged();
                    // A reply that carries data can still have ok set to false. The rows are kept
                    // and the reason is shown as a toast.
                    if(!mPickCoinListData.ok){
                        Utils.showOrderToast(getContext(),mPickCoinListData.reason);

                    }
                    listView.stopRefresh();
                } else {
                    setNulldata();
                    // The toast is shown only while the fragment is attached, because getContext
                    // returns null after detach.
                    if (mPickCoinListData != null && !mPickCoinListData.ok && isAdded()) {
                        Utils.showOrderToast(getContext(),mPickCoinListData.reason);
                    }
                    listView.stopRefresh();
                }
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
        }, preferencesUtil.getToken(), CoinData.coin_id+"", start, "10", deviceNo);
    }
    /**
     * Clears the rows by handing the adapter a new empty list, then shows the no-data layout.
     */
    public void setNulldata() {
        entityList = new ArrayList();
        adapter.setDatas(entityList);
        adapter.notifyDataSetChanged();
        noDataLayout.setVisibility(View.VISIBLE);
    }


    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times during the fragment's life, so registration is checked first
        // to avoid registering twice. The only unregister is in onDestroy, so events still arrive
        // while the fragment is stopped.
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
     * Delivered on the main thread; a chongCoin_success event triggers a fresh first-page load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefeshList(EventEntity entity) {
        if (entity != null) {
            if ("chongCoin_success".equals(entity.name)) {
                start = "0";
                getData(false);
            }

        }
    }
}
