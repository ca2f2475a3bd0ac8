/*
 * Shows the trading pairs of one base coin as a pull-to-refresh list, and keeps their prices and
 * order current from broadcasts and EventBus events. Broadcast and event callbacks do little work
 * themselves: they turn each input into a numbered Handler message. The handler is the one place
 * that rewrites entityList and redraws the adapter that shares that list. getData refills the list
 * from coinData.plist, sorts it by the saved "market_sort" index and broadcasts subscription tags
 * for those pairs. The receiver is registered in onCreate and removed in onDestroy, while EventBus
 * registration only lasts from onStart to onStop.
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

public class USDTCopyFragment extends KJFragment{
    private View v=null;
    XListView listView;
    private BTCListCopyAdapter adapter;
    private LinkedList<CoinType> entityList=null;
    private PreferencesUtil preferencesUtil;
    private int pageSize=0;

    /**
     * Pager position of this tab. Refresh events and replacement coin data are only acted on when
     * their index equals this value; -1 holds until onCreate reads the argument.
     */
    int  currentIndex=-1;
    /**
     * Value 0 selects the dark gray list and header background, and any other value selects
     * back_bg. The value is also passed to the adapter.
     */
    int  uiType;

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public CoinListData.CoinData getCoinData() {
        return coinData;
    }

    public void setCoinData(CoinListData.CoinData coinData) {
        this.coinData = coinData;
    }

    /**
     * Supplies both base_symbol and the plist that getData copies into entityList. Message 6
     * replaces it whole.
     */
    CoinListData.CoinData coinData;

    /**
     * The keys written here are the same keys onCreate reads back, so renaming one side silently
     * loses that value.
     */
    public static USDTCopyFragment newInstance(CoinListData.CoinData data, int index,int uiType)
    {
        Bundle bundle= new Bundle();
        bundle.putSerializable("coinData",data);
        bundle.putInt("currentIndex",index);
        bundle.putInt("uiType",uiType);
        USDTCopyFragment fragment=new USDTCopyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }




    @Override
       public void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            coinData= (CoinListData.CoinData) getArguments().getSerializable("coinData");
            currentIndex=getArguments().getInt("currentIndex");
            uiType=getArguments().getInt("uiType");
            // Registered here and unregistered in onDestroy, so quotes and re-tag broadcasts keep
            // being handled while EventBus is unregistered between onStop and onStart.
            registerBoradcastReceiver();

        }

        @Override
        protected View inflaterView(LayoutInflater arg0, ViewGroup arg1, Bundle arg2) {
            // The view is kept in v because initData looks up the list through it, and v is
            // assigned nowhere else.
            v=arg0.inflate(R.layout.tab_btc_copy, arg1, false);
            return v;
        }

    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // onReceive acts only on the two yunex actions below, so a connectivity change matches
        // neither branch there.
        myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // 注册广播
        myIntentFilter.addAction("android.intent.action.yunex.market-coin-quote");
        myIntentFilter.addAction("android.intent.action.yunex.re-tag");
        myBroadcastReciver = new MyBroadcastReciver();
        // From API 33 a runtime receiver must declare whether it is exported, and NOT_EXPORTED
        // limits it to this app's broadcasts. Older versions instead require senders to hold
        // BROADCAST_PERMISSION.
        if (Build.VERSION.SDK_INT >= 33) {
            getContext().registerReceiver(myBroadcastReciver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(myBroadcastReciver, myIntentFilter, Constant.Action.BROADCAST_PERMISSION, null);
        }
    }


    private MyBroadcastReciver myBroadcastReciver;


    @Override
        protected void initData() {
            super.initData();
            LogUtils.d("test","是不是重新开始了");
            listView=(XListView)v.findViewById(R.id.list);
            // This same list instance is handed to the adapter and is later cleared and refilled
            // in place, never reassigned.
            entityList=new LinkedList<>();
            preferencesUtil= new PreferencesUtil(getContext());
            if(uiType==0)
            {
                listView.setBackgroundColor(Utils.getColor(getContext(),R.color.black_gray));
                listView.setHeadViewBgColor(Utils.getColor(getContext(),R.color.black_gray));
            }else  listView.setBackgroundColor(Utils.getColor(getContext(),R.color.back_bg));



            // base_symbol is read here, so coinData must already be set from the arguments.
            adapter =new BTCListCopyAdapter(getContext(), entityList,coinData.base_symbol,uiType);
            listView.setAdapter(adapter);
            listView.setPullRefreshEnable(true);
            listView.setPullLoadEnable(false);
            listView.setHeaderDividersEnabled(false);
            listView.setXListViewListener(new XListView.IXListViewListener() {
                @Override
                public void onRefresh() {
                    pageSize=1;
                    // After 500 ms, message 1 stops the spinner and posts "tabtwo_onrefresh" with
                    // currentIndex. Fresh data then comes back through RefreshData(CoinData) as
                    // message 6.
                    handler.sendEmptyMessageDelayed(1,500);
                }

                @Override
                public void onLoadMore() {

                }
            });
        }

    private class MyBroadcastReciver extends BroadcastReceiver {
        @Override
        public synchronized void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            // Only the JSON is parsed on the worker thread; the quote is merged into entityList
            // on the main thread, so getData and the adapter never see it changed meanwhile.
            if (action.equals("android.intent.action.yunex.market-coin-quote")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A quote broadcast without a "json" extra ends the worker thread without
                        // touching the list.
                        String json = intent.getStringExtra("json");
                        if (json == null) {
                            return ;
                        }
                        MarketPullData pullData = JSON.parseObject(json, MarketPullData.class);
                        if (pullData != null) {
                            Message message =new Message();
                            message.what=3;
                            message.obj=pullData;
                            // The parsed quote goes back through the handler so that entityList and
                            // the adapter are only changed on the main thread.
                            handler.sendMessage(message);
                        }
                    }
                }).start();
            }else if(action.equals("android.intent.action.yunex.re-tag")) {
                LogUtils.d("zwh","是因为重新订阅才刷新了很多次吗get2coinData");
                // A re-tag only rebuilds the list from the current coinData and does not request
                // conversion rates.
                handler.sendEmptyMessage(2);
            }
        }
    }







    Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages can still arrive after the fragment is detached, from the 500 ms delay or
            // the quote thread. They are dropped here before getContext or the views are used.
            if(!USDTCopyFragment.this.isAdded())
            {
              return;
            }
            if(msg.what==0)
            {
                adapter.setDatas(entityList);
                adapter.notifyDataSetChanged();
            }else  if(msg.what==1)
            {
                listView.stopRefresh();
                EventBus.getDefault().post(new EventEntity("tabtwo_onrefresh",currentIndex));
            }else  if(msg.what==2)
            {
                getData(coinData,false);
            }else  if(msg.what==3)
            {
                MarketPullData pullData= (MarketPullData) msg.obj;
                // Every entry whose symbol equals coin_pair is updated, including duplicates. If
                // none match, the list is unchanged but still redrawn.
                for(CoinType coinType:entityList)
                {
                    if(coinType.symbol.equals(pullData.data.coin_pair))
                    {
                        coinType.rate=pullData.data.rate;
                        coinType.volume=pullData.data.volume;
                        coinType.max_price=pullData.data.max_price;
                        coinType.min_price=pullData.data.min_price;
                        coinType.cur_price=pullData.data.cur_price;
                    }
                }
                adapter.setDatas(entityList);
                adapter.notifyDataSetChanged();

            }else if(msg.what==5)
            {
                // Throttle: with refrestime at 10000, a message at 10300 is dropped (300 < 500),
                // and one at 10600 runs and sets refrestime to 10600. Because refrestime starts at
                // 0, the first refresh always runs.
                if(System.currentTimeMillis()-refrestime<500)
                {
                    return;
                }
                getData(coinData,true);
               refrestime=System.currentTimeMillis();
            }else if(msg.what==6)
            {
                // The incoming CoinData replaces the field, so later getData and quote merges use
                // its plist and base_symbol.
                CoinListData.CoinData tmpcoinData= (CoinListData.CoinData)msg.getData().getSerializable("data");
                coinData=tmpcoinData;
                getData(coinData,false);
            }else if(msg.what==4)
            {
               SortEntity sortEntity=(SortEntity) msg.getData().getSerializable("data");
                if(coinData==null||entityList==null)
                {
                    return;
                }
                LogUtils.d("test","排序顺序"+sortEntity.index);
                // Sort index 1 refills entityList with coinData.plist in its own order. Other
                // indexes sort entityList in place before showing it.
                if (sortEntity.index == 1) {
                    entityList.clear();
                    entityList.addAll(coinData.plist);
                    adapter.setDatas(entityList);
                }else {
                    Utils.sortMarket(entityList, sortEntity.index);
                    adapter.setDatas(entityList);
                }
                  adapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * Every caller passes the field coinData, and the body reads that field directly. onlyRefresh
     * additionally requests fresh conversion rates for the base symbol.
     */
    private void getData( CoinListData.CoinData data,boolean  onlyRefresh){
        if(data!=null)
        {
            if(onlyRefresh)
            {
                getCoin2Data(coinData.base_symbol);
            }
            entityList.clear();
            entityList.addAll(coinData.plist);
            // When no sort has been saved, index 1 is used, the same index that message 4 treats
            // as plist order.
            int index = preferencesUtil.getInt("market_sort", 1);
            Utils.sortMarket(entityList, index);
            SendTags sendTags =new SendTags();
            // Tags cover every pair in plist. setPackage keeps the broadcast inside this app.
            sendTags.addMarketList(coinData.plist);
            Intent intent =new Intent();
            intent.putExtra("addtag",sendTags);
            intent.setAction("android.intent.action.yunex.addtagmsg");
            intent.setPackage(getContext().getPackageName());
            getContext().sendBroadcast(intent);
        }else  LogUtils.d("zwh","null");

        // The redraw is queued even when data is null, so the adapter is refreshed with whatever
        // entityList holds.
        handler.sendEmptyMessage(0);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Coin2CoinData(Coin2CoinData iodata) {
        if(iodata!=null)
        {
            // The cache entry is the raw response that getCoin2Data stores under the symbol.
            // Nothing is shown until one exists.
            String result=preferencesUtil.getString(coinData.base_symbol,null);
            if(result!=null)
            {
                Coin2CoinData coin2CoinData=StringUtil.parseCoin2Data(coinData.base_symbol,result);
                adapter.setUsdt2cny(coin2CoinData.data.usdt2cny);
                adapter.setTousdt(StringUtil.getUsdtUnitBySymbol(coin2CoinData,coinData.base_symbol));
                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Time of the last refresh that message 5 actually ran, in epoch milliseconds.
     */
    public long refrestime=0;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshData(EventEntity event) {

        // Only the "USDTFragment_refresh" event for this tab's index triggers the throttled full
        // refresh.
        if (event != null&&event.name.equals("USDTFragment_refresh")) {
            if (event.index == currentIndex)
            {
                handler.sendEmptyMessage(5);
            }
        }

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
       public void  RefreshData(CoinListData.CoinData itemdata) {
            // Only the fragment whose currentIndex equals viewpage_index takes the new data, so
            // each pager tab keeps its own coin.
            if(itemdata!=null&& itemdata.viewpage_index==currentIndex)
            {
                Message message = new Message();
                message.what=6;
                Bundle bundle = new Bundle();
                bundle.putSerializable("data",itemdata);
                message.setData(bundle);
                handler.sendMessage(message);


            
                // Message 6 is still queued at this point, so coinData here is the old value and
                // the log shows the previous symbol.
                LogUtils.d("test","tab2下拉刷新，已经有fagment了，只刷新数据"+currentIndex+"---"+ coinData.base_symbol);



            }
        }

      @Subscribe(threadMode = ThreadMode.MAIN)
    public void SortData(SortEntity entity) {
        if (entity != null) {
            Message message =new Message();
            message.what=4;
            Bundle bundle =new Bundle();
            bundle.putSerializable("data",entity);
            message.setData(bundle);
            handler.sendMessage(message);

        }
    }
        /**
         * On success the raw response is cached under coinSymbol and the parsed result is posted
         * on EventBus. Errors are logged; cancellation is ignored.
         */
        public void getCoin2Data(final String  coinSymbol){
          LogUtils.d("zwh","\u8fd9\u91cc\u8c03\u7528\u4e86\u591a\u5c11\u6b211111111111111111111111"+coinSymbol);
        // The device UUID is sent with the symbol on every rate request.
        String uuid = Utils.getDeviceUUID(getContext());
        ApiUtils.getCoin2Coin(getContext(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The result is parsed before the null check. Only a non-null response is cached
                // and announced.
                Coin2CoinData coin2CoinData=StringUtil.parseCoin2Data(coinSymbol,result);
                //解析出来就缓存
                if(result!=null)
                {
                    //缓存所有币种的usdt转人民币的参数
                    preferencesUtil.setString(coinSymbol,result);
                    EventBus.getDefault().post(coin2CoinData);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.d("zwh", "getCoin2Coin error " + coinSymbol + " " + ex);

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {


            }
        }, coinSymbol, uuid);
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus rejects a second registration of the same subscriber, so the check guards
        // against onStart running while already registered.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // While stopped, the fragment misses refresh, sort and rate events, but broadcast-driven
        // handler messages still run.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver outlives view recreation but
        // not the fragment.
        getContext().unregisterReceiver(myBroadcastReciver);
    }


}
