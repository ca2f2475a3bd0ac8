/*
 * Drives a trading-pair detail screen. It shows a candlestick chart, or on the first period tab a
 * filled price line, linked to a volume bar chart, plus a 24-hour quote block, a ten-level order
 * book, recent trades, marks for the user's own open orders, a coin description and an optional
 * news list. Data comes from REST calls made on resume, on a period change or on a pair switch,
 * and from broadcasts relayed by a socket layer. Those payloads are parsed off the main thread and
 * passed to the single `handler`, whose message codes carry most view and chart updates. Chart
 * bars pass through `klineQueue` and trades through `msgTradeQueue`, and each queue runs one task
 * at a time through messages 999 and 998. Push feeds are requested by broadcasting tag intents, so
 * a period or pair change must unsubscribe the old feed before subscribing the new one.
 */
package trading.yunex.com.yunex.tab.kline;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.androidkun.xtablayout.XTabLayout;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import custom.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import trading.yunex.com.yunex.App.YunApplication;
import trading.yunex.com.yunex.InvateWebActivity;
import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.UI.Utils.LoadingMoreMgr;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.Coin2CoinData;
import trading.yunex.com.yunex.api.CoinDescData;
import trading.yunex.com.yunex.api.CoinDetail;
import trading.yunex.com.yunex.api.CurrentPriceData;
import trading.yunex.com.yunex.api.EventEntity;
import trading.yunex.com.yunex.api.ExchangeData;
import trading.yunex.com.yunex.api.KlineZixunData;
import trading.yunex.com.yunex.api.KlineZixunIsOpenData;
import trading.yunex.com.yunex.api.OrderHisData;
import trading.yunex.com.yunex.api.OrderResponse;
import trading.yunex.com.yunex.api.VHEntity;
import trading.yunex.com.yunex.base.KJFragment;
import trading.yunex.com.yunex.tab.CoinDetailAdapter;
import trading.yunex.com.yunex.tab.finger.FingerprintCore;
import trading.yunex.com.yunex.tab.kline.bean.DataParse;
import trading.yunex.com.yunex.tab.kline.bean.KLineBean;
import trading.yunex.com.yunex.tab.kline.bean.KMAEntity;
import trading.yunex.com.yunex.tab.kline.mychart.CoupleChartGestureListener;
import trading.yunex.com.yunex.tab.kline.mychart.MPChartMarkerView;
import trading.yunex.com.yunex.tab.kline.mychart.MyBottomMarkerView;
import trading.yunex.com.yunex.tab.kline.mychart.MyCombinedChart;
import trading.yunex.com.yunex.tab.kline.mychart.MyHMarkerView;
import trading.yunex.com.yunex.tab.kline.mychart.MyLeftMarkerView;
import trading.yunex.com.yunex.tab.kline.utils.MyUtils;
import trading.yunex.com.yunex.tab.klineex.KlineExchangeAdapter;
import trading.yunex.com.yunex.tab.klineex.PriceAdapterEx;
import trading.yunex.com.yunex.tab.tabone.CoinType;
import trading.yunex.com.yunex.utils.BigDecimalUtils;
import trading.yunex.com.yunex.utils.Constant;
import trading.yunex.com.yunex.utils.ImageOptionUtils;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.view.FingerAuthDialog;
import trading.yunex.com.yunex.view.GustureAuthDialog;
import trading.yunex.com.yunex.view.MyListView;
import trading.yunex.com.yunex.websocket.KlineMiniteTask;
import trading.yunex.com.yunex.websocket.KlineTask;
import trading.yunex.com.yunex.websocket.LocalKlineTask;
import trading.yunex.com.yunex.websocket.MsgQueue;
import trading.yunex.com.yunex.websocket.SaveTask;
import trading.yunex.com.yunex.websocket.TradeQueue;
import trading.yunex.com.yunex.websocket.TradeTask;
import trading.yunex.com.yunex.websocket.entity.MarketPullData;
import trading.yunex.com.yunex.websocket.entity.NewOrderData;
import trading.yunex.com.yunex.websocket.entity.SendTags;
import trading.yunex.com.yunex.websocket.entity.UserTradeData;

/**
 * The pair fields are set only by the seven-argument constructor or by a CoinType event.
 * Subscriptions are made in onStart and onResume and are torn down in onPause, onStop and
 * onDestroy, so the lifecycle callbacks and the subscription helpers must be changed together.
 */
public class KlineFragment extends KJFragment{

    /**
     * K线图和交易量图
     */
    protected MyCombinedChart mChartKline;
    protected MyCombinedChart mChartVolume;

    /**
     * K线图上方显示的MA5，MA10，MA20，MA30
     */
    protected TextView mTvKMa5;
    protected TextView mTvKMa10;
    protected TextView mTvKMa20;
    protected TextView mTvKMa30;
    /**
     * 右边实体
     */
    protected TextView mTvEntity;

    /**
     * Quote block fields. They show 24-hour stats from the REST quote (getNetData) or from a
     * pushed quote (message 104). While a long press highlights a bar, updateText overwrites them
     * with that bar's values, and show24Price restores them when the finger lifts. mTvCurrent is
     * the last price, coloured by the sign of the rate, and mTvSub is its CNY or dollar
     * equivalent.
     */
    protected TextView mTvClose;
    protected TextView mTvCurrent;
    protected TextView mTvMax;
    protected TextView mTvMin;
    protected TextView mTvNum;
    protected TextView mTvSub;
    protected TextView mTvOpen;
    protected TextView mTvAmount;
    protected TextView mTvPercent;

    /**
     * 左右轴，x轴数据
     */
    protected YAxis axisRightKline;
    protected XAxis xAxisKline;
    protected YAxis axisLeftKline;

    protected YAxis axisRightVolume;
    protected YAxis axisLeftVolume;
    protected XAxis xAxisVolume;

    protected YAxis axisRightCharts;
    protected YAxis axisLeftCharts;
    protected XAxis xAxisCharts;

    /**
     * 数据解析对象类
     */
    private DataParse mData;
    /**
     * Period code of the tab being left. onTabUnselected records it so that onTabSelected can
     * remove that period's kline subscription before the new period is subscribed.
     */
    private int lastChartType;

    /**
     * symbol keys every subscription tag and filters pushed depth and quotes; the part before its
     * first underscore feeds the side requests. coin_symbol keys the cached conversion-rate JSON
     * in preferences. message 8 overwrites all of these fields when the user picks another pair.
     */
    private String symbol;
    private String coin_symbol;
    /**
     * Numeric pair id, read only by the order-history request in getNetData.
     */
    private int pair_id;
    private String name;
    /**
     * Image URI for coin_icon; message 4 stops before any image loading when it is null.
     */
    private String logo;
    //价格精度
    private int price_precision;
    //数量精度
    private int volume_precision;

    /**
     * Backs the description table. Message 4 refills it with title/content rows parsed from the
     * `<td>` cells of the description HTML.
     */
    private CoinDetailAdapter adapter;

    private PreferencesUtil preferencesUtil;

    private List<CoinDetail> datas;
    /**
     * priceAdapter shows the asks (type 1) and priceAdapter2 the bids (type 2). Message 103 swaps
     * in depth trimmed to ten levels, and initMarkSell hands each adapter the map of the user's
     * own volume per price for its side.
     */
    private PriceAdapterEx priceAdapter;
    private PriceAdapterEx priceAdapter2;
    /**
     * Rows of the ask side; they start as ten nulls and are replaced by the list carried in
     * message 103.
     */
    private List<String[]> p_nData;
    private ListView listview;
    private MyListView p_nList;
    private MyListView p_nList_down;
    private KlineExchangeAdapter exchangeAdapter;
    private List<String[]> p_nData2;
    /**
     * Trades shown in the deals section; message 555 and the order-history response replace what
     * the adapter shows.
     */
    private List<OrderResponse> ex_nData;
    private MyListView exchange_List;
    private RelativeLayout backBtn;
    private TextView leftTv;

    private ImageView marketBtn;
    private ImageView biba;
    private View coinDetalView;
    private ImageView coin_icon;
    private TextView nameTv;
    private TextView descTv;
    private View exchangeView;

    //数据请求
    Coin2CoinData c2data;
    /**
     * Latest pair description, delivered by the sticky EventBus event and rendered by message 4.
     */
    CoinDescData cdata;
    /**
     * Last REST quote. show24Price falls back to it, and a pushed quote in marketPullData takes
     * precedence when both exist.
     */
    CurrentPriceData priceData;
    private ProgressBar loadProgress;
    private LoadingMoreMgr mLoadMoreMgr;

    //自己未成交的卖单和买单，价格 -> 数量
    private Map<String, Double> mapMarkSell;
    /**
     * Both maps stay null until initMarkSell succeeds, and messages 1200 and 1201 skip their
     * updates while they are null. Keys are price strings exactly as received, not normalised
     * numbers.
     */
    private Map<String, Double> mapMarkBuy;

    /**
     * These three header blocks (order book, deals, description) are shown one at a time by
     * xTabLayout.
     */
    private View orderListLy;
    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.kline_fragment,container,false);
        return root;
    }

    private View moreBtn;
    /**
     * Period tabs. Positions 0 to 4 are preset periods. Position 5 is a "more" tab whose text is
     * replaced by the period picked from chartType2. Throughout the class, Utils.getChartType
     * turns the selected position together with that tab's text into a period code.
     */
    private XTabLayout tabLayout;
    /**
     * Section tabs. Three are always present, and a fourth news tab is added or removed according
     * to the getIsOpenZixun response.
     */
    private XTabLayout xTabLayout;

    /**
     * MA7 and MA25 labels; they are hidden for period code 0 and show the newest bar's averages,
     * or the highlighted bar's averages during a long press.
     */
    private TextView ma7tv;
    private TextView ma25tv;
    /**
     * 根布局
     */
    private View root = null;
    private TextView tv1min;
    private TextView tv5min;
    private TextView tv30min;
    private TextView tv1week;

    /**
     * Row of extra periods; moreBtn toggles it and each entry hides it again.
     */
    private View chartType2;
    private ImageView fullBtn;

    /**
     * Pull-to-refresh that loads older bars. It stays disabled until a loadKlineHis event enables
     * it, and message 99 disables it again after the load.
     */
    private SwipeRefreshLayout srl;

    private MyBroadcastReciver myBroadcastReciver;

    /**
     * Outer list holding the whole header. Its scrolling is switched off while a finger is down on
     * the K-line chart, and switched back on when the finger lifts or an inner list is touched.
     */
    private RecycleViewEx rootListView = null;

    private View v = null;
    private KlineAdapterEx adapterZixun;
    /**
     * News items shown as rows below the header; choosing any of the first three section tabs
     * clears them.
     */
    private List<KlineZixunData.DataBean.ListBean> zixunData;
    private LinearLayout focusLy;
    /**
     * Last news page loaded. The footer listener asks for zixunPage+1, and loadNetData records the
     * page it actually received.
     */
    private int zixunPage = 1;
    /**
     * Cancelable requests drained by cancelAllRequest when the full-screen button is pressed. The
     * kline, quote, depth and order-history requests are added here; the other requests are not.
     */
    private LinkedList<org.xutils.common.Callback.Cancelable> httpRequestMap= new LinkedList<>();

    TimerTask task;
    Timer timer;
    private int REFRESH_SEC = 5000;


    @Override
    protected void initData() {
        super.initData();
        LogUtils.d("test","kline-initdata");
        mData = new DataParse();
        hwid = Utils.getDeviceUUID(getContext());
        preferencesUtil = new PreferencesUtil(getContext());
        // Both queues must exist before onResume registers the broadcast receiver, because the
        // receiver puts tasks into them.
        msgTradeQueue = new TradeQueue();
        klineQueue = new MsgQueue();
        initViews();
        initChartKline();
        initChartVolume();
        //设置滑动监听
        setChartListener();
    }
    String hwid = "";
    MsgQueue klineQueue;
    TradeQueue msgTradeQueue;
    MarketPullData marketPullData;

    /**
     * Public no-argument constructor that Android uses to recreate a fragment. An instance made
     * this way has a null symbol and zero precisions until a CoinType event supplies a pair.
     */
    public KlineFragment() {
    }


    /**
     * Subscribes to the pair's market channel and then to its kline feed for chartType, by
     * broadcasting tag intents to the socket layer; cancelDingYue sends the mirror image. It is
     * called on resume, when the fragment is shown again, on a re-tag broadcast and after a pair
     * switch.
     */
    public void DingYue(int chartType) {
        SendTags tags = new SendTags();
        tags.addMarket(symbol);
        Intent intent = new Intent();
        intent.putExtra("addtag", tags);
        intent.setAction("android.intent.action.yunex.addtagmsg");
        getContext().sendBroadcast(intent);
        addKlinePullMsg(chartType, true);
    }

    private void initViews(){
        // The outer list's header is the whole screen body, inflated into v. The news rows come
        // after it, and the footer pages them.
        rootListView = (RecycleViewEx) root.findViewById(R.id.list);
        rootListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        zixunData = new ArrayList<>();
        adapterZixun = new KlineAdapterEx(getContext());
        rootListView.setAdapter(adapterZixun);

        v = LayoutInflater.from(getContext()).inflate(R.layout.kline_fragment_head, null);
        adapterZixun.setHeaderView(v, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLoadMoreMgr = new LoadingMoreMgr(getContext(), adapterZixun);
        mLoadMoreMgr.switchShow(1);
        //加载更多的数据
        adapterZixun.setOnFooterViewVisibleListener(new BaseRecyclerViewAdapter.OnFooterViewVisibleListener() {
            @Override
            public void onFooterViewVisible() {
                loadZixunList(zixunPage+1);
            }
        });

        // The footer starts disabled so that no page request fires before the news tab is chosen.
        adapterZixun.setFooterViewEnable(false);
        adapterZixun.notifyDataSetChanged();

        srl = (SwipeRefreshLayout) v.findViewById(R.id.srl);

        xTabLayout = (XTabLayout) v.findViewById(R.id.navigation_bar);
        orderListLy = v.findViewById(R.id.orderListLy);
        coinDetalView = v.findViewById(R.id.coinDetalView);
        exchangeView = v.findViewById(R.id.exchangeView);


        xTabLayout.addTab(xTabLayout.newTab().setText(getResources().getString(R.string.weituo)));
        xTabLayout.addTab(xTabLayout.newTab().setText(getResources().getString(R.string.cj)));
        xTabLayout.addTab(xTabLayout.newTab().setText(getResources().getString(R.string.simple_review)));


        // Sections 0 to 2 each show one header block and also drop any loaded news and reset its
        // paging. Section 3 hides all three blocks and loads news page 1 into the rows below the
        // header.
        xTabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                int position = tab.getPosition();
                if (position == 0) {
                    orderListLy.setVisibility(View.VISIBLE);
                    exchangeView.setVisibility(View.GONE);
                    coinDetalView.setVisibility(View.GONE);
                    zixunData.clear();
                    adapterZixun.setFooterViewEnable(false);
                    adapterZixun.setData(zixunData);
                    adapterZixun.notifyDataSetChanged();
                    zixunPage = 1;
                } else if (position == 1) {
                    orderListLy.setVisibility(View.GONE);
                    exchangeView.setVisibility(View.VISIBLE);
                    coinDetalView.setVisibility(View.GONE);
                    zixunData.clear();
                    adapterZixun.setFooterViewEnable(false);
                    adapterZixun.setData(zixunData);
                    adapterZixun.notifyDataSetChanged();
                    zixunPage = 1;
                } else if (position == 2) {
                    orderListLy.setVisibility(View.GONE);
                    exchangeView.setVisibility(View.GONE);
                    coinDetalView.setVisibility(View.VISIBLE);
                    zixunData.clear();
                    adapterZixun.setFooterViewEnable(false);
                    adapterZixun.setData(zixunData);
                    adapterZixun.notifyDataSetChanged();
                    zixunPage = 1;
                } else if (position == 3) {
                    //查询资讯
                    orderListLy.setVisibility(View.GONE);
                    exchangeView.setVisibility(View.GONE);
                    coinDetalView.setVisibility(View.GONE);
                    loadZixunList(1);
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });

        // Waits one second, then clears the explicit Y limits so the rebuilt chart can autoscale,
        // and requests bars older than the current first bar for the selected period.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mChartKline.getAxisLeft().resetAxisMaximum();
                        mChartKline.getAxisLeft().resetAxisMinimum();
                        loadHistKline(Utils.getChartType(tabLayout.getSelectedTabPosition(), tabLayout.getTabAt(5).getText().toString()));
                    }
                }, 1000);
            }
        });
        // Disabled until a loadKlineHis event arrives through LoadKline, so an ordinary downward
        // pull does not trigger a history load.
        srl.setEnabled(false);

        focusLy = (LinearLayout) v.findViewById(R.id.focusLy);
        loadProgress = (ProgressBar) v.findViewById(R.id.loadProgress);

        nameTv = (TextView) v.findViewById(R.id.nameTv);
        coin_icon = (ImageView) v.findViewById(R.id.coin_icon);
        descTv = (TextView) v.findViewById(R.id.descTv);

        datas = new ArrayList<>();
        adapter = new CoinDetailAdapter(getContext(),datas);
        listview = (ListView) v.findViewById(R.id.listview);

        listview.setAdapter(adapter);
        tabLayout = (XTabLayout) v.findViewById(R.id.tabLayout);
        chartType2 = v.findViewById(R.id.chartType2);

        // Selected and unselected text use the same colour.
        tabLayout.setTabTextColors(Utils.getColor(getContext(), R.color.back_btn_color), Utils.getColor(getContext(), R.color.back_btn_color));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.min_time)));
        tabLayout.addTab(tabLayout.newTab().setText("15min"));
        tabLayout.addTab(tabLayout.newTab().setText("1hour"));
        tabLayout.addTab(tabLayout.newTab().setText("4hour"));
        tabLayout.addTab(tabLayout.newTab().setText("1day"));
        // The sixth tab opens the extra-period row. Its text later becomes the chosen period, such
        // as "1min", which is how Utils.getChartType knows which extra period is active.
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.more)));
        ma7tv  =(TextView) v.findViewById(R.id.ma7tv);
        ma25tv  =(TextView) v.findViewById(R.id.ma25tv);
        //“更多”里的周期选项
        tv1min  =(TextView) v.findViewById(R.id.tv1min);
        tv5min  =(TextView) v.findViewById(R.id.tv5min);
        tv30min  =(TextView) v.findViewById(R.id.tv30min);
        tv1week  =(TextView) v.findViewById(R.id.tv1week);
        moreBtn  = v.findViewById(R.id.moreBtn);

        // Switching period first drops any pending switch (message 6) and pending live-bar update
        // (message 101). It then unsubscribes the old period and schedules message 6 for 500 ms
        // later. A second switch within that time removes the pending message, so only the last
        // choice is loaded and subscribed.
        tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
                public void onTabSelected(XTabLayout.Tab tab) {
                handler.removeMessages(6);
                handler.removeMessages(101);
                int position = tab.getPosition();
                // Selecting the "more" tab itself loads nothing; a period is loaded only when an
                // entry of chartType2 is clicked.
                if (position == 5){
                    return;
                }
                chartType2.setVisibility(View.GONE);
                //把tab位置换算成周期类型
                if (position == 1) {
                    position = 3;
                } else if (position == 2) {
                    position = 5;
                } else if (position == 3) {
                    position = 6;
                } else if (position == 4) {
                    position = 7;
                }
                addKlinePullMsg(lastChartType, false);
                Message message = new Message();
                message.arg1 = position;
                message.what = 6;
                handler.sendMessageDelayed(message,500);
                }
                @Override
                public void onTabUnselected(XTabLayout.Tab tab) {
                // Computes the code of the tab being left; the sixth tab's text matters only when
                // that tab is the one being left.
                lastChartType = Utils.getChartType(tab.getPosition(), tabLayout.getTabAt(5).getText().toString());
            }

                @Override
                public void onTabReselected(XTabLayout.Tab tab) {
            }
        });

        // Toggles the extra-period row. It returns false so the touch still reaches the view's own
        // handlers.
        moreBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (chartType2.isShown()){
                    chartType2.setVisibility(View.GONE);
                }else {
                    chartType2.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        // Each extra-period entry repeats the tab-switch sequence: cancel the pending switch and
        // update, relabel the sixth tab, hide the row, unsubscribe, then load after 500 ms. The
        // four entries send codes 1, 2, 4 and 8 for 1min, 5min, 30min and 1week. The relabelling
        // must come first so later Utils.getChartType calls resolve to the picked period.
        tv1min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeMessages(6);
                handler.removeMessages(101);
                tabLayout.getTabAt(5).setText("1min");
                chartType2.setVisibility(View.GONE);
                addKlinePullMsg(1, false);
                Message message = new Message();
                message.arg1 = 1;
                message.what = 6;
                handler.sendMessageDelayed(message,500);
            }
        });
        tv5min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeMessages(6);
                handler.removeMessages(101);
                chartType2.setVisibility(View.GONE);
                tabLayout.getTabAt(5).setText("5min");
                addKlinePullMsg(2, false);
                Message message = new Message();
                message.arg1 = 2;
                message.what = 6;
                handler.sendMessageDelayed(message,500);
            }
        });

        tv30min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeMessages(6);
                handler.removeMessages(101);
                chartType2.setVisibility(View.GONE);
                tabLayout.getTabAt(5).setText("30min");
                addKlinePullMsg(4, false);
                Message message = new Message();
                message.arg1 = 4;
                message.what = 6;
                handler.sendMessageDelayed(message,500);
            }
        });

        tv1week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeMessages(6);
                handler.removeMessages(101);
                chartType2.setVisibility(View.GONE);
                tabLayout.getTabAt(5).setText("1week");
                addKlinePullMsg(8, false);
                Message message = new Message();
                message.arg1 = 8;
                message.what = 6;
                handler.sendMessageDelayed(message,500);
            }
        });

        mTvOpen  = (TextView) v.findViewById(R.id.kline_tv_open);
        mTvClose  = (TextView) v.findViewById(R.id.kline_tv_close2);
        mTvCurrent  = (TextView) v.findViewById(R.id.kline_tv_close);
        mTvMax  = (TextView) v.findViewById(R.id.kline_tv_max);
        mTvMin  = (TextView) v.findViewById(R.id.kline_tv_min);
        mTvNum  = (TextView) v.findViewById(R.id.kline_tv_num);
        mTvAmount  = (TextView) v.findViewById(R.id.kline_tv_amount);
        mTvSub  = (TextView) v.findViewById(R.id.kline_tv_sub);

        mTvPercent  = (TextView) v.findViewById(R.id.kline_tv_percent);
        // Shows or hides the fiat-equivalent line from the quote currency after the slash in name
        // and from the language. With language 0 or 1 (zh-cn and zh-hk in onClick), a quote
        // containing "KT" hides it and one containing "USDT" shows it; other languages do the
        // reverse. Any other quote always shows it. For example, name "ABC/usdt" in language 2
        // makes it invisible.
        if (name!=null&&name.contains("/")){
            String suffix = name.substring(name.indexOf("/") + 1).toUpperCase();
            if (suffix.contains("KT")) {
                if (StringUtil.getLanguageNow(getContext())==0 || StringUtil.getLanguageNow(getContext())==1) {
                    mTvSub.setVisibility(View.INVISIBLE);
                } else {
                    mTvSub.setVisibility(View.VISIBLE);
                }
            } else if (suffix.contains("USDT")) {
                if (StringUtil.getLanguageNow(getContext())==0 || StringUtil.getLanguageNow(getContext())==1) {
                    mTvSub.setVisibility(View.VISIBLE);
                } else {
                    mTvSub.setVisibility(View.INVISIBLE);
                }
            }else {
                mTvSub.setVisibility(View.VISIBLE);
            }
        }

        mChartKline = (MyCombinedChart) v.findViewById(R.id.kline_chart_k);
        mChartVolume = (MyCombinedChart) v.findViewById(R.id.kline_chart_volume);
        mTvKMa5  = (TextView) v.findViewById(R.id.view_kline_tv_ma5);
        mTvKMa10  = (TextView) v.findViewById(R.id.view_kline_tv_ma10);
        mTvKMa20  = (TextView) v.findViewById(R.id.view_kline_tv_ma20);
        mTvKMa30  = (TextView) v.findViewById(R.id.view_kline_tv_ma30);
        mTvEntity  = (TextView) v.findViewById(R.id.kline_tv_entity);

        p_nList = (MyListView) v.findViewById(R.id.p_nList);
        p_nList_down = (MyListView) v.findViewById(R.id.p_nList_down);
        // The adapters get the precisions held at this moment as plain ints. A later pair switch
        // changes the fields but not the values inside these adapters.
        priceAdapter = new PriceAdapterEx(getContext(), price_precision, volume_precision);
        priceAdapter2 = new PriceAdapterEx(getContext(), price_precision, volume_precision);
        // Each side starts with ten null rows until message 103 supplies the real levels.
        p_nData = new ArrayList<>();
        p_nData.add(null);
        p_nData.add(null);
        p_nData.add(null);
        p_nData.add(null);
        p_nData.add(null);
        p_nData.add(null);
        p_nData.add(null);
        p_nData.add(null);
        p_nData.add(null);
        p_nData.add(null);
        p_nData2 = new ArrayList<>();
        p_nData2.add(null);
        p_nData2.add(null);
        p_nData2.add(null);
        p_nData2.add(null);
        p_nData2.add(null);
        p_nData2.add(null);
        p_nData2.add(null);
        p_nData2.add(null);
        p_nData2.add(null);
        p_nData2.add(null);
        priceAdapter.setmData(p_nData);
        priceAdapter.setType(1);
        priceAdapter2.setmData(p_nData2);
        priceAdapter2.setType(2);
        p_nList.setAdapter(priceAdapter);
        p_nList_down.setAdapter(priceAdapter2);

        exchange_List = (MyListView) v.findViewById(R.id.exchange_List);
        // Eleven placeholder trades stamped with the current time fill the deals list until order
        // history or pushed trades arrive.
        ex_nData = new ArrayList<>();
        ex_nData.add(new OrderResponse(0,""+System.currentTimeMillis()));
        ex_nData.add(new OrderResponse(0,""+System.currentTimeMillis()));
        ex_nData.add(new OrderResponse(0,""+System.currentTimeMillis()));
        ex_nData.add(new OrderResponse(0,""+System.currentTimeMillis()));
        ex_nData.add(new OrderResponse(0,""+System.currentTimeMillis()));
        ex_nData.add(new OrderResponse(0,""+System.currentTimeMillis()));
        ex_nData.add(new OrderResponse(0,""+System.currentTimeMillis()));
        ex_nData.add(new OrderResponse(0,""+System.currentTimeMillis()));

        ex_nData.add(new OrderResponse(0,""+System.currentTimeMillis()));
        ex_nData.add(new OrderResponse(0,""+System.currentTimeMillis()));
        ex_nData.add(new OrderResponse(0,""+System.currentTimeMillis()));
        exchangeAdapter = new KlineExchangeAdapter(getContext(), price_precision, volume_precision);
        exchangeAdapter.setmData(ex_nData);
        exchange_List.setAdapter(exchangeAdapter);

        // Touches on the three inner lists are consumed (the listeners return true), so those
        // lists never scroll on their own. Each touch also switches the outer list's scrolling
        // back on.
        exchange_List.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rootListView.setScroll(true);
                return true;
            }
        });
        p_nList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rootListView.setScroll(true);
                return true;
            }
        });
        p_nList_down.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rootListView.setScroll(true);
                return true;
            }
        });

        backBtn = (RelativeLayout) root.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        leftTv = (TextView) root.findViewById(R.id.leftTv);
        leftTv.setText(name);

        // Posts isDrawerOpen on EventBus so the hosting screen opens its pair drawer.
        marketBtn = (ImageView) root.findViewById(R.id.marketBtn);
        marketBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventEntity("isDrawerOpen"));
            }
        });

        // Both buttons are handled in onClick. The getBibaConf response in getNetData decides
        // whether biba is visible.
        biba = (ImageView) root.findViewById(R.id.biba);
        biba.setOnClickListener(this);
        fullBtn = (ImageView) root.findViewById(R.id.fullBtn);
        fullBtn.setOnClickListener(this);
    }

    /**
     * Sets up the price chart for dragging without zoom. Labels, grid and axis lines are off, and
     * taps do not highlight; a long press in setTouchList turns highlighting on. The x axis starts
     * at -0.5 so the first candle, centred on x 0, is drawn whole.
     */
    private void initChartKline() {
        //无数据时不显示提示文字
        mChartKline.setNoDataText("");
        mChartKline.setHighlightPerDragEnabled(true);
        //设置点击是否有点线
        mChartKline.setHighlightPerTapEnabled(false);
        //设置可以触摸
        mChartKline.setTouchEnabled(true);
        //设置无法缩放
        mChartKline.setScaleEnabled(false);
        //设置图标边框不显示
        mChartKline.setDrawBorders(false);
        //设置图表边框大小
        mChartKline.setBorderWidth(0);
        //设置是否可以拖拽
        mChartKline.setDragEnabled(true);

        mChartKline.setScaleYEnabled(false);


        mChartKline.setBorderColor(getResources().getColor(R.color.border_color));
        mChartKline.getDescription().setEnabled(false);

        mChartKline.setMinOffset(0);

        mChartKline.setExtraOffsets(0, 0, 0, 0);
        Legend mLegendKline = mChartKline.getLegend();
        mLegendKline.setEnabled(false);
        mLegendKline.setForm(Legend.LegendForm.CIRCLE);

        xAxisKline = mChartKline.getXAxis();
        xAxisKline.setDrawLabels(false);
        xAxisKline.setDrawGridLines(false);
        xAxisKline.setDrawAxisLine(false);
        //设置X轴文字颜色
        xAxisKline.setTextColor(getResources().getColor(R.color.white));
        //是否避免第一个和最后一个值的剪切
        xAxisKline.setAvoidFirstLastClipping(true);
        //设置X轴的起点
        xAxisKline.setAxisMinimum(-0.5f);


        axisLeftKline = mChartKline.getAxisLeft();
        axisLeftKline.setEnabled(true);
        axisLeftKline.setDrawGridLines(false);
        axisLeftKline.setDrawAxisLine(false);
        axisLeftKline.setDrawZeroLine(false);
        axisLeftKline.setDrawLabels(false);
        axisLeftKline.setTextColor(getResources().getColor(R.color.white));
        //轴标签位置
        axisLeftKline.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        //设置轴内轴标签数
        axisLeftKline.setLabelCount(4, false);
        //设置轴顶部的空间
        axisLeftKline.setSpaceTop(10F);

        axisRightKline = mChartKline.getAxisRight();
        axisRightKline.setDrawLabels(false);
        axisRightKline.setDrawGridLines(false);
        axisRightKline.setDrawAxisLine(false);
        axisRightKline.setLabelCount(4, false);


        mChartKline.setDragDecelerationEnabled(true);
        //滑动减速系数，值越小，滑动的距离越小
        mChartKline.setDragDecelerationFrictionCoef(0.2f);
    }

    /**
     * The volume chart uses the same x layout as the price chart (start at -0.5, maximum set half
     * a slot past the last bar). It is the only chart that draws date labels, at the bottom with
     * at least 5 bars between labels. Its left axis is pinned at 0 so bars rise from the baseline.
     */
    private void initChartVolume() {
        //无数据时不显示提示文字
        mChartVolume.setNoDataText("");
        mChartVolume.setHighlightPerDragEnabled(false);
        //设置点击是否有点线
        mChartVolume.setHighlightPerTapEnabled(false);
        //设置图标边框不显示
        mChartVolume.setDrawBorders(false);
        //设置图表边框大小
        mChartVolume.setBorderWidth(0);
        mChartVolume.setBorderColor(getResources().getColor(R.color.border_color));

        //不显示图表的Description
        mChartVolume.getDescription().setEnabled(false);


        //设置是否可以拖拽
        mChartVolume.setDragEnabled(true);
        mChartVolume.setScaleYEnabled(false);
        mChartVolume.setMinOffset(0);

        // Five units of extra bottom offset leave room for the date labels.
        mChartVolume.setExtraOffsets(0,0,0,5);
        mChartVolume.getLegend().setEnabled(false);

        xAxisVolume = mChartVolume.getXAxis();
        xAxisVolume.setEnabled(true);
        xAxisVolume.setDrawLabels(true);
        xAxisVolume.setDrawGridLines(false);
        xAxisVolume.setTextColor(getResources().getColor(R.color.white));

        xAxisVolume.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxisVolume.setLabelCount(5, false);

        xAxisVolume.setAvoidFirstLastClipping(false);

        xAxisVolume.setAxisMinimum(-0.5f);

        xAxisVolume.setDrawAxisLine(false);

        xAxisVolume.setGranularity(5f);
        xAxisVolume.setGranularityEnabled(true);
        xAxisVolume.setTextSize(8f);
        // Turns a bar index into a date label, reading mData at draw time so it follows every
        // reload without being reinstalled. An index past the data gives an empty label. The 1day
        // tab and a "1week" choice use StringUtil.formatDateMoth, tab 0 uses the bar's
        // preformatted date, and all other periods use formatDateMMDDHHMM, each applied to dateEx.
        xAxisVolume.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int index = (int) value;
                if (index >= mData.getKLineDatas().size()) {
                    return "";
                } else {
                    if (tabLayout.getSelectedTabPosition()==4){
                        return StringUtil.formatDateMoth(mData.getKLineDatas().get(index).dateEx);
                    }else if (tabLayout.getSelectedTabPosition()==0){
                        return mData.getKLineDatas().get(index).date;
                    }else if (tabLayout.getSelectedTabPosition()==5&&tabLayout.getTabAt(5).getText().toString().contains("1week")){
                        return StringUtil.formatDateMoth(mData.getKLineDatas().get(index).dateEx);
                    }else {
                        return StringUtil.formatDateMMDDHHMM(mData.getKLineDatas().get(index).dateEx);
                    }
                }
            }
        });

        // The left axis starts at 0 and has no top or bottom space, so bar heights use the whole
        // chart height.
        axisLeftVolume = mChartVolume.getAxisLeft();
        axisLeftVolume.setAxisMinValue(0f);
        axisLeftVolume.setDrawGridLines(false);
        axisLeftVolume.setDrawAxisLine(false);
        axisLeftVolume.setDrawZeroLine(false);
        axisLeftVolume.setDrawLabels(false);
        axisLeftVolume.setTextColor(getResources().getColor(R.color.white));
        axisLeftVolume.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        axisLeftVolume.setLabelCount(2, false);
        axisLeftVolume.setSpaceTop(0f);
        axisLeftVolume.setSpaceBottom(0f);


        axisRightVolume = mChartVolume.getAxisRight();
        axisRightVolume.setDrawLabels(false);
        axisRightVolume.setDrawGridLines(false);
        axisRightVolume.setDrawAxisLine(false);
        axisRightVolume.setLabelCount(2, false);

        mChartVolume.setDragDecelerationEnabled(true);

        //滑动减速系数，值越小，滑动的距离越小
        mChartVolume.setDragDecelerationFrictionCoef(0.2f);
    }

    /**
     * Gives the price chart a long-press crosshair mode. A long press that was not preceded by a
     * quick drag stops dragging and turns on highlighting. Later moves highlight the bar under the
     * finger and show its values. Lifting the finger restores dragging, clears highlights and puts
     * the 24-hour stats back.
     */
    public void setTouchList(final boolean enable){

        mChartKline.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LogUtils.d("dev","setOnLongClickListener");
                // ismove is set when the finger moved sideways soon after touching down, so a drag
                // never turns into crosshair mode.
                if (!ismove) {
                    mChartKline.setDragEnabled(false);
                    mChartVolume.setDragEnabled(false);
                    mChartKline.setHighlightPerTapEnabled(true);
                    mChartVolume.setHighlightPerTapEnabled(true);
                    lineLongClick = true;
                }
                return false;
            }
        });

        mChartKline.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Each gesture starts by resetting the gesture listener's drag flag and
                        // handing it the current mData, which a reload may have replaced since the
                        // listener was created.
                        CoupleChartGestureListener chartGestureListener = (CoupleChartGestureListener) mChartKline.getOnChartGestureListener();
                        chartGestureListener.setIsmove(false);
                        chartGestureListener.setDataParse(mData);
                        stime = System.currentTimeMillis();
                        LogUtils.d("dev","ACTION_DOWN");
                        // Stops the outer list from scrolling, so vertical wobble during a chart
                        // drag does not move the page.
                        rootListView.setScroll(false);
                        moveDistance = event.getX();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        LogUtils.d("dev","ACTION_MOVE");
                        //按下后很快就横向移动，视为拖动而不是长按
                        if (System.currentTimeMillis()-stime<100&&Math.abs(event.getX()-moveDistance)>3){
                            CoupleChartGestureListener chartGestureListenermove = (CoupleChartGestureListener) mChartKline.getOnChartGestureListener();
                            chartGestureListenermove.setIsmove(true);
                            ismove = true;
                        }
                        // In crosshair mode the touch point selects a bar and the quote block
                        // shows it. Otherwise the move is forwarded to the gesture listener's
                        // onChartTranslate; that listener was built with the volume chart as its
                        // partner.
                        if (lineLongClick) {
                            Highlight h = mChartKline.getHighlightByTouchPoint(event.getX(), event.getY());
                            if (h != null) {
                                mChartKline.highlightValue(h);
                                // The highlight's x is the bar index because every entry uses its
                                // index as x; for example, h.getX() of 42.0 shows bar 42.
                                int currentPosition = (int) h.getX();
                                updateText(currentPosition);
                            }
                        } else {
                            mChartKline.getOnChartGestureListener().onChartTranslate(event, event.getX(),event.getY());
                        }
                        break;

                    // Undoes everything the long press and ACTION_DOWN changed. show24Price then
                    // replaces the single-bar values that updateText left in the quote block.
                    case MotionEvent.ACTION_UP:
                        LogUtils.d("dev","ACTION_UP");
                        mChartKline.setDragEnabled(true);
                        mChartKline.highlightValue(null);
                        mChartVolume.setDragEnabled(true);
                        mChartVolume.highlightValue(null);
                        rootListView.setScroll(true);
                        mChartKline.setHighlightPerTapEnabled(false);
                        lineLongClick = false;
                        ismove = false;
                        show24Price();
                        break;
                    default:
                        break;
                }
                // Returning false lets the chart's own touch handling run after this listener.
                return false;
            }
        });

    }

    /**
     * Creates fresh gesture listeners that capture the current period code and mData. The handler
     * calls this again after every load and live update, because both values may have changed.
     */
    private void setChartListener() {
        setTouchList(true);
        mChartKline.setOnChartGestureListener(new CoupleChartGestureListener(mChartKline,
                new Chart[]{mChartVolume},1,Utils.getChartType(tabLayout.getSelectedTabPosition(), tabLayout.getTabAt(5).getText().toString()),mData,srl));
        mChartVolume.setOnChartGestureListener(new VolumeChartGestureListener(mChartKline, mChartVolume, new Chart[]{mChartKline},1,Utils.getChartType(tabLayout.getSelectedTabPosition(), tabLayout.getTabAt(5).getText().toString()),mData));


    }

    /**
     * 初始化图表表的相关参数
     * 包含获取网络的数据和添加到图表中
     */

    private void initCharData(String interval) {
        // Starts the two requests behind a chart load: conversion rates for the fiat line, and up
        // to 300 bars of the given interval for the charts.
        ApiUtils.getCoin2Coin(getContext(), new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                // Parsing and the preferences write run on a new thread. The raw JSON is cached
                // under coin_symbol so that setCNY and setUSD can rebuild c2data before this
                // response arrives on a later visit.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.d("dev", "幣值轉換" + result);
                        c2data = StringUtil.parseCoin2Data(coin_symbol,result);
                        preferencesUtil.setString(coin_symbol, result);

                    }
                }).start();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }
        }, coin_symbol, hwid);

        // The spinner is hidden by message 100 or 999 after a success, and directly here on error.
        loadProgress.setVisibility(View.VISIBLE);
        org.xutils.common.Callback.Cancelable cancelable = ApiUtils.getKline(getContext(), new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The bars are parsed by a KlineMiniteTask placed in klineQueue, and message 999
                // starts it 300 ms later. The period code is read when the response arrives, not
                // when the request was sent.
                klineQueue.put(new KlineMiniteTask(getContext(), result,handler,Utils.getChartType(tabLayout.getSelectedTabPosition(), tabLayout.getTabAt(5).getText().toString())));
                handler.sendEmptyMessageDelayed(999,300);
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadProgress.setVisibility(View.GONE);
            }

            @Override
            public void onFinished() {

            }
        }, symbol, interval,"300", null, hwid);
        // Registered so that cancelAllRequest can drop it when the full-screen button is pressed.
        httpRequestMap.addLast(cancelable);
    }
    /**
     * 获取自己的未成交列表
     */
    private void initMarkSell() {
        // Needs a login token. Without one, the maps stay as they are (null on first run) and no
        // own-order marks appear.
        final String token = preferencesUtil.getToken();
        if (StringUtil.isEmpty(token)) {
            return;
        }
        // Requests up to 100 open orders. On success both maps are rebuilt from scratch: asks go
        // into mapMarkSell and bids into mapMarkBuy, each price string mapped to its volume. A
        // repeated price later in the same array overwrites the earlier volume.
        ApiUtils.getUnfinishedOrderList(getContext(), new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Malformed JSON lands in the empty catch and leaves the previous maps and
                // adapters untouched.
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject dataObj = object.optJSONObject("data");
                    if (dataObj != null) {
                        mapMarkSell = new HashMap<>();
                        mapMarkBuy = new HashMap<>();
                        JSONArray asks = dataObj.optJSONArray("asks");
                        if (asks != null) {
                            for (int i = 0; i < asks.length(); i++) {
                                JSONObject objp = asks.optJSONObject(i);
                                if (objp != null) {
                                    String price = objp.optString("price");
                                    double volume = objp.optDouble("volume");
                                    mapMarkSell.put(price, volume);
                                }
                            }
                        }
                        JSONArray bids = dataObj.optJSONArray("bids");
                        if (bids != null) {
                            for (int i = 0; i < bids.length(); i++) {
                                JSONObject objp = bids.optJSONObject(i);
                                if (objp != null) {
                                    String price = objp.optString("price");
                                    double volume = objp.optDouble("volume");
                                    mapMarkBuy.put(price, volume);
                                }
                            }
                        }
                        // The sell map goes to the asks adapter and the buy map to the bids
                        // adapter, both through setMarkSell.
                        priceAdapter.setMarkSell(mapMarkSell);
                        priceAdapter.notifyDataSetChanged();
                        priceAdapter2.setMarkSell(mapMarkBuy);
                        priceAdapter2.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                }

            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }
        }, hwid, token, symbol, 100);
    }

    /**
     * 设置图表的MarkerView
     */
    private void setKlineMarkerView(DataParse data, MyCombinedChart mChart) {
        // Attaches the left (price) and bottom (date) markers drawn at a highlighted bar. The
        // bottom marker also gets the current period code. Both read from the data passed in, so
        // this is redone after every full load.
        MyLeftMarkerView mv = new MyLeftMarkerView(data, getContext(), R.layout.custom_marker_view);
        MyBottomMarkerView mv2 = new MyBottomMarkerView(data, getContext(), R.layout.custom_marker_view,Utils.getChartType(tabLayout.getSelectedTabPosition(), tabLayout.getTabAt(5).getText().toString()));
        MyHMarkerView mv3 = new MyHMarkerView(getContext(), R.layout.mymarkerview_line);
        mChart.setMarker(mv, mv2);

    }

    /**
     * 设置图表的MarkerView
     */
    private void setVolumMarkerView(DataParse data, MyCombinedChart mChart) {
        // The volume chart gets a single marker built on the same data object.
        MPChartMarkerView mv2 = new MPChartMarkerView(data, mChart.getContext(), R.layout.custom_marker_view);
        mChart.setMarker(mv2);
    }

    /**
     * 设置K线图表的LineData,CandleData
     */
    private void setKLineByChart(MyCombinedChart chart, DataParse mData, boolean isAdd) {

        // Rebuilds the price chart's data from mData. Candle tabs get candles plus MA7 and MA25
        // lines; tab 0 gets one filled line and no candles. The x maximum comes from the candle
        // set even on tab 0, and setHandler then applies the zoom.
        CandleDataSet set1;

        set1 = new CandleDataSet(mData.getCandleEntries(), "");
        set1.setHighlightEnabled(true);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setShadowWidth(1f);
        set1.setValueTextSize(3f);
        set1.setShadowColor(Color.YELLOW);

        set1.setDecreasingColor(getResources().getColor(R.color.increasing_color));
        set1.setDecreasingPaintStyle(Paint.Style.FILL);
        set1.setIncreasingColor(getResources().getColor(R.color.decreasing_color));
        set1.setIncreasingPaintStyle(Paint.Style.FILL);
        set1.setNeutralColor(getResources().getColor(R.color.decreasing_color));
        //是否与K线保持一致
        set1.setShadowColorSameAsCandle(true);
        set1.setHighLightColor(getResources().getColor(R.color.white));
        set1.setDrawValues(false);
        CandleData candleData = new CandleData(set1);


        final ArrayList<String> quarters = mData.getXVals();
        // initKLineMA fills the MA entry lists that setMaLine wraps. On candle tabs an MA list
        // that is still empty is left out, so the line sets may then number fewer than two.
        mData.initKLineMA(mData.getKLineDatas());
        final ArrayList<ILineDataSet> sets = new ArrayList<ILineDataSet>();
        if (tabLayout.getSelectedTabPosition()>0){
            if (mData.getMa7DataL().size() > 0) {
                sets.add(setMaLine(7, quarters, mData.getMa7DataL()));
            }
            if (mData.getMa25DataL().size() > 0) {
                sets.add(setMaLine(25, quarters, mData.getMa25DataL()));
            }
        }else {
            sets.add(setMaLine(1, quarters, mData.getMa5DataL()));
        }


        LineData ma_data = new LineData(sets);
        CombinedData combinedData = new CombinedData();
        combinedData.setData(ma_data);
        //分时图只画线，不画蜡烛
        if (tabLayout.getSelectedTabPosition()!=0){
            combinedData.setData(candleData);
        }
        // With the axis minimum at -0.5, adding 0.5 past the last x leaves half a slot on each
        // side; for example, 300 bars at x 0 to 299 span -0.5 to 299.5.
        chart.getXAxis().setAxisMaximum(candleData.getXMax() + 0.5f);
        chart.setData(combinedData);
        setHandler(chart, mData, isAdd);
    }

    /**
     * 设置交易量图表的LineDate,BarDate
     *
     * @param isAdd 是否是更新数据
     */
    private void setVolumeByChart(MyCombinedChart chart, DataParse data, boolean isAdd) {

        // Rebuilds the volume chart with one bar per bar of mData, each coloured from DataParse's
        // bar colour list. Its x maximum follows the same half-slot rule as the price chart, taken
        // from the combined data.
        String unit = MyUtils.getVolUnit(data.getVolmax());

        BarDataSet set1;
        set1 = new BarDataSet(data.getBarEntries(), getString(R.string.chengjiaoliang));
        set1.setHighlightEnabled(true);
        set1.setHighLightColor(getResources().getColor(R.color.white));
        //    是否显示柱子上的数值
        set1.setDrawValues(false);
        //    设置柱子的颜色
        set1.setColors(data.getBarColorlist());
        BarData barData = new BarData(set1);

        final ArrayList<String> quarters = data.getXVals();
        final ArrayList<ILineDataSet> msets = new ArrayList<ILineDataSet>();
        data.initVlumeMA(data.getKLineDatas());
        msets.add(setMaLine(1, quarters, data.getMa5DataV()));

        CombinedData combinedData = new CombinedData();
        combinedData.setData(barData);

        chart.setData(combinedData);
        chart.getXAxis().setAxisMaximum(combinedData.getXMax() + 0.5f);
        setHandler(chart, data, isAdd);
    }

    /**
     * 设置图表的最大缩放范围
     */
    private void setHandler(MyCombinedChart chart, DataParse data, boolean isAdd) {
        // Sets the zoom from the bar count: the maximum x scale is culcMaxscale(n). For a history
        // load (isAdd true) the existing touch matrix is scaled by that factor without a refresh
        // call. For a fresh load, a new matrix at that scale replaces the old one. For example,
        // 300 bars give scale 5.
        final ViewPortHandler viewPortHandler = chart.getViewPortHandler();
        viewPortHandler.setMaximumScaleX(culcMaxscale((float) data.getXVals().size()));
        if (isAdd) {

            Matrix m = viewPortHandler.getMatrixTouch();
            m.postScale(culcMaxscale((float) data.getXVals().size()), 1f);

        } else {

            final Matrix touchmatrix = new Matrix();
            float xsacle = culcMaxscale((float) data.getXVals().size());
            touchmatrix.postScale(xsacle, 1f);
            chart.getViewPortHandler().refresh(touchmatrix, chart, false);
        }
    }

    /**
     * 设置数据
     */
    public void refresh(int chartType) {
        // Clears the data, both charts and the explicit Y limits set by message 7 or
        // setCenterView, then loads the interval for chartType. Code 0 (line chart) hides the MA
        // labels. Codes 0 and 1 both request 1min bars, and an unknown code loads nothing after
        // the charts are cleared.
        if (mData != null){
            mData.clearnAllData();

        }
        mChartKline.getAxisLeft().resetAxisMaximum();
        mChartKline.getAxisLeft().resetAxisMinimum();
        mChartKline.clear();
        mChartVolume.clear();
        switch (chartType) {
            case 0:
                ma7tv.setVisibility(View.INVISIBLE);
                ma25tv.setVisibility(View.INVISIBLE);
                initCharData("1min");
                break;
            case 1:
                ma7tv.setVisibility(View.VISIBLE);
                ma25tv.setVisibility(View.VISIBLE);
                initCharData("1min");
                break;
            case 2:
                ma7tv.setVisibility(View.VISIBLE);
                ma25tv.setVisibility(View.VISIBLE);
                initCharData("5min");
                break;
            case 3:
                ma7tv.setVisibility(View.VISIBLE);
                ma25tv.setVisibility(View.VISIBLE);
                initCharData("15min");
                break;
            case 4:
                ma7tv.setVisibility(View.VISIBLE);
                ma25tv.setVisibility(View.VISIBLE);
                initCharData("30min");
                break;
            case 5:
                ma7tv.setVisibility(View.VISIBLE);
                ma25tv.setVisibility(View.VISIBLE);
                initCharData("1hour");
                break;
            case 6:
                ma7tv.setVisibility(View.VISIBLE);
                ma25tv.setVisibility(View.VISIBLE);
                initCharData("4hour");
                break;
            case 7:
                ma7tv.setVisibility(View.VISIBLE);
                ma25tv.setVisibility(View.VISIBLE);
                initCharData("1day");
                break;

            case 8:
                ma7tv.setVisibility(View.VISIBLE);
                ma25tv.setVisibility(View.VISIBLE);
                initCharData("1week");
                break;
            default:
                break;
        }
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 99) {//加载历史数据之后
                 if (!isAdded()){
                    return;
                }
                // The merged set built by loadHistKline replaces mData wholesale, so the charts,
                // markers and listeners are rebuilt from it. arg1 is the number of new bars and is
                // used as the x to scroll to, which keeps the view near the bars that were on
                // screen before the load.
                DataParse mCacheD = (DataParse) msg.getData().getSerializable("mCacheData");
                mData = mCacheD;

                setKLineByChart(mChartKline, mData, true);
                setVolumeByChart(mChartVolume, mData, true);
                setKlineMarkerView(mData, mChartKline);
                setVolumMarkerView(mData, mChartVolume);
                setChartListener();

                mChartKline.moveViewToX(msg.arg1);
                mChartVolume.moveViewToX(msg.arg1);
                srl.setRefreshing(false);
                srl.setEnabled(false);
                // Message 0 falls to the default branch, which re-enables autoscale and redraws
                // both charts. setCenterView then fits the Y range to the visible bars.
                handler.sendEmptyMessageDelayed(0, 0);
                setCenterView();

            } else if (msg.what == 100) {//设置数据
                if (!isAdded()){
                    return;
                }
                loadProgress.setVisibility(View.GONE);
                // A full load delivered by a queued kline task, with the zoom reset (isAdd false).
                // An empty set returns before the MA labels, listeners and messages 7 and 999.
                DataParse mCacheD = (DataParse) msg.getData().getSerializable("DataParse");

                mData = mCacheD;
                setKLineByChart(mChartKline, mData, false);
                setVolumeByChart(mChartVolume, mData, false);
                setKlineMarkerView(mData, mChartKline);
                setVolumMarkerView(mData, mChartVolume);
                isRefresh = false;
                if (mData.getKLineDatas().size()<=0)return;

                ma7tv.setText("MA7:"+BigDecimalUtils.doubleToTextScale(KMAEntity.getLastMA(mData.getKLineDatas(), 7),price_precision));
                ma25tv.setText("MA25:"+BigDecimalUtils.doubleToTextScale(KMAEntity.getLastMA(mData.getKLineDatas(), 25),price_precision));

                setChartListener();

                // Message 7 scrolls to the newest bar and fits the Y range; message 999 starts the
                // next queued kline task.
                handler.sendEmptyMessageDelayed(7, 0);
                handler.sendEmptyMessage(999);

            } else if (msg.what == 101) {//刷新数据
                if (!isAdded()){
                    return;
                }
                // Live bars are ignored until a full load exists.
                if (mData == null || mData.getKLineDatas() == null) return;
                KLineBean klinBmain = (KLineBean) msg.getData().getSerializable("kLineData");
                int chartTypel = msg.getData().getInt("chartType");
                int selectPosit = Utils.getChartType(tabLayout.getSelectedTabPosition(), tabLayout.getTabAt(5).getText().toString());
                // Drops bars that belong to another period. A type 0 bar is also accepted while
                // type 1 is selected, because refresh loads 1min bars for both codes. For example,
                // selected 5 with message type 3 returns, while selected 1 with type 0 goes on.
                if (selectPosit!=chartTypel&&!(chartTypel==0&&selectPosit==1)){
                    return;
                }
                LogUtils.d("dev", "有新数据--------有来的啊----------"+chartTypel);
                if (mData != null) {

                    // A known timestamp updates that bar's OHLCV in place and stores it in the
                    // last slot; the last candle, MA and volume entries are then replaced (isAdd
                    // true). A new timestamp appends the bar, its map entry and an index label,
                    // and new entries are added. X labels are index strings; for example, the
                    // 121st bar gets "120".
                    if (mData.getMapData().containsKey(klinBmain.dateEx)){
                        KLineBean s = mData.getMapData().get(klinBmain.dateEx);
                        s.vol = klinBmain.vol;
                        s.high = klinBmain.high;
                        s.low = klinBmain.low;
                        s.open = klinBmain.open;
                        s.close = klinBmain.close;
                        mData.getKLineDatas().set(mData.getKLineDatas().size() - 1, s);
                        mData.getXVals().set(mData.getXVals().size() - 1, mData.getKLineDatas().size() - 1 + "");
                        addKlineData(mData, true);
                        addVolumeData(mData, true);
                    }else {
                        mData.getMapData().put(klinBmain.dateEx, klinBmain);
                        mData.getKLineDatas().add(klinBmain);
                        mData.getXVals().add(mData.getKLineDatas().size() - 1 + "");
                        addKlineData(mData, false);
                        addVolumeData(mData, false);
                    }
                }
                // The MA labels always describe the newest bar here. The view then jumps to the
                // last bar, both charts autoscale and redraw, and message 999 releases the next
                // queued task.
                ma7tv.setText("MA7:"+BigDecimalUtils.doubleToTextScale(KMAEntity.getLastMA(mData.getKLineDatas(), 7),price_precision));
                ma25tv.setText("MA25:"+BigDecimalUtils.doubleToTextScale(KMAEntity.getLastMA(mData.getKLineDatas(), 25),price_precision));
                setChartListener();
                mChartKline.moveViewToX(mData.getKLineDatas().size() - 1);
                mChartVolume.moveViewToX(mData.getKLineDatas().size() - 1);
                mChartKline.setAutoScaleMinMaxEnabled(true);
                mChartKline.notifyDataSetChanged();
                mChartKline.invalidate();
                mChartVolume.setAutoScaleMinMaxEnabled(true);
                mChartVolume.notifyDataSetChanged();
                mChartVolume.invalidate();
                handler.sendEmptyMessage(999);

            } else if (msg.what == 103) {
                if (!isAdded()){
                    return;
                }
                // Replaces both book sides with the ten-level lists that Utils.initDepthList built
                // on a worker thread.
                ExchangeData exchangeData = (ExchangeData) msg.getData().getSerializable("exchangeData");
                priceAdapter.setmData(exchangeData.data.asks);
                priceAdapter2.setmData(exchangeData.data.bids);
                priceAdapter.notifyDataSetChanged();
                priceAdapter2.notifyDataSetChanged();
            } else if (msg.what == 104) {
                if (!isAdded()){
                    return;
                }
                // Pushed 24-hour quote. It is stored for show24Price and written to the quote
                // block the same way getNetData writes the REST quote. Languages 0 and 1 show a
                // CNY amount through setCNY; other languages show a dollar amount through setUSD.
                marketPullData = (MarketPullData) msg.getData().getSerializable("marketPullData");
                if (marketPullData!=null) {
                    LogUtils.d("test", "没有设置人民币");
                    if (StringUtil.getLanguageNow(getContext()) == 0 || StringUtil.getLanguageNow(getContext()) == 1) {
                        mTvSub.setText("≈" + setCNY("" + marketPullData.data.cur_price) + "CNY");
                    } else {
                        mTvSub.setText("≈$" + setUSD("" + marketPullData.data.cur_price));
                    }
                    mTvCurrent.setText(StringUtil.conver2zero(marketPullData.data.cur_price));
                    mTvNum.setText(BigDecimalUtils.doubleToTextScale(marketPullData.data.volume,price_precision));
                    mTvAmount.setText(BigDecimalUtils.doubleToTextScale(marketPullData.data.volume,price_precision));
                    mTvOpen.setText("" + BigDecimalUtils.doubleToTextScale(marketPullData.data.open_price,price_precision));
                    mTvClose.setText("" + BigDecimalUtils.doubleToTextScale(marketPullData.data.close_price,price_precision));

                    mTvMax.setText("" + BigDecimalUtils.doubleToTextScale(marketPullData.data.max_price,price_precision));
                    mTvMin.setText("" + BigDecimalUtils.doubleToTextScale(marketPullData.data.min_price,price_precision));

                    // The sign of the rate picks the colours: positive gets a plus sign with
                    // green, negative gets red, and zero gets a gray badge with the current price
                    // in white.
                    if (marketPullData.data.rate > 0) {
                        mTvPercent.setText("+" + marketPullData.data.rate + "%");
                        mTvPercent.setBackgroundResource(R.drawable.green_left_corner);
                        mTvCurrent.setTextColor(Utils.getColor(getContext() ,R.color.green));
                    } else if (marketPullData.data.rate < 0) {
                        mTvPercent.setText(marketPullData.data.rate + "%");
                        mTvPercent.setBackgroundResource(R.drawable.red_left_corner);
                        mTvCurrent.setTextColor(Utils.getColor(getContext() ,R.color.kline_red));
                    } else {
                        mTvPercent.setBackgroundResource(R.drawable.gray_left_corner);
                        mTvCurrent.setTextColor(Utils.getColor(getContext() ,R.color.white));
                    }
                }
            } else if (msg.what==3){
                if (!isAdded()){
                    return;
                }
                // After a login, offers to set up a fingerprint lock, or a gesture lock when the
                // device has no fingerprint support. It does so only if neither lock password is
                // stored, the first-time flag is set and a token exists.
                String gpsw = preferencesUtil.getString("g_psw","");
                String fpsw = preferencesUtil.getString("f_psw","");
                if (StringUtil.isEmpty(gpsw)&&StringUtil.isEmpty(fpsw)&&preferencesUtil.getFirst()&&!StringUtil.isEmpty(preferencesUtil.getToken())){
                    FingerprintCore core = new FingerprintCore(getContext());
                    if (core.isSupport()){
                        FingerAuthDialog fingerAuthDialog = new FingerAuthDialog(getContext());
                        fingerAuthDialog.show();
                    }else {
                        GustureAuthDialog gustureAuthDialog = new GustureAuthDialog(getContext());
                        gustureAuthDialog.show();
                    }
                }
            }else if (msg.what==4){
                if (!isAdded()){
                    return;
                }
                // Picks the description language the same way as the rest of the screen: 1 uses
                // descHk, 0 uses descZh and any other value uses descEn. A missing description
                // object stops the whole update.
                if (cdata.data.description==null)return;
                String descEn = cdata.data.description.descEn;
                int nowLang = StringUtil.getLanguageNow(getContext());
                String desc =descEn;
                if (nowLang==1){
                    desc = cdata.data.description.descHk;
                }else if (nowLang==0){
                    desc = cdata.data.description.descZh;
                }else {
                    desc = cdata.data.description.descEn;
                }
                if (StringUtil.isEmpty(desc)){
                    nameTv.setText("");
                    descTv.setText("");
                    coin_icon.setVisibility(View.INVISIBLE);
                }else {
                    coin_icon.setVisibility(View.VISIBLE);
                }
                // datas is replaced before parsing because parserInfo appends to it. parserInfo
                // runs first, and parserDesc then fills the name and summary fields.
                datas = new ArrayList<>();
                parserInfo(desc);
                parserDesc(desc);
                adapter.setmData(datas);
                listview.setAdapter(adapter);
                // The description list consumes every touch, so it never scrolls inside the page.
                listview.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                adapter.notifyDataSetChanged();
                if (logo==null){
                    return;
                }
                // A logo that is not in the disk cache is shown through displayImage with a
                // transparent placeholder option. A cached logo is loaded and set on coin_icon
                // when loading completes.
                if (DiskCacheUtils.findInCache(logo, ImageLoader.getInstance().getDiskCache())==null){

                    ImageLoader.getInstance().displayImage(logo,coin_icon, ImageOptionUtils.getf1Option(R.color.transparent));
                }else {
                    ImageLoader.getInstance().loadImage(logo, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            coin_icon.setImageBitmap(loadedImage);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }
            }else if (msg.what==555){
                if (!isAdded()){
                    return;
                }
                // Takes the trade list handed over in the message. It then removes the head of
                // msgTradeQueue and posts 998 so the next queued trade task can start.
                List<OrderResponse> orderResponsesList = (List<OrderResponse>) msg.getData().getSerializable("orderResponsesList");
                ex_nData = orderResponsesList;
                exchangeAdapter.setmData(ex_nData);
                exchangeAdapter.notifyDataSetChanged();
                if (msgTradeQueue!=null){
                    msgTradeQueue.remove();
                }
                handler.sendEmptyMessage(998);
            } else if (msg.what == 6) {
                if (!isAdded()){
                    return;
                }
                refresh(msg.arg1);
                addKlinePullMsg(msg.arg1, true);
            }else  if (msg.what == 999) {
                // Runs the next kline task, if there is one. Messages 100 and 101 post 999 again
                // when they finish, which keeps the queue moving one task at a time.
                loadProgress.setVisibility(View.GONE);
                if (klineQueue != null) {
                    SaveTask saveTask2 = klineQueue.get();
                    if (saveTask2!=null) {
                        saveTask2.execute();
                    }
                }
            }else  if (msg.what == 998) {
                // Starts the head trade task only when it is idle. A finished task is removed so
                // the next call reaches the following task, and a running task is left until
                // message 555 removes it.
                if (msgTradeQueue!=null) {
                    SaveTask saveTask3 = msgTradeQueue.get();
                    if (saveTask3!=null) {
                        if (!saveTask3.isRunning()) {
                            if (!saveTask3.isDone()){
                                saveTask3.execute();
                            }else {
                                msgTradeQueue.remove();
                            }
                        }
                    }
                }
            }else  if (msg.what == 1200) {//自己成交返回
                if (!isAdded()){
                    return;
                }
                // Applies the user's own fills to the price-mark maps; nothing happens until
                // initMarkSell has created them. Prices are compared as doubles while the map keys
                // stay strings.
                UserTradeData userTradeData = (UserTradeData) msg.getData().getSerializable("usertradedata");
                if (userTradeData!=null) {
                    if (userTradeData.data != null) {
                        for (UserTradeData.TradeData tdata:userTradeData.data){
                            if (tdata==null || mapMarkSell == null || mapMarkBuy == null)continue;
                            double price = Double.parseDouble(tdata.price);
                            // A sell fill at price P means the user's asks below P are gone, and
                            // the ask at P shrinks by the fill volume or is removed when fully
                            // used. For example, asks {10:5, 11:3} and a fill of 1 at 11 leave
                            // {11:2}.
                            if (tdata.type==1) {//卖出订单成交

                                // Keys to delete are collected and removed after the loop, because
                                // removing from a HashMap while iterating its entry set throws
                                // ConcurrentModificationException.
                                List copy = new ArrayList();
                                for (Map.Entry<String, Double> entry : mapMarkSell.entrySet()) {
                                    String p = entry.getKey();
                                    double p2te = Double.parseDouble(p);
                                    Double v = entry.getValue();
                                    if (price > p2te) {//如果是自己成交价大于某个价格
                                        if (mapMarkSell != null) {
                                            copy.add(p);
                                        }
                                    } else if (price == p2te) {
                                        if (mapMarkSell != null) {
                                            if (v>tdata.volume) {
                                                mapMarkSell.put(tdata.price, v - tdata.volume);
                                            }else {
                                                copy.add(tdata.price);
                                            }
                                        }
                                    }
                                }
                                for (Object o :copy){
                                    mapMarkSell.remove(o);
                                }
                            } else {//买入订单成交
                                // Buy fills mirror this: bids above P are gone and the bid at P
                                // shrinks. For example, bids {10:2, 9:4} and a fill of 2 at 10
                                // leave {9:4}.
                                List copy = new ArrayList();
                                for (Map.Entry<String, Double> entry : mapMarkBuy.entrySet()) {
                                    String p = entry.getKey();
                                    double p2te = Double.parseDouble(p);
                                    Double v = entry.getValue();
                                    if (price < p2te) {//如果是自己成交价小于某个价格
                                        if (mapMarkBuy != null) {
                                            copy.add(p);
                                        }
                                    } else if (price == p2te) {
                                        if (mapMarkBuy != null) {
                                            if (v>tdata.volume) {
                                                mapMarkBuy.put(tdata.price, v - tdata.volume);
                                            }else {
                                                copy.add(tdata.price);
                                            }
                                        }
                                    }
                                }
                                for (Object o :copy){
                                    mapMarkBuy.remove(o);
                                }
                            }
                        }
                        priceAdapter.notifyDataSetChanged();
                        priceAdapter2.notifyDataSetChanged();
                    }
                }

            }else  if (msg.what == 1201) {//生成新订单
                if (!isAdded()){
                    return;
                }
                // Adds a new order's volume to the mark at its price, starting from 0 when the
                // price is new; for example, a bid mark of 10:2 plus a new bid of 3 at 10 gives
                // 10:5. Type 1 is treated as a sell and any other type as a buy.
                NewOrderData newOrderData = (NewOrderData) msg.getData().getSerializable("neworderdata");
                if (newOrderData!=null) {
                    if (newOrderData.data != null) {

                        if (newOrderData.data.type == 1) {
                            if (mapMarkSell != null) {
                                double v = 0;
                                Double back = mapMarkSell.get(newOrderData.data.price);
                                if (back != null) {
                                    v = back;
                                }
                                mapMarkSell.put(newOrderData.data.price,newOrderData.data.volume + v);
                            }

                        } else {

                            if (mapMarkBuy != null) {
                                double v = 0;
                                Double back = mapMarkBuy.get(newOrderData.data.price);
                                if (back != null) {
                                    v = back;
                                }
                                mapMarkBuy.put(newOrderData.data.price,newOrderData.data.volume + v);
                            }

                        }
                        priceAdapter.notifyDataSetChanged();
                        priceAdapter2.notifyDataSetChanged();
                    }
                }

            }
            else if (msg.what == 7) {
                // Redraws, scrolls to the newest bar and, on candle tabs, pins the Y axis to the
                // visible bars with 1% margins, as setCenterView does.
                mChartKline.notifyDataSetChanged();
                mChartVolume.notifyDataSetChanged();
                if (mData != null && mData.getKLineDatas() != null) {
                    mChartKline.moveViewToX(mData.getKLineDatas().size()-1);
                    mChartVolume.moveViewToX(mData.getKLineDatas().size()-1);
                }
                //按可见范围内的最高最低价设置Y轴范围
                if (tabLayout.getSelectedTabPosition() != 0){
                    // The start values are sentinels that any real price replaces. The range
                    // covers the last getVisibleXRange()+1 bars. For example, 300 bars with 60
                    // visible start at index 239, and a low of 100 with a high of 200 gives an
                    // axis from 99 to 202.
                    float low = 9999999f;
                    float high = 0f;
                    int min = (int) (mData.getKLineDatas().size() - mChartKline.getVisibleXRange())-1;
                    if (min<0)min = 0;
                    List<KLineBean> b = mData.getKLineDatas().subList(min,mData.getKLineDatas().size());
                    for (KLineBean bkx:b){

                        if (Float.parseFloat(bkx.high)>high){
                            high = Float.parseFloat(bkx.high);
                        }
                        if (Float.parseFloat(bkx.low)<low){
                            low  = Float.parseFloat(bkx.low);
                        }
                    }
                    LogUtils.d("test","low="+low+"---------------"+high);
                    mChartKline.getAxisLeft().setAxisMinimum((float) (low * 0.99));
                    mChartKline.getAxisLeft().setAxisMaximum((float) (high * 1.01));
                    mChartKline.invalidate();
                    mChartVolume.invalidate();
                }

            }else if (msg.what==2){
                // Re-subscribes when the socket layer broadcasts re-tag.
                DingYue(Utils.getChartType(tabLayout.getSelectedTabPosition(), tabLayout.getTabAt(5).getText().toString()));
            }else if (msg.what==8){
                // Switches to another pair. The old symbol is unsubscribed before the fields
                // change, so this order must stay. The new pair's fields are then copied,
                // subscribed and reloaded. Finally the pair's description is fetched and posted on
                // EventBus, where CoinDescData picks it up and sends message 4.
                EventBus.getDefault().post(new EventEntity("isDrawerClose"));
                cancelDingYue(Utils.getChartType(tabLayout.getSelectedTabPosition(), tabLayout.getTabAt(5).getText().toString()));
                CoinType event = (CoinType) msg.obj;
                symbol= event.symbol;
                pair_id= event.pair_id;
                name= event.name;
                coin_symbol= event.coin_symbol;
                price_precision= event.price_precision;
                volume_precision= event.volume_precision;
                logo= event.logo;

                leftTv.setText(name);
                DingYue(Utils.getChartType(tabLayout.getSelectedTabPosition(), tabLayout.getTabAt(5).getText().toString()));
                refresh(Utils.getChartType(tabLayout.getSelectedTabPosition(), tabLayout.getTabAt(5).getText().toString()));
                getNetData();
                String hwid = Utils.getDeviceUUID(getContext());
                ApiUtils.getCoinPairDetail(getContext(), new org.xutils.common.Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("dev","幣種詳情"+result);
                        CoinDescData cdata=   JSON.parseObject(result, CoinDescData.class);
                        if (cdata!=null) {
                            EventBus.getDefault().post(cdata);
                        }
                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onFinished() {

                    }
                }, symbol, hwid);
            }else {

                // Default branch, reached by messages 0 and 102 (sent after the REST quote). It
                // re-enables autoscale and redraws both charts.
                if (!isAdded()){
                    return;
                }
                mChartKline.setAutoScaleMinMaxEnabled(true);
                mChartVolume.setAutoScaleMinMaxEnabled(true);

                mChartKline.notifyDataSetChanged();
                mChartVolume.notifyDataSetChanged();

                mChartKline.invalidate();
                mChartVolume.invalidate();

            }
        }
    };
    boolean isRefresh = true;
    /**
     * Touch state for setTouchList: the time and x of ACTION_DOWN, whether a long press entered
     * crosshair mode, and whether the gesture counted as a drag.
     */
    long stime = 0l;
    boolean lineLongClick = false;
    boolean ismove = false;
    float moveDistance = 0f;
    boolean isAdd = false;

    /**
     * 根据数据个数计算图表的最大缩放倍数
     */
    private float culcMaxscale(float length) {
        // Five times the bar count divided by 300: 300 bars give 5, 150 give 2.5 and 600 give 10.
        // At that scale about 60 bars fill the width, whatever the count.
        float result = length / 300.0f * 5f;
        return result;
    }

    /**
     * 动态添加画K线图的数据,并重新绘制
     *
     * @param mData
     * @param isAdd 是否是更新最后一条数据
     */
    private void addKlineData(DataParse mData, boolean isAdd) throws IndexOutOfBoundsException {

        // Pushes the last bar of mData into the price chart's existing data instead of rebuilding
        // it. isAdd replaces the last candle and MA points; otherwise new ones are appended. The
        // last x label is used as the x, so the labels must already hold the new index. It returns
        // early, skipping the remaining steps, when the chart holds fewer entries than the data
        // lists.
        CandleData data = mChartKline.getCandleData();
        LineData lineData = mChartKline.getLineData();
        int index = mData.getKLineDatas().size() - 1;
        String date = mData.getXVals().get(mData.getXVals().size() - 1);
        if (data != null) {
            int dateindex = getLastDataSetIndex(data);

            CandleDataSet set = (CandleDataSet) data.getDataSetByIndex(dateindex);

            // A chart without a candle set gets an empty one to add into.
            if (set == null) {
                set = createCandleDataSet();
                data.addDataSet(set);
            }
            double high = Double.parseDouble(mData.getKLineDatas().get(index).high);
            double low = Double.parseDouble(mData.getKLineDatas().get(index).low);
            double open = Double.parseDouble(mData.getKLineDatas().get(index).open);
            double close = Double.parseDouble(mData.getKLineDatas().get(index).close);
            if (isAdd) {
                if (data.getEntryCount()<=mData.getCandleEntries().size()-1){
                    return;
                }
                data.removeEntry(mData.getCandleEntries().size() - 1, dateindex);
            }

            data.addEntry(new CandleEntry(Long.parseLong(date), (float) high, (float) low, (float) open, (float) close), dateindex);
        }

        if (lineData != null) {
            int count = getDataSetIndexCount(lineData);
            // Candle tabs keep MA7 in set 0 and MA25 in set 1, as setKLineByChart created them.
            // Tab 0 keeps its single line in set 0, valued by KMAEntity.getLastMA with a period of
            // 1.
            if (tabLayout.getSelectedTabPosition()>0){
                LineDataSet set1 = (LineDataSet) lineData.getDataSetByIndex(0);
                LineDataSet set2 = (LineDataSet) lineData.getDataSetByIndex(1);

                if (set1 != null) {
                    if (isAdd) {
                        if (set1.getEntryCount()<=mData.getMa7DataL().size()-1){
                            return;
                        }
                        Entry e = set1.getEntryForIndex(mData.getMa7DataL().size() - 1);
                        e.setY(KMAEntity.getLastMA(mData.getKLineDatas(), 7));
                        mData.getMa7DataL().set(mData.getMa7DataL().size() - 1, e);
                    } else {
                        mData.getMa7DataL().add(new Entry(Long.parseLong(date), KMAEntity.getLastMA(mData.getKLineDatas(), 7)));
                        lineData.addEntry(mData.getMa7DataL().get(mData.getMa7DataL().size() - 1), 0);
                    }
                }
                if (set2 != null) {
                    if (isAdd) {
                        if (set2.getEntryCount()<=mData.getMa25DataL().size()-1){
                            return;
                        }
                        Entry e = set2.getEntryForIndex(mData.getMa25DataL().size() - 1);
                        e.setY(KMAEntity.getLastMA(mData.getKLineDatas(), 25));
                        mData.getMa25DataL().set(mData.getMa25DataL().size() - 1, e);
                    } else {
                        mData.getMa25DataL().add(new Entry(Long.parseLong(date), KMAEntity.getLastMA(mData.getKLineDatas(), 25)));
                        lineData.addEntry(mData.getMa25DataL().get(mData.getMa25DataL().size() - 1), 1);
                    }
                }
            }else {
                LineDataSet set1 = (LineDataSet) lineData.getDataSetByIndex(0);

                if (set1 != null) {
                    if (isAdd) {
                        if (set1.getEntryCount()<=mData.getMa5DataL().size()-1){
                            return;
                        }
                        Entry e = set1.getEntryForIndex(mData.getMa5DataL().size() - 1);
                        e.setY(KMAEntity.getLastMA(mData.getKLineDatas(), 1));
                        mData.getMa5DataL().set(mData.getMa5DataL().size() - 1, e);
                    } else {
                        Entry e = new Entry(Long.parseLong(date), KMAEntity.getLastMA(mData.getKLineDatas(), 1));
                        mData.getMa5DataL().add(e);
                        lineData.addEntry(e, 0);
                    }
                }
            }
            // Keeps the x maximum half a slot past the newest point, matching the volume chart.
            mChartKline.getXAxis().setAxisMaximum(lineData.getXMax() + 0.5f);
        }
    }

    /**
     * Returns the index of the last data set, or 0 when there is none so that a set can be added
     * at 0.
     */
    private int getLastDataSetIndex(CandleData data) {
        int dataSetIndex = data.getDataSetCount();

        if (dataSetIndex > 0) {
            dataSetIndex = dataSetIndex - 1;
        } else {
            dataSetIndex = 0;
        }
        return dataSetIndex;
    }
    private int getDataSetIndexCount(LineData data) {
        int dataSetIndex = data.getDataSetCount();

        return dataSetIndex;
    }

    /**
     * 获取BarData最后一个数据集的索引
     */
    private int getLastDataSetIndex(BarData data) {
        int dataSetIndex = data.getDataSetCount();

        if (dataSetIndex > 0) {
            dataSetIndex = dataSetIndex - 1;
        } else {
            dataSetIndex = 0;
        }
        return dataSetIndex;
    }

    /**
     * Fallback empty sets for a chart that has none. Their styling is much plainer than the sets
     * setKLineByChart and setVolumeByChart build.
     */
    private CandleDataSet createCandleDataSet() {
        CandleDataSet set = new CandleDataSet(null, "DataSet 1");
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setValueTextSize(10f);

        return set;
    }

    private BarDataSet createBarDataSet() {
        BarDataSet set = new BarDataSet(null, "DataSet 1");
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setValueTextSize(10f);
        return set;
    }

    /**
     * 动态添加画交易量图表的数据,并重新绘制
     *
     * @param mData
     * @param isAdd 是否更新数据
     */
    private void addVolumeData(DataParse mData, boolean isAdd) throws IndexOutOfBoundsException {

        // Does the same update as addKlineData for the volume chart. isAdd sets the last bar's
        // height and colour in place; otherwise it appends a bar and a colour. The colour list is
        // reapplied whole each time: a bar whose open exceeds its close takes increasing_color,
        // any other takes decreasing_color.
        BarData volumedata = mChartVolume.getBarData();
        int index = mData.getKLineDatas().size() - 1;
        String date = mData.getXVals().get(mData.getXVals().size() - 1);
        if (volumedata != null) {

            int count = getLastDataSetIndex(volumedata);
            BarDataSet set = (BarDataSet) volumedata.getDataSetByIndex(count);

            if (set == null) {
                set = createBarDataSet();
                volumedata.addDataSet(set);
            }

            double vol = Double.parseDouble(mData.getKLineDatas().get(index).vol);
            double open = Double.parseDouble(mData.getKLineDatas().get(index).open);
            double close = Double.parseDouble(mData.getKLineDatas().get(index).close);
            if (isAdd) {
                set.getEntryForIndex(index).setY((float) vol);

                if (open > close) {
                    mData.getBarColorlist().set(mData.getKLineDatas().size() - 1, getContext().getResources().getColor(R.color.increasing_color));
                } else {
                    mData.getBarColorlist().set(mData.getKLineDatas().size() - 1, getContext().getResources().getColor(R.color.decreasing_color));
                }
                set.setColors(mData.getBarColorlist());
            } else {
                volumedata.addEntry(new BarEntry(Long.parseLong(date), (float) vol), count);
                if (open > close) {
                    mData.getBarColorlist().add(getContext().getResources().getColor(R.color.increasing_color));
                } else {
                    mData.getBarColorlist().add(getContext().getResources().getColor(R.color.decreasing_color));
                }

                set.setColors(mData.getBarColorlist());

            }
            mChartVolume.getXAxis().setAxisMaximum(volumedata.getXMax() + 0.5f);
        }
    }

    /**
     * 获取当前价格、深度、成交历史等网络数据
     */
    private void getNetData() {
        // Fires the one-shot requests behind the header: the REST quote, ten-level depth, ten rows
        // of trade history, whether biba shows and whether the news tab exists. Only the first
        // three are kept for cancelAllRequest.
        focusLy.setFocusable(true);
        focusLy.setFocusableInTouchMode(true);
        focusLy.requestFocus();
        org.xutils.common.Callback.Cancelable priceRequest = ApiUtils.getCurrentPrice(getContext(), new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                // Parsed on the main thread through handler.post because the result is written
                // straight to views. getContext() is checked because the fragment may be detached
                // by the time it runs.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        priceData = JSON.parseObject(result, CurrentPriceData.class);
                        if (priceData == null) {
                            return;
                        }
                        LogUtils.d("dev", "获取当前交易价格" + result);
                        if (getContext() == null) {
                            return;
                        }
                        if (mTvMax != null && priceData.data != null) {
                            mTvNum.setText(BigDecimalUtils.doubleToTextScale(priceData.data.volume,price_precision));
                            mTvAmount.setText(BigDecimalUtils.doubleToTextScale(priceData.data.volume,price_precision));
                            mTvOpen.setText(BigDecimalUtils.doubleToTextScale(priceData.data.open_price,price_precision));
                            mTvClose.setText(BigDecimalUtils.doubleToTextScale(priceData.data.close_price,price_precision));
                            mTvMax.setText(BigDecimalUtils.doubleToTextScale(priceData.data.max_price,price_precision));
                            mTvMin.setText(BigDecimalUtils.doubleToTextScale(priceData.data.min_price,price_precision));
                            if (StringUtil.getLanguageNow(getContext()) == 0 || StringUtil.getLanguageNow(getContext()) == 1) {
                                LogUtils.d("test", "获取当前价格----也没有设置人民币" + priceData.data.cur_price);
                                mTvSub.setText("≈" + setCNY("" + priceData.data.cur_price) + "CNY");
                            } else {
                                mTvSub.setText("≈$" + setUSD("" + priceData.data.cur_price));
                            }
                            mTvCurrent.setText(StringUtil.conver2zero(priceData.data.cur_price));
                            if (priceData.data.rate > 0) {
                                mTvPercent.setText("+" + priceData.data.rate + "%");
                                mTvPercent.setBackgroundResource(R.drawable.green_left_corner);
                                mTvCurrent.setTextColor(Utils.getColor(getContext() ,R.color.green));
                            } else if (priceData.data.rate < 0) {
                                mTvPercent.setText(priceData.data.rate + "%");
                                mTvPercent.setBackgroundResource(R.drawable.red_left_corner);
                                mTvCurrent.setTextColor(Utils.getColor(getContext() ,R.color.kline_red));
                            } else {
                                mTvPercent.setBackgroundResource(R.drawable.gray_left_corner);
                                mTvCurrent.setTextColor(Utils.getColor(getContext() ,R.color.white));
                            }
                            // Message 102 reaches the handler's default branch, which redraws both
                            // charts.
                            if (priceData.data != null) {
                                handler.sendEmptyMessage(102);
                            }
                        }
                    }
                });
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }
        }, symbol, hwid);
        httpRequestMap.addLast(priceRequest);

        org.xutils.common.Callback.Cancelable exchangeRequest = ApiUtils.getExcahngeList(getContext(), new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                LogUtils.d("dev", "获取当前交易价格" + result);
                // Depth is parsed and trimmed to ten levels on a new thread, then handed to
                // message 103.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ExchangeData kmodel = JSON.parseObject(result, ExchangeData.class);
                        if (kmodel != null && kmodel.data != null) {
                            Message message = new Message();
                            message.what = 103;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("exchangeData", Utils.initDepthList(kmodel, 10, false));
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }
                }).start();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }
        }, symbol, "10", hwid);
        httpRequestMap.addLast(exchangeRequest);

        org.xutils.common.Callback.Cancelable orderRequest = ApiUtils.getOrderOKList(getContext(), new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                LogUtils.d("dev", "获取交易历史列表" + result);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        OrderHisData orderHisData = JSON.parseObject(result, OrderHisData.class);
                        if (orderHisData != null) {
                            if (orderHisData.data != null && orderHisData.data.list != null) {
                                // The list is replaced only when the response carries one. A
                                // response whose ok is false also shows its reason as a toast.
                                exchangeAdapter.setmData(orderHisData.data.list);
                            }
                            exchangeAdapter.notifyDataSetChanged();
                            if (!orderHisData.ok) {
                                Utils.showOrderToast(getContext(), orderHisData.reason);
                            }
                        }
                    }
                });
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }
        }, pair_id, 1, 0, 10, 0, hwid);
        httpRequestMap.addLast(orderRequest);

        // The side requests use the base asset: the part of symbol before the first underscore, or
        // "btc" when symbol is empty. For example, "abc_usdt" gives "abc".
        String symbolModified = "btc";
        if (!StringUtils.isEmpty(symbol)) {
            String[] dd = symbol.split("_");

            if (dd.length > 0) {
                symbolModified = dd[0];
            }
        }
        ApiUtils.getBibaConf(getContext(), new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Any data object in the response shows the button, while none or unparsable
                    // JSON hides it. A network error leaves it as it was.
                    if (new JSONObject(result).optJSONObject("data") != null) {
                        biba.setVisibility(View.VISIBLE);
                    } else {
                        biba.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    biba.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }
        }, Utils.getDeviceUUID(getContext()), symbolModified);

        ApiUtils.getIsOpenZixun(getContext(), new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                KlineZixunIsOpenData openData = JSON.parseObject(result, KlineZixunIsOpenData.class);
                // Data 1 in an ok response turns news on. The fourth tab is added only while there
                // are at most three, so repeated calls do not duplicate it. Any other answer
                // removes an existing fourth tab.
                if (openData != null && openData.isOk() && openData.getData() == 1) {
                    //资讯已开放，只添加一次资讯tab
                    if (xTabLayout.getTabCount() <= 3) {
                        xTabLayout.addTab(xTabLayout.newTab().setText(getResources().getString(R.string.first_page)));
                    }
                } else if (xTabLayout.getTabCount() > 3) {
                    xTabLayout.removeTabAt(3);
                }
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }
        }, Utils.getDeviceUUID(getContext()), symbolModified);
    }

    /**
     * 周期到了时，用最后一条数据的收盘价生成一条新的K线数据，通过广播交给本地K线任务
     */
    private void addData(String dateEx, int chartType) {
        // Needs at least one bar. The last bar is deep-copied through a JSON round trip, so
        // editing it does not change the bar held in mData.
        if (mData == null) {
            return;
        }
        if (mData.getKLineDatas().size() <= 0) {
            return;
        }
        KLineBean last = JSON.parseObject(JSON.toJSONString(mData.getKLineDatas().get(mData.getKLineDatas().size() - 1)), KLineBean.class);
        // A new bar is made only once a whole period has passed since the last bar's dateEx,
        // counted in seconds: 300 for 5min, 900 for 15min, 1800, 3600, 14400, 86400 and 604800 for
        // the longer periods. The 1min codes 0 and 1 skip the check because TIME_TICK arrives once
        // a minute. For example, with code 3, a last bar at 1000 and now 1800, 800 is under 900,
        // so nothing is made.
        if (chartType == 0 || chartType == 1) {
            LogUtils.d("timer", "1min这条数据和上条数据的间隔时间" + (Long.parseLong(dateEx) - Long.parseLong(last.dateEx)));
        } else if (chartType == 2) {
            long interval = Long.parseLong(dateEx) - Long.parseLong(last.dateEx);
            LogUtils.d("timer", "5min 这条数据和上条数据的间隔时间" + interval);
            if (interval < 300) {
                return;
            }
        } else if (chartType == 3) {
            long interval = Long.parseLong(dateEx) - Long.parseLong(last.dateEx);
            LogUtils.d("timer", "这条数据和上条数据的间隔时间" + interval);
            if (interval < 900) {
                return;
            }
        } else if (chartType == 4) {
            long interval = Long.parseLong(dateEx) - Long.parseLong(last.dateEx);
            LogUtils.d("timer", "这条数据和上条数据的间隔时间" + interval);
            if (interval < 1800) {
                return;
            }
        } else if (chartType == 5) {
            long interval = Long.parseLong(dateEx) - Long.parseLong(last.dateEx);
            LogUtils.d("timer", "这条数据和上条数据的间隔时间" + interval);
            if (interval < 3600) {
                return;
            }
        } else if (chartType == 6) {
            long interval = Long.parseLong(dateEx) - Long.parseLong(last.dateEx);
            LogUtils.d("timer", "这条数据和上条数据的间隔时间" + interval);
            if (interval < 14400) {
                return;
            }
        } else if (chartType == 7) {
            long interval = Long.parseLong(dateEx) - Long.parseLong(last.dateEx);
            LogUtils.d("timer", "这条数据和上条数据的间隔时间" + interval);
            if (interval < 86400) {
                return;
            }
        } else if (chartType == 8) {
            long interval = Long.parseLong(dateEx) - Long.parseLong(last.dateEx);
            LogUtils.d("timer", "这条数据和上条数据的间隔时间" + interval);
            if (interval < 604800) {
                return;
            }
        }
        // The new bar is flat at the previous close, has zero volume and carries the tick's
        // timestamp.
        last.vol = "0";
        last.date = StringUtil.formatDate(dateEx);
        last.dateEx = dateEx;
        last.ts = dateEx;
        last.open = last.close;
        last.high = last.close;
        last.low = last.close;
        // Sent on the kline action with "local_json" instead of "json", so the receiver routes it
        // to a LocalKlineTask for the current period.
        String json = JSON.toJSONString(last);
        Intent intent = new Intent("android.intent.action.yunex.market-kline-stat");
        intent.putExtra("local_json", json);
        if (getContext() != null) {
            getContext().sendBroadcast(intent);
        }
    }


    /**
     * Styles one MA line. Code 1 is the tab-0 price line in green; 5, 7 and 25 use the ma5, ma10
     * and ma20 colours; any other code is green. On tab 0 the line is filled with translucent
     * green at alpha 20.
     */
    private LineDataSet setMaLine(int ma, ArrayList<String> xVals, ArrayList<Entry> yVals) {

        LineDataSet set = new LineDataSet(yVals, "ma" + ma);

        set.setHighLightColor(getResources().getColor(R.color.white));

        if (ma == 1) {
            set.setHighlightEnabled(true);
            set.setColor(getResources().getColor(R.color.green));
        } else {
            set.setHighlightEnabled(true);
        }
        set.setDrawValues(false);
        if (ma == 5) {
            set.setColor(getResources().getColor(R.color.ma5));
        } else if (ma == 7) {
            set.setColor(getResources().getColor(R.color.ma10));
        } else if (ma == 25) {
            set.setColor(getResources().getColor(R.color.ma20));
        } else {
            set.setColor(getResources().getColor(R.color.green));
        }
        set.setLineWidth(1f);

        set.setDrawCircles(false);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);

        if (tabLayout.getSelectedTabPosition()==0) {

            set.setDrawFilled(true);
            set.setFillColor(getResources().getColor(R.color.green_tran));
            set.setFillAlpha(20);
        }else {
            set.setDrawFilled(false);
        }
        set.setHighlightEnabled(true);

        return set;
    }

    /**
     * Routes pushed messages. JSON parsing runs on new threads, and results reach the views only
     * through the handler. Depth and quotes for another symbol are dropped, kline and trade
     * payloads become queued tasks, and own-order events update or reload the price marks.
     */
    private class MyBroadcastReciver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, final Intent intent) {
            LogUtils.d("websocket","k线界面，我继续接收广播"+intent.getAction());
            String action = intent.getAction();
            Log.d("BroadcastType", action);
            if (action.equals("android.intent.action.yunex.depth")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ExchangeData kmodel = JSON.parseObject(intent.getStringExtra("json"), ExchangeData.class);
                        if (kmodel!=null){
                            if (!symbol.equals(kmodel.symbol)){
                                return;
                            }

                            Message message = new Message();
                            message.what = 103;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("exchangeData",Utils.initDepthList(kmodel,10,false));
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }
                }).start();

            } else if (action.equals("android.intent.action.yunex.trade")) {

                String json = intent.getStringExtra("json");

                // Trades are queued as TradeTask objects, and message 998 starts the head task if
                // it is idle.
                msgTradeQueue.put(new TradeTask(getContext(), json,handler,exchangeAdapter));
                handler.sendEmptyMessage(998);

            } else if (action.equals("android.intent.action.yunex.market-kline-stat")) {
                LogUtils.d("dev", "有推送过来吗MARKET_KLINE_STAT");
                String json = intent.getStringExtra("json");

                // Bars from the server carry "json". Bars made locally by addData carry
                // "local_json" and need the current period code.
                if (json!=null) {
                    klineQueue.put(new KlineTask(getContext(), json,handler,symbol,null));
                }else {
                    String json2 = intent.getStringExtra("local_json");
                    klineQueue.put(new LocalKlineTask(getContext(), json2,handler,symbol,Utils.getChartType(tabLayout.getSelectedTabPosition(), tabLayout.getTabAt(5).getText().toString())));
                }
                handler.sendEmptyMessage(999);
            } else if (action.equals("android.intent.action.yunex.market-coin-quote")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final MarketPullData cdata = JSON.parseObject(intent.getStringExtra("json"),MarketPullData.class);
                        if (cdata!=null){
                            if (!cdata.data.coin_pair.equals(symbol)){
                                return;
                            }
                            Message message = new Message();
                            message.what = 104;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("marketPullData",cdata);
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }
                }).start();
            }else if (action.equals("android.intent.action.yunex.re-tag")) {
                handler.sendEmptyMessage(2);
            }else if (action.equals("android.intent.action.TIME_TICK")) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String timeit = System.currentTimeMillis()/1000+"";
                        LogUtils.d("timer","一分钟来一次，币大姨妈来的还频繁"+timeit);
                        addData(timeit,Utils.getChartType(tabLayout.getSelectedTabPosition(), tabLayout.getTabAt(5).getText().toString()));
                    }
                }).start();
            }else if (action.equals("android.intent.action.yunex.usertrade")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final UserTradeData cdata = JSON.parseObject(intent.getStringExtra("json"),UserTradeData.class);
                        if (cdata!=null){
                            Message message = new Message();
                            message.what = 1200;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("usertradedata",cdata);
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }
                }).start();
            }else if (action.equals("android.intent.action.yunex.neworder")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final NewOrderData cdata = JSON.parseObject(intent.getStringExtra("json"),NewOrderData.class);
                        if (cdata!=null){
                            Message message = new Message();
                            message.what = 1201;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("neworderdata",cdata);
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }
                }).start();
            }else if (action.equals("android.intent.action.yunex.cancelorder")) {
                    initMarkSell();
            }
        }
    }

    /**
     * Shows the highlighted bar's raw OHLCV strings and its MA7 and MA25, computed over bars 0 to
     * currentPosition only so the values match that moment. Positions outside the data are
     * ignored.
     */
    private void updateText(int currentPosition) {
        if (currentPosition<0||currentPosition>=mData.getKLineDatas().size()){
            return;
        }
        KLineBean dd = mData.getKLineDatas().get(currentPosition);
        mTvOpen.setText("" + dd.open);
        mTvClose.setText("" + dd.close);
        mTvMax.setText("" + dd.high);
        mTvMin.setText("" + dd.low);
        mTvNum.setText(dd.vol+"");
        List<KLineBean> c = mData.getKLineDatas().subList(0,currentPosition+1);
        ma7tv.setText("MA7:"+BigDecimalUtils.doubleToTextScale(KMAEntity.getLastMA(c, 7),price_precision));
        ma25tv.setText("MA25:"+BigDecimalUtils.doubleToTextScale(KMAEntity.getLastMA(c, 25),price_precision));
    }

    /**
     * Clears pending handler work and unregisters the receiver. When onPause has already
     * unregistered it, the resulting IllegalArgumentException is swallowed.
     */
    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d("test","kline-onStop");
        handler.removeCallbacksAndMessages(null);
        try {
            getContext().unregisterReceiver(myBroadcastReciver);
        }catch (
                IllegalArgumentException e){
        }
    }


    /**
     * Re-subscribes when the fragment is shown again; hiding it does not unsubscribe.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //对于Fragment显示和隐藏的时候进行添加TAG
        LogUtils.d("test","hidden: "+hidden);
        if (!hidden) {
            DingYue(Utils.getChartType(tabLayout.getSelectedTabPosition(), tabLayout.getTabAt(5).getText().toString()));
        }
    }

    /**
     * biba opens the biba page for the base asset in a web activity, adding language and platform
     * parameters; the URL scheme depends on YunApplication's isWai flag. fullBtn stops pending
     * handler work and tracked requests, then posts VHEntity(-1) on EventBus.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.biba:
                String symbolModified = "btc";
                if (!StringUtils.isEmpty(symbol)) {
                    String[] dd = symbol.split("_");

                    if (dd.length > 0) {
                        symbolModified = dd[0];
                    }
                }
                String urlbiba;
                if (YunApplication.getInstrance().isWai) {
                    urlbiba = "https://m.exchange.example/trade/bar?symbol=" + symbolModified;
                } else {
                    urlbiba = "http://m.exchange.example/trade/bar?symbol=" + symbolModified;
                }
                Intent intent = new Intent(getContext(), InvateWebActivity.class);
                intent.putExtra("type", 1);
                // Language 0 adds zh-cn, 1 adds zh-hk and any other value adds en.
                if (StringUtil.getLanguageNow(getContext()) == 0) {
                    urlbiba += "&lang=zh-cn";
                } else if (StringUtil.getLanguageNow(getContext()) == 1) {
                    urlbiba += "&lang=zh-hk";
                } else {
                    urlbiba += "&lang=en";
                }
                urlbiba +="&pf=app";
                intent.putExtra("url", urlbiba);
                Context context = getContext();
                if (context!=null) {
                    context.startActivity(intent);
                }
                break;
            case R.id.fullBtn:
                handler.removeCallbacksAndMessages(null);
                cancelAllRequest();

                EventBus.getDefault().post(new VHEntity(-1));

                break;
            default:
                break;
        }

    }


    /**
     * The receiver is registered only between onResume and onPause.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d("test","kline-onPause");
        try {
            getContext().unregisterReceiver(myBroadcastReciver);
        }catch (
                IllegalArgumentException e){
        }
    }

    /**
     * Every resume registers the receiver, re-subscribes, reloads the chart for the selected
     * period, and refetches the header data and own-order marks.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("test","kline-onResume----------注册广播，重新获取数据");
        registerBoradcastReceiver();
        DingYue(Utils.getChartType(tabLayout.getSelectedTabPosition(), tabLayout.getTabAt(5).getText().toString()));
        refresh(Utils.getChartType(tabLayout.getSelectedTabPosition(), tabLayout.getTabAt(5).getText().toString()));
        getNetData();
        initMarkSell();
    }

    /**
     * Drains httpRequestMap from front to back, cancelling each request that is not already
     * cancelled; the list is empty afterwards.
     */
    private void cancelAllRequest(){
        while (!httpRequestMap.isEmpty()){
            org.xutils.common.Callback.Cancelable request = httpRequestMap.getFirst();
            if (!request.isCancelled()){
                request.cancel();
            }
            httpRequestMap.removeFirst();
        }
    }


    /**
     * Registers for EventBus, guarded against double registration, and subscribes the token-tagged
     * channel for symbol when a token exists.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        addLoginIn();
    }

    /**
     * Ends this pair's subscriptions: the market and kline feeds for the selected period,
     * EventBus, and the token-tagged channel.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        cancelDingYue(Utils.getChartType(tabLayout.getSelectedTabPosition(), tabLayout.getTabAt(5).getText().toString()));
        EventBus.getDefault().unregister(this);
        cancleLoginIn();
    }
    /**
     * Removes the market tag for symbol, then the kline tag for chartType.
     */
    public void cancelDingYue(int chartType) {
        SendTags tags = new SendTags();
        tags.removeMarket(symbol);
        Intent intent = new Intent();
        intent.putExtra("addtag", tags);
        intent.setAction("android.intent.action.yunex.addtagmsg");
        getContext().sendBroadcast(intent);
        addKlinePullMsg(chartType, false);
    }
    /**
     * Adds or removes the kline-stat tag for symbol and chartType by broadcasting it to the socket
     * layer.
     */
    public void addKlinePullMsg(int chartType, boolean add) {
        SendTags tags = new SendTags();
        if (add) {
            tags.addKlineStat(symbol, chartType);
        } else {
            tags.removeKlineStat(symbol, chartType);
        }
        Intent intent = new Intent();
        intent.putExtra("addtag", tags);
        intent.setAction("android.intent.action.yunex.addtagmsg");
        getContext().sendBroadcast(intent);
    }
    /**
     * Without a token nothing is sent. Otherwise it tags the token together with symbol.
     */
    public void addLoginIn() {
        String token = preferencesUtil.getToken();
        if (StringUtil.isEmpty(token)) {
            return;
        }
        SendTags sendTags = new SendTags();
        sendTags.addSymbol(token, symbol);

        Intent intent = new Intent();
        intent.putExtra("addtag", sendTags);
        intent.setAction("android.intent.action.yunex.addtagmsg");
        getContext().sendBroadcast(intent);

    }
    /**
     * Sends the same token-and-symbol tag as addLoginIn, but built with the token and marked
     * cancel = 1.
     */
    public void cancleLoginIn() {
        String token = preferencesUtil.getToken();
        if (StringUtil.isEmpty(token)) {
            return;
        }
        SendTags sendTags = new SendTags(token);
        sendTags.addSymbol(token, symbol);
        sendTags.cancel = 1;
        Intent intent = new Intent();
        intent.putExtra("addtag", sendTags);
        intent.setAction("android.intent.action.yunex.addtagmsg");
        getContext().sendBroadcast(intent);
    }

    /**
     * Enables pull-to-refresh when a loadKlineHis event with index 1 arrives; the refresh then
     * loads older bars.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoadKline(EventEntity e) {
        if (e!=null && "loadKlineHis".equals(e.name) && e.index == 1) {
            LogUtils.d("dev","加载历史数据k线");
            srl.setEnabled(true);
        }
    }
    /**
     * 加载历史数据
     */

    public void loadHistKline(final int chartType) {
        // Requests up to 300 bars ending at the first loaded bar's dateEx, so at least one bar
        // must be loaded. The new bars are merged with the loaded ones by dateEx on a new thread,
        // and the merged set goes to message 99.
        String currentDateEx = mData.getKLineDatas().get(0).dateEx;
        ApiUtils.getKline(getContext(), new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                LogUtils.d("dev", "k线图结果" + result);
                // The current bars are copied before the worker starts, so later changes to mData
                // do not affect the merge.
                final LinkedHashMap<String,KLineBean> oldmap = new LinkedHashMap<String,KLineBean>();
                oldmap.putAll(mData.getMapData());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DataParse mCacheData = new DataParse();
                        mCacheData.parseKLineEx(result,Utils.getChartType(tabLayout.getSelectedTabPosition(), tabLayout.getTabAt(5).getText().toString()));
                        int count = mCacheData.getKLineDatas().size();
                        LogUtils.d("dev","加载历史之后----1111111111111111111---"+count);

                        // Old bars overwrite new bars with the same date, and each overlap is
                        // subtracted from count so it counts only bars not already loaded. For
                        // example, 300 fetched with 1 overlap gives 299.
                        Iterator iter = oldmap.entrySet().iterator();
                        while (iter.hasNext()){
                            KLineBean s =(KLineBean) ((Map.Entry<?, ?>) iter.next()).getValue();
                            //重复的数据不计入新加载的条数
                            if (mCacheData.getMapData().containsKey(s.dateEx)){
                                count=count-1;
                            }
                            mCacheData.getMapData().put(s.dateEx,s);
                        }
                        // The bar list is rebuilt from the map's values in the map's iteration
                        // order.
                        if (mCacheData.getMapData().size()>0) {
                            mCacheData.setkLineDatas(new ArrayList<KLineBean>());
                        }
                        for (KLineBean s:mCacheData.getMapData().values()){
                            mCacheData.getKLineDatas().add(s);
                        }

                        mCacheData.initLineDatas(mCacheData.getKLineDatas(), getContext());
                        LogUtils.d("dev", "加载历史之后-------" + mCacheData.getKLineDatas().size());
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("mCacheData", mCacheData);
                        LogUtils.d("dev", "加载历史之后，跳到哪利去" + count);
                        message.what = 99;
                        message.arg1 = count;
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                }).start();

            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }
        }, symbol, StringUtil.getKlinType(chartType), "300", currentDateEx, hwid);
    }

    /**
     * Registers with Constant.Action.BROADCAST_PERMISSION, so Android delivers only broadcasts
     * whose senders hold that permission.
     */
    private void registerBoradcastReceiver() {
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.intent.action.yunex.trade");
        intentFilter.addAction("android.intent.action.yunex.depth");
        intentFilter.addAction("android.intent.action.yunex.market-kline-stat");
        intentFilter.addAction("android.intent.action.yunex.market-coin-quote");
        intentFilter.addAction("android.intent.action.yunex.re-tag");
        intentFilter.addAction("android.intent.action.TIME_TICK");
        intentFilter.addAction("android.intent.action.yunex.usertrade");
        intentFilter.addAction("android.intent.action.yunex.neworder");
        intentFilter.addAction("android.intent.action.yunex.cancelorder");
        myBroadcastReciver = new MyBroadcastReciver();
        getContext().registerReceiver(myBroadcastReciver, intentFilter, Constant.Action.BROADCAST_PERMISSION, null);
    }

    /**
     * Converts a price in the quote coin to CNY: the price times the pair's USDT unit times
     * usdt2cny, kept to 4 places. For example, price 2, unit 1.5 and rate 7 give 21. It returns
     * "0" when there are no rates or the price is empty.
     */
    public String setCNY(String price){
        if(c2data==null) {
            String result =preferencesUtil.getString( coin_symbol,null);
            if (result!=null) {
                c2data = StringUtil.parseCoin2Data(coin_symbol,result);
            }
        }
        if (c2data!=null&&(!StringUtil.isEmpty(price))) {
            double usdTCNY = c2data.data.usdt2cny;

            double unt = StringUtil.getUsdtUnitBySymbol(c2data, coin_symbol);

            Double price2 = BigDecimalUtils.mul(Double.parseDouble(price), unt);
            double total = BigDecimalUtils.mul2(price2, usdTCNY,4);

            return BigDecimalUtils.doubleToTextScale(total,4);
        }
        return "0";
    }

    /**
     * Does the same as setCNY without the CNY step: the price times the USDT unit at 2 places, so
     * 2 times 1.5 gives 3. It returns "0" when the rates or the price are missing.
     */
    public String setUSD(String price){
        if(c2data==null) {
            String result =preferencesUtil.getString( coin_symbol,null);
            if (result!=null) {
                c2data = StringUtil.parseCoin2Data(coin_symbol,result);
            }
        }
        if (c2data!=null&&(!StringUtil.isEmpty(price))) {
            double usdTCNY = c2data.data.usdt2cny;
            double unt = StringUtil.getUsdtUnitBySymbol(c2data, coin_symbol);
            double total = BigDecimalUtils.mul2(Double.parseDouble(price), unt,2);
            return BigDecimalUtils.doubleToText(total);
        }
        return "0";
    }

    /**
     * A login_ok event hands off to message 3, which offers lock setup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginOk(EventEntity e) {
        if (e!=null && e.name.equals("login_ok")) {
            handler.sendEmptyMessage(3);
        }
    }
    /**
     * Any CoinType event switches pairs through message 8, which runs after the messages already
     * queued on the handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DrawClose(CoinType e) {
        if (e != null) {
            Message message = new Message();
            message.what = 8;
            message.obj = e;
            handler.sendMessage(message);
        }
    }

    /**
     * Sticky, so a description posted before this fragment registered is still delivered; message
     * 4 renders it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void CoinDescData(CoinDescData e) {
        LogUtils.d("dev","收到幣種詳情");
        if (e != null) {
            EventBus.getDefault().removeStickyEvent(e); // taken: no later screen gets this pair's detail
            cdata = e;
            handler.sendEmptyMessage(4);
        }
    }

    /**
     * Only the first `<p>` element can supply the coin name, because index counts blank paragraphs
     * too; if the first one is blank, no name is set. Later non-blank paragraphs, one per line,
     * follow a label built from the simple_review string, which a span over the label's length
     * colours green.
     */
    public void parserDesc(String html){
        if (html != null) {
            Document doc = Jsoup.parse(html);
            Elements contentElem = doc.getElementsByTag("p");
            StringBuffer buffer = new StringBuffer();
            int index = 0;
            for (Element item : contentElem) {

                String content = item.text().trim();
                if (!StringUtil.isEmpty(content)){

                    if (index==0){
                        nameTv.setText(content);
                    }else {
                        buffer.append(content+"\n");
                    }
                }
                index++;
            }
            String dev = getString(R.string.simple_review) + "：";
            descTv.setText(dev + buffer.toString().trim());
            SpannableStringBuilder builder  = new SpannableStringBuilder(descTv.getText().toString());
            //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
            ForegroundColorSpan greenSpan = new ForegroundColorSpan(Utils.getColor(getContext() ,R.color.green));
            builder.setSpan(greenSpan, 0, dev.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            descTv.setText(builder);
        }
    }
    /**
     * Reads `<td>` cells as title/content pairs in document order. For example, cells [Name, Foo,
     * Supply, 100] give rows (Name, Foo) and (Supply, 100). Rows are appended to datas, which the
     * caller has just reset.
     */
    public void parserInfo(String html){
        if (html != null) {
            Document doc = Jsoup.parse(html);
            Elements contentElem = doc.getElementsByTag("td");
            List<CoinDetail> titles = new ArrayList<>();
            LogUtils.d("dev", "解析的總數" + contentElem.size());
            //奇数列是内容，偶数列是标题
            for (int i =0;i<contentElem.size();i++) {
                Element item = contentElem.get(i);
                if (i%2==1) {
                    CoinDetail detail = new CoinDetail();
                    detail.content= item.text().trim();
                    datas.add(detail);
                }else {
                    CoinDetail detail = new CoinDetail();
                    detail.title= item.text().trim();
                    titles.add(detail);
                }
            }
            for (int i=0;i<titles.size();i++){
                datas.get(i).title = titles.get(i).title;
            }
            LogUtils.d("dev", "總數多少" + datas.size());
            for (Element item : contentElem) {
                LogUtils.d("dev", "解析td標籤--------" + item.text().trim());
            }

        }
    }

    /**
     * Restores the quote block after crosshair mode. The REST quote is written first and the
     * pushed quote over it when present, so the latest push wins. The MA labels go back to the
     * newest bar.
     */
    public void show24Price(){
        if (priceData!=null&&priceData.data!=null){
            mTvMax.setText("" + StringUtil.conver2zero(priceData.data.max_price));
            mTvMin.setText("" + StringUtil.conver2zero(priceData.data.min_price));
            mTvNum.setText(""+StringUtil.conver2zero(priceData.data.volume));
            mTvAmount.setText(""+StringUtil.conver2zero(priceData.data.volume));
            mTvOpen.setText("" + StringUtil.conver2zero(priceData.data.open_price));
            mTvClose.setText("" + StringUtil.conver2zero(priceData.data.close_price));
        }
        if (marketPullData!=null){
            mTvMax.setText("" + StringUtil.conver2zero(marketPullData.data.max_price));
            mTvMin.setText("" + StringUtil.conver2zero(marketPullData.data.min_price));
            mTvNum.setText(""+StringUtil.conver2zero(marketPullData.data.volume));
            mTvAmount.setText(""+StringUtil.conver2zero(marketPullData.data.volume));
            mTvOpen.setText("" + StringUtil.conver2zero(marketPullData.data.open_price));
            mTvClose.setText("" + StringUtil.conver2zero(marketPullData.data.close_price));
        }
        ma7tv.setText("MA7:"+BigDecimalUtils.doubleToTextScale(KMAEntity.getLastMA(mData.getKLineDatas(), 7),price_precision));
        ma25tv.setText("MA25:"+BigDecimalUtils.doubleToTextScale(KMAEntity.getLastMA(mData.getKLineDatas(), 25),price_precision));
    }

    /**
     * Applies the same Y-range fit as message 7, after a history load on candle tabs, so the axis
     * fits the bars now on screen.
     */
    private void setCenterView(){
        if (tabLayout.getSelectedTabPosition() != 0){
            float low = 9999999f;
            float high = 0f;
            int min = (int) (mData.getKLineDatas().size() - mChartKline.getVisibleXRange())-1;
            if (min<0)min = 0;
            List<KLineBean> b = mData.getKLineDatas().subList(min,mData.getKLineDatas().size());
            for (KLineBean bkx:b){

                if (Float.parseFloat(bkx.high)>high){
                    high = Float.parseFloat(bkx.high);
                }
                if (Float.parseFloat(bkx.low)<low){
                    low  = Float.parseFloat(bkx.low);
                }
            }
            mChartKline.getAxisLeft().setAxisMinimum((float) (low * 0.99));
            mChartKline.getAxisLeft().setAxisMaximum((float) (high * 1.01));
            mChartKline.invalidate();
            mChartVolume.invalidate();
        }
    }
    /**
     * Normal way to create this screen. It sets the pair fields that initViews and every request
     * read.
     */
    public KlineFragment(String symbol, String coin_symbol, int pair_id, String name, String logo, int price_precision, int volume_precision) {
        this.symbol = symbol;
        this.coin_symbol = coin_symbol;
        this.pair_id = pair_id;
        this.name = name;
        this.logo = logo;
        this.price_precision = price_precision;
        this.volume_precision = volume_precision;
    }

    /**
     * Requests news page cpage, 20 items per page, for the base asset; loadNetData applies the
     * result.
     */
    private void loadZixunList(final int cpage){
        String symbolModified = "btc";
        if (!StringUtils.isEmpty(symbol)) {
            String[] dd = symbol.split("_");

            if (dd.length > 0) {
                symbolModified = dd[0];
            }
        }

        ApiUtils.getZixunList(getContext(), new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                loadNetData(result,cpage);
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }
        }, hwid,symbolModified,cpage,20);
    }

    /**
     * Page 1 replaces the list and later pages append to it. The footer stays enabled while the
     * reported total exceeds the number loaded. For example, a total of 45 leaves the footer on
     * after pages 1 and 2 (20 and 40 items) and off after page 3 (45). A null parse or missing
     * data changes nothing.
     */
    private void loadNetData(String result,int curpage) {
        KlineZixunData kk = JSON.parseObject(result, KlineZixunData.class);
        if (kk!=null && kk.getData()!=null){
            if (curpage>1){
                zixunData.addAll(kk.getData().getList());
            }else {
                zixunData.clear();
                zixunData.addAll(kk.getData().getList());
            }
            if (kk.getData().getTotal()>zixunData.size()){
                adapterZixun.setFooterViewEnable(true);
            }else {
                adapterZixun.setFooterViewEnable(false);
            }
            zixunPage = curpage;
            adapterZixun.setData(zixunData);
            adapterZixun.notifyDataSetChanged();
        }

    }
}
