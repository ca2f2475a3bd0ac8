/*
 * Lists transfer records for one coin in a pull-to-refresh list, ten per page. PickCoinData sends
 * the token, device UUID, the coin_id from the arguments and the page number in start2 to
 * ApiUtils.getTransferList. It then either replaces or appends the returned rows and toggles
 * load-more. Pull-to-refresh and the transferCoin_success and transferCoin_refresh events reset
 * start2 to "1" and reload, while load-more fetches the next page. setNulldata clears the rows and
 * shows the empty-state layout.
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
import trading.yunex.com.yunex.api.TransferCoinListData;
import trading.yunex.com.yunex.tab.TransferListAdapter;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.view.xrefresh.XListView;

public class TransfCoinRecordFragment extends Fragment {
    private View v = null;
    private List entityList2 = null;
    private TransferListAdapter adapter = null;
    XListView listView;
    /**
     * Page number sent to the server, kept as a string; "1" is the first page, and onSuccess
     * advances it.
     */
    private String start2 = "1";
    private ImageView nodataIco;
    Coin CoinData;
    /**
     * Stores the coin in the arguments as a Serializable; onCreate reads it back, and its coin_id
     * selects which records are requested.
     */
    public static TransfCoinRecordFragment newInstance(Coin data) {
        Bundle args = new Bundle();
        args.putSerializable("CoinData", data);
        TransfCoinRecordFragment fragment = new TransfCoinRecordFragment();
        fragment.setArguments(args);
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

    /**
     * Load-more starts disabled and is enabled only once a response reports more than ten records
     * in total.
     */
    protected void initData() {
        preferencesUtil = new PreferencesUtil(getContext());
        listView = (XListView) v.findViewById(R.id.list);
        nodataIco = (ImageView) v.findViewById(R.id.nodataIco);
        noDataLayout = (RelativeLayout) v.findViewById(R.id.noDataLayout);
        listView.setPullLoadEnable(false);
        listView.getmHeaderView().setListHeadBgWhite();
        entityList2 = new ArrayList<>();
        adapter = new TransferListAdapter(getContext(), entityList2);
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from the first page and replaces the list.
                start2 = "1";
                getData(false);
            }

            @Override
            public void onLoadMore() {
                getData(true);
            }
        });
    }
    public void getData(boolean isAdd) {
        PickCoinData(isAdd);
    }
    PreferencesUtil preferencesUtil;
    private void PickCoinData(final boolean isadd) {
        LogUtils.d("zwh","這裡調用了嗎");
        String uuid = Utils.getDeviceUUID(getContext());
        // The page size of 10 sent with the request matches the ten-row thresholds checked in
        // onSuccess.
        ApiUtils.getTransferList(getContext(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("zwh","获取转送列表"+s);
                TransferCoinListData data = JSON.parseObject(s, TransferCoinListData.class);
                if (data == null) {
                    setNulldata();
                    listView.stopRefresh();
                    return;
                }
                if (data.data == null) {
                    setNulldata();
                    // isAdded guards getContext here, because the response can arrive after the
                    // fragment has been detached.
                    if (!data.ok && isAdded()) {
                        Utils.showOrderToast(getContext(),data.reason);
                    }
                    listView.stopRefresh();
                    return;
                }
                // When total exceeds one page of ten, the next request asks for the following
                // page. For example, with total 25, page 1 returns 10 rows and start2 becomes "2",
                // and page 2 returns 10 and it becomes "3". Page 3 returns 5, which is under 10,
                // so load-more is turned off just below.
                if (data.data.total > 10) {
                    int i = Integer.parseInt(start2);
                    i += 1;
                    start2 = "" + i;
                    listView.setPullLoadEnable(true);
                }
                if (data.data.res != null && data.data.res.size() > 0) {
                    if (data.data.res.size() < 10) {
                        listView.setPullLoadEnable(false);
                    }
                    // Appending adds to the rows already shown, while a refresh swaps in the
                    // returned list itself.
                    if (isadd) {
                        entityList2.addAll(data.data.res);
                        adapter.setDatas(entityList2);
                    } else {
                        entityList2 = data.data.res;
                        adapter.setDatas(entityList2);
                    }
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    if (!isadd)
                        setNulldata();
                }
                adapter.setType(2);
                adapter.notifyDataSetChanged();
                // A response not marked ok still shows its reason after any rows have been
                // applied.
                if (!data.ok) {
                    Utils.showOrderToast(getContext(),data.reason);
                }
                listView.stopRefresh();
            }
            @Override
            public void onError(Throwable throwable, boolean b) {
                // On error only the refresh indicator is stopped; the rows and start2 are left as
                // they were.
                listView.stopRefresh();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        }, preferencesUtil.getToken(), uuid, "" + CoinData.coin_id, start2, "" + 10);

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
    private RelativeLayout noDataLayout;
    /**
     * Both events restart from page 1 and replace the list; transferCoin_success calls
     * PickCoinData directly, and transferCoin_refresh goes through getData, which does the same.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PickCoinSuccess(EventEntity entity) {
        if (entity != null) {
            if ("transferCoin_success".equals(entity.name)) {
                LogUtils.d("zwh","转赠成功");
                start2 = "1";
                PickCoinData(false);
            }else if ("transferCoin_refresh".equals(entity.name)){
                start2 = "1";
                getData(false);
            }
        }
    }
    /**
     * Replaces the rows with a new empty list, redraws, and shows the empty-state layout; callers
     * still stop the refresh indicator themselves.
     */
    public void setNulldata() {
        entityList2 = new ArrayList<>();
        adapter.setDatas(entityList2);
        adapter.notifyDataSetChanged();
        noDataLayout.setVisibility(View.VISIBLE);
    }
}
