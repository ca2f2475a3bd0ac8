/*
 * Shows one market tab's list of trading pairs, held in a LinkedList of CoinType entries that is
 * shared with BTCListAdapter and refreshed from broadcasts and EventBus events. Most update paths
 * post a numbered message to one main-thread Handler, which is the only code that changes
 * entityList. getData copies the pairs from coinData, sorts them by the saved "market_sort" index
 * and broadcasts a subscription for those pairs. When asked to fetch, it also requests conversion
 * rates, which are cached in preferences and come back as a Coin2CoinData event that sets the
 * adapter's unit prices. The receiver lives from onCreate to onDestroy, while EventBus
 * registration follows onStart and onStop.
 */
package trading.yunex.com.yunex.tab.tabone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.Coin2CoinData;
import trading.yunex.com.yunex.api.CoinListData;
import trading.yunex.com.yunex.api.EventEntity;
import trading.yunex.com.yunex.api.SortEntity;
import trading.yunex.com.yunex.base.KJFragment;
import trading.yunex.com.yunex.utils.Constant;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.view.xrefresh.XListView;
import trading.yunex.com.yunex.websocket.entity.MarketPullData;
import trading.yunex.com.yunex.websocket.entity.SendTags;

public class USDTFragment extends KJFragment {
    /**
     * The root view is set in inflaterView and read in initData to find the list, so inflation
     * must happen before initData runs.
     */
    private View v = null;
    private BTCListAdapter adapter;
    XListView listView;
    /**
     * Stays null until initData runs, and the receiver checks for that null. The adapter holds
     * this same list, so sorting and refilling it in place change what is shown.
     */
    private LinkedList<CoinType> entityList = null;
    private int pageSize = 0;
    /**
     * Supplies plist and base_symbol, and message 6 replaces it with fresh data for this tab.
     */
    CoinListData.CoinData coinData;
    private MyBroadcastReciver myBroadcastReciver;
    /**
     * Matched against the index carried by events so that only the tab at that pager position
     * reacts. It stays -1 until onCreate reads the arguments.
     */
    int currentIndex = -1;

    /**
     * The values go into the arguments bundle so they survive fragment recreation, and onCreate
     * reads them back.
     */
    public static USDTFragment newInstance(CoinListData.CoinData coinData, int currentIndex) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("coinData", coinData);
        bundle.putInt("currentIndex",currentIndex);
        USDTFragment fragment = new USDTFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setCurrentIndex(int currentIndex){
        this.currentIndex = currentIndex;
    }

    public CoinListData.CoinData getCoinData() {
        return coinData;
    }

    public void setCoinData(CoinListData.CoinData coinData) {
        this.coinData = coinData;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments set by newInstance, because getArguments is dereferenced without a
        // null check.
        coinData = (CoinListData.CoinData) getArguments().getSerializable("coinData");
        currentIndex = getArguments().getInt("currentIndex");
        // Registering here pairs with the unregister in onDestroy, so the receiver outlives view
        // recreation.
        registerBoradcastReceiver();
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.tab_btc, container, false);
        return v;
    }

    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        myIntentFilter.addAction("android.intent.action.yunex.market-coin-quote");
        myIntentFilter.addAction("android.intent.action.yunex.re-tag");
        // 注册广播
        myBroadcastReciver = new MyBroadcastReciver();
        // On API 33 and later, RECEIVER_NOT_EXPORTED accepts only this app's broadcasts; older
        // versions restrict senders through the permission instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(myBroadcastReciver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(myBroadcastReciver, myIntentFilter, Constant.Action.BROADCAST_PERMISSION, null);
        }

    }

    /**
     * Holds the saved sort index and the raw conversion JSON, keyed by base symbol.
     */
    private PreferencesUtil preferencesUtil;

    @Override
    protected void initData() {
        super.initData();
        LogUtils.d("test","是不是重新开始了");
        listView = (XListView) v.findViewById(R.id.list);
        entityList = new LinkedList<>();
        preferencesUtil = new PreferencesUtil(getContext());

        //初始化配置

        adapter = new BTCListAdapter(getContext(), entityList,coinData.base_symbol);

        listView.setAdapter(adapter);
        // Only pull-to-refresh is enabled, so onLoadMore is never triggered and stays empty.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setHeaderDividersEnabled(false); //移除头部分割线
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                pageSize = 1;
                // Refresh does not reload anything here: after 500 ms, message 1 stops the spinner
                // and posts "tabtwo_onrefresh" with this tab's index, leaving the reload to that
                // event's handler.
                handler.sendEmptyMessageDelayed(1,500);

            }

            @Override
            public void onLoadMore() {

            }
        });

    }
    /**
     * 加载数据
     */
    private void getData(CoinListData.CoinData coinData , boolean sendData) {

        // Callers pass the field itself, so this check guards the this.coinData reads below.
        if (coinData != null) {
            if(sendData){
               getCoin2Data(this.coinData.base_symbol);
            }

            entityList.clear();
            entityList.addAll(this.coinData.plist);
            Log.d("zwh", "这里加进去的大小是===========" + this.coinData.plist.size());
            // Defaults to 1 when no sort has been saved.
            int sortIndex = preferencesUtil.getInt("market_sort", 1);
            Utils.sortMarket(entityList, sortIndex);

            //通知行情
            SendTags tags = new SendTags();
            // Every reload re-sends the pair list so the quote stream covers the current plist.
            tags.addMarketList(this.coinData.plist);
            Intent intent1 = new Intent();
            intent1.putExtra("addtag", tags);
            intent1.setAction("android.intent.action.yunex.addtagmsg");
            getContext().sendBroadcast(intent1);
        }else{
            LogUtils.d("zwh","null");
        }
        // Sent even when coinData is null, so the adapter is resynced in both branches.
        handler.sendEmptyMessage(0);

    }

    /**
     * 获取币种兑换数据
     */
    public void getCoin2Data(final String CoinSymbol) {
        LogUtils.d("zwh","\u8fd9\u91cc\u8c03\u7528\u4e86\u591a\u5c11\u6b211111111111111111111111"+CoinSymbol);
        String uuid = Utils.getDeviceUUID(getContext());
        ApiUtils.getCoin2Coin(getContext(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String content) {
                // The raw content is cached under the symbol, and the subscriber re-reads that
                // cache rather than using the posted object.
                Coin2CoinData coin2CoinData = StringUtil.parseCoin2Data(CoinSymbol, content);
                if(content!=null){
                    preferencesUtil.setString(CoinSymbol,content);
                    EventBus.getDefault().post(coin2CoinData);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("zwh", "getCoin2Coin error " + CoinSymbol, ex);

            }

            @Override
            public void onCancelled(CancelledException cex) {


            }

            @Override
            public void onFinished() {

            }
        }, CoinSymbol, uuid);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard avoids the exception EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(myBroadcastReciver);
    }

    /**
     * The posted object only acts as a trigger. Rates are re-parsed from the cache for this tab's
     * base_symbol, so an event fetched for another symbol still refreshes this tab with its own
     * cached rates, and nothing happens if this symbol has no cached value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Coin2CoinData(Coin2CoinData coin2CoinData) {
        if (coin2CoinData != null) {
            String s2 = preferencesUtil.getString(coinData.base_symbol, null);
            if(s2!=null){
               final Coin2CoinData coin2CoinData1 = StringUtil.parseCoin2Data(coinData.base_symbol,s2);
                adapter.setUsdt2cny(coin2CoinData1.data.usdt2cny);
                adapter.setTousdt(StringUtil.getUsdtUnitBySymbol(coin2CoinData1, coinData.base_symbol));
                adapter.notifyDataSetChanged();
            }


        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshData(EventEntity eventEntity) {
        if (eventEntity != null) {
            // Both fields must match: a tab at index 2 ignores "USDTFragment_refresh" sent for
            // index 0.
            if(eventEntity.name.equals("USDTFragment_refresh")&&eventEntity.index==currentIndex){
                handler.sendEmptyMessage(5);

            }
        }
    }
    /**
     * Time of the last reload that fetched rates, which message 5 uses to throttle repeats.
     */
    public long refrestime = 0;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshData(CoinListData.CoinData coinData) {
        // Only the tab whose viewpage_index matches takes the data, which travels in a Bundle so
        // coinData is swapped on the main thread.
        if (coinData != null&&coinData.viewpage_index==currentIndex) {
            Message message = new Message();
            message.what = 6;
            Bundle bundle = new Bundle();
            bundle.putSerializable("data",coinData);
            message.setData(bundle);
            handler.sendMessage(message);

            LogUtils.d("test", "tab2下拉刷新，已经有fagment了，只刷新数据"+currentIndex +"---"+this.coinData.base_symbol+ this.coinData.plist.size());
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SortData(SortEntity sortEntity) {

        // No index check here, so every registered tab re-sorts its own list.
        if (sortEntity != null) {
            Message message = new Message();
            message.what = 4;
            Bundle bundle = new Bundle();
            bundle.putSerializable("data",sortEntity);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }
    /**
     * Message codes: 0 resync adapter, 1 end pull refresh, 2 reload without fetch, 3 apply a parsed
     * quote, 4 sort, 5 reload with fetch, 6 replace coinData and reload.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Queued or delayed messages can arrive after the fragment is detached, and this
            // return keeps them from touching views or the context.
            if(!isAdded()){
                return;
            }
            if (msg.what == 0) {
                adapter.setDatas(entityList);
                adapter.notifyDataSetChanged();
            } else if (msg.what == 1) {
                listView.stopRefresh();
                EventBus.getDefault().post(new EventEntity("tabtwo_onrefresh",currentIndex));

            } else if (msg.what == 2) {

                getData(coinData, false);
            } else if (msg.what == 3) {
                // Quote fields are written here on the main thread, into the list the adapter
                // shows.
                MarketPullData marketPullData = (MarketPullData) msg.obj;
                // Quote fields are written here on the main thread, into the list the adapter shows.
                for (CoinType coinType : entityList) {
                    // Every entry whose symbol matches coin_pair is updated; a quote for no listed
                    // pair still refreshes the adapter.
                    if (coinType.symbol.equals(marketPullData.data.coin_pair)) {
                        coinType.rate = marketPullData.data.rate;
                        coinType.volume = marketPullData.data.volume;
                        coinType.max_price = marketPullData.data.max_price;
                        coinType.min_price = marketPullData.data.min_price;
                        coinType.cur_price = marketPullData.data.cur_price;
                    }
                }
                adapter.setDatas(entityList);
                adapter.notifyDataSetChanged();

            } else if(msg.what == 5){
                // With a run at t=1000 ms, a request at 1300 gives 300 < 500 and is dropped, while
                // one at 1600 runs. refrestime is updated only after a run.
                if(System.currentTimeMillis()-refrestime <500){
                    return;
                }
                getData(coinData,true);
                refrestime = System.currentTimeMillis();
            }else if (msg.what == 6){
                // Replaces the field before getData so the reload, its sort and the
                // re-subscription all use the new plist.
                coinData = (CoinListData.CoinData) msg.getData().getSerializable("data");
                getData(coinData, false);
            } else if (msg.what == 4){

                SortEntity sortEntity = (SortEntity) msg.getData().getSerializable("data");
                // Sort events can arrive before initData creates the list, and this check skips
                // them until it exists.
                if(coinData != null && entityList!=null) {
                    LogUtils.d("test","排序顺序"+sortEntity.index);
                    // Index 1 refills entityList with plist in its received order instead of sorting it.
                    if(sortEntity.index ==1){
                        entityList.clear();
                        entityList.addAll(coinData.plist);
                        adapter.setDatas(entityList);
                    }else{
                        // The chosen order is applied only to the shown list and is not written to
                        // "market_sort" here.
                        Utils.sortMarket(entityList, sortEntity.index);
                        adapter.setDatas(entityList);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }

    };
    private boolean mReceiverTag = false;

    /**
     * 接收消息的广播
     *
     */
    private class MyBroadcastReciver extends BroadcastReceiver {

        @Override
        public synchronized void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.intent.action.yunex.market-coin-quote")) {
                // Quotes arriving before initData are dropped because there is no list to update
                // yet.
                if(entityList == null){
                    return;
                }
                // JSON parsing runs off the main thread, and only the parsed object crosses to the
                // handler through msg.obj, so entityList is never touched from this thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String json = intent.getStringExtra("json");
                        if (json == null) {
                            return;
                        }
                        final MarketPullData marketPullData = JSON.parseObject(json, MarketPullData.class);
                        if (marketPullData != null) {
                            Message message = new Message();
                            message.what = 3;
                            message.obj = marketPullData;
                            handler.sendMessage(message);

                        }
                    }
                }).start();


            } else if (action.equals("android.intent.action.yunex.re-tag")) {
                LogUtils.d("zwh","是因为重新订阅才刷新了很多次吗get2coinData");
                // A re-subscription reloads without fetching rates, and getData then broadcasts
                // the pair tags again.
                handler.sendEmptyMessage(2);
            }

        }
    }




}
