/*
 * Drives a sell-order screen for one trading pair. It shows the current price, a five-level ask
 * list and bid list, recent trades and the user's usable balance, and turns the price and amount
 * fields into a sell order. REST calls made through ApiUtils and broadcasts from the websocket
 * layer both hand their parsed results to one Handler, as Bundles keyed by a message code, and
 * that Handler updates the views and the shared fields. The user's own open orders are kept in two
 * price-to-volume maps; these are loaded on resume and on cancel broadcasts, then adjusted by live
 * fill and new-order messages. onCreate must read the arguments before initData binds the views,
 * and the receiver and EventBus registrations are undone in onDestroy and onStop.
 */
package trading.yunex.com.yunex.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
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

public class SaleFragment extends KJFragment {
    TextView mTvCurrent, mTvSub, mTvPercent;
    private PriceAdapterBuy priceAdapter, priceAdapter2;
    private MyListView p_nList, exchange_List, p_nList2;
    /**
     * Both lists start as five null rows, so the ask and bid lists show five empty rows before any
     * depth data arrives. The click listeners return early when the clicked row is still null.
     */
    private List<String[]> p_nData, p_nData2;
    /**
     * Backs the recent-trades list. It is replaced by the order history in handler case 3 and by
     * the trade list carried in case 555.
     */
    private List<OrderResponse> ex_nData;
    private ExchangeAdapter exchangeAdapter;
    View v = null;
    //用于显示小数点的位数
    private int price_precision = 0;
    /**
     * Both precisions are overwritten from the arguments in onCreate, so the adapters built in
     * initData use the argument values. Handler case 4 later replaces both with the values from
     * coin detail and passes them to setJingdu.
     */
    private int volume_precision = 0;
    /**
     * Set by handler case 4. takeOrder reads its min_trade_amount to build the message for reason
     * "1016", and shows nothing for that reason while this is still null.
     */
    CoinDetailData coinDetailData;
    /**
     * Device UUID filled in initData and sent as the device argument of every request made in
     * getNetData and initMarkSell.
     */
    String hwid = "";
    private PreferencesUtil preferencesUtil;
    /**
     * Usable balance string taken from message 0. The 25/50/75/100 percent buttons pass it to
     * BigDecimalUtils.saleNum to fill the amount field.
     */
    private String totalCoin;
    private TextView totalCoinTv;
    private EditText numEdt, priceEdt;
    ExchangeData exchangeData;
    /**
     * Conversion data used for the CNY and USD estimates. initData loads it from the copy cached
     * in preferences under coin_symbol, and getCoin2Data refreshes it. Until one of them succeeds,
     * setCNY and setUSD return "0" and handler case 1 skips its estimate.
     */
    Coin2CoinData c2data;
    private TextView cnyTv, totalCoinTv_danwei, cnyTv_danwei;
    private TextView p25Tv, p50Tv, p75Tv, p1Tv, totlaUsdtTv;
    CurrentPriceData priceData;
    private TextView saleBtn;
    private String symbol;
    private String coin_symbol;
    OrderHisData orderHisData;
    private int pair_id;
    /**
     * FIFO of pending xUtils requests. It is only touched through the synchronized addRequest and
     * cancelAllRequest, because onPause drains it on a separate thread while new requests may
     * still be queued.
     */
    private LinkedList<org.xutils.common.Callback.Cancelable> httpRequestMap = new LinkedList<>();

    private MyBroadcastReciver myBroadcastReciver;
    /**
     * Fee rate used by the amount and price watchers to derive the net total. It starts at "0.002"
     * and is replaced by the pair's trade_fee_rate in handler case 4.
     */
    private String trade_fee_rate = "0.002";
    private LinearLayout guzhily;
    /**
     * Queue of TradeTask jobs that handler codes 998 and 555 run one at a time, so trade pushes
     * are handled in arrival order.
     */
    private TradeQueue msgTradeQueue;
    private String name;

    /**
     * KJFragment hook that inflates the layout. The view is kept in v because initData looks up
     * every widget through it.
     */
    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.sale_fragment, container, false);
        return v;
    }

    /**
     * Price-to-volume maps of the user's open sell and buy orders, keyed by price string. Both
     * stay null until initMarkSell succeeds, and handler case 1200 does nothing while either is
     * null.
     */
    private Map<String, Double> mapMarkBuy;
    private Map<String, Double> mapMarkSell;

    /**
     * Packs the pair identifiers, the display name and the two precisions into the arguments
     * Bundle. onCreate reads them back under the same keys, so the keys used here must match the
     * ones used there.
     */
    public static SaleFragment newInstance(String symbol, String coin_symbol, int pair_id, String name, int price_percison, int sale_num_pecision) {
        LogUtils.d("zwh", "測試這進來時候的參數" + symbol + "----" + coin_symbol + "----" + name + "-----" + price_percison + "--------" + sale_num_pecision);
        Bundle args = new Bundle();
        args.putString("symbol", symbol);
        args.putString("coin_symbol", coin_symbol);
        args.putInt("pair_id", pair_id);
        args.putString("name", name);
        args.putInt("price_precision", price_percison);
        args.putInt("volume_precision", sale_num_pecision);
        SaleFragment fragment = new SaleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binds every widget and wires the list click handlers, the percent buttons and the sell
     * button. It relies on v from inflaterView and on symbol, coin_symbol and name having been
     * read from the arguments in onCreate. DingYue runs first so the websocket subscription for
     * symbol is requested as soon as the view exists.
     */
    @Override
    protected void initData() {
        super.initData();
        DingYue();
        guzhily = (LinearLayout) v.findViewById(R.id.guzhily);
        msgTradeQueue = new TradeQueue();
        LogUtils.d("zwh", "symbol=" + symbol + "-----------coin_symbol" + coin_symbol);
        hwid = Utils.getDeviceUUID(getContext());
        preferencesUtil = new PreferencesUtil(getContext());
        mTvCurrent = (TextView) v.findViewById(R.id.kline_tv_close);
        mTvCurrent.setTextColor(Utils.getColor(getContext(), R.color.black_gray));
        mTvSub = (TextView) v.findViewById(R.id.kline_tv_sub);
        mTvPercent = (TextView) v.findViewById(R.id.kline_tv_percent);
        p_nList = (MyListView) v.findViewById(R.id.p_nList);
        // Type 1 marks this adapter as the ask side. Handler cases 2 and 103 fill it with asks,
        // and priceAdapter2 (type 2) gets the bids.
        priceAdapter = new PriceAdapterBuy(getContext(), price_precision, volume_precision);
        p_nData = new ArrayList<>();
        p_nData.add(null);
        p_nData.add(null);
        p_nData.add(null);
        p_nData.add(null);
        p_nData.add(null);
        priceAdapter.setmData(p_nData);
        priceAdapter.setType(1);
        p_nList.setAdapter(priceAdapter);
        // Clicking an ask row copies its price into the price field and fills the amount with the
        // total volume from that row down to the last row. For example, with row volumes 1, 2, 3,
        // 4, 5, clicking position 2 sums 3 + 4 + 5 = 12, scaled to volume_precision.
        p_nList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] datas = priceAdapter.getmData().get(position);
                if (datas != null) {
                    priceEdt.setText(datas[0]);
                } else {
                    return;
                }
                // When the last row is clicked there is nothing to accumulate, so that row's own
                // volume is used as is.
                if (position == priceAdapter.getmData().size() - 1) {
                    numEdt.setText(datas[1]);
                } else {
                    //计算总数量
                    double totalNum = 0;
                    for (int i = position; i < priceAdapter.getmData().size(); i++) {
                        String[] item_data = priceAdapter.getmData().get(i);
                        totalNum = BigDecimalUtils.add(totalNum, Double.parseDouble(item_data[1]));
                    }
                    numEdt.setText(BigDecimalUtils.doubleToTextScale(totalNum, volume_precision));
                }
            }
        });
        p_nList2 = (MyListView) v.findViewById(R.id.p_nList_down);
        priceAdapter2 = new PriceAdapterBuy(getContext(), price_precision, volume_precision);
        p_nData2 = new ArrayList<>();
        p_nData2.add(null);
        p_nData2.add(null);
        p_nData2.add(null);
        p_nData2.add(null);
        p_nData2.add(null);
        priceAdapter2.setmData(p_nData2);
        priceAdapter2.setType(2);
        p_nList2.setAdapter(priceAdapter2);
        // Clicking a bid row copies its price and accumulates volume in the other direction, from
        // row 0 up to and including the clicked row. With volumes 1, 2, 3, 4, 5, position 2 gives
        // 1 + 2 + 3 = 6, while position 0 takes its own volume directly.
        p_nList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] datas = priceAdapter2.getmData().get(position);
                if (datas != null) {
                    priceEdt.setText(datas[0]);
                } else {
                    return;
                }
                if (position == 0) {
                    numEdt.setText(datas[1]);
                } else {
                    //计算总数量
                    double totalNum = 0;
                    for (int i = 0; i <= position; i++) {
                        String[] item_data = priceAdapter2.getmData().get(i);
                        totalNum = BigDecimalUtils.add(totalNum, Double.parseDouble(item_data[1]));
                    }
                    numEdt.setText(BigDecimalUtils.doubleToTextScale(totalNum, volume_precision));
                }
            }
        });

        exchange_List = (MyListView) v.findViewById(R.id.exchange_List);
        ex_nData = new ArrayList<>();
        exchangeAdapter = new ExchangeAdapter(getContext(), price_precision, volume_precision);
        exchangeAdapter.setmData(ex_nData);
        exchange_List.setAdapter(exchangeAdapter);
        // Uses the conversion JSON cached by getCoin2Data under coin_symbol, so estimates can be
        // shown before the network answers.
        String temp = preferencesUtil.getString(coin_symbol, null);
        if (temp != null) {
            c2data = StringUtil.parseCoin2Data(coin_symbol, temp);
        }
        totalCoinTv = (TextView) v.findViewById(R.id.totalCoinTv);
        totalCoinTv_danwei = (TextView) v.findViewById(R.id.totalCoinTv_danwei);
        priceEdt = (EditText) v.findViewById(R.id.priceEdt);
        cnyTv = (TextView) v.findViewById(R.id.cnyTv);
        cnyTv_danwei = (TextView) v.findViewById(R.id.cnyTv_danwei);
        // Visibility of the fiat estimate rows depends on the quote part of name and on the
        // language. For "ABC/KT", the text "/KT" hides them when getLanguageNow returns 0 or 1.
        // For "ABC/USDT" they show only for 0 or 1. Any other quote shows them. A name without "/"
        // leaves the layout defaults.
        if (name.contains("/")) {
            String temp1 = name.substring(name.indexOf("/")).toUpperCase();
            if (temp1.toUpperCase().contains("KT")) {
                if (StringUtil.getLanguageNow(getContext()) == 0 || StringUtil.getLanguageNow(getContext()) == 1) {
                    mTvSub.setVisibility(View.INVISIBLE);
                    guzhily.setVisibility(View.INVISIBLE);
                } else {
                    mTvSub.setVisibility(View.VISIBLE);
                    guzhily.setVisibility(View.VISIBLE);
                }
            } else if (temp1.toUpperCase().contains("USDT")) {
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
        p25Tv = (TextView) v.findViewById(R.id.p25Tv);
        p25Tv.setOnClickListener(this);
        p50Tv = (TextView) v.findViewById(R.id.p50Tv);
        p50Tv.setOnClickListener(this);
        p75Tv = (TextView) v.findViewById(R.id.p75Tv);
        p75Tv.setOnClickListener(this);
        p1Tv = (TextView) v.findViewById(R.id.p1Tv);
        p1Tv.setOnClickListener(this);
        totlaUsdtTv = (TextView) v.findViewById(R.id.totlaUsdtTv);
        // Sets the placeholder total label. The watchers in setJingdu restore the same text
        // whenever the amount resolves to "0".
        String sb = String.format(getResources().getString(R.string.total_num_usdt), coin_symbol.toUpperCase());
        totlaUsdtTv.setText(sb);
        saleBtn = (TextView) v.findViewById(R.id.saleBtn);
        saleBtn.setOnClickListener(this);
        // The button label is the sale string followed by the upper-cased part of symbol before
        // "_". For example, "abc_xyz" gives the sale text plus "ABC"; a symbol without "_" is
        // upper-cased whole.
        if (symbol.contains("_")) {
            saleBtn.setText(getString(R.string.sale) + symbol.substring(0, symbol.indexOf("_")).toUpperCase());
        } else {
            saleBtn.setText(getString(R.string.sale) + symbol.toUpperCase());
        }
        numEdt = (EditText) v.findViewById(R.id.numEdt);
    }

    /**
     * 获取人民币与美元值
     */
    public void getCoin2Data(String cony, String token) {
        // Requests conversion data for the given coin. On success it parses the data off the
        // callback thread, caches the raw JSON in preferences under the coin key, replaces c2data
        // and posts the parsed object on EventBus. The cached copy is what initData and the
        // setJingdu watchers read, so storing it keeps later estimates in step with c2data.
        org.xutils.common.Callback.Cancelable getCoin2Coin = ApiUtils.getCoin2Coin(getContext(),
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(final String result) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Coin2CoinData temp_data = StringUtil.parseCoin2Data(cony, result);
                                if (result != null) {
                                    preferencesUtil.setString(cony, result);
                                    c2data = temp_data;
                                    EventBus.getDefault().post(temp_data);
                                }
                            }
                        }).start();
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
                }, cony, token);
        // Kept so that onPause can cancel the request if the fragment leaves before it answers.
        addRequest(getCoin2Coin);
    }

    /**
     * Returns the base coin of symbol. For example, "abc_xyz" gives "abc", and a symbol without
     * "_" is returned unchanged. Balances are matched against this value.
     */
    private String getCoinName() {
        return symbol.contains("_") ? symbol.substring(0, symbol.indexOf("_")) : symbol;
    }

    /**
     * EventBus delivers this on a background thread, so the matching balance is only packed into
     * message 0 and the Handler updates the views. Here the displayed text is usable plus the coin
     * name and no "danwei" value is set, unlike getMyMoney. A null data field on the event is not
     * checked.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void AllCoinData(AllCoinData allCoinData) {
        String coinName = getCoinName();
        if (allCoinData != null) {
            for (Coin coin : allCoinData.data.coin) {
                if (coinName.equals(coin.symbol)) {
                    Message message = new Message();
                    message.what = 0;
                    Bundle bundle = new Bundle();
                    bundle.putString("totolacoin", coin.usable + coin.name);
                    bundle.putString("usable", coin.usable);
                    message.setData(bundle);
                    handler.sendMessage(message);
                    return;
                }
            }
        }
    }

    /**
     * Fetches all balances and posts message 0 with the usable amount of the base coin (see
     * getCoinName) and its upper-cased name as the unit. Parsing runs on a new thread, and the
     * loop stops at the first matching coin.
     */
    public void getMyMoney(String token) {
        org.xutils.common.Callback.Cancelable getAllCoinList = ApiUtils.getAllCoinList(getContext(),
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(final String result) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.d("zwh", "我的所有资产" + result);
                                AllCoinData allCoinData = JSON.parseObject(result, AllCoinData.class);
                                if (allCoinData != null) {
                                    if (allCoinData.data != null && allCoinData.data.coin != null && allCoinData.data.coin.size() > 0) {
                                        for (Coin coin : allCoinData.data.coin) {
                                            if (getCoinName().equals(coin.symbol)) {
                                                Message message = new Message();
                                                message.what = 0;
                                                Bundle bundle = new Bundle();
                                                bundle.putString("totolacoin", coin.usable);
                                                bundle.putString("danwei", getCoinName().toUpperCase());
                                                bundle.putString("usable", coin.usable);
                                                message.setData(bundle);
                                                handler.sendMessage(message);
                                                break;
                                            }
                                        }
                                    }
                                    // Runs whether or not a matching coin was found, so a response
                                    // with ok false still surfaces its reason as a toast through
                                    // message 5.
                                    if (!allCoinData.ok) {
                                        Message message = new Message();
                                        message.what = 5;
                                        Bundle bundle = new Bundle();
                                        bundle.putString("reason", allCoinData.reason);
                                        message.setData(bundle);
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
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                }, preferencesUtil.getToken(), null, token, null);
        // Only a non-null cancelable is queued, because cancelAllRequest calls isCancelled on each
        // entry.
        if (getAllCoinList != null) {
            addRequest(getAllCoinList);
        }
    }

    /**
     * 获取各种信息
     */
    private void getNetData() {
        // Starts the whole refresh: conversion data, balance, pair detail (message 4), current
        // price (message 1), five-level depth (message 2) and trade history (message 3). Each
        // response is parsed on its own thread, so the messages can reach the Handler in any
        // order. A response with ok false also sends message 5 with its reason. It runs when a
        // "sale_fragment_refresh" event arrives.
        getCoin2Data(coin_symbol, hwid);
        getMyMoney(hwid);

        //    获取币对详情
        org.xutils.common.Callback.Cancelable getCoinPairDetail2 = ApiUtils.getCoinPairDetail2(getContext(),
                new Callback.CommonCallback<String>() {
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
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("coinDetailData", coinDetailData);
                                    message.setData(bundle);
                                    handler.sendMessage(message);
                                }
                            }
                        }).start();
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
                }, symbol, hwid);
        addRequest(getCoinPairDetail2);
        // 获取当前交易价格
        org.xutils.common.Callback.Cancelable getCurrentPrice = ApiUtils.getCurrentPrice(getContext(),
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(final String result) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.d("zwh", "获取当前交易价格" + result);
                                CurrentPriceData currentPriceData = JSON.parseObject(result, CurrentPriceData.class);
                                if (currentPriceData != null) {
                                    if (currentPriceData != null) {
                                        Message message = new Message();
                                        message.what = 1;
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("priceData", currentPriceData);
                                        message.setData(bundle);
                                        handler.sendMessage(message);
                                    }
                                    if (!currentPriceData.ok) {
                                        Message message = new Message();
                                        message.what = 5;
                                        Bundle bundle = new Bundle();
                                        bundle.putString("reason", currentPriceData.reason);
                                        message.setData(bundle);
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
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                }, symbol, hwid);
        addRequest(getCurrentPrice);
        //获取深度
        org.xutils.common.Callback.Cancelable getExcahngeList = ApiUtils.getExcahngeList(getContext(),
                new Callback.CommonCallback<String>() {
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
                                        Bundle bundle = new Bundle();
                                        // The depth is trimmed by Utils.initDepthList to five
                                        // levels before it is sent, matching the five rows the two
                                        // lists hold.
                                        bundle.putSerializable("exchangeData", Utils.initDepthList(exchangeData, 5, true));
                                        message.setData(bundle);
                                        handler.sendMessage(message);
                                    }
                                    if (!exchangeData.ok) {
                                        Message message = new Message();
                                        message.what = 5;
                                        Bundle bundle = new Bundle();
                                        bundle.putString("reason", exchangeData.reason);
                                        message.setData(bundle);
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
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                }, symbol, "5", hwid);
        addRequest(getExcahngeList);
        //获取交易记录
        org.xutils.common.Callback.Cancelable getOrderOKList = ApiUtils.getOrderOKList(getContext(),
                new Callback.CommonCallback<String>() {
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
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("orderHisData", orderHisData);
                                    message.setData(bundle);
                                    handler.sendMessage(message);
                                    if (!orderHisData.ok) {
                                        Message message2 = new Message();
                                        message2.what = 5;
                                        Bundle bundle2 = new Bundle();
                                        bundle2.putString("reason", orderHisData.reason);
                                        message2.setData(bundle2);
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
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                }, pair_id, 1, 0, 10, 0, hwid);
        addRequest(getOrderOKList);
    }

    /**
     * Single point where background results touch the UI. Worker threads and the receiver only
     * build Messages, and the view updates happen here. Most cases return when the fragment is no
     * longer added, so late responses after a detach do not touch views. onPause and onDestroy
     * drop everything still queued.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundles = msg.getData();
            String json = null;
            switch (msg.what) {
                // Websocket depth push that was already filtered to this symbol and trimmed to
                // five levels. It replaces both adapters' rows, but unlike case 2 it does not
                // store the data in exchangeData.
                case 103:
                    if (!isAdded()) {
                        return;
                    }
                    ExchangeData exchangeData = (ExchangeData) bundles.getSerializable("exchangeData");
                    priceAdapter.setmData(exchangeData.data.asks);
                    priceAdapter2.setmData(exchangeData.data.bids);
                    priceAdapter.notifyDataSetChanged();
                    priceAdapter2.notifyDataSetChanged();
                    break;
                // Market quote push, parsed here on the Handler thread. Quotes for any other
                // coin_pair are ignored. It refreshes the price, the fiat estimate and the green,
                // red or gray styling from the sign of rate; a zero rate keeps the old percent
                // text.
                case 104:
                    if (!isAdded()) {
                        return;
                    }
                    json = bundles.getString("json");
                    MarketPullData marketPullData = JSON.parseObject(json, MarketPullData.class);
                    if (marketPullData != null) {
                        if (!symbol.equals(marketPullData.data.coin_pair)) {
                            return;
                        }
                        LogUtils.d("websocket", "刷新头部数据" + marketPullData.data.cur_price);
                        if (StringUtil.getLanguageNow(getContext()) == 0 || StringUtil.getLanguageNow(getContext()) == 1) {
                            mTvSub.setText("≈" + "" + setCNY("" + marketPullData.data.cur_price) + "CNY");
                        } else {
                            mTvSub.setText("≈" + "$" + setUSD("" + marketPullData.data.cur_price));
                        }
                        mTvCurrent.setText("" + marketPullData.data.cur_price);
                        if (marketPullData.data.rate > 0) {
                            mTvPercent.setText("+" + marketPullData.data.rate + "%");
                            mTvPercent.setBackgroundResource(R.drawable.green_left_corner);
                            mTvCurrent.setTextColor(Utils.getColor(getContext(), R.color.green));
                        } else if (marketPullData.data.rate < 0) {
                            mTvPercent.setText(marketPullData.data.rate + "%");
                            mTvPercent.setBackgroundResource(R.drawable.red_left_corner);
                            mTvCurrent.setTextColor(Utils.getColor(getContext(), R.color.kline_red));
                        } else {
                            mTvPercent.setBackgroundResource(R.drawable.gray_left_corner);
                            mTvCurrent.setTextColor(Utils.getColor(getContext(), R.color.black_gray));
                        }
                    }
                    break;
                // Carries a finished trade list. It replaces the recent-trades rows, removes the
                // head task from msgTradeQueue and sends 998 so the next queued task can start.
                // Without that 998 the queue would stall after one task.
                case 555:
                    if (!isAdded()) {
                        return;
                    }
                    ex_nData = (List<OrderResponse>) bundles.getSerializable("orderResponsesList");
                    exchangeAdapter.setmData(ex_nData);
                    exchangeAdapter.notifyDataSetChanged();
                    if (msgTradeQueue != null) {
                        msgTradeQueue.remove();
                    }
                    handler.sendEmptyMessage(998);
                    break;
                // Balance update. totalCoin keeps the raw usable amount for the percent buttons,
                // while the label shows totolacoin, which may already include the coin name when
                // it comes from the EventBus path.
                case 0:
                    if (!isAdded()) {
                        return;
                    }
                    String totolacoin = bundles.getString("totolacoin");
                    String danwei = bundles.getString("danwei");
                    totalCoin = bundles.getString("usable");
                    totalCoinTv.setText(totolacoin);
                    totalCoinTv_danwei.setText(danwei);
                    break;
                // Current price from REST. An empty cur_price is stored as "0.0" so the later
                // Double.parseDouble calls get a number.
                case 1:
                    if (!isAdded()) {
                        return;
                    }
                    CurrentPriceData priceData = (CurrentPriceData) bundles.getSerializable("priceData");
                    if (priceData == null || priceData.data == null) {
                        return;
                    }
                    SaleFragment.this.priceData = priceData;
                    if (StringUtil.isEmpty(SaleFragment.this.priceData.data.cur_price)) {
                        SaleFragment.this.priceData.data.cur_price = "0.0";
                    }
                    mTvCurrent.setText("" + SaleFragment.this.priceData.data.cur_price);
                    // The price field is only pre-filled while it is empty, so a price the user
                    // typed is never overwritten by a refresh.
                    if (StringUtil.isEmpty(priceEdt.getText().toString().toString())) {
                        priceEdt.setText("" + SaleFragment.this.priceData.data.cur_price);
                    }
                    // Estimate = price × unit factor for coin_symbol, and the CNY value then ×
                    // usdt2cny with scale 4. For example, price 2, factor 1 and usdt2cny 6.5 give
                    // "≈13.0000" with unit CNY when getLanguageNow returns 0 or 1. Any other
                    // language shows "≈$2" with an empty unit.
                    if (c2data != null && c2data.data != null) {
                        //得到对应美元单位的比例
                        double usdtUnit = StringUtil.getUsdtUnitBySymbol(c2data, coin_symbol);
                        //得到人民币
                        double usdt2cny = c2data.data.usdt2cny;
                        String data = "" + priceData.data.cur_price;
                        double doubles = BigDecimalUtils.mul(Double.parseDouble(data), usdtUnit);
                        double sub_json = BigDecimalUtils.mul2(doubles, usdt2cny, 4);
                        //人民币的情况
                        if (StringUtil.getLanguageNow(getContext()) == 0 || StringUtil.getLanguageNow(getContext()) == 1) {
                            cnyTv.setText("≈" + BigDecimalUtils.doubleToTextScale(sub_json, 4));
                            cnyTv_danwei.setText("CNY");
                        } else {
                            cnyTv.setText("≈" + "$" + BigDecimalUtils.doubleToText(doubles));
                            cnyTv_danwei.setText("");
                        }
                    }

                    if (SaleFragment.this.priceData.data.rate > 0) {
                        mTvPercent.setText("+" + SaleFragment.this.priceData.data.rate + "%");
                        mTvPercent.setBackgroundResource(R.drawable.green_left_corner);
                        mTvCurrent.setTextColor(Utils.getColor(getContext(), R.color.green));
                    } else if (SaleFragment.this.priceData.data.rate < 0) {
                        mTvPercent.setText(SaleFragment.this.priceData.data.rate + "%");
                        mTvPercent.setBackgroundResource(R.drawable.red_left_corner);
                        mTvCurrent.setTextColor(Utils.getColor(getContext(), R.color.kline_red));
                    } else {
                        mTvPercent.setBackgroundResource(R.drawable.gray_left_corner);
                        mTvCurrent.setTextColor(Utils.getColor(getContext(), R.color.black_gray));
                    }
                    if (StringUtil.getLanguageNow(getContext()) == 0 || StringUtil.getLanguageNow(getContext()) == 1) {
                        mTvSub.setText("≈" + "" + setCNY("" + SaleFragment.this.priceData.data.cur_price) + "CNY");
                    } else {
                        mTvSub.setText("≈" + "$" + setUSD("" + SaleFragment.this.priceData.data.cur_price));
                    }
                    break;
                // Depth from REST, stored in exchangeData before both adapters are refilled.
                // Adapters are notified even when the payload is null, which simply redraws the
                // current rows.
                case 2:
                    if (!isAdded()) {
                        return;
                    }
                    ExchangeData exchangeData2 = (ExchangeData) bundles.getSerializable("exchangeData");
                    SaleFragment.this.exchangeData = exchangeData2;
                    if (SaleFragment.this.exchangeData != null) {
                        priceAdapter.setmData(SaleFragment.this.exchangeData.data.asks);
                        priceAdapter2.setmData(SaleFragment.this.exchangeData.data.bids);
                    }
                    priceAdapter.notifyDataSetChanged();
                    priceAdapter2.notifyDataSetChanged();
                    break;
                // Trade history. It is ignored when it is missing or has no data, and the adapter
                // rows are swapped only when the list itself is present.
                case 3:
                    if (!isAdded()) {
                        return;
                    }
                    OrderHisData temp_orderHisData = (OrderHisData) bundles.getSerializable("orderHisData");
                    if (temp_orderHisData == null || temp_orderHisData.data == null) {
                        return;
                    }
                    orderHisData = temp_orderHisData;
                    if (orderHisData.data.list != null) {
                        exchangeAdapter.setmData(orderHisData.data.list);
                    }
                    exchangeAdapter.notifyDataSetChanged();
                    break;
                // Pair detail. It replaces both precisions and installs the input watchers through
                // setJingdu, then enables or disables selling. Each arrival of this message calls
                // setJingdu again, which adds another pair of watchers.
                case 4:
                    if (!isAdded()) {
                        return;
                    }
                    CoinDetailData temp_coinDetailData = (CoinDetailData) bundles.getSerializable("coinDetailData");
                    coinDetailData = temp_coinDetailData;
                    if (coinDetailData.data == null) {
                        return;
                    }
                    price_precision = coinDetailData.data.price_precision;
                    volume_precision = coinDetailData.data.volume_precision;
                    setJingdu(price_precision, volume_precision);
                    if (coinDetailData.data != null) {
                        // An allow_order of 0 greys out and disables the sell button; any other
                        // value restores the red enabled style. The pair's fee rate replaces the
                        // default used by the watchers.
                        if (coinDetailData.data.allow_order == 0) {
                            saleBtn.setEnabled(false);
                            saleBtn.setTextColor(Utils.getColor(getContext(), R.color.black_gray));
                            saleBtn.setBackgroundResource(R.drawable.gray_btn);
                        } else {
                            saleBtn.setBackgroundResource(R.drawable.red_btn);
                            saleBtn.setTextColor(Utils.getColor(getContext(), R.color.white));
                            saleBtn.setEnabled(true);
                        }
                        trade_fee_rate = coinDetailData.data.trade_fee_rate;
                    }
                    break;
                // Shows the reason string from any response whose ok flag was false.
                case 5:
                    if (!isAdded()) {
                        return;
                    }
                    String temp = bundles.getString("reason");

                    Utils.showOrderToast(getContext(), temp);
                    break;
                // Sent on a re-tag broadcast. It repeats DingYue so the websocket subscription for
                // symbol is requested again. It needs no isAdded check because it only sends a
                // broadcast.
                case 6:
                    DingYue();
                    break;
                // Drives msgTradeQueue one task at a time. Nothing happens when the queue is empty
                // or the head is still running. A finished head is removed, otherwise it is
                // started. A removal here does not itself start the next task; the next 998 does
                // that.
                case 998:
                    if (msgTradeQueue != null) {
                        SaveTask curr = msgTradeQueue.get();
                        if (curr == null || curr.isRunning()) {
                            return;
                        }
                        if (curr.isDone()) {
                            msgTradeQueue.remove();
                        } else {
                            curr.execute();
                        }
                    }
                    break;
                // Applies the user's own fills to the open-order maps. A sell fill (type 1) at
                // price P removes every marked sell below P and reduces the entry at P by the
                // filled volume, removing it when the volume is used up. For example, {10: 3, 11:
                // 2} with a fill of 1 at 11 becomes {11: 1}. Buy fills mirror this, removing
                // marked buys above P.
                case 1200: {
                    if (!isAdded()) {
                        return;
                    }
                    UserTradeData userTradeData = (UserTradeData) bundles.getSerializable("usertradedata");
                    if (mapMarkSell == null || mapMarkBuy == null) {
                        return;
                    }
                    if (userTradeData != null && userTradeData.data != null) {
                        for (UserTradeData.TradeData data : userTradeData.data) {
                            if (data == null) {
                                continue;
                            }
                            double mPrice = Double.parseDouble(data.price);
                            //卖出
                            if (data.type == 1) {
                                // Keys to drop are collected first and removed after the loop,
                                // because removing from the map while iterating its entrySet would
                                // throw ConcurrentModificationException.
                                List<String> temp_list = new ArrayList<>();
                                for (Map.Entry<String, Double> entry : mapMarkSell.entrySet()) {
                                    String views_key = entry.getKey();
                                    Double views_share = entry.getValue();
                                    double views_key_ = Double.parseDouble(views_key);
                                    if (mPrice > views_key_) {
                                        //挂单框内没有此价格
                                        if (mapMarkSell != null) {
                                            temp_list.add(views_key);
                                        }
                                        continue;
                                    } else if (mPrice == views_key_ && mapMarkSell != null) {
                                        if (views_share > data.volume) {
                                            mapMarkSell.put(data.price, views_share - data.volume);
                                        } else {
                                            temp_list.add(data.price);
                                        }
                                    }
                                }
                                for (String data1 : temp_list) {
                                    mapMarkSell.remove(data1);
                                }

                            } else {
                                // Buy side: a fill at P removes marked buys priced above P, and
                                // the entry at exactly P is reduced or removed as on the sell
                                // side.
                                List<String> temp_list = new ArrayList<>();
                                for (Map.Entry<String, Double> entry : mapMarkBuy.entrySet()) {
                                    String views_key = entry.getKey();
                                    Double views_share = entry.getValue();
                                    double views_key_ = Double.parseDouble(views_key);
                                    if (mPrice < views_key_) {
                                        if (mapMarkBuy != null) {
                                            temp_list.add(views_key);
                                        }
                                        continue;
                                    } else if (mPrice == views_key_ && mapMarkBuy != null) {
                                        if (views_share > data.volume) {
                                            mapMarkBuy.put(data.price, views_share - data.volume);
                                        } else {
                                            temp_list.add(data.price);
                                        }
                                    }
                                }
                                for (String data1 : temp_list) {
                                    mapMarkBuy.remove(data1);
                                }
                            }

                        }
                        priceAdapter.notifyDataSetChanged();
                        priceAdapter2.notifyDataSetChanged();

                    }
                    break;
                }
                // Adds a newly placed order to the matching map, summing with any volume already
                // marked at the same price string. For example, a sell map {10: 3} plus a new sell
                // of 2 at "10" becomes {10: 5}. A different string for the same number, such as
                // "10.0", creates a separate key.
                case 1201: {
                    if (!isAdded()) {
                        return;
                    }
                    NewOrderData newOrderData = (NewOrderData) bundles.getSerializable("neworderdata");
                    if (newOrderData == null || newOrderData.data == null) {
                        return;
                    }
                    if (newOrderData.data.type == 1) {
                        if (mapMarkSell != null) {
                            Double temp_volume = mapMarkSell.get(newOrderData.data.price);
                            double vo = 0;
                            if (temp_volume != null) {
                                vo = temp_volume.doubleValue();
                            }
                            mapMarkSell.put(newOrderData.data.price, newOrderData.data.volume + vo);
                        }

                    } else {
                        if (mapMarkBuy != null) {
                            Double temp_volume = mapMarkBuy.get(newOrderData.data.price);
                            double vo = 0;
                            if (temp_volume != null) {
                                vo = temp_volume.doubleValue();
                            }
                            mapMarkBuy.put(newOrderData.data.price, newOrderData.data.volume + vo);
                        }
                    }

                    priceAdapter.notifyDataSetChanged();
                    priceAdapter2.notifyDataSetChanged();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Handles the percent buttons and the sell button. A percent button fills the amount with that
     * share of totalCoin at volume_precision, then highlights itself after resetPercent clears the
     * others.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.p25Tv:
                String s = BigDecimalUtils.saleNum(totalCoin, volume_precision, 0.25);
                numEdt.setText("" + s);
                resetPercent();
                p25Tv.setBackgroundResource(R.drawable.red_border_btn);
                p25Tv.setTextColor(Utils.getColor(getContext(), R.color.white));
                break;
            case R.id.p50Tv:
                String ss = BigDecimalUtils.saleNum(totalCoin, volume_precision, 0.5);
                numEdt.setText("" + ss);
                resetPercent();
                p50Tv.setBackgroundResource(R.drawable.red_border_btn);
                p50Tv.setTextColor(Utils.getColor(getContext(), R.color.white));
                break;
            case R.id.p75Tv:
                String sss = BigDecimalUtils.saleNum(totalCoin, volume_precision, 0.75);
                numEdt.setText("" + sss);
                resetPercent();
                p75Tv.setBackgroundResource(R.drawable.red_border_btn);
                p75Tv.setTextColor(Utils.getColor(getContext(), R.color.white));
                break;
            case R.id.p1Tv:
                String ssss = BigDecimalUtils.saleNum(totalCoin, volume_precision, 1);
                numEdt.setText("" + ssss);
                resetPercent();
                p1Tv.setBackgroundResource(R.drawable.red_border_btn);
                p1Tv.setTextColor(Utils.getColor(getContext(), R.color.white));
                break;
            // Selling requires both fields to be non-empty, otherwise a toast names the empty one.
            // The values are read again inside takeOrder, so later edits before the dialog is
            // confirmed are what get sent.
            case R.id.saleBtn:
                String price = priceEdt.getText().toString();
                String num = numEdt.getText().toString();
                LogUtils.d("zwh", "我卖了几个" + num);
                if (StringUtil.isEmpty(price)) {
                    Toast.makeText(getContext(), R.string.input_sale_price, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isEmpty(num)) {
                    Toast.makeText(getContext(), R.string.input_sale_num, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The stored payment password is reused only for two hours: 60 × 60 × 2 × 1000 =
                // 7,200,000 ms since the last successful order. After that, or after reason "116"
                // resets the time to 0, the dialog asks for it again.
                long expsw_time = StringUtil.getExpswTime(preferencesUtil);
                if ((System.currentTimeMillis() - expsw_time) > 60 * 60 * 2 * 1000) {
                    final PswDialog pswDialog = new PswDialog(getContext());
                    pswDialog.show();
                    pswDialog.showKeyBoard();
                    pswDialog.setOKBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String text = pswDialog.getpswText();
                            takeOrder(text);
                        }
                    });
                } else {
                    takeOrder(StringUtil.getExpsw(preferencesUtil));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 创建订单
     */
    private void takeOrder(final String pwd) {
        // Sends a sell order with the current field values, the stored token, the device id and
        // the MD5 of the password, with side "sell". On success it refreshes the balance and saves
        // the password with the current time, which restarts the two-hour reuse window checked in
        // onClick.
        String token = preferencesUtil.getString("token", "");
        final String hwid = Utils.getDeviceUUID(getContext());
        String price = priceEdt.getText().toString();
        String num = numEdt.getText().toString();
        ApiUtils.takeOrderBuy(getContext(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("zwh", "提交订单" + result);
                TakeOrderData takeOrderData = JSON.parseObject(result, TakeOrderData.class);
                if (takeOrderData != null) {
                    if (takeOrderData.ok) {
                        Toast.makeText(getContext(), R.string.sale_order_success, Toast.LENGTH_SHORT).show();
                        getMyMoney(hwid);
                        preferencesUtil.setExpsw(pwd, "" + System.currentTimeMillis());
                    } else {
                        // Reason "1016" gets its own message built from the pair's
                        // min_trade_amount and skips the generic toast. Nothing is shown if coin
                        // detail has not arrived.
                        if ("1016".equals(takeOrderData.reason)) {
                            if (coinDetailData != null && coinDetailData.data != null) {
                                String temp = String.format(getString(R.string.code1016), coinDetailData.data.min_trade_amount);
                                Toast.makeText(getContext(), temp, Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                        // For reason "116" the stored time is reset to "0", so the next sale fails
                        // the two-hour check and prompts for the password again.
                        if ("116".equals(takeOrderData.reason)) {
                            preferencesUtil.setExpsw(pwd, "0");
                        }
                        Utils.showOrderToast(getContext(), takeOrderData.reason);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!isAdded()) {
                    return;
                }
                Utils.showErrorToast(getContext(), ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        }, token, MD5Util.getMD5(pwd), hwid, "android", pair_id, price, num, "sell");
    }

    /**
     * Returns all four percent buttons to the unselected gray style. The watchers call it on every
     * user edit, so a typed amount never stays marked as a percentage.
     */
    public void resetPercent() {
        p25Tv.setBackgroundResource(R.drawable.gray_btn);
        p50Tv.setBackgroundResource(R.drawable.gray_btn);
        p75Tv.setBackgroundResource(R.drawable.gray_btn);
        p1Tv.setBackgroundResource(R.drawable.gray_btn);
        p25Tv.setTextColor(Utils.getColor(getContext(), R.color.kline_red));
        p50Tv.setTextColor(Utils.getColor(getContext(), R.color.kline_red));
        p75Tv.setTextColor(Utils.getColor(getContext(), R.color.kline_red));
        p1Tv.setTextColor(Utils.getColor(getContext(), R.color.kline_red));
    }

    /**
     * Registration is checked first because EventBus throws if the same subscriber is registered
     * twice, and onStart can run repeatedly over the fragment's life.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Paired with onStart, so balance and refresh events are only received while the fragment is
     * started.
     */
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Converts a price in the pair's quote to CNY: price × unit factor × usdt2cny, with scale 4.
     * For example, "2" with factor 1 and usdt2cny 6.5 gives "13.0000". It returns "0" without
     * conversion data or with an empty price.
     */
    public String setCNY(String cnp) {
        if (c2data == null || StringUtil.isEmpty(cnp)) {
            return "0";
        }
        //得到人民币
        double usdt2cny = c2data.data.usdt2cny;
        //得到对应美元单位的比例
        double usdtUnit = StringUtil.getUsdtUnitBySymbol(c2data, coin_symbol);
        double doubles = BigDecimalUtils.mul2(BigDecimalUtils.mul(Double.parseDouble("" + cnp), usdtUnit), usdt2cny, 4);
        return BigDecimalUtils.doubleToTextScale(doubles, 4);
    }

    /**
     * USD estimate: price × unit factor with scale argument 2, without the CNY rate. For example,
     * "2" with factor 1.5 gives 3. The same "0" fallback applies as in setCNY.
     */
    public String setUSD(String usb) {
        if (c2data == null || StringUtil.isEmpty(usb)) {
            return "0";
        }
        //得到人民币
        double usdt2cny = c2data.data.usdt2cny;
        //得到对应美元单位的比例
        double usdtUnit = StringUtil.getUsdtUnitBySymbol(c2data, coin_symbol);
        double doubles = BigDecimalUtils.mul2(Double.parseDouble("" + usb), usdtUnit, 2);
        return BigDecimalUtils.doubleToText(doubles);
    }

    //通知刷新数据
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void RefreshData(EventEntity eventEntity) {
        // Runs on a background thread. "sale_fragment_refresh" starts getNetData,
        // "buy_fragment_refresh" hides the keyboard for both fields, and any other event name is
        // ignored.
        if (eventEntity != null && eventEntity.name.equals("sale_fragment_refresh")) {
            getNetData();
        } else if (eventEntity != null && eventEntity.name.equals("buy_fragment_refresh")) {
            KeyboardUtil.hideKeyboard(getContext(), numEdt);
            KeyboardUtil.hideKeyboard(getContext(), priceEdt);
        }
    }

    //注册广播
    private void registerBoradcastReceiver() {
        // Subscribes to the websocket relay broadcasts for trades, depth, quotes, re-tagging, user
        // fills, new orders and cancellations. onCreate calls it once, and onDestroy unregisters
        // the same receiver.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        myIntentFilter.addAction("android.intent.action.yunex.trade");
        myIntentFilter.addAction("android.intent.action.yunex.depth");
        myIntentFilter.addAction("android.intent.action.yunex.market-kline-stat");
        myIntentFilter.addAction("android.intent.action.yunex.market-coin-quote");
        myIntentFilter.addAction("android.intent.action.yunex.re-tag");
        myIntentFilter.addAction("android.intent.action.yunex.usertrade");
        myIntentFilter.addAction("android.intent.action.yunex.neworder");
        myIntentFilter.addAction("android.intent.action.yunex.cancelorder");
        //注册广播
        myBroadcastReciver = new MyBroadcastReciver();
        // Passing BROADCAST_PERMISSION means only senders holding that permission reach this
        // receiver. The null scheduler makes onReceive run on the main thread.
        getContext().registerReceiver(myBroadcastReciver, myIntentFilter, Constant.Action.BROADCAST_PERMISSION, null);
    }

    /**
     * Pending messages are removed before the receiver is unregistered, so nothing queued earlier
     * reaches the views after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        getContext().unregisterReceiver(myBroadcastReciver);
    }

    /**
     * Routes each relay broadcast by action. JSON parsing happens on new threads and results go to
     * the Handler, which keeps the main thread short. The trade action instead enqueues a
     * TradeTask directly and kicks the queue with 998.
     */
    private class MyBroadcastReciver extends BroadcastReceiver {
        @Override
        public synchronized void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            // Depth pushes for any symbol other than this fragment's are dropped after parsing.
            // Matching ones are trimmed to five levels and sent as message 103.
            if (action.equals("android.intent.action.yunex.depth")) {
                final String json = intent.getStringExtra("json");
                //解析深度数据
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ExchangeData Depth_msg_data = JSON.parseObject(json, ExchangeData.class);
                        if (Depth_msg_data != null) {
                            if (!symbol.equals(Depth_msg_data.symbol)) {
                                return;
                            }
                            Message message = new Message();
                            message.what = 103;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("exchangeData", Utils.initDepthList(Depth_msg_data, 5, true));
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }
                }).start();
            } else if (action.equals("android.intent.action.yunex.trade")) {
                // Each trade push becomes a queued TradeTask holding the Handler and the trades
                // adapter, and message 998 starts it if nothing is running.
                String kline_msg_data = intent.getStringExtra("json");
                msgTradeQueue.put(new TradeTask(getContext(), kline_msg_data, handler, exchangeAdapter));
                handler.sendEmptyMessage(998);
            } else if (action.equals("android.intent.action.yunex.market-kline-stat")) {

            } else if (action.equals("android.intent.action.yunex.market-coin-quote")) {
                // Only copies the JSON into message 104; parsing and the coin_pair filter happen
                // in the Handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String Coin_quote_msg_data = intent.getStringExtra("json");
                        Message message = new Message();
                        message.what = 104;
                        Bundle bundle = new Bundle();
                        bundle.putString("json", Coin_quote_msg_data);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                }).start();
            } else if (action.equals("android.intent.action.yunex.re-tag")) {
                handler.sendEmptyMessage(6);
            } else if (action.equals("android.intent.action.yunex.usertrade")) {
                // User fills are parsed here and handed to case 1200 to update the open-order
                // maps.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        UserTradeData data = JSON.parseObject(intent.getStringExtra("json"), UserTradeData.class);
                        if (data != null) {
                            Message message = new Message();
                            message.what = 1200;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("usertradedata", data);
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }
                }).start();
            } else if (action.equals("android.intent.action.yunex.neworder")) {
                // New orders are parsed here and handed to case 1201.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        NewOrderData data = JSON.parseObject(intent.getStringExtra("json"), NewOrderData.class);
                        if (data != null) {
                            Message message = new Message();
                            message.what = 1201;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("neworderdata", data);
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }
                }).start();
            } else if (action.equals("android.intent.action.yunex.cancelorder")) {
                // A cancellation reloads both open-order maps from the server instead of editing
                // them locally.
                initMarkSell();
            }
        }
    }


    /**
     * Reads the arguments packed by newInstance before initData uses them, and registers the
     * broadcast receiver for the fragment's whole life.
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
     * Installs input watchers on the amount and price fields. They limit the digits after the
     * decimal point to the given precisions and recompute the fiat estimate and the net total as
     * the user types. The precisions are captured when this is called, so later values need
     * another call.
     */
    public void setJingdu(final int price_precision, final int num_precsion) {
        numEdt.addTextChangedListener(new TextWatcher() {
            private int currentSelection;
            private int count_decimal_points_ = 0;
            private StringBuffer strbuf;
            private int num_pecision = num_precsion;
            private boolean ishide = true;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                LogUtils.d("zwh", "onTextChanged");
                String NumEditText = s.toString().trim();
                strbuf = new StringBuffer(NumEditText);
                // A lone "." typed into an empty field is cleared, so the field never starts with
                // a decimal point.
                if (before == 0 && s.length() == 1 && s.charAt(start) == '.') {
                    //第一位不能是小数点
                    numEdt.setText("");
                    return;
                }
                // Inserts into text that already had a point are checked. A second "." is removed,
                // and so is a digit beyond the precision. With precision 2, typing into "1.23" at
                // index 4 gives 4 − 1 = 3 > 2, so the digit is deleted; typing at index 3 of "1.2"
                // gives 2 and is kept. Setting ishide to false marks the rewrite as programmatic.
                if (before == 0 && count_decimal_points_ == 1) {
                    if (s.charAt(start) == '.' || start - strbuf.indexOf(".") > num_pecision) {
                        ishide = false;
                        strbuf.deleteCharAt(start);
                        numEdt.setText(strbuf);
                    } else {
                        currentSelection = strbuf.length();
                    }
                } else {
                    currentSelection = strbuf.length();
                }
                // The total is only computed when conversion data is cached. An empty amount or
                // price, or a lone ".", counts as "0". For example, amount 2, price 10 and fee
                // rate 0.002 give 20 and a fee of 0.04, and strSub receives "20.0" and "0.04" with
                // price_precision; its result is shown followed by the upper-cased coin_symbol in
                // parentheses.
                String temp = preferencesUtil.getString(coin_symbol, null);
                if (temp != null) {
                    Coin2CoinData coin2CoinData = StringUtil.parseCoin2Data(coin_symbol, temp);
                    double usdtUnitBySymbol = StringUtil.getUsdtUnitBySymbol(coin2CoinData, coin_symbol);
                    double usdt2cny = coin2CoinData.data.usdt2cny;
                    String sale_num = strbuf.toString();
                    String price_num = priceEdt.getText().toString();
                    if (StringUtil.isEmpty(sale_num) || ".".equals(sale_num)) {
                        sale_num = "0";
                    }
                    if (StringUtil.isEmpty(price_num) || ".".equals(price_num)) {
                        price_num = "0";
                    }
                    //托单总数乘以价格=总交易额USDT
                    double all_usdt_num = BigDecimalUtils.mul(Double.parseDouble(sale_num), Double.parseDouble(price_num));
                    //得到手续费
                    double trade_fee_num = BigDecimalUtils.mul(all_usdt_num, Double.parseDouble(trade_fee_rate));
                    //得到最后的值
                    String num = all_usdt_num + "";
                    num = BigDecimalUtils.strSub(num, trade_fee_num + "", price_precision);
                    // The literal "0" also covers an empty field or a lone "." mapped above, and
                    // it restores the placeholder label instead of a computed total.
                    if (!"0".equals(sale_num)) {
                        totlaUsdtTv.setText("" + num + "(" + coin_symbol.toUpperCase() + ")");
                    } else {
                        String sb = String.format(getResources().getString(R.string.total_num_usdt), coin_symbol.toUpperCase());
                        totlaUsdtTv.setText(sb);
                    }
                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Records whether the text already held a point before the change. onTextChanged
                // uses this to tell a second point or an over-long fraction from an ordinary
                // insert.
                LogUtils.d("zwh", "beforeTextChanged");
                if (s.toString().contains(".")) {
                    count_decimal_points_ = 1;
                } else {
                    count_decimal_points_ = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.d("zwh", "afterTextChanged");
                // User edits clear the percent-button highlight. After a programmatic rewrite the
                // cursor is moved to the end instead, and ishide returns to true once the field's
                // length differs from the reported text.
                if (ishide) {
                    //编辑框数量发生改变，则隐藏百分比背景颜色等
                    resetPercent();
                } else {
                    if (numEdt.getText().length() != s.length()) {
                        ishide = true;
                    }
                    // The cursor is set to s.length(), which can exceed the field's current length
                    // after the rewrite; the IndexOutOfBoundsException from that case is
                    // swallowed.
                    try {
                        numEdt.setSelection(s.length());
                    } catch (IndexOutOfBoundsException e) {

                    }
                }

            }
        });
        // Same decimal limiting as the amount watcher, using price_precision. Each price change
        // also recomputes the fiat estimate and the net total against the current amount.
        priceEdt.addTextChangedListener(new TextWatcher() {
            private int currentSelection;
            private int count_decimal_points_ = 0;
            private StringBuffer strbuf;
            private int price_pecision = price_precision;
            private boolean ishide = true;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String NumEditText = s.toString().trim();
                strbuf = new StringBuffer(NumEditText);
                if (before == 0 && s.length() == 1 && s.charAt(start) == '.') {
                    //第一位不能是小数点
                    priceEdt.setText("");
                    return;
                }

                if (before == 0 && count_decimal_points_ == 1) {
                    if (s.charAt(start) == '.' || start - strbuf.indexOf(".") > price_pecision) {
                        ishide = false;
                        strbuf.deleteCharAt(start);
                        LogUtils.d("zwh", "测试这个值" + strbuf);
                        priceEdt.setText(strbuf);
                    } else {
                        currentSelection = strbuf.length();
                    }
                } else {
                    currentSelection = strbuf.length();
                }

                String temp = preferencesUtil.getString(coin_symbol, null);
                if (temp != null) {
                    Coin2CoinData coin2CoinData = StringUtil.parseCoin2Data(coin_symbol, temp);
                    double usdtUnitBySymbol = StringUtil.getUsdtUnitBySymbol(coin2CoinData, coin_symbol);
                    double usdt2cny = coin2CoinData.data.usdt2cny;
                    String sale_num = numEdt.getText().toString();
                    String price_num = strbuf.toString();
                    if (StringUtil.isEmpty(sale_num) || ".".equals(sale_num)) {
                        sale_num = "0";
                    }
                    if (StringUtil.isEmpty(price_num) || ".".equals(price_num)) {
                        price_num = "0";
                    }
                    // Same estimate as handler case 1: price × unit factor, then × usdt2cny with
                    // scale 4 for CNY when getLanguageNow returns 0 or 1, otherwise the plain USD
                    // value with a "$" prefix.
                    double cny = BigDecimalUtils.mul(Double.parseDouble("" + price_num), usdtUnitBySymbol);
                    double sub_json = BigDecimalUtils.mul2(cny, usdt2cny, 4);
                    //人民币的情况
                    if (StringUtil.getLanguageNow(getContext()) == 0 || StringUtil.getLanguageNow(getContext()) == 1) {
                        cnyTv.setText("≈" + BigDecimalUtils.doubleToTextScale(sub_json, 4));
                        cnyTv_danwei.setText("CNY");
                    } else {
                        cnyTv.setText("≈" + "$" + BigDecimalUtils.doubleToText(cny));
                        cnyTv_danwei.setText("");
                    }

                    //托单总数乘以价格=总交易额USDT
                    double all_usdt_num = BigDecimalUtils.mul(Double.parseDouble(sale_num), Double.parseDouble(price_num));
                    //得到手续费
                    double trade_fee_num = BigDecimalUtils.mul(all_usdt_num, Double.parseDouble(trade_fee_rate));
                    //得到最后的值
                    String num = all_usdt_num + "";
                    num = BigDecimalUtils.strSub(num, trade_fee_num + "", price_precision);
                    if (!"0".equals(sale_num)) {
                        totlaUsdtTv.setText("" + num + "(" + coin_symbol.toUpperCase() + ")");
                    } else {
                        String sb = String.format(getResources().getString(R.string.total_num_usdt), coin_symbol.toUpperCase());
                        totlaUsdtTv.setText(sb);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                if (s.toString().contains(".")) {
                    count_decimal_points_ = 1;
                } else {
                    count_decimal_points_ = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                //编辑框数量发生改变，则隐藏百分比背景颜色等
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
     * Asks the websocket layer, by broadcast, to subscribe to market data for symbol. The pushes
     * handled by MyBroadcastReciver only cover pairs subscribed this way.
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
     * Reloads the user's open orders for symbol, passing 100 as the last argument, and rebuilds
     * both price-to-volume maps. It needs a stored token and does nothing without one, which
     * leaves the maps null and the fill and new-order handlers inactive.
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
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    if (dataObj != null) {
                        // Fresh maps replace the old ones only after the response parsed as a JSON
                        // object with data. A JSONException from malformed JSON is swallowed and
                        // the previous maps stay. A missing volume becomes NaN through org.json's
                        // optDouble.
                        mapMarkSell = new HashMap<>();
                        mapMarkBuy = new HashMap<>();
                        JSONArray asksArr = dataObj.optJSONArray("asks");
                        if (asksArr != null) {
                            for (int i = 0; i < asksArr.length(); i++) {
                                JSONObject asksObj = asksArr.optJSONObject(i);
                                if (asksObj != null) {
                                    String price = asksObj.optString("price");
                                    double volume = asksObj.optDouble("volume");
                                    mapMarkSell.put(price, volume);
                                }
                            }
                        }
                        JSONArray bidArr = dataObj.optJSONArray("bids");
                        if (bidArr != null) {
                            for (int i = 0; i < bidArr.length(); i++) {
                                JSONObject bidObj = bidArr.optJSONObject(i);
                                if (bidObj != null) {
                                    String price = bidObj.optString("price");
                                    double volume = bidObj.optDouble("volume");
                                    mapMarkBuy.put(price, volume);
                                }
                            }
                        }
                        // The ask adapter receives the sell map and the bid adapter the buy map.
                        // Cases 1200 and 1201 mutate these same map objects and then notify both
                        // adapters.
                        priceAdapter.setMarkSell(mapMarkSell);
                        priceAdapter.notifyDataSetChanged();
                        priceAdapter2.setMarkSell(mapMarkBuy);
                        priceAdapter2.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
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
        }, hwid, token, symbol, 100);
    }

    /**
     * Reloads the open-order maps on every resume, because fills and new orders pushed while
     * paused were dropped when onPause cleared the Handler.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("test", "onResume");
        initMarkSell();
    }

    /**
     * Drops queued Handler messages and cancels every tracked request. Cancellation runs on a new
     * thread and takes the lock shared with addRequest, so a request being queued at the same
     * moment is not lost.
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
     * Adds requests at the tail of the list. It is synchronized with cancelAllRequest because
     * requests are queued from background threads, such as the EventBus refresh, while cancelling
     * happens on another.
     */
    private synchronized void addRequest(org.xutils.common.Callback.Cancelable cancelable) {
        httpRequestMap.addLast(cancelable);
    }

    /**
     * 停止所有的http请求
     */
    private synchronized void cancelAllRequest() {
        // Drains the list from the head, cancelling each request that is not already cancelled.
        // Every entry is removed either way, so the list is empty afterwards.
        while (!httpRequestMap.isEmpty()) {
            org.xutils.common.Callback.Cancelable cancelable = httpRequestMap.getFirst();
            if (!cancelable.isCancelled()) {
                cancelable.cancel();
            }
            httpRequestMap.removeFirst();
        }
    }
}
