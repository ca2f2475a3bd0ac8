/*
 * Buy-side trading screen for one coin pair: it shows the live price and its change, five ask and
 * five bid depth levels with the user's own open orders marked, a trade list and the usable
 * balance, and it places buy orders. Data arrives two ways: the HTTP requests started in
 * getNetData and the broadcasts received by MyBroadcastReciver. Both parse JSON on short-lived
 * worker threads and pass the result to `handler` under a numeric message code, and the handler is
 * the only place that touches views. Pair settings come from the newInstance arguments read in
 * onCreate; precision, fee rate and order permission are then replaced from the pair detail
 * response. Pending HTTP calls are tracked with addRequest and cancelled in onPause.
 */
package trading.yunex.com.yunex.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.AllCoinData;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.Coin;
import trading.yunex.com.yunex.api.Coin2CoinData;
import trading.yunex.com.yunex.api.CoinDetailData;
import trading.yunex.com.yunex.api.CurrentPriceData;
import trading.yunex.com.yunex.api.EventEntity;
import trading.yunex.com.yunex.api.ExchangeData;
import trading.yunex.com.yunex.api.OrderHisData;
import trading.yunex.com.yunex.api.OrderResponse;
import trading.yunex.com.yunex.api.TakeOrderData;
import trading.yunex.com.yunex.base.KJFragment;
import trading.yunex.com.yunex.tab.klineex.ExchangeAdapter;
import trading.yunex.com.yunex.tab.klineex.PriceAdapterBuy;
import trading.yunex.com.yunex.utils.BigDecimalUtils;
import trading.yunex.com.yunex.utils.Constant;
import trading.yunex.com.yunex.utils.KeyboardUtil;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.MD5Util;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.view.MyListView;
import trading.yunex.com.yunex.view.PswDialog;
import trading.yunex.com.yunex.websocket.SaveTask;
import trading.yunex.com.yunex.websocket.TradeQueue;
import trading.yunex.com.yunex.websocket.TradeTask;
import trading.yunex.com.yunex.websocket.entity.MarketPullData;
import trading.yunex.com.yunex.websocket.entity.NewOrderData;
import trading.yunex.com.yunex.websocket.entity.SendTags;
import trading.yunex.com.yunex.websocket.entity.UserTradeData;

/**
 * The lifecycle order this class relies on is: onCreate reads the arguments and registers the
 * receiver, initData builds the views, onStart joins EventBus and onResume loads the user's open
 * orders. onDestroy undoes the receiver registration made in onCreate.
 */
public class BuyFragment extends KJFragment {
    /**
     * Pair key sent with the detail, price, depth and open-order requests and with DingYue. Depth
     * and quote pushes are dropped unless their pair equals it. Any text before the first "_"
     * becomes the buy button label.
     */
    private String symbol;
    /**
     * Coin whose usable balance funds a buy. It is also the key for the cached conversion JSON and
     * the unit in which the total cost is shown.
     */
    private String coin_symbol;
    private int pair_id;
    /**
     * Both precisions start with the argument values, which the adapters receive at construction.
     * Handler case 4 overwrites them with the pair detail values and then calls setJingdu.
     */
    private int price_precision = 0;
    private int volume_precision = 0;
    /**
     * Created in initData. It holds the login token, the raw conversion JSON keyed by coin_symbol
     * and the stored trade password with its timestamp.
     */
    private PreferencesUtil preferencesUtil;
    private MyListView p_nList;
    private MyListView p_nList2;
    private MyListView exchange_List;
    /**
     * p25Tv, p50Tv, p75Tv and p1Tv fill the amount with 25%, 50%, 75% or all of the affordable
     * volume; only the pressed one keeps the highlighted style.
     */
    private TextView p25Tv, p50Tv, p75Tv, p1Tv, buyBtn, totlaUsdtTv;
    private EditText priceEdt;
    private TextView cnyTv,cnyTv_danwei, totalCoinTv, totalCoinTv_danwei;
    private EditText numEdt;

    /**
     * Shown or hidden together with mTvSub, depending on the language and the text after "/" in
     * name.
     */
    private LinearLayout guzhily;

    /**
     * saleAdapter lists asks (type 1) in the upper list and buyAdapter2 lists bids (type 2) in the
     * lower list. Both also receive the user's open-order maps through setMarkSell.
     */
    private PriceAdapterBuy saleAdapter, buyAdapter2;
    private List<String[]> p_nData;
    private List<String[]> p_nData2;

    private ExchangeAdapter exchangeAdapter;
    private List<OrderResponse> ex_nData;
    /**
     * Usable balance as a string, set only by handler case 0. Every percent button passes it to
     * BigDecimalUtils.bugNum, so it stays null until a balance message arrives.
     */
    private String totalCoin;
    /**
     * FIFO of TradeTask objects built from trade broadcasts; handler message 998 runs the task at
     * its head.
     */
    private TradeQueue msgTradeQueue;
    /**
     * Holds every Cancelable registered through addRequest. All access synchronizes on the list
     * itself, because requests are added from the main thread and from EventBus background threads
     * while onPause drains the list on a worker thread.
     */
    private LinkedList<Callback.Cancelable> httpRequestMap = new LinkedList();
    /**
     * Fee rate used until the pair detail replaces it. At 0.002, an order worth 100 costs 100 +
     * 0.2 = 100.2 in the total field.
     */
    private String trade_fee_rate = "0.002";

    /**
     * Keeps the inflated root in v, which initData and every findViewById in this class read.
     */
    @Override
    protected View inflaterView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        v = layoutInflater.inflate(R.layout.buy_fragment, viewGroup, false);
        return v;
    }

    @Override
    protected void initData() {
        // Runs after inflaterView has set v. DingYue comes first, so the market subscription
        // broadcast goes out before any view is set up.
        super.initData();
        DingYue();
        guzhily = v.findViewById(R.id.guzhily);
        msgTradeQueue = new TradeQueue();
        // Device id stored in hwid; every HTTP request and the order call send it.
        hwid = Utils.getDeviceUUID(getContext());
        preferencesUtil = new PreferencesUtil(getContext());

        mTvCurrent = (TextView) v.findViewById(R.id.kline_tv_close);
        mTvCurrent.setTextColor(Utils.getColor(getContext(), R.color.black_gray));
        mTvSub = (TextView) v.findViewById(R.id.kline_tv_sub);
        mTvPercent = (TextView) v.findViewById(R.id.kline_tv_percent);

        // The suffix from "/" onward decides visibility. "BTC/USDT" gives "/USDT": languages 0 and
        // 1 show the estimate line, other languages hide it. A suffix containing "KT" does the
        // reverse, and any other suffix always shows it. A name without "/" leaves the layout
        // defaults.
        if (name.contains("/")) {
            String circle = name.substring(name.indexOf("/")).toUpperCase();
            if (circle.toUpperCase().contains("KT")) {
                if (StringUtil.getLanguageNow(getContext()) == 0 || StringUtil.getLanguageNow(getContext()) == 1) {
                    mTvSub.setVisibility(View.INVISIBLE);
                    guzhily.setVisibility(View.INVISIBLE);
                } else {
                    mTvSub.setVisibility(View.VISIBLE);
                    guzhily.setVisibility(View.VISIBLE);
                }
            } else if (circle.toUpperCase().contains("USDT")) {
                if (StringUtil.getLanguageNow(getContext()) == 0 || StringUtil.getLanguageNow(getContext()) == 1) {
                    mTvSub.setVisibility(View.VISIBLE);
                    guzhily.setVisibility(View.VISIBLE);
                } else {
                    mTvSub.setVisibility(View.INVISIBLE);
                    guzhily.setVisibility(View.INVISIBLE);
                }

            } else {
                mTvSub.setVisibility(View.VISIBLE);
                guzhily.setVisibility(View.VISIBLE);
            }
        }
        //交易深度头部
        p_nList = (MyListView) v.findViewById(R.id.p_nList);
        // Five null rows give the list five empty levels until depth data replaces the list. The
        // click handler returns early on a null row.
        saleAdapter = new PriceAdapterBuy(getContext(), price_precision, volume_precision);
        p_nData = new ArrayList<>();
        p_nData.add(null);
        p_nData.add(null);
        p_nData.add(null);
        p_nData.add(null);
        p_nData.add(null);
        saleAdapter.setmData(p_nData);
        saleAdapter.setType(1);
        p_nList.setAdapter(saleAdapter);
        //卖
        p_nList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click copies the row's price into the price field. The last row contributes
                // only its own volume. Any other row sums its own volume and the volume of every
                // row after it. With volumes 1, 2, 3, 4, 5 and a click on position 2, the amount
                // becomes 3 + 4 + 5 = 12, rounded to volume_precision.
                String[] item = saleAdapter.getmData().get(position);
                if (item == null) {
                    return;
                }
                priceEdt.setText(item[0]);
                if (position == saleAdapter.getmData().size() - 1) {
                    numEdt.setText(item[1]);
                } else {
                    //点击位置到末尾全部累加
                    double totalNum = 0;
                    for (int i = position; i < saleAdapter.getmData().size(); i++) {
                        totalNum = BigDecimalUtils.add(totalNum, Double.parseDouble(saleAdapter.getmData().get(i)[1]));
                    }
                    numEdt.setText(BigDecimalUtils.doubleToTextScale(totalNum, volume_precision));
                }
            }
        });

        //交易深度头部
        p_nList2 = (MyListView) v.findViewById(R.id.p_nList_down);
        // Bid list, built like the ask list with five placeholder rows but with type 2.
        buyAdapter2 = new PriceAdapterBuy(getContext(), price_precision, volume_precision);
        p_nData2 = new ArrayList<>();
        p_nData2.add(null);
        p_nData2.add(null);
        p_nData2.add(null);
        p_nData2.add(null);
        p_nData2.add(null);
        buyAdapter2.setmData(p_nData2);
        buyAdapter2.setType(2);
        p_nList2.setAdapter(buyAdapter2);
        //买入
        p_nList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.d("zwh", "数量" + buyAdapter2.getmData().size());
                // Mirror of the ask click, summing in the other direction. Row 0 uses its own
                // volume; any later row sums rows 0 through the clicked one. With volumes 1, 2, 3
                // and a click on position 2, the amount becomes 6.
                String[] item = buyAdapter2.getmData().get(position);
                if (item == null) {
                    return;
                }
                priceEdt.setText(item[0]);
                if (position == 0) {
                    numEdt.setText(item[1]);
                } else {
                    //点击位置之前全部累加
                    double totalNum = 0;
                    for (int i = 0; i <= position; i++) {
                        totalNum = BigDecimalUtils.add(totalNum, Double.parseDouble(buyAdapter2.getmData().get(i)[1]));
                    }
                    numEdt.setText(BigDecimalUtils.doubleToTextScale(totalNum, volume_precision));
                }

            }
        });



        // The trade list starts empty and is later filled by order history (case 3) or by trade
        // task results (case 555).
        exchange_List = (MyListView) v.findViewById(R.id.exchange_List);
        ex_nData = new ArrayList<>();
        exchangeAdapter = new ExchangeAdapter(getContext(), price_precision, volume_precision);
        exchangeAdapter.setmData(ex_nData);
        exchange_List.setAdapter(exchangeAdapter);


        // Seeds c2data from the last cached conversion response, so price estimates work before
        // getCoin2Data answers.
        String coin2CoinDataJson = preferencesUtil.getString(coin_symbol, null);
        if (coin2CoinDataJson != null) {
            c2data = StringUtil.parseCoin2Data(coin_symbol, coin2CoinDataJson);
        }

        totalCoinTv = v.findViewById(R.id.totalCoinTv);
        totalCoinTv_danwei = v.findViewById(R.id.totalCoinTv_danwei);
        priceEdt = (EditText) v.findViewById(R.id.priceEdt);
        cnyTv = (TextView) v.findViewById(R.id.cnyTv);
        cnyTv_danwei=(TextView)v.findViewById(R.id.cnyTv_danwei);

        p25Tv = (TextView) v.findViewById(R.id.p25Tv);
        p25Tv.setOnClickListener(this);
        p50Tv = (TextView) v.findViewById(R.id.p50Tv);
        p50Tv.setOnClickListener(this);
        p75Tv = (TextView) v.findViewById(R.id.p75Tv);
        p75Tv.setOnClickListener(this);
        p1Tv = (TextView) v.findViewById(R.id.p1Tv);
        p1Tv.setOnClickListener(this);
        buyBtn = (TextView) v.findViewById(R.id.buyBtn);
        buyBtn.setOnClickListener(this);
        // For symbol "btc_usdt" the label becomes the buy string followed by "BTC"; a symbol
        // without "_" is upper-cased whole.
        if (symbol.contains("_")) {
            buyBtn.setText(getString(R.string.buy) + symbol.substring(0, symbol.indexOf("_")).toUpperCase());
        } else {
            buyBtn.setText(getString(R.string.buy) + symbol.toUpperCase());
        }

        totlaUsdtTv = v.findViewById(R.id.totlaUsdtTv);
        // Placeholder text for the total cost line, formatted with the upper-cased coin_symbol.
        // The watchers restore it whenever the amount is zero.
        String total = String.format(getResources().getString(R.string.total_num_usdt), coin_symbol.toUpperCase());
        totlaUsdtTv.setText(total);

        // The text watchers for this field and the price field are attached later by setJingdu,
        // once the pair detail arrives.
        numEdt = (EditText) v.findViewById(R.id.numEdt);


    }

    /**
     * Fetches conversion data for CoinSymbol. On success it parses on a worker thread, caches the
     * raw response under CoinSymbol, assigns c2data and posts the parsed object to the default
     * EventBus. Errors and cancellation are ignored, so the previous cached value stays in use.
     */
    public void getCoin2Data(final String CoinSymbol, String deviceId) {
        Callback.Cancelable coin2CoinCB =
                ApiUtils.getCoin2Coin(getContext(), new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(final String result) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Coin2CoinData coin2Data = StringUtil.parseCoin2Data(CoinSymbol, result);
                                if (result != null) {
                                    // The text watchers re-read this cache on every keystroke, so
                                    // the totals follow the latest response even without c2data.
                                    preferencesUtil.setString(CoinSymbol, result);
                                    c2data = coin2Data;
                                    EventBus.getDefault().post(coin2Data);
                                }
                            }
                        }).start();

                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {

                    }

                    @Override
                    public void onCancelled(final Callback.CancelledException e) {

                    }

                    @Override
                    public void onFinished() {

                    }
                }, CoinSymbol, deviceId);
        addRequest(coin2CoinCB);


    }

    /**
     * Loads every balance of the logged-in user. On a worker thread it finds the first coin whose
     * symbol equals coin_symbol (case-sensitive) and sends message 0 with its usable amount and
     * upper-cased unit. A response with ok false also sends message 5 with the reason for a toast.
     */
    public void getMyMoney(final String hwid) {
        Callback.Cancelable coinListCB = ApiUtils.getAllCoinList(getContext(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                LogUtils.d("zwh", "我的所有资产" + result);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AllCoinData allCoinData = JSON.parseObject(result, AllCoinData.class);
                        if (allCoinData != null) {
                            if (allCoinData.data != null && allCoinData.data.coin != null && allCoinData.data.coin.size() > 0) {
                                for (Coin coin : allCoinData.data.coin) {
                                    if (coin_symbol.equals(coin.symbol)) {
                                        Message message = new Message();
                                        message.what = 0;
                                        Bundle bundle = new Bundle();
                                        bundle.putString("totolacoin", coin.usable);
                                        bundle.putString("danwei", coin.symbol.toUpperCase());
                                        bundle.putString("usable", coin.usable);
                                        message.setData(bundle);
                                        handler.sendMessage(message);

                                        break;
                                    }
                                }
                            }
                            if (!allCoinData.ok) {
                                Message message = new Message();
                                message.what = 5;
                                Bundle bundle3 = new Bundle();
                                bundle3.putString("reason", allCoinData.reason);
                                message.setData(bundle3);
                                handler.sendMessage(message);
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        }, preferencesUtil.getToken(), null, hwid, null);
        // Only non-null handles are tracked for cancellation.
        if (coinListCB != null) {
            addRequest(coinListCB);
        }

    }

    /**
     * Starts six independent requests: conversion data, balances, pair detail (message 4), current
     * price (message 1), five-level depth (message 2) and order history (message 3). They may
     * finish in any order. The price conversion in case 1 runs only if c2data is set by then,
     * whether from the cache read in initData or from this round's conversion response.
     */
    private void getNetData() {
        getCoin2Data(coin_symbol, hwid);

        getMyMoney(hwid);

        // The parsed pair detail goes to handler case 4, which sets precision, fee rate and
        // whether the buy button is enabled.
        Callback.Cancelable coinDetailL = ApiUtils.getCoinPairDetail2(getContext(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.d("zwh", "信息" + result);
                        CoinDetailData coinDetailData = JSON.parseObject(result, CoinDetailData.class);
                        if (coinDetailData != null) {
                            Message message = new Message();
                            message.what = 4;
                            Bundle bundle2 = new Bundle();
                            bundle2.putSerializable("coinDetailData", coinDetailData);

                            message.setData(bundle2);
                            handler.sendMessage(message);
                        }
                    }
                }).start();
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        }, symbol, hwid);
        addRequest(coinDetailL);

        /**
         * 获取当前交易价格
         */

        Callback.Cancelable marketPriceCB =
                ApiUtils.getCurrentPrice(getContext(), new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(final String result) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.d("zwh", "获取当前交易价格------------------" + result);
                                CurrentPriceData marketPriceData = JSON.parseObject(result, CurrentPriceData.class);
                                if (marketPriceData != null) {
                                    if (marketPriceData != null) {
                                        Message message = new Message();
                                        message.what = 1;
                                        Bundle time = new Bundle();
                                        time.putSerializable("priceData", marketPriceData);
                                        message.setData(time);
                                        handler.sendMessage(message);
                                    }
                                    if (!marketPriceData.ok) {
                                        Message message = new Message();
                                        message.what = 5;
                                        Bundle time = new Bundle();
                                        time.putString("reason", marketPriceData.reason);
                                        message.setData(time);
                                        handler.sendMessage(message);
                                    }
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                }, symbol, hwid);
        addRequest(marketPriceCB);

        // Requests five levels. The parsed response goes through Utils.initDepthList with 5 and
        // true before case 2 installs its asks and bids in the two adapters.
        Callback.Cancelable exchangeListCB =
                ApiUtils.getExcahngeList(getContext(), new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(final String result) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.d("zwh", "获取当前交易价格" + result);
                                ExchangeData exchangeData = JSON.parseObject(result, ExchangeData.class);
                                if (exchangeData != null) {
                                    if (exchangeData != null) {
                                        Message message = new Message();
                                        message.what = 2;
                                        Bundle time = new Bundle();
                                        time.putSerializable("exchangeData", Utils.initDepthList(exchangeData, 5, true));

                                        message.setData(time);
                                        handler.sendMessage(message);
                                    }
                                    if (!exchangeData.ok) {
                                        Message message = new Message();
                                        message.what = 5;
                                        Bundle time = new Bundle();
                                        time.putString("reason", exchangeData.reason);
                                        message.setData(time);
                                        handler.sendMessage(message);
                                    }
                                }
                            }
                        }).start();

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                }, symbol, "5", hwid);
        addRequest(exchangeListCB);

        // Message 3 is sent for any parsed response. A response with ok false additionally sends
        // message 5 with its reason.
        Callback.Cancelable orderListCB =
                ApiUtils.getOrderOKList(getContext(), new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(final String result) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.d("zwh", "获取交易历史列表" + result);
                                OrderHisData orderHisData = JSON.parseObject(result, OrderHisData.class);
                                if (orderHisData != null) {
                                    Message message = new Message();
                                    message.what = 3;
                                    Bundle time = new Bundle();
                                    time.putSerializable("orderHisData", orderHisData);

                                    message.setData(time);
                                    handler.sendMessage(message);
                                    if (!orderHisData.ok) {
                                        Message message2 = new Message();
                                        message2.what = 5;
                                        Bundle time2 = new Bundle();
                                        time2.putString("reason", orderHisData.reason);
                                        message2.setData(time2);
                                        handler.sendMessage(message2);
                                    }
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                }, pair_id, 1, 0, 10, 0, hwid);
        addRequest(orderListCB);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // Each percent button sets the amount first and styles the buttons afterwards. Setting the
        // amount fires the amount watcher, whose afterTextChanged calls resetPercent. Styling
        // after that call keeps the pressed button highlighted. BigDecimalUtils.bugNum receives
        // the balance, fee rate, typed price, volume_precision and the fraction (1, 0.25, 0.5 or
        // 0.75).
        if (i == R.id.p1Tv) {
            String price = priceEdt.getText().toString();
            String num = BigDecimalUtils.bugNum(totalCoin, trade_fee_rate, price, volume_precision, 1);
            numEdt.setText(num);
            p1Tv.setBackgroundResource(R.drawable.green_border_btn);
            p1Tv.setTextColor(Utils.getColor(getContext(), R.color.white));
            p25Tv.setBackgroundResource(R.drawable.gray_btn);
            p25Tv.setTextColor(Utils.getColor(getContext(), R.color.green));
            p50Tv.setBackgroundResource(R.drawable.gray_btn);
            p50Tv.setTextColor(Utils.getColor(getContext(), R.color.green));
            p75Tv.setBackgroundResource(R.drawable.gray_btn);
            p75Tv.setTextColor(Utils.getColor(getContext(), R.color.green));
        } else if (i == R.id.p25Tv) {
            String price = priceEdt.getText().toString();
            String num = BigDecimalUtils.bugNum(totalCoin, trade_fee_rate, price, volume_precision, 0.25);
            numEdt.setText(num);
            p25Tv.setBackgroundResource(R.drawable.green_border_btn);
            p25Tv.setTextColor(Utils.getColor(getContext(), R.color.white));
            p50Tv.setBackgroundResource(R.drawable.gray_btn);
            p50Tv.setTextColor(Utils.getColor(getContext(), R.color.green));
            p75Tv.setBackgroundResource(R.drawable.gray_btn);
            p75Tv.setTextColor(Utils.getColor(getContext(), R.color.green));
            p1Tv.setBackgroundResource(R.drawable.gray_btn);
            p1Tv.setTextColor(Utils.getColor(getContext(), R.color.green));
        } else if (i == R.id.p50Tv) {
            String price = priceEdt.getText().toString();
            String num = BigDecimalUtils.bugNum(totalCoin, trade_fee_rate, price, volume_precision, 0.5);
            numEdt.setText(num);
            p50Tv.setBackgroundResource(R.drawable.green_border_btn);
            p50Tv.setTextColor(Utils.getColor(getContext(), R.color.white));
            p25Tv.setBackgroundResource(R.drawable.gray_btn);
            p25Tv.setTextColor(Utils.getColor(getContext(), R.color.green));
            p75Tv.setBackgroundResource(R.drawable.gray_btn);
            p75Tv.setTextColor(Utils.getColor(getContext(), R.color.green));
            p1Tv.setBackgroundResource(R.drawable.gray_btn);
            p1Tv.setTextColor(Utils.getColor(getContext(), R.color.green));
        } else if (i == R.id.p75Tv) {
            String price = priceEdt.getText().toString();
            String num = BigDecimalUtils.bugNum(totalCoin, trade_fee_rate, price, volume_precision, 0.75);
            numEdt.setText(num);
            p75Tv.setBackgroundResource(R.drawable.green_border_btn);
            p75Tv.setTextColor(Utils.getColor(getContext(), R.color.white));
            p25Tv.setBackgroundResource(R.drawable.gray_btn);
            p25Tv.setTextColor(Utils.getColor(getContext(), R.color.green));
            p50Tv.setBackgroundResource(R.drawable.gray_btn);
            p50Tv.setTextColor(Utils.getColor(getContext(), R.color.green));
            p1Tv.setBackgroundResource(R.drawable.gray_btn);
            p1Tv.setTextColor(Utils.getColor(getContext(), R.color.green));
        } else if (i == R.id.buyBtn) {

            // Rejects an empty price or amount with a toast before any password check.
            String pricestr = priceEdt.getText().toString();
            final String num = numEdt.getText().toString();
            if (StringUtil.isEmpty(pricestr)) {
                Toast.makeText(getContext(), R.string.input_buy_price, Toast.LENGTH_SHORT).show();
                return;
            }
            if (StringUtil.isEmpty(num)) {
                Toast.makeText(getContext(), R.string.input_buy_num, Toast.LENGTH_SHORT).show();
                return;
            }
            // The stored password is reused for two hours, 2 × 60 × 60 × 1000 = 7,200,000 ms,
            // after its timestamp. With a stored time of 0 the difference is always larger, so the
            // dialog appears.
            long lastTime = StringUtil.getExpswTime(preferencesUtil);
            long nowTime = System.currentTimeMillis();
            // 超过两小时需要重新输入交易密码
            if ((nowTime - lastTime) > 2 * 60 * 60 * 1000) {
                // takeOrder runs with the typed password when the dialog's OK button is pressed.
                final PswDialog dialog = new PswDialog(getContext());
                dialog.show();
                dialog.showKeyBoard();
                dialog.setOKBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        takeOrder(dialog.getpswText());
                    }
                });
            } else {
                takeOrder(StringUtil.getExpsw(preferencesUtil));
            }


        }

    }

    private void takeOrder(final String psw) {
        // Price and amount are read again here, so edits made while the password dialog is open go
        // into the order. The password is sent as its MD5, together with the token, hwid,
        // "android", pair_id and side "buy".
        String pricestr = priceEdt.getText().toString();
        final String num = numEdt.getText().toString();
        final String hwid = Utils.getDeviceUUID(getContext());
        ApiUtils.takeOrderBuy(getContext(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("zwh", "提交订单" + result);
                TakeOrderData takeOrderData = JSON.parseObject(result, TakeOrderData.class);
                if (takeOrderData != null) {
                    // On success it refreshes the balance and stores the password with the current
                    // time, which restarts the two-hour window.
                    if (takeOrderData.ok == true) {

                        Toast.makeText(getContext(), R.string.order_success, Toast.LENGTH_SHORT).show();
                        getMyMoney(hwid);
                        preferencesUtil.setExpsw(psw, "" + System.currentTimeMillis());
                    } else {
                        // Reason "1016" shows the pair's min_trade_amount, but only if the pair
                        // detail has loaded; otherwise nothing is shown. Reason "116" resets the
                        // stored timestamp to "0", which forces the password dialog on the next
                        // buy. Every other reason goes to Utils.showOrderToast.
                        if ("1016".equals(takeOrderData.reason)) {
                            if (coinDetailData != null && coinDetailData.data != null) {
                                Toast.makeText(getContext(), String.format(getString(R.string.code1016), coinDetailData.data.min_trade_amount), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if ("116".equals(takeOrderData.reason)) {
                                preferencesUtil.setExpsw(psw, "0");
                            }
                            Utils.showOrderToast(getContext(), takeOrderData.reason);
                        }

                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Skips the toast when the fragment is no longer attached, because getContext
                // would have nothing to show it on.
                if (!isAdded()) return;
                Utils.showErrorToast(getContext(), ex);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        }, preferencesUtil.getToken(), MD5Util.getMD5(psw), hwid, "android", pair_id, pricestr, num, "" +
                "buy");
    }

    // 定义一个 Handler，用于处理后台线程与UI间通讯
    private Handler handler = new Handler() {
        // Created with the no-argument constructor, so it uses the looper of the thread that
        // constructs the fragment. Worker threads and the receiver only send messages here, and
        // views change only inside these cases. Most cases return early when the fragment is not
        // added, because a late message could otherwise touch detached views.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Bundle.getString returns null for a missing key. The EventBus path in
                // AllCoinData sends no "danwei", so the unit text is then set to null.
                case 0:
                    //更新UI 总币种
                    if (!isAdded()) return;
                    Bundle b1 = msg.getData();
                    String totolacoin = b1.getString("totolacoin");
                    String danwei = b1.getString("danwei");
                    totalCoin = b1.getString("usable");
                    totalCoinTv.setText(totolacoin);
                    totalCoinTv_danwei.setText(danwei);
                    break;
                // Caches the latest price in priceData. An empty price becomes "0.0". The price
                // field is filled only while it is empty, so a price the user typed is never
                // overwritten.
                case 1:
                    if (!isAdded()) return;
                    CurrentPriceData data = (CurrentPriceData) msg.getData().getSerializable("priceData");
                    if (data == null || data.data == null) break;
                    priceData = data;
                    if (StringUtil.isEmpty(priceData.data.cur_price)) {
                        priceData.data.cur_price = "0.0";
                    }
                    mTvCurrent.setText("" + priceData.data.cur_price);
                    if (StringUtil.isEmpty(priceEdt.getText().toString())) {
                        priceEdt.setText("" + priceData.data.cur_price);
                    }

                    /**
                     * 换算计算
                     *
                     */

                    if (c2data != null && c2data.data != null) {
                        // Price times the coin's USDT unit gives USDT, and USDT times usdt2cny
                        // rounded to 4 places gives CNY. With price 2, unit 1.5 and rate 7: usdt =
                        // 3 and CNY = 21. Languages 0 and 1 show "≈21.0000 CNY"; others show
                        // "≈$3".
                        double newusdt = StringUtil.getUsdtUnitBySymbol(c2data, coin_symbol);
                        double newcny = c2data.data.usdt2cny;
                        double usdt = BigDecimalUtils.mul(Double.parseDouble("" + priceData.data.cur_price), newusdt);
                        double newNum = BigDecimalUtils.mul2(usdt, newcny, 4);
                        if (StringUtil.getLanguageNow(getContext()) == 0 || StringUtil.getLanguageNow(getContext()) == 1) {
                            cnyTv.setText("≈" + BigDecimalUtils.doubleToTextScale(newNum,4));
                            cnyTv_danwei.setText("CNY");
                        } else {
                            cnyTv.setText("≈$" + BigDecimalUtils.doubleToText(usdt));
                            cnyTv_danwei.setText("");
                        }
                    }

                    // A positive rate gets "+" and green, a negative rate already carries "-" and
                    // gets red, and zero keeps the previous text with a gray background.
                    if (priceData.data.rate > 0) {
                        mTvPercent.setText("+" + priceData.data.rate + "%");
                        mTvPercent.setBackgroundResource(R.drawable.green_left_corner);
                        mTvCurrent.setTextColor(Utils.getColor(getContext(), R.color.green));
                    } else if (priceData.data.rate < 0) {
                        mTvPercent.setText("" + priceData.data.rate + "%");
                        mTvPercent.setBackgroundResource(R.drawable.red_left_corner);
                        mTvCurrent.setTextColor(Utils.getColor(getContext(), R.color.kline_red));
                    } else {
                        mTvPercent.setBackgroundResource(R.drawable.gray_left_corner);
                        mTvCurrent.setTextColor(Utils.getColor(getContext(), R.color.black_gray));
                    }
                    if (StringUtil.getLanguageNow(getContext()) == 0 || StringUtil.getLanguageNow(getContext()) == 1) {
                        mTvSub.setText("≈" + setCNY("" + priceData.data.cur_price)+"CNY");
                    } else {
                        mTvSub.setText("≈$" + setUSD("" + priceData.data.cur_price));

                    }
                    break;
                // Installs the REST depth in both adapters. The five-placeholder lists are
                // replaced from this point on.
                case 2:
                    if (!isAdded()) return;
                    ExchangeData exData = (ExchangeData) msg.getData().getSerializable("exchangeData");
                    exchangeData = exData;
                    if (exchangeData != null) {
                        saleAdapter.setmData(exchangeData.data.asks);
                        buyAdapter2.setmData(exchangeData.data.bids);
                    }
                    saleAdapter.notifyDataSetChanged();
                    buyAdapter2.notifyDataSetChanged();
                    break;
                // Shows the order history list only when both data and its list are present; the
                // adapter is notified either way.
                case 3:
                    if (!isAdded()) return;
                    OrderHisData orderHisDa = (OrderHisData) msg.getData().getSerializable("orderHisData");
                    orderHisData = orderHisDa;
                    if (orderHisData.data != null && orderHisData.data.list != null) {
                        exchangeAdapter.setmData(orderHisData.data.list);
                    }
                    exchangeAdapter.notifyDataSetChanged();
                    break;
                // Returns before any button change if the detail has no data. Otherwise the new
                // precisions reach the input watchers through setJingdu. The fee rate is replaced,
                // and allow_order 0 disables and greys the buy button; any other value enables it.
                case 4:
                    if (!isAdded()) return;
                    CoinDetailData cdata = (CoinDetailData) msg.getData().getSerializable("coinDetailData");
                    coinDetailData = cdata;
                    if (coinDetailData.data == null) return;
                    price_precision = coinDetailData.data.price_precision;
                    volume_precision = coinDetailData.data.volume_precision;
                    setJingdu(price_precision, volume_precision);
                    if (coinDetailData.data != null) {
                        trade_fee_rate = coinDetailData.data.trade_fee_rate;

                        if (coinDetailData.data.allow_order == 0) {
                            buyBtn.setEnabled(false);
                            buyBtn.setBackgroundResource(R.drawable.gray_btn);
                            buyBtn.setTextColor(Utils.getColor(getContext(), R.color.black_gray));
                        } else {
                            buyBtn.setBackgroundResource(R.drawable.green_btn);
                            buyBtn.setTextColor(Utils.getColor(getContext(), R.color.white));
                            buyBtn.setEnabled(true);
                        }
                    }

                    LogUtils.d("zwh", "这里设置精度" + price_precision + "---" + volume_precision);
                    break;
                // Shows any server reason forwarded by the request callbacks.
                case 5:
                    if (!isAdded()) return;
                    Bundle b3 = msg.getData();
                    String reason = b3.getString("reason");
                    Utils.showOrderToast(getContext(), reason);
                    break;
                // Re-sends the market subscription after the reconnect broadcast.
                case 6:
                    DingYue();
                    break;
                // Carries an OrderResponse list under "orderResponsesList" for the trade list. The
                // head task of msgTradeQueue is removed afterwards and message 998 starts the next
                // one, so queued trade pushes are handled one at a time and in arrival order.
                case 555:
                    if (!isAdded()) return;
                    List<OrderResponse> exdata = (List<OrderResponse>) msg.getData().getSerializable("orderResponsesList");
                    ex_nData = exdata;
                    exchangeAdapter.setmData(ex_nData);
                    exchangeAdapter.notifyDataSetChanged();
                    if (msgTradeQueue != null) {
                        msgTradeQueue.remove();
                    }
                    handler.sendEmptyMessage(998);
                    break;
                // Depth pushed by broadcast. The receiver already dropped other pairs and passed
                // the data through Utils.initDepthList.
                case 103:
                    if (!isAdded()) return;
                    ExchangeData exchangedata = (ExchangeData) msg.getData().getSerializable("exchangeData");
                    saleAdapter.setmData(exchangedata.data.asks);
                    buyAdapter2.setmData(exchangedata.data.bids);
                    saleAdapter.notifyDataSetChanged();
                    buyAdapter2.notifyDataSetChanged();
                    break;
                // Looks at the queue head only. A head task that is neither running nor done is
                // started. A done head task is removed. A running head task is left alone until
                // its result arrives as message 555.
                case 998:
                    if (msgTradeQueue != null) {
                        SaveTask task = msgTradeQueue.get();
                        if (task != null) {
                            if (!task.isRunning()) {
                                if (!task.isDone()) {
                                    task.execute();
                                } else {
                                    msgTradeQueue.remove();
                                }
                            }
                        }
                    }
                    break;
                // Quote pushes are parsed here on the handler thread. Pushes for another pair are
                // dropped. The header text, price and colours update like case 1, but neither
                // priceData nor the price field changes.
                case 104:
                    if (!isAdded()) return;
                    Bundle quotedata = msg.getData();
                    String quote = quotedata.getString("json");
                    MarketPullData marketPullData = JSON.parseObject(quote, MarketPullData.class);
                    if (marketPullData != null) {
                        if (!symbol.equals(marketPullData.data.coin_pair)) {
                            return;
                        }
                        LogUtils.d("websocket", "刷新头部数据" + marketPullData.data.cur_price);
                        if (StringUtil.getLanguageNow(getContext()) == 0 || StringUtil.getLanguageNow(getContext()) == 1) {
                            mTvSub.setText("≈" + setCNY("" + marketPullData.data.cur_price)+"CNY");
                        } else {
                            mTvSub.setText("≈$" + setUSD("" + marketPullData.data.cur_price));
                        }


                        mTvCurrent.setText("" + marketPullData.data.cur_price);
                        if (marketPullData.data.rate > 0) {

                            mTvPercent.setText("+" + marketPullData.data.rate + "%");
                            mTvPercent.setBackgroundResource(R.drawable.green_left_corner);
                            mTvCurrent.setTextColor(Utils.getColor(getContext(), R.color.green));
                        } else if (marketPullData.data.rate < 0) {
                            mTvPercent.setText("" + marketPullData.data.rate + "%");
                            mTvPercent.setBackgroundResource(R.drawable.red_left_corner);
                            mTvCurrent.setTextColor(Utils.getColor(getContext(), R.color.kline_red));
                        } else {
                            mTvPercent.setBackgroundResource(R.drawable.gray_left_corner);
                            mTvCurrent.setTextColor(Utils.getColor(getContext(), R.color.black_gray));
                        }
                    }

                    break;
                // Applies the user's trades to the open-order maps, which the adapters share by
                // reference, so notifying them redraws the marks. Nothing happens until
                // initMarkSell has created both maps.
                case 1200:
                    if (!isAdded()) return;
                    UserTradeData tradeData = (UserTradeData) msg.getData().getSerializable("usertradedata");
                    if (tradeData != null && tradeData.data != null && mapMarkSell != null && mapMarkBuy != null) {
                        for (UserTradeData.TradeData td : tradeData.data) {
                            if (td == null) {
                                continue;
                            }
                            double tradeprice = Double.parseDouble(td.price);
                            // Type 1 trades adjust the sell map; any other type adjusts the buy
                            // map. On the sell side, entries priced below the trade price are
                            // dropped. At an equal price the volume is reduced, or the entry is
                            // dropped when the trade covers it. With sells {"10": 5, "12": 3}, a
                            // trade at 11 drops "10", and a trade at 12 for 1 leaves "12" at 2.
                            // The buy side drops entries priced above the trade price.
                            if (td.type == 1) {

                                //1.卖方处理
                                // 遍历自己卖出
                                List<String> dealPrice = new ArrayList<String>();
                                for (Map.Entry<String, Double> me : mapMarkSell.entrySet()) {
                                    String mapprice = me.getKey();
                                    Double mapVale = me.getValue();
                                    double dMap = Double.parseDouble(mapprice);
                                    if (tradeprice > dMap) {
                                        if (mapMarkSell != null) {
                                            dealPrice.add(mapprice);
                                        }
                                    } else if (tradeprice == dMap) {
                                        //判断成交多少
                                        if (mapMarkSell != null) {
                                            if (mapVale > td.volume) {
                                                mapMarkSell.put(mapprice, (mapVale - td.volume));
                                            } else {
                                                dealPrice.add(td.price);
                                            }
                                        }
                                    } else {
                                        continue;
                                    }
                                }
                                // Keys are collected first and removed after the loop, because
                                // removing from a HashMap while iterating its entrySet throws
                                // ConcurrentModificationException. Replacing the value of an
                                // existing key inside the loop is not a structural change.
                                for (String removeKey : dealPrice) {
                                    mapMarkSell.remove(removeKey);
                                }
                            } else {
                                // 2.买方处理
                                List<String> dealPrice = new ArrayList<String>();
                                //遍历自己买入
                                for (Map.Entry<String, Double> me : mapMarkBuy.entrySet()) {
                                    String mapprice = me.getKey();
                                    Double mapVale = me.getValue();
                                    double dMap = Double.parseDouble(mapprice);
                                    if (tradeprice < dMap) {
                                        if (mapMarkBuy != null) {
                                            dealPrice.add(mapprice);
                                        }
                                    } else if (tradeprice == dMap) {
                                        //判断成交多少
                                        if (mapMarkBuy != null) {
                                            if (mapVale > td.volume) {
                                                mapMarkBuy.put(mapprice, (mapVale - td.volume));
                                            } else {
                                                dealPrice.add(td.price);
                                            }
                                        }
                                    } else {
                                        continue;
                                    }
                                }
                                for (String removeKey : dealPrice) {
                                    mapMarkBuy.remove(removeKey);
                                }
                            }
                        }

                        saleAdapter.notifyDataSetChanged();
                        buyAdapter2.notifyDataSetChanged();
                    }
                    break;
                // Adds a new order's volume to the map entry at its price, starting from 0 for a
                // new price. If "10" holds 5 and an order for 2 arrives at "10", it becomes 7.
                // Type 1 goes to the sell map and anything else to the buy map.
                case 1201:
                    if (!isAdded()) return;
                    NewOrderData orderData = (NewOrderData) msg.getData().getSerializable("neworderdata");
                    if (orderData != null && orderData.data != null) {
                        if (orderData.data.type == 1) {
                            //卖出
                            if (mapMarkSell != null) {
                                Double mapVale = mapMarkSell.get(orderData.data.price);
                                if (mapVale == null) {
                                    mapVale = 0.0;
                                }
                                mapMarkSell.put(orderData.data.price, mapVale + orderData.data.volume);
                            }
                        } else {
                            if (mapMarkBuy != null) {
                                Double mapVale = mapMarkBuy.get(orderData.data.price);
                                if (mapVale == null) {
                                    mapVale = 0.0d;
                                }
                                mapMarkBuy.put(orderData.data.price, mapVale + orderData.data.volume);
                            }
                        }

                        saleAdapter.notifyDataSetChanged();
                        buyAdapter2.notifyDataSetChanged();
                    }
                    break;
            }
        }

        ;
    };


    /**
     * Converts a price to CNY text: price × USDT unit, then × usdt2cny rounded to 4, formatted
     * with 4 decimals. Price 2, unit 1.5 and rate 7 give "21.0000". Returns "0" when there is no
     * conversion data or the input is empty.
     */
    public String setCNY(String s) {
        if (c2data != null && !StringUtil.isEmpty(s)) {
            double newcny = c2data.data.usdt2cny;
            double newusdt = StringUtil.getUsdtUnitBySymbol(c2data,coin_symbol);
            double newNewUsdt=BigDecimalUtils.mul(Double.parseDouble(s), newusdt);
            double priceCny1 = BigDecimalUtils.mul2(newNewUsdt, newcny, 4);
            return BigDecimalUtils.doubleToTextScale(priceCny1, 4);
        } else {
            return "0";
        }
    }

    /**
     * Converts a price to USD text as price × USDT unit rounded to 2 places. Price 2 and unit 1.5
     * give 3. Returns "0" under the same conditions as setCNY.
     */
    public String setUSD(String s) {
        if (c2data != null && !StringUtil.isEmpty(s)) {
            double newcny = c2data.data.usdt2cny;
            double newusdt = StringUtil.getUsdtUnitBySymbol(c2data,coin_symbol);
            double priceCny1 = BigDecimalUtils.mul2(Double.parseDouble(s), newusdt, 2);
            return BigDecimalUtils.doubleToText(priceCny1);
        } else {
            return "0";
        }
    }

    /**
     * Packs the pair settings into the argument Bundle. onCreate reads them back by these exact
     * keys, so a renamed key must change in both places.
     */
    public static BuyFragment newInstance(String symbol, String coin_symbol, int pair_id, String name, int price_precision, int volume_precision) {
        LogUtils.d("zwh", "測試這進來時候的參數" + symbol + "----" + coin_symbol + "----" + name + "-----" + price_precision + "--------" + volume_precision);
        Bundle args = new Bundle();
        args.putString("symbol", symbol);
        args.putString("coin_symbol", coin_symbol);
        args.putInt("pair_id", pair_id);
        args.putString("name", name);
        args.putInt("price_precision", price_precision);
        args.putInt("volume_precision", volume_precision);
        BuyFragment fragment = new BuyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Latest server data as stored by the handler cases. c2data is also assigned from the
     * conversion worker thread and from the cache in initData.
     */
    Coin2CoinData c2data;
    CoinDetailData coinDetailData;
    CurrentPriceData priceData;
    ExchangeData exchangeData;
    OrderHisData orderHisData;
    /**
     * Root view from inflaterView.
     */
    View v = null;

    /**
     * Header views for the percent change, the current price and the converted estimate, bound in
     * initData and updated by cases 1 and 104.
     */
    TextView mTvPercent;
    TextView mTvCurrent;
    TextView mTvSub;

    /**
     * Runs on an EventBus background thread. "bug_fragment_refresh" reloads everything through
     * getNetData, which is why addRequest synchronizes. "sale_fragment_refresh" only hides the
     * keyboard from both input fields.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void RefreshData(EventEntity e) {
        if (e != null && e.name.equals("bug_fragment_refresh")) {
            getNetData();
        } else if (e != null && e.name.equals("sale_fragment_refresh")) {
            KeyboardUtil.hideKeyboard(getContext(), numEdt);
            KeyboardUtil.hideKeyboard(getContext(), priceEdt);
        }
    }

    // 定义广播接收类
    private class MyBroadcastReciver extends BroadcastReceiver {
        /**
         * onReceive runs on the main thread because the receiver is registered without a Handler.
         * Heavy parsing moves to new threads, and results come back through `handler`, so views
         * are never touched off the main thread.
         */
        @Override
        public synchronized void onReceive(Context context, Intent
                intent) {
            String action = intent.getAction();
            // Depth pushes are parsed off the main thread, filtered by symbol and sent to case
            // 103.
            if (action.equals("android.intent.action.yunex.depth")) {
                final String json = intent.getStringExtra("json");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ExchangeData exData = JSON.parseObject(json, ExchangeData.class);
                        if (exData != null) {
                            if (!symbol.equals(exData.symbol)) return;
                            Message message = new Message();
                            message.what = 103;
                            Bundle time = new Bundle();
                            time.putSerializable("exchangeData", Utils.initDepthList(exData, 5, true));
                            message.setData(time);
                            handler.sendMessage(message);
                        }
                    }
                }).start();

            } else if (action.equals("android.intent.action.yunex.trade")) {
                // Each trade push becomes a TradeTask that receives the handler and the trade
                // adapter. Message 998 starts it at once if the queue is idle.
                final String tradejson = intent.getStringExtra("json");
                msgTradeQueue.put(new TradeTask(getContext(), tradejson, handler, exchangeAdapter));
                handler.sendEmptyMessage(998);
            } else if (action.equals("android.intent.action.yunex.market-kline-stat")) {

            } else if (action.equals("android.intent.action.yunex.market-coin-quote")) {
                // The raw quote JSON goes to case 104 unparsed; filtering by pair happens there.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String tradejson = intent.getStringExtra("json");
                        Message message2 = new Message();
                        message2.what = 104;
                        Bundle bundle33 = new Bundle();
                        bundle33.putString("json", tradejson);
                        message2.setData(bundle33);
                        handler.sendMessage(message2);
                    }
                }).start();

            } else if (action.equals("android.intent.action.yunex.re-tag")) {
                // Reconnect notice; case 6 subscribes again.
                handler.sendEmptyMessage(6);

            } else if (action.equals("android.intent.action.yunex.usertrade")) {
                // User trade pushes are parsed here and applied to the open-order maps in case
                // 1200.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String data = intent.getStringExtra("json");
                        UserTradeData userTradeData = JSON.parseObject(data, UserTradeData.class);
                        if (userTradeData != null) {
                            Message message = new Message();
                            message.what = 1200;
                            Bundle time = new Bundle();
                            time.putSerializable("usertradedata", userTradeData);
                            message.setData(time);
                            handler.sendMessage(message);
                        }
                    }
                }).start();

            } else if (action.equals("android.intent.action.yunex.neworder")) {
                // New order pushes are parsed here and added to the open-order maps in case 1201.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String data = intent.getStringExtra("json");
                        NewOrderData orderData = JSON.parseObject(data, NewOrderData.class);
                        if (orderData != null) {
                            Message message = new Message();
                            message.what = 1201;
                            Bundle time = new Bundle();
                            time.putSerializable("neworderdata", orderData);
                            message.setData(time);
                            handler.sendMessage(message);
                        }
                    }
                }).start();

            } else if (action.equals("android.intent.action.yunex.cancelorder")) {
                // After a cancel, the maps are rebuilt from the server rather than adjusted
                // locally.
                initMarkSell();
            }
        }
    }

    private void registerBoradcastReceiver() {
        //注册广播
        IntentFilter myIntentFilter = new IntentFilter();
        // Every action handled in onReceive has to be listed in this filter, or its broadcasts
        // never arrive.
        myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        //注册交易广播变化
        myIntentFilter.addAction("android.intent.action.yunex.trade");
        myIntentFilter.addAction("android.intent.action.yunex.depth");
        myIntentFilter.addAction("android.intent.action.yunex.market-kline-stat");
        myIntentFilter.addAction("android.intent.action.yunex.market-coin-quote");
        //注册重新链接
        myIntentFilter.addAction("android.intent.action.yunex.re-tag");
        //-------------用户交易信息
        myIntentFilter.addAction("android.intent.action.yunex.usertrade");
        myIntentFilter.addAction("android.intent.action.yunex.neworder");
        myIntentFilter.addAction("android.intent.action.yunex.cancelorder");
        //注册广播
        myBroadcastReciver = new MyBroadcastReciver();
        // From API 33 on the receiver is registered as not exported. Older versions instead
        // require senders to hold the permission named by Constant.Action.BROADCAST_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(myBroadcastReciver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(myBroadcastReciver, myIntentFilter, Constant.Action.BROADCAST_PERMISSION, null);
        }
    }

    /**
     * Receives AllCoinData posted on EventBus by other components, on a background thread. It
     * sends the same message 0 as getMyMoney, but the label joins usable with the coin name and no
     * unit is sent.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void AllCoinData(AllCoinData allCoinData) {
        if (allCoinData != null) {
            for (Coin coin : allCoinData.data.coin) {
                if (coin_symbol.equals(coin.symbol)) {
                    Message message = new Message();
                    message.what = 0;
                    Bundle bundle = new Bundle();
                    bundle.putString("totolacoin", coin.usable + coin.name);
                    bundle.putString("usable", coin.usable);
                    message.setData(bundle);
                    handler.sendMessage(message);

                    break;
                }
            }
        }
    }

    private MyBroadcastReciver myBroadcastReciver;

    /**
     * Queued messages are dropped so none reach views after destruction. The receiver registered
     * in onCreate is unregistered here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        getContext().unregisterReceiver(myBroadcastReciver);
    }

    /**
     * Reloads the user's open orders each time the screen becomes visible, so marks missed while
     * paused are rebuilt.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("test", "onResume");
        initMarkSell();
    }

    /**
     * Drops pending handler messages and cancels tracked HTTP calls on a worker thread. Results of
     * requests already past their callbacks can still arrive and post new messages.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                cancelAllRequest();
            }
        }).start();
        LogUtils.d("test", "onPause");
    }

    /**
     * Drains the list from the front, cancelling each handle not already cancelled, until it is
     * empty; an empty list returns at once. Holding the lock keeps addRequest from inserting while
     * the list drains.
     */
    private void cancelAllRequest() {
        synchronized (httpRequestMap) {
            while (true) {
                if (httpRequestMap.isEmpty()) {
                    break;
                } else {
                    Callback.Cancelable cancelable = httpRequestMap.getFirst();
                    if (!cancelable.isCancelled()) {
                        cancelable.cancel();
                    }
                    httpRequestMap.removeFirst();
                }
            }
        }
    }

    private void addRequest(Callback.Cancelable cancelable) {
        synchronized (httpRequestMap) {
            httpRequestMap.addLast(cancelable);
        }
    }

    /**
     * getArguments must be the Bundle from newInstance; without it these reads fail. Registering
     * the receiver here pairs with unregistering it in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        symbol = getArguments().getString("symbol");
        coin_symbol = getArguments().getString("coin_symbol");
        pair_id = getArguments().getInt("pair_id");
        price_precision = getArguments().getInt("price_precision");
        volume_precision = getArguments().getInt("volume_precision");
        name = getArguments().getString("name");
        registerBoradcastReceiver();


    }

    /**
     * Display name of the pair from the arguments; initData reads only the part from "/" onward.
     */
    private String name;

    /**
     * Attaches watchers that limit decimals in the amount and price fields and recompute the total
     * cost, and for the price field also the converted estimate. Each call adds another pair of
     * watchers; the precision parameters shadow the fields.
     */
    public void setJingdu(final int price_precision, final int volume_precision) {

        numEdt.addTextChangedListener(new TextWatcher() {
            private StringBuffer str_buf_;
            private int count_decimal_points_ = 0;
            private int selection_start_;
            private boolean ishide = true;

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {

                // Records whether the text already holds a dot, before the edit is applied.
                if (s.toString().contains(".")) {
                    count_decimal_points_ = 1;
                } else {
                    count_decimal_points_ = 0;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                str_buf_ = new StringBuffer(s.toString().trim());
                // 控制第一位不能输入.
                if (before == 0 && s.length() == 1 && s.charAt(start) == '.') {
                    // A first character of "." is cleared immediately.
                    numEdt.setText("");
                    return;
                }
                // 如果已经有.了就不能再输入了
                if (before == 0 && count_decimal_points_ == 1) {
                    // While a dot already exists, an inserted character stays only if it is not
                    // another dot and at most volume_precision places after the dot. With
                    // precision 2 and text "1.2", typing at index 3 gives 3 - 1 = 2 and is kept;
                    // typing a fourth place gives 3 and is removed. A removal rewrites the text
                    // with ishide false, so afterTextChanged moves the cursor to the end instead
                    // of clearing the percent highlight.
                    if (s.charAt(start) != '.' && start - str_buf_.indexOf(".") <= volume_precision) {
                        selection_start_ = str_buf_.length();
                    } else {
                        ishide = false;
                        str_buf_.deleteCharAt(start);
                        numEdt.setText(str_buf_);
                    }
                } else {
                    selection_start_ = str_buf_.length();
                }
                // Totals update only once the conversion JSON has been cached. Amount 2 at price 5
                // with fee 0.002 gives 10 + 0.02 = "10.02" in coin_symbol units, rounded to
                // price_precision. An amount of "0", empty or "." restores the placeholder.
                String coin2CoinDataJson = preferencesUtil.getString(coin_symbol, null);
                if (coin2CoinDataJson != null) {
                    Coin2CoinData data = StringUtil.parseCoin2Data(coin_symbol, coin2CoinDataJson);
                    double newusdt = StringUtil.getUsdtUnitBySymbol(data, coin_symbol);
                    double newcny = data.data.usdt2cny;
                    LogUtils.d("zwh", "测试这里的usdt=" + newusdt + "-------" + coin_symbol + "----cny" + newcny);
                    String num = str_buf_.toString();
                    String price = priceEdt.getText().toString();
                    if (StringUtil.isEmpty(num) || ".".equals(num)) {
                        num = "0";
                    }
                    if (StringUtil.isEmpty(price) || ".".equals(price)) {
                        price = "0";
                    }
                    double usdt = BigDecimalUtils.mul(Double.parseDouble(num),Double.parseDouble(""+price));
                    String totalS = BigDecimalUtils.strAdd(usdt, BigDecimalUtils.mul(usdt, Double.parseDouble(trade_fee_rate)), price_precision);
                    if (!"0".equals(num)) {
                        totlaUsdtTv.setText(totalS + "(" + coin_symbol.toUpperCase() + ")");
                    } else {
                        String total = String.format(getResources().getString(R.string.total_num_usdt), coin_symbol.toUpperCase());
                        totlaUsdtTv.setText(total);
                    }

                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A user edit clears the percent highlight. After a programmatic correction the
                // cursor goes to the end instead, and setSelection errors are swallowed.
                if (ishide) {
                    resetPercent();
                } else {
                    if (numEdt.getText().length() != s.length()) {
                        ishide = true;
                    }
                    try {
                        numEdt.setSelection(s.length());
                    } catch (IndexOutOfBoundsException e) {

                    }

                }
            }
        });

        // Same decimal filter for the price field, using price_precision.
        priceEdt.addTextChangedListener(new TextWatcher() {
            private StringBuffer str_buf_;
            private int count_decimal_points_ = 0;
            private int selection_start_;
            private boolean ishide = true;

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {

                if (s.toString().contains(".")) {
                    count_decimal_points_ = 1;
                } else {
                    count_decimal_points_ = 0;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                str_buf_ = new StringBuffer(s.toString().trim());
                // 控制第一位不能输入.
                if (before == 0 && s.length() == 1 && s.charAt(start) == '.') {
                    priceEdt.setText("");
                    return;
                }
                // 如果已经有.了就不能再输入了
                if (before == 0 && count_decimal_points_ == 1) {
                    // While a dot already exists, an inserted character stays only if it is not
                    // another dot and no more than price_precision places after the dot; otherwise
                    // it is removed and the text rewritten.
                    if (s.charAt(start) != '.' && start - str_buf_.indexOf(".") <= price_precision) {
                        selection_start_ = str_buf_.length();
                    } else {
                        ishide = false;
                        str_buf_.deleteCharAt(start);
                        priceEdt.setText(str_buf_);
                    }
                } else {
                    selection_start_ = str_buf_.length();
                }
                String coin2CoinDataJson = preferencesUtil.getString(coin_symbol, null);
                if (coin2CoinDataJson != null) {
                    Coin2CoinData data = StringUtil.parseCoin2Data(coin_symbol, coin2CoinDataJson);
                    double newusdt = StringUtil.getUsdtUnitBySymbol(data, coin_symbol);
                    double newcny = data.data.usdt2cny;
                    String num = numEdt.getText().toString();
                    String price = str_buf_.toString();
                    if (StringUtil.isEmpty(num) || ".".equals(num)) {
                        num = "0";
                    }
                    if (StringUtil.isEmpty(price) || ".".equals(price)) {
                        price = "0";
                    }
                    // Estimate line: price × USDT unit, then × usdt2cny rounded to 4. Languages 0
                    // and 1 show CNY; others show the USD value with a "$" prefix.
                    double usdt = BigDecimalUtils.mul(Double.parseDouble("" + price), newusdt);
                    double priceCny1 = BigDecimalUtils.mul2(usdt, newcny, 4);
                    double priceCny2 = BigDecimalUtils.mul2(Double.parseDouble(num), priceCny1, 2);
                    if (StringUtil.getLanguageNow(getContext()) == 0 || StringUtil.getLanguageNow(getContext()) == 1) {
                        cnyTv.setText("≈" + BigDecimalUtils.doubleToTextScale(priceCny1,4));
                        cnyTv_danwei.setText("CNY");
                    } else {
                        cnyTv.setText("≈$" + BigDecimalUtils.doubleToText(usdt));
                        cnyTv_danwei.setText("");
                    }

                    // Total cost is amount × price plus the fee, computed exactly as in the amount
                    // watcher, so either field changing updates the same line.
                    double usdt2 = BigDecimalUtils.mul(Double.parseDouble(num), Double.parseDouble("" + price));

                    String totalS = BigDecimalUtils.strAdd(usdt2, BigDecimalUtils.mul(usdt2, Double.parseDouble(trade_fee_rate)), price_precision);
                    if (!"0".equals(num)) {
                        totlaUsdtTv.setText(totalS + "(" + coin_symbol.toUpperCase() + ")");
                    } else {
                        String total = String.format(getResources().getString(R.string.total_num_usdt), coin_symbol.toUpperCase());
                        totlaUsdtTv.setText(total);
                    }

                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same cursor and highlight handling as the amount watcher.
                if (ishide) {
                    resetPercent();
                } else {
                    if (priceEdt.getText().length() != s.length()) {
                        ishide = true;
                    }
                    try {
                        priceEdt.setSelection(s.length());
                    } catch (IndexOutOfBoundsException e) {

                    }

                }
            }
        });
    }

    /**
     * Puts all four percent buttons back in the unselected style.
     */
    public void resetPercent() {
        p25Tv.setBackgroundResource(R.drawable.gray_btn);
        p50Tv.setBackgroundResource(R.drawable.gray_btn);
        p75Tv.setBackgroundResource(R.drawable.gray_btn);
        p1Tv.setBackgroundResource(R.drawable.gray_btn);
        p25Tv.setTextColor(Utils.getColor(getContext(), R.color.green));
        p50Tv.setTextColor(Utils.getColor(getContext(), R.color.green));
        p75Tv.setTextColor(Utils.getColor(getContext(), R.color.green));
        p1Tv.setTextColor(Utils.getColor(getContext(), R.color.green));
    }

    /**
     * Broadcasts a SendTags holding this pair's market under the add-tag action. It is sent again
     * on every reconnect notice (case 6).
     */
    public void DingYue() {
        SendTags sendTags = new SendTags();
        sendTags.addMarket(symbol);
        Intent intent = new Intent();
        intent.putExtra("addtag", sendTags);
        intent.setAction("android.intent.action.yunex.addtagmsg");
        getContext().sendBroadcast(intent);
    }

    /**
     * The user's open orders as price string → remaining volume. They stay null until initMarkSell
     * succeeds, and cases 1200 and 1201 do nothing while they are null. The adapters hold the same
     * map objects, so changes show after notifyDataSetChanged.
     */
    private Map<String, Double> mapMarkSell;
    private Map<String, Double> mapMarkBuy;

    /**
     * Empty until initData stores the device id.
     */
    String hwid = "";

    @Override
    public void onStart() {
        super.onStart();
        // 注册 注册后才会接受事件
        if (!EventBus.getDefault().isRegistered(this)) {
            // EventBus throws if the same subscriber registers twice, so registration is skipped
            // when it is already active. onStop unregisters.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d("test", "onStop");

        // Unregister
        EventBus.getDefault().unregister(this);
    }

    /**
     * Loads the user's open orders for this pair; without a login token it does nothing. Each
     * success builds two fresh maps from "asks" and "bids", keyed by the price string exactly as
     * sent, and hands them to the adapters. optDouble returns NaN for a missing volume. A response
     * without "data", or a JSONException, leaves the old maps in place.
     */
    private void initMarkSell() {
        final String token = preferencesUtil.getToken();
        if (StringUtil.isEmpty(token)) {
            return;
        }
        ApiUtils.getUnfinishedOrderList(getContext(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);//new的时候传入接口返回的json对象
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        mapMarkSell = new HashMap<String, Double>();
                        mapMarkBuy = new HashMap<String, Double>();
                        JSONArray asks = data.optJSONArray("asks");
                        if (asks != null) {
                            for (int i = 0; i < asks.length(); i++) {
                                JSONObject obj = asks.optJSONObject(i);
                                if (obj != null) {
                                    String price = obj.optString("price");
                                    double volume = obj.optDouble("volume");
                                    mapMarkSell.put(price, volume);
                                }
                            }
                        }

                        JSONArray bids = data.optJSONArray("bids");
                        if (bids != null) {
                            for (int i = 0; i < bids.length(); i++) {
                                JSONObject obj = bids.optJSONObject(i);
                                if (obj != null) {
                                    String price = obj.optString("price");
                                    double volume = obj.optDouble("volume");
                                    mapMarkBuy.put(price, volume);
                                }
                            }
                        }

                        saleAdapter.setMarkSell(mapMarkSell);
                        saleAdapter.notifyDataSetChanged();
                        buyAdapter2.setMarkSell(mapMarkBuy);
                        buyAdapter2.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        }, hwid, token, symbol, 100);
    }
}
