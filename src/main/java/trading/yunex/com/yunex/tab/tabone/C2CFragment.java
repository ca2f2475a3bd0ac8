/*
 * Shows a paged list of C2C orders for one coin and trade side (1 buy, 2 sell), fetched with
 * ApiUtils.getC2CList and drawn by C2CListAdapter. A pull-down or an EventBus event resets the
 * page counter and fetches page 1. Load-more appends the next page. Each network reply becomes a
 * Handler message, so list and view updates go through one main-thread switch. Conversion-rate
 * JSON is cached in PreferencesUtil under the coin symbol; getCoin2Data writes it and the rate
 * subscriber reads it back.
 */
package trading.yunex.com.yunex.tab.tabone;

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
import trading.yunex.com.yunex.api.C2CData;
import trading.yunex.com.yunex.api.C2Coin;
import trading.yunex.com.yunex.api.Coin;
import trading.yunex.com.yunex.api.Coin2CoinData;
import trading.yunex.com.yunex.api.CoinListData;
import trading.yunex.com.yunex.api.EventEntity;
import trading.yunex.com.yunex.base.KJFragment;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.view.xrefresh.XListView;

public class C2CFragment extends KJFragment {
    /**
     * Root view kept from inflaterView so initData can find the list inside it.
     */
    private View v = null;

    XListView listView;
    private C2CListAdapter adapter;
    /**
     * Backing list shared with the adapter; fetch callbacks clear it or append to it, and message
     * 0 hands it to the adapter again before redrawing.
     */
    private LinkedList<C2Coin> entityList = null;
    private PreferencesUtil preferencesUtil;
    /**
     * Despite the name, this is the page number sent with each request. It starts at 1, goes back
     * to 1 before each full refresh, and rises by one after a page that leaves more rows on the
     * server.
     */
    private int pageSize = 1; // 页码
    /**
     * ViewPager position of this page; EventBus events carry an index and are ignored unless it
     * matches.
     */
    int currentIndex = -1;
    Coin coinData;
    /**
     * Fixed value of 10, sent with every list request right after the page number.
     */
    private int totalCount=10;
    int Type;//1 买  2 卖
    private int precision = 0;

    /**
     * Packs the coin, pager position, side and price precision into the arguments Bundle that
     * onCreate reads back, so the values survive the system recreating the fragment.
     */
    public static C2CFragment newInstance(Coin data, int i, int type, int precision) {
        Bundle args = new Bundle();
        args.putSerializable("coinData", data);
        args.putInt("currentIndex", i);
        args.putInt("Type", type);
        args.putInt("precision",precision);
        C2CFragment fragment = new C2CFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public Coin getCoinData() {
        return coinData;
    }

    public void setCoinData(Coin coinData) {
        this.coinData = coinData;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These reads need the Bundle set by newInstance; a fragment built any other way has no
        // arguments here.
        coinData = (Coin) getArguments().getSerializable("coinData");
        currentIndex = getArguments().getInt("currentIndex");
        Type = getArguments().getInt("Type");
        precision = getArguments().getInt("precision");
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.c2clist, container, false);
        return v;
    }

    /**
     * Builds the list and adapter once the view exists; coinData must already be set, since the
     * adapter takes its name.
     */
    @Override
    protected void initData() {
        super.initData();
        LogUtils.d("test", "是不是重新开始了");
        listView = (XListView) v.findViewById(R.id.list);
        entityList = new LinkedList<C2Coin>();
        preferencesUtil = new PreferencesUtil(getContext());
        adapter = new C2CListAdapter(getContext(), entityList, coinData.name,Type,precision);
        listView.setAdapter(adapter);
        // Load-more stays off until a reply shows the server holds more rows than the list does.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setHeaderDividersEnabled(false);
        listView.setHeadViewBgColor(Utils.getColor(getContext(), R.color.c2c_color));
        listView.setFootViewBgColor(Utils.getColor(getContext(), R.color.c2c_color));
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A pull-down starts over from page 1 and replaces the list. Load-more keeps
                // pageSize, which the last reply has already moved to the next page.
                pageSize = 1;
                getData(coinData,false);
            }

            @Override
            public void onLoadMore() {
                getData(coinData,true);
            }
        });
    }

    //获取币种数据
    private void getData(Coin data,boolean isNext) {
        // Requests one page for data.coin_id at the current pageSize; with isNext false the reply
        // replaces the list, otherwise it is appended. A null coin only logs and sends nothing.
        if (data != null) {
            String machineCode = Utils.getDeviceUUID(getContext());

            ApiUtils.getC2CList(getContext(), new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    LogUtils.d("zwh","获取到C2C列表"+s);
                    C2CData result= JSON.parseObject(s,C2CData.class);
                    if(result!=null&&result.data!=null){
                        if(isNext){
                            entityList.addAll(result.data.list);
                        }else {
                            entityList.clear();
                            entityList.addAll(result.data.list);
                        }
                        LogUtils.d("zwh","获取到C2C列表222222222");

                        // Load-more turns off once the list is empty or holds at least the
                        // server's total; otherwise the counter moves to the next page. Example:
                        // total 25 with 10 rows per reply gives 10, then 20, each time enabling
                        // load-more and raising pageSize to 2, then 3. The third reply brings the
                        // list to 25 and turns it off.
                        if(entityList.size()==0||entityList.size()>=result.data.total){
                            listView.setPullLoadEnable(false);
                        }else{
                            listView.setPullLoadEnable(true);
                            pageSize++;
                        }
                        // The view is updated through the handler, which also stops the refresh
                        // spinner.
                        handler.sendEmptyMessage(0);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // On failure the handler still stops the spinner and redraws the list as it
                    // stands.
                    handler.sendEmptyMessage(0);

                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            }, machineCode, preferencesUtil.getToken(), data.coin_id+"", Type, pageSize, totalCount);
        }else{
            LogUtils.d("zwh","null");

        }
    }

    //获取币种数据
    private void getData(CoinListData.CoinData data,boolean isNext) {
        // Same flow as the Coin overload, but the request uses the pager event's base_coin_id
        // instead of coin_id; message 6 runs it.
        if (data != null) {
            String machineCode = Utils.getDeviceUUID(getContext());

            ApiUtils.getC2CList(getContext(), new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    LogUtils.d("zwh","获取到C2C列表"+s);
                    C2CData result= JSON.parseObject(s,C2CData.class);
                    if(result!=null&&result.data!=null){
                        if(isNext){
                            entityList.addAll(result.data.list);
                        }else {
                            entityList.clear();
                            entityList.addAll(result.data.list);
                        }
                        LogUtils.d("zwh","获取到C2C列表222222222");

                        if(entityList.size()==0||entityList.size()>=result.data.total){
                            listView.setPullLoadEnable(false);
                        }else{
                            listView.setPullLoadEnable(true);
                            pageSize++;
                        }
                        handler.sendEmptyMessage(0);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    handler.sendEmptyMessage(0);

                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            }, machineCode, preferencesUtil.getToken(), data.base_coin_id+"", Type, pageSize, totalCount);
        }else{
            LogUtils.d("zwh","null");

        }
    }


    /**
     * Fetches conversion rates for CoinSymbol and stores the raw reply in preferences under that
     * symbol. It then posts the parsed result on EventBus, where Coin2CoinData below reads the
     * cached copy.
     */
    public void getCoin2Data(final String CoinSymbol) {
        LogUtils.d("zwh", "这里调用了多少次1111111111111111111111" + CoinSymbol);
        String machineCode = Utils.getDeviceUUID(getContext());
        ApiUtils.getCoin2Coin(getContext(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Coin2CoinData data = StringUtil.parseCoin2Data(CoinSymbol, s);
                // The cache write comes before the post because the subscriber reads the reply
                // back from preferences, not from the event.
                if (s != null) {
                    preferencesUtil.setString(CoinSymbol,
                            s);
                    EventBus.getDefault().post(data);
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onError(Throwable e, boolean b) {

            }

            @Override
            public void onFinished() {

            }
        }, CoinSymbol, machineCode);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids a second registration, which EventBus rejects with an exception, when
        // onStart runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // After unregistering, events posted while the fragment is stopped are not delivered to
        // it.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Rebuilds the rates from the reply cached under this fragment's coin name, not from the
     * event, then sets the CNY and USDT factors on the adapter and redraws. Nothing happens until
     * a reply for that name has been stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Coin2CoinData(Coin2CoinData data) {
//        数字货币换算比例  用代号去整
        if (data != null) {
            String resultdata = preferencesUtil.getString(coinData.name,
                    null);
            if (resultdata != null) {
                Coin2CoinData datas = StringUtil.parseCoin2Data(coinData.name,
                        resultdata);
                adapter.setUsdt2cny(datas.data.usdt2cny);
                adapter.setTousdt(StringUtil.getUsdtUnitBySymbol(datas, coinData.name));
                adapter.notifyDataSetChanged();
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshData1(EventEntity data) {
        // Reacts only to an event named C2CFragment_refresh whose index and type match this page
        // and side; message 5 then applies the 500 ms throttle.
        if(data!=null&&data.name.equals("C2CFragment_refresh")&&data.index==currentIndex&&data.type==Type){
            handler.sendEmptyMessage(5);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshData(CoinListData.CoinData data) {

        // Only the fragment at the event's pager index reacts; the event travels in a Bundle as
        // message 6.
        if(data!=null&&data.viewpage_index==currentIndex){
            Message message = new Message();
            message.what = 6;
            Bundle b = new Bundle();
            b.putSerializable("data", data);
            message.setData(b);
            handler.sendMessage(message);
            LogUtils.d("test","tab2下拉刷新，已经有fagment了，只刷新数据"+currentIndex+"---"+coinData.name);
        }
    }

    /**
     * Any C2Coin posted, such as the one C2CListAdapter sends after a cancelled order, reloads
     * page 1 through message 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshData(C2Coin data) {
        if (data != null) {

            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
        }
    }

    /**
     * Main-thread switch for all list work. Messages are dropped once the fragment is no longer
     * added, so no view is touched after it leaves its activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isAdded()) {
                return;
            }
            if (msg.what == 0) {
                // Message 0 ends the pull-down refresh and redraws from entityList.
                listView.stopRefresh();
                adapter.setDatas(entityList);
                adapter.notifyDataSetChanged();
            } else if (msg.what == 1) {
                // Message 1 stops the spinner and announces the refresh with c2c_onrefresh and
                // this page index.
                listView.stopRefresh();

                EventBus.getDefault().post(new EventEntity("c2c_onrefresh",currentIndex));
            } else if (msg.what == 2) {
                pageSize=1;
                getData(coinData,false);
            } else if (msg.what == 3) {

                // Message 3 swaps in a whole list carried in the Bundle under coinTypes; the
                // adapter receives that new list object.
                @SuppressWarnings("unchecked")
                LinkedList<C2Coin> data = (LinkedList<C2Coin>) msg.getData()
                        .getSerializable("coinTypes");

                entityList = data;
                adapter.setDatas(entityList);
                adapter.notifyDataSetChanged();
            } else if (msg.what == 5) {
                // Refresh requests within 500 ms of the last accepted one are dropped. With one
                // accepted at 1000 ms, a request at 1300 ms is ignored and one at 1600 ms runs.
                if (System.currentTimeMillis() - refrestime < 500) {
                    return;
                }
                pageSize=1;
                getData(coinData,false);
                refrestime = System.currentTimeMillis();
            } else if (msg.what == 6) {
                // Replaces the list with the first page for the event's
                // base_coin_id.
                CoinListData.CoinData data = (CoinListData.CoinData) msg.getData().getSerializable("data");
                pageSize=1;
                getData(data,false);
            }
        }
    };



    /**
     * Time in milliseconds of the last refresh accepted by message 5; the start value 0 lets the
     * first one through.
     */
    public long refrestime = 0;

}
