/*
 * Shows a landscape market screen for one trading pair: a candle chart (on the first tab, a filled
 * price line) above a volume bar chart, a five-level order book, a recent-trades list and a quote
 * header. Lifecycle calls start the data flow. onResume registers the broadcast receiver, sends
 * subscription broadcasts and calls refresh, which clears both charts and requests 300 bars for
 * the chosen period; getNetData loads the quote, depth and trades. Parsed work is queued as tasks
 * in klineQueue and msgTradeQueue, each built with the fragment's Handler, and the Handler's
 * message codes make every chart and list change on its thread. The DataParse in mData is the
 * shared model: the Handler replaces or patches it, and the gesture listeners, axis formatter,
 * marker views and header updates read it. Changing period cancels pending updates, unsubscribes
 * the old stream, then reloads and subscribes the new one 500 ms later.
 */
package trading.yunex.com.yunex.tab.kline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import custom.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;

import trading.yunex.com.yunex.LockerActivity;
import trading.yunex.com.yunex.LoginActivity;
import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.Coin2CoinData;
import trading.yunex.com.yunex.api.CurrentPriceData;
import trading.yunex.com.yunex.api.EventEntity;
import trading.yunex.com.yunex.api.ExchangeData;
import trading.yunex.com.yunex.api.KLineData;
import trading.yunex.com.yunex.api.OrderHisData;
import trading.yunex.com.yunex.api.OrderResponse;
import trading.yunex.com.yunex.api.VHEntity;
import trading.yunex.com.yunex.setting.FingerIdentityActivity;
import trading.yunex.com.yunex.tab.ExchangeActivity;
import trading.yunex.com.yunex.tab.PriceAdapterH;
import trading.yunex.com.yunex.tab.kline.bean.DataParse;
import trading.yunex.com.yunex.tab.kline.bean.KLineBean;
import trading.yunex.com.yunex.tab.kline.bean.KMAEntity;
import trading.yunex.com.yunex.tab.kline.mychart.CoupleChartGestureListener;
import trading.yunex.com.yunex.tab.kline.mychart.MPChartMarkerView;
import trading.yunex.com.yunex.tab.kline.mychart.MyBottomMarkerView;
import trading.yunex.com.yunex.tab.kline.mychart.MyCombinedChart;
import trading.yunex.com.yunex.tab.kline.mychart.MyLeftMarkerView;
import trading.yunex.com.yunex.tab.kline.utils.MyUtils;
import trading.yunex.com.yunex.tab.klineex.ExchangeAdapter;
import trading.yunex.com.yunex.utils.BigDecimalUtils;
import trading.yunex.com.yunex.utils.Constant;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.view.MyListView;
import trading.yunex.com.yunex.websocket.KlineMiniteTask;
import trading.yunex.com.yunex.websocket.KlineTask;
import trading.yunex.com.yunex.websocket.LocalKlineTask;
import trading.yunex.com.yunex.websocket.MsgQueue;
import trading.yunex.com.yunex.websocket.SaveTask;
import trading.yunex.com.yunex.websocket.TradeQueue;
import trading.yunex.com.yunex.websocket.TradeTask;
import trading.yunex.com.yunex.websocket.entity.MarketPullData;
import trading.yunex.com.yunex.websocket.entity.SendTags;

/**
 * Buy, sell, revoke, back and pair-name clicks all arrive in onClick. The chart period lives in
 * the tab strip: Utils.getChartType turns the selected position plus the text of the sixth tab
 * into the integer type (0 to 8) that refresh, addData and the subscription broadcasts use.
 */
public class KlineHScreenFragment extends Fragment implements View.OnClickListener {
    /**
     * Root view inflated in onCreateView; initViews finds every widget through it, so initViews
     * can only run after inflation.
     */
    private View v = null;
    /**
     * Coin part of the pair: selects the USDT rate inside c2data for setCNY and setUSD, keys the
     * cached conversion response in preferences, and is forwarded to the exchange screen.
     */
    private String coin_symbol;
    private RelativeLayout backBtn;
    private TextView leftTv;
    /**
     * Display name of the pair shown in leftTv; the part from the slash onward decides whether the
     * converted-price line mTvSub is shown.
     */
    private String name;
    /**
     * Pair symbol sent with every k-line, quote and depth request and every subscription tag;
     * depth and quote pushes carrying any other symbol are dropped by comparing against it.
     */
    private String symbol;
    private TextView BuyBtn1;
    private TextView saleBtn1;
    private TextView revokeBtn1;

    private ProgressBar loadProgress;
    private LinearLayout malineLy;

    private XTabLayout tabLayout;
    private TextView ma7tv;
    private TextView ma25tv;
    private View moreBtn;
    private View chartType2;
    private TextView tv1min;
    private TextView tv5min;
    private TextView tv30min;
    private TextView tv1week;


    protected YAxis axisLeftKline;
    protected YAxis axisRightKline;
    protected YAxis axisLeftVolume;
    protected YAxis axisRightVolume;
    protected XAxis xAxisKline;
    protected XAxis xAxisVolume;

    protected YAxis axisLeftCharts;
    protected YAxis axisRightCharts;
    protected XAxis xAxisCharts;
    private MyListView p_nList;
    private MyListView p_nList_down;
    private ListView exchange_List;
    private PriceAdapterH priceAdapter;
    private PriceAdapterH priceAdapter2;
    private ExchangeAdapter exchangeAdapter;
    private List<String[]> p_nData;
    private List<String[]> p_nData2;
    private List<OrderResponse> ex_nData;
    private static final int REFRESH_SEC = 10000;
    private static final int REQUESTCODE = 1;
    /**
     * Pair id passed to the trade-history request and forwarded to the exchange screen.
     */
    private int pair_id;
    /**
     * Decimal places for prices and volumes, handed to both depth adapters and the trades adapter,
     * and to BigDecimalUtils when header and MA values are formatted.
     */
    private int price_precision;
    private int volume_precision;

    protected TextView mTvCurrent;
    protected TextView mTvNum;
    protected TextView mTvAmount;
    protected TextView mTvMax;
    protected TextView mTvMin;
    protected TextView mTvOpen;
    protected TextView mTvClose;
    protected TextView mTvSub;
    protected TextView mTvPercent;
    protected TextView mTvKMa5;
    protected TextView mTvKMa10;
    protected TextView mTvKMa20;
    protected TextView mTvKMa30;
    protected TextView mTvEntity;

    /**
     * Upper chart holding candles or the price line plus MA lines; the lower chart holds the
     * volume bars. Both are found in initViews, configured by the two init methods and kept in
     * step through the gesture listeners.
     */
    protected MyCombinedChart mChartKline;
    protected MyCombinedChart mChartVolume;
    /**
     * Chart model shared across the class: the bars from getKLineDatas, a timestamp-keyed map of
     * the same beans from getMapData, x labels, and candle, bar and MA entries. Messages 99 and
     * 100 replace it wholesale, message 101 appends to or patches it, and it stays null until the
     * first load arrives.
     */
    private DataParse mData;


    KLineData data;
    TimerTask task;
    Timer timer;
    /**
     * Conversion rates parsed on a worker thread in initCharData; until it is set, setCNY and
     * setUSD return "0".
     */
    Coin2CoinData c2data;
    /**
     * Latest pushed quote, kept so show24Price can restore the header after the crosshair is
     * released.
     */
    MarketPullData marketPullData;
    /**
     * Latest quote fetched by getNetData; show24Price writes it first and lets marketPullData
     * overwrite it.
     */
    CurrentPriceData priceData;

    /**
     * Queue of TradeTask jobs from trade pushes, pumped one at a time by message 998 and trimmed
     * by message 555.
     */
    TradeQueue msgTradeQueue;
    /**
     * Queue of k-line parse tasks for the initial load, live pushes and locally built bars;
     * message 999 executes the task at its head, and selecting a tab cancels everything queued.
     */
    private MsgQueue klineQueue;
    private PreferencesUtil preferencesUtil;
    /**
     * Device id from Utils.getDeviceUUID, appended to every API call made here.
     */
    String hwid = "";

    /**
     * Cancelables for the k-line request and the three getNetData requests; cancelAllRequest
     * drains it when leaving through the back button or the pair name. The conversion and history
     * requests are not added.
     */
    private LinkedList<Callback.Cancelable> httpRequestMap = new LinkedList<>();
    private SwipeRefreshLayout srl;
    private String minType = "1min";
    /**
     * Chart type of the tab just unselected, recorded in onTabUnselected so onTabSelected can send
     * the unsubscribe for that stream.
     */
    private int lastChartType;

    /**
     * Created with no Looper argument, so it runs on the Looper of the thread that builds the
     * fragment. Worker threads and queue tasks hand results to it by message code, which keeps all
     * view and chart changes on that thread. Most branches return early once the fragment is no
     * longer added.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 99: history merged by loadHistKline. arg1 is the number of bars not already shown,
            // which is also the index where the previously first bar now sits, so moving the view
            // there keeps the user's place after older bars are prepended.
            if(msg.what==99){
                if (!isAdded()) {
                    return;
                }
                Bundle bundle = msg.getData();
                DataParse data = (DataParse) bundle.getSerializable("mCacheData");
                mData = data;
                LogUtils.d("test"+mData.getKLineDatas());
                // isUpdate true makes setHandler multiply the existing zoom matrix rather than
                // install a fresh one.
                setKLineByChart(mChartKline, mData, true);
                setVolumeByChart(mChartVolume, mData, true);
                setKlineMarkerView(mData, mChartKline);
                setVolumMarkerView(mData, mChartVolume);
                setChartListener();
                mChartKline.moveViewToX(msg.arg1);
                mChartVolume.moveViewToX(msg.arg1);
                // Stop the spinner and disable pulling; LoadKline re-enables it when the next
                // loadKlineHis event arrives.
                srl.setRefreshing(false);
                srl.setEnabled(false);
                // Code 0 has no branch of its own and falls to the final else, which re-enables
                // auto scaling and redraws both charts.
                handler.sendEmptyMessageDelayed(0,0);
                setCenterView();
            } else if (msg.what == 100) {
                if (!isAdded()) {
                    return;
                }
                loadProgress.setVisibility(View.GONE);
                Bundle bundle = msg.getData();
                DataParse data = (DataParse) bundle.getSerializable("DataParse");
                mData = data;
                setKLineByChart(mChartKline, mData, false);
                setVolumeByChart(mChartVolume, mData, false);
                setKlineMarkerView(mData, mChartKline);
                setVolumMarkerView(mData, mChartVolume);
                isRefresh = false;
                if(mData.getKLineDatas().size()<=0){
                    return;
                }
                // MA labels show the moving average at the newest bar, formatted to the price
                // precision.
                ma7tv.setText("MA7:"+ BigDecimalUtils.doubleToTextScale(KMAEntity.getLastMA(mData.getKLineDatas(),7),price_precision));
                ma25tv.setText("MA25:"+ BigDecimalUtils.doubleToTextScale(KMAEntity.getLastMA(mData.getKLineDatas(),25),price_precision));
                setChartListener();

                // Code 7 scrolls to the newest bar and fits the price axis; 999 then executes the
                // next task waiting in klineQueue.
                handler.sendEmptyMessageDelayed(7,0);
                handler.sendEmptyMessage(999);
            } else if (msg.what == 101) {
                if (!isAdded()) {
                    return;
                }
                if(mData==null){
                    return;
                }
                if(mData.getKLineDatas()==null){
                    return;
                }

                Bundle bundle = msg.getData();
                KLineBean kLineData = (KLineBean) bundle.getSerializable("kLineData");
                int chartType = bundle.getInt("chartType");
                // Drop updates that belong to a chart type other than the one shown
                int selectType = Utils.getChartType(tabLayout.getSelectedTabPosition(),tabLayout.getTabAt(5).getText().toString());
                if(selectType!=chartType){
                    // Type 0 pushes are still applied while type 1 is selected, because refresh
                    // requests the same 1min bars for both.
                    if(chartType==0&&selectType==1){

                    }else{
                        return;
                    }
                }
                if(mData!=null){
                    // A timestamp not yet in the map is a new bar: it goes into the map and the
                    // list, and its x label is its list index as text (the 301st bar gets "300"),
                    // which addKlineData parses back into the entry's x.
                    if(!mData.getMapData().containsKey(kLineData.dateEx)){
                        mData.getMapData().put(kLineData.dateEx,kLineData);
                        mData.getKLineDatas().add(kLineData);
                        mData.getXVals().add((mData.getKLineDatas().size()-1)+"");
                        addKlineData(mData,false);
                        addVolumeData(mData,false);
                    }else{
                        // A known timestamp is treated as the newest bar still forming: the stored
                        // bean takes the pushed prices and volume and is written into the last
                        // list slot, then the chart entries for that slot are replaced rather than
                        // appended.
                        KLineBean bean = mData.getMapData().get(kLineData.dateEx);
                        bean.vol = kLineData.vol;
                        bean.high = kLineData.high;
                        bean.low = kLineData.low;
                        bean.open = kLineData.open;
                        bean.close = kLineData.close;
                        mData.getKLineDatas().set(mData.getKLineDatas().size()-1,bean);

                        mData.getXVals().set(mData.getXVals().size()-1, (mData.getKLineDatas().size()-1)+"");

                        addKlineData(mData,true);
                        addVolumeData(mData,true);
                    }

                    ma7tv.setText("MA7:"+ BigDecimalUtils.doubleToTextScale(KMAEntity.getLastMA(mData.getKLineDatas(),7),price_precision));
                    ma25tv.setText("MA25:"+ BigDecimalUtils.doubleToTextScale(KMAEntity.getLastMA(mData.getKLineDatas(),25),price_precision));
                    setChartListener();
                    // Each live update scrolls both charts back to the newest bar, then re-enables
                    // auto scaling and redraws.
                    mChartKline.moveViewToX(mData.getKLineDatas().size() - 1);
                    mChartVolume.moveViewToX(mData.getKLineDatas().size() - 1);
                    mChartKline.setAutoScaleMinMaxEnabled(true);
                    mChartKline.notifyDataSetChanged();
                    mChartKline.invalidate();
                    mChartVolume.setAutoScaleMinMaxEnabled(true);
                    mChartVolume.notifyDataSetChanged();
                    mChartVolume.invalidate();
                    // Execute the next task waiting in klineQueue.
                    handler.sendEmptyMessage(999);
                }
            } else if (msg.what == 103) {
                if (!isAdded()) {
                    return;
                }
                Bundle bundle = msg.getData();
                ExchangeData exchangeData = (ExchangeData) bundle.getSerializable("exchangeData");
                priceAdapter.setmData(exchangeData.data.asks);
                priceAdapter2.setmData(exchangeData.data.bids);
                priceAdapter.notifyDataSetChanged();
                priceAdapter2.notifyDataSetChanged();
            } else if (msg.what == 104) {
                if (!isAdded()) {
                    return;
                }
                Bundle bundle = msg.getData();
                marketPullData = (MarketPullData) bundle.getSerializable("marketPullData");
                if (marketPullData != null) {
                    LogUtils.d("websocket","刷新头部数据"+marketPullData.data.cur_price);
                    // Language codes 0 and 1 show a CNY estimate and any other shows USD; both
                    // read c2data, so they display 0 until the conversion rates have loaded.
                    if (StringUtil.getLanguageNow(getContext()) == 0 || StringUtil.getLanguageNow(getContext()) == 1) {
                        mTvSub.setText("≈" + setCNY("" + marketPullData.data.cur_price) + "CNY");
                    } else {
                        mTvSub.setText("≈$" + setUSD("" + marketPullData.data.cur_price));
                    }
                    mTvCurrent.setText(StringUtil.conver2zero(marketPullData.data.cur_price));
                    // Both the volume and the amount cells show the volume field.
                    mTvNum.setText(BigDecimalUtils.doubleToTextScale(marketPullData.data.volume,price_precision));
                    mTvAmount.setText(BigDecimalUtils.doubleToTextScale(marketPullData.data.volume,price_precision));
                    mTvOpen.setText(BigDecimalUtils.doubleToTextScale(marketPullData.data.open_price,price_precision));
                    mTvClose.setText(BigDecimalUtils.doubleToTextScale(marketPullData.data.close_price,price_precision));
                    mTvMax.setText(BigDecimalUtils.doubleToTextScale(marketPullData.data.max_price,price_precision));
                    mTvMin.setText(BigDecimalUtils.doubleToTextScale(marketPullData.data.min_price,price_precision));

                    if (marketPullData.data.rate > 0) {
                        mTvPercent.setText("+" + marketPullData.data.rate + "%");
                        mTvPercent.setTextColor(Utils.getColor(getContext(), R.color.green));
                        mTvCurrent.setTextColor(Utils.getColor(getContext(), R.color.green));
                    } else if (marketPullData.data.rate < 0) {
                        mTvPercent.setText(marketPullData.data.rate + "%");
                        mTvPercent.setTextColor(Utils.getColor(getContext(), R.color.text_color_red));
                        mTvCurrent.setTextColor(Utils.getColor(getContext(), R.color.kline_red));
                    } else {
                        mTvPercent.setTextColor(Utils.getColor(getContext(), R.color.gray));
                        mTvCurrent.setTextColor(Utils.getColor(getContext(), R.color.white));
                    }
                }
            } else if (msg.what == 555) {
                if (!isAdded()) {
                    return;
                }
                Bundle bundle = msg.getData();
                List<OrderResponse> orderResponses = (List<OrderResponse>) bundle.getSerializable("orderResponsesList");
                ex_nData = orderResponses;
                exchangeAdapter.setmData(ex_nData);
                exchangeAdapter.notifyDataSetChanged();
                if (msgTradeQueue != null) {
                    msgTradeQueue.remove();
                }
                handler.sendEmptyMessage(998);
            }else if (msg.what == 6) {
                if (!isAdded()) {
                    return;
                }
                refresh(msg.arg1);

                addKlinePullMsg(msg.arg1, true);

            } else if (msg.what == 999) {
                loadProgress.setVisibility(View.GONE);
                if(klineQueue!=null){
                    SaveTask task = klineQueue.get();
                    if(task!=null){
                        task.execute();
                    }
                }
            } else if (msg.what == 998) {
                if (msgTradeQueue != null) {
                    SaveTask task = msgTradeQueue.get();
                    if (task != null) {
                        if (!task.isRunning()) {
                            if (task.isDone()) {
                                msgTradeQueue.remove();
                                return;
                            }
                            task.execute();
                        }
                    }

                }

            }else if (msg.what == 7) {
                mChartKline.notifyDataSetChanged();
                mChartVolume.notifyDataSetChanged();
                if(mData!=null&&mData.getKLineDatas()!=null){
                    mChartKline.moveViewToX(mData.getKLineDatas().size() - 1);
                    mChartVolume.moveViewToX(mData.getKLineDatas().size() - 1);

                }
                if (tabLayout.getSelectedTabPosition() != 0) {
                    // Example: 300 bars with a visible range of 60 give a start of 239, so the 61
                    // bars from 239 to 299 set the bounds; a visible range wider than the data
                    // clamps the start to 0.
                    int startpostion = (int) (mData.getKLineDatas().size() - mChartKline.getVisibleXRange()) - 1;
                    if (startpostion < 0) {
                        startpostion = 0;
                    }
                    List<KLineBean> kLineDatas = mData.getKLineDatas().subList(startpostion, mData.getKLineDatas().size());
                    // min starts at 9999999 and max at 0, so only values inside that range move
                    // them; lows down to 100 and highs up to 120 give an axis from 99 to 121.2.
                    float min = 9999999f;
                    float max = 0;
                    for (KLineBean bean : kLineDatas) {
                        if (Float.parseFloat(bean.high) > max) {
                            max = Float.parseFloat(bean.high);
                        }
                        if (Float.parseFloat(bean.low) < min) {
                            min = Float.parseFloat(bean.low);
                        }
                    }
                    LogUtils.d("test", "low=" + min + "---------------" + max);
                    mChartKline.getAxisLeft().setAxisMinimum((float) (min*0.99D));
                    mChartKline.getAxisLeft().setAxisMaximum((float) (max*1.01D));
                    mChartKline.invalidate();
                    mChartVolume.invalidate();

                }
            } else {
                if (!isAdded()) {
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

    /**
     * The argument keys written here are read back one for one in onCreate, so a key must change
     * in both places.
     */
    public static KlineHScreenFragment newInstance(String symbol, String coin_symbol, int pair_id, String name, int price_precision, int volume_precision) {

        Bundle args = new Bundle();
        args.putString("symbol", symbol);
        args.putString("coin_symbol", coin_symbol);
        args.putInt("pair_id", pair_id);
        args.putInt("price_precision", price_precision);
        args.putInt("volume_precision", volume_precision);
        args.putString("name", name);
        KlineHScreenFragment fragment = new KlineHScreenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The receiver is registered here and again in onResume; the null check in
     * registerBoradcastReceiver keeps it to one registration, and onStop clears it so the next
     * onResume registers again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerBoradcastReceiver();
        symbol = getArguments().getString("symbol");
        coin_symbol = getArguments().getString("coin_symbol");
        pair_id = getArguments().getInt("pair_id");
        price_precision = getArguments().getInt("price_precision");
        volume_precision = getArguments().getInt("volume_precision");
        name = getArguments().getString("name");
    }

    /**
     * initData runs before the view is returned, so all widgets and charts exist by the time
     * onResume calls refresh.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.kline_h_fragment, container, false);
        initData();
        return v;
    }


    /**
     * The queues are created first because the tab listener and the Handler use them; initViews
     * must find the chart views before the two init methods configure them, and setChartListener
     * needs the sixth tab to read the chart type.
     */
    protected void initData() {
        hwid = Utils.getDeviceUUID(getContext());
        preferencesUtil = new PreferencesUtil(getContext());
        msgTradeQueue = new TradeQueue();
        klineQueue = new MsgQueue();
        initViews();
        initChartKline();
        initChartVolume();
        setChartListener();
    }


    /**
     * Subscribes to this pair's market feed and to the k-line stream of the given type; each
     * request goes out as its own broadcast carrying a SendTags object.
     */
    public void DingYue(int type) {
        SendTags addTags = new SendTags();
        addTags.addMarket(symbol);
        Intent intent = new Intent();
        intent.putExtra("addtag", addTags);
        intent.setAction("android.intent.action.yunex.addtagmsg");
        getContext().sendBroadcast(intent);
        addKlinePullMsg(type,true);
    }


    /**
     * Builds every widget and listener. Pulling the chart waits one second, clears any fixed
     * price-axis bounds, then asks loadHistKline for older bars of the current period.
     */
    private void initViews() {
        srl = (SwipeRefreshLayout) v.findViewById(R.id.srl);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mChartKline.getAxisLeft().resetAxisMaximum();
                        mChartKline.getAxisLeft().resetAxisMinimum();
                        loadHistKline(Utils.getChartType(tabLayout.getSelectedTabPosition(),tabLayout.getTabAt(5).getText().toString()));
                    }
                }, 1000);
            }
        });
        srl.setEnabled(false);
        loadProgress = (ProgressBar) v.findViewById(R.id.loadProgress);
        malineLy = (LinearLayout) v.findViewById(R.id.malineLy);
        tabLayout = (XTabLayout) v.findViewById(R.id.tabLayout);
        chartType2 = v.findViewById(R.id.chartType2);

        // Selected and unselected tab text use the same color.
        tabLayout.setTabTextColors(Utils.getColor(getContext(), R.color.back_btn_color), Utils.getColor(getContext(), R.color.back_btn_color));
        // Tab positions: 0 time-share, 1 15min, 2 1hour, 3 4hour, 4 1day, and 5 the menu, whose
        // label is replaced by 1min, 5min, 30min or 1week when one is picked from chartType2;
        // Utils.getChartType reads that label.
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.min_time)));
        tabLayout.addTab(tabLayout.newTab().setText("15min"));
        tabLayout.addTab(tabLayout.newTab().setText("1hour"));
        tabLayout.addTab(tabLayout.newTab().setText("4hour"));
        tabLayout.addTab(tabLayout.newTab().setText("1day"));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.more)));
        ma7tv = (TextView) v.findViewById(R.id.ma7tv);
        ma25tv = (TextView) v.findViewById(R.id.ma25tv);

        tv1min = (TextView) v.findViewById(R.id.tv1min);
        tv5min = (TextView) v.findViewById(R.id.tv5min);
        tv30min = (TextView) v.findViewById(R.id.tv30min);
        tv1week = (TextView) v.findViewById(R.id.tv1week);
        moreBtn =  v.findViewById(R.id.moreBtn);
        tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }

            // Cancels pending reloads, live updates and queued k-line tasks before switching, so
            // work for the old period does not land on the new chart. Selecting the menu tab only
            // returns; its choices are handled by the tv1min, tv5min, tv30min and tv1week
            // listeners.
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                handler.removeMessages(6);
                handler.removeMessages(101);
                klineQueue.calcelAll();
                int position = tab.getPosition();
                if(position==5){
                    return;
                }
                chartType2.setVisibility(View.GONE);
                // Map the tab position to its chart type
                if(position==1){
                    // Positions become types matching refresh: 1 to 3 (15min), 2 to 5 (1hour), 3
                    // to 6 (4hour), 4 to 7 (1day); position 0 stays type 0.
                    position = 3;
                }else if(position==2){
                    position=5;
                }else if(position==3){
                    position=6;
                }else if(position==4){
                    position=7;
                }
                // Unsubscribe the stream of the period just left, then reload after 500 ms;
                // because pending 6 messages were removed first, rapid tab changes collapse into
                // one reload for the last tab.
                addKlinePullMsg(lastChartType, false);
                Message message = new Message();
                message.what = 6;
                message.arg1 = position;
                handler.sendMessageDelayed(message, 500);
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
                // Computed from the tab being left and the menu label as it stands at that moment.
                lastChartType = Utils.getChartType(tab.getPosition(), tabLayout.getTabAt(5).getText().toString());
            }
        });
        // Touching the menu button toggles the period panel; returning false lets the touch
        // continue to the view's normal handling.
        moreBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(chartType2.isShown()){
                    chartType2.setVisibility(View.GONE);
                }else{
                    chartType2.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        // Menu choice 1min: the tab label is set before message 6 runs, because later
        // Utils.getChartType calls read it; the panel closes and type 1 is reloaded after 500 ms,
        // as in the tab listener.
        tv1min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeMessages(6);
                handler.removeMessages(101);
                tabLayout.getTabAt(5).setText("1min");
                chartType2.setVisibility(View.GONE);
                addKlinePullMsg(1, false);
                Message message = new Message();
                message.what = 6;
                message.arg1 = 1;
                handler.sendMessageDelayed(message, 500);
            }
        });
        // Menu choice 5min, handled the same way as 1min with chart type 2.
        tv5min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeMessages(6);
                handler.removeMessages(101);
                chartType2.setVisibility(View.GONE);
                tabLayout.getTabAt(5).setText("5min");
                addKlinePullMsg(2, false);
                Message message = new Message();
                message.what = 6;
                message.arg1 = 2;
                handler.sendMessageDelayed(message, 500);
            }
        });
        // Menu choice 30min, handled the same way with chart type 4.
        tv30min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeMessages(6);
                handler.removeMessages(101);
                chartType2.setVisibility(View.GONE);
                tabLayout.getTabAt(5).setText("30min");
                addKlinePullMsg(4, false);
                Message message = new Message();
                message.what = 6;
                message.arg1 = 4;
                handler.sendMessageDelayed(message, 500);
            }
        });
        // Menu choice 1week, chart type 8; the x-axis formatter also checks for this label to
        // switch to month-style dates.
        tv1week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeMessages(6);
                handler.removeMessages(101);

                chartType2.setVisibility(View.GONE);
                tabLayout.getTabAt(5).setText("1week");
                addKlinePullMsg(8, false);
                Message message = new Message();
                message.what = 6;
                message.arg1 = 8;
                handler.sendMessageDelayed(message, 500);
            }
        });
        // Buy, sell and revoke share this fragment's onClick, which tells them apart by view id.
        BuyBtn1 = (TextView) v.findViewById(R.id.buyBtn1);
        BuyBtn1.setOnClickListener(this);
        saleBtn1 = (TextView) v.findViewById(R.id.saleBtn2);
        saleBtn1.setOnClickListener(this);
        revokeBtn1 = (TextView) v.findViewById(R.id.revokeBtn3);
        revokeBtn1.setOnClickListener(this);
        mTvOpen = (TextView) v.findViewById(R.id.kline_tv_open);
        mTvClose = (TextView) v.findViewById(R.id.kline_tv_close2);
        mTvCurrent = (TextView) v.findViewById(R.id.kline_tv_close);
        mTvMax = (TextView) v.findViewById(R.id.kline_tv_max);
        mTvMin = (TextView) v.findViewById(R.id.kline_tv_min);
        mTvNum = (TextView) v.findViewById(R.id.kline_tv_num);
        mTvAmount = (TextView) v.findViewById(R.id.kline_tv_amount);
        mTvSub = (TextView) v.findViewById(R.id.kline_tv_sub);
        mTvPercent = (TextView) v.findViewById(R.id.kline_tv_percent);
        // Shows or hides the converted price by the quote currency, taken from the slash onward
        // and upper-cased, so ABC/USDT yields /USDT. For language codes 0 and 1 a KT quote hides
        // it and a USDT quote shows it; for other languages the two cases swap; any other quote
        // shows it.
        if(name!=null){
            if(name.contains("/")){
                String name1 = name.substring(name.indexOf("/")).toUpperCase();
                if(name1.toUpperCase().contains("KT")){
                    if(StringUtil.getLanguageNow(getContext())==0|| StringUtil.getLanguageNow(getContext())==1){
                        mTvSub.setVisibility(View.INVISIBLE);
                    }else{
                        mTvSub.setVisibility(View.VISIBLE);
                    }
                }else if(name1.toUpperCase().contains("USDT")){
                    if(StringUtil.getLanguageNow(getContext())==0|| StringUtil.getLanguageNow(getContext())==1){
                        mTvSub.setVisibility(View.VISIBLE);
                    }else{
                        mTvSub.setVisibility(View.INVISIBLE);
                    }
                }else{
                    mTvSub.setVisibility(View.VISIBLE);
                }

            }
        }


        mChartKline = (MyCombinedChart) v.findViewById(R.id.kline_chart_k);
        mChartVolume = (MyCombinedChart) v.findViewById(R.id.kline_chart_volume);

        mTvKMa5 = (TextView) v.findViewById(R.id.view_kline_tv_ma5);
        mTvKMa10 = (TextView) v.findViewById(R.id.view_kline_tv_ma10);
        mTvKMa20 = (TextView) v.findViewById(R.id.view_kline_tv_ma20);
        mTvKMa30 = (TextView) v.findViewById(R.id.view_kline_tv_ma30);
        mTvEntity = (TextView) v.findViewById(R.id.kline_tv_entity);
        p_nList = (MyListView) v.findViewById(R.id.p_nList);
        p_nList_down = (MyListView) v.findViewById(R.id.p_nList_down);

        // Two depth adapters, type 1 for the upper list and type 2 for the lower one; message 103
        // feeds them asks and bids.
        priceAdapter = new PriceAdapterH(getContext(), price_precision, volume_precision);
        priceAdapter2 = new PriceAdapterH(getContext(), price_precision, volume_precision);
        p_nData = new ArrayList<>();
        p_nData2 = new ArrayList<>();
        priceAdapter.setmData(p_nData);
        priceAdapter.setType(1);
        priceAdapter2.setmData(p_nData2);
        priceAdapter2.setType(2);
        p_nList.setAdapter(priceAdapter);
        p_nList_down.setAdapter(priceAdapter2);

        exchange_List = (ListView) v.findViewById(R.id.exchange_List);
        ex_nData = new ArrayList<>();
        // Eleven placeholder rows stamped with the current time fill the trades list until
        // getNetData or a trade task supplies real rows.
        ex_nData.add(new OrderResponse(0, "" + System.currentTimeMillis()));
        ex_nData.add(new OrderResponse(0, "" + System.currentTimeMillis()));
        ex_nData.add(new OrderResponse(0, "" + System.currentTimeMillis()));
        ex_nData.add(new OrderResponse(0, "" + System.currentTimeMillis()));
        ex_nData.add(new OrderResponse(0, "" + System.currentTimeMillis()));
        ex_nData.add(new OrderResponse(0, "" + System.currentTimeMillis()));
        ex_nData.add(new OrderResponse(0, "" + System.currentTimeMillis()));
        ex_nData.add(new OrderResponse(0, "" + System.currentTimeMillis()));
        ex_nData.add(new OrderResponse(0, "" + System.currentTimeMillis()));
        ex_nData.add(new OrderResponse(0, "" + System.currentTimeMillis()));
        ex_nData.add(new OrderResponse(0, "" + System.currentTimeMillis()));
        exchangeAdapter = new ExchangeAdapter(getContext(), price_precision, volume_precision);
        exchangeAdapter.setmData(ex_nData);
        exchange_List.setAdapter(exchangeAdapter);
        // Returning true consumes every touch, so the trades and depth lists never scroll or
        // react.
        exchange_List.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        p_nList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        p_nList_down.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        backBtn = (RelativeLayout) v.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        leftTv = (TextView) v.findViewById(R.id.leftTv);
        leftTv.setText(name);
        leftTv.setOnClickListener(this);

    }

    /**
     * Price chart: dragging is on, pinch scaling is off, and highlighting happens by drag only,
     * with the crosshair driven by the touch listener in setTouchList. The x axis is hidden and
     * starts at -0.5 so the first candle is drawn whole.
     */
    private void initChartKline() {
        mChartKline.setNoDataText("");
        mChartKline.setHighlightPerDragEnabled(true);
        mChartKline.setHighlightPerTapEnabled(false);
        mChartKline.setTouchEnabled(true);
        mChartKline.setScaleEnabled(false);
        mChartKline.setDrawBorders(false);
        mChartKline.setBorderWidth(0);
        mChartKline.setDragEnabled(true);
        mChartKline.setScaleYEnabled(false);
        mChartKline.setBorderColor(getResources().getColor(R.color.border_color));
        mChartKline.getDescription().setEnabled(false);
        mChartKline.setMinOffset(0);
        mChartKline.setExtraOffsets(0, 0, 0, 0);

        Legend legend = mChartKline.getLegend();
        legend.setEnabled(false);
        legend.setForm(Legend.LegendForm.CIRCLE);

        xAxisKline = mChartKline.getXAxis();
        xAxisKline.setEnabled(false);
        xAxisKline.setDrawLabels(false);
        xAxisKline.setDrawGridLines(false);
        xAxisKline.setDrawAxisLine(false);
        xAxisKline.setTextColor(getResources().getColor(R.color.white));
        xAxisKline.setAvoidFirstLastClipping(true);
        xAxisKline.setAxisMinimum(-0.5f);

        axisLeftKline = mChartKline.getAxisLeft();
        axisLeftKline.setEnabled(true);
        axisLeftKline.setDrawGridLines(false);
        axisLeftKline.setDrawAxisLine(false);
        axisLeftKline.setDrawZeroLine(false);
        axisLeftKline.setDrawLabels(false);
        axisLeftKline.setTextColor(getResources().getColor(R.color.white));
        axisLeftKline.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        // Left-axis labels are off, but the axis stays enabled because handler code 7 and
        // setCenterView set its bounds; spaceTop 10 leaves headroom above the highest value while
        // the bounds are automatic.
        axisLeftKline.setLabelCount(4, false);
        axisLeftKline.setSpaceTop(10);

        axisRightKline = mChartKline.getAxisRight();
        axisRightKline.setDrawLabels(false);
        axisRightKline.setDrawGridLines(false);
        axisRightKline.setDrawAxisLine(false);
        axisRightKline.setLabelCount(4, false);
        mChartKline.setDragDecelerationEnabled(true);
        mChartKline.setDragDecelerationFrictionCoef(0.2f);
    }

    /**
     * Volume chart: no highlighting on tap or drag, and the only visible labels are the bottom
     * x-axis dates.
     */
    private void initChartVolume() {
        mChartVolume.setNoDataText("");
        mChartVolume.setHighlightPerDragEnabled(false);
        mChartVolume.setHighlightPerTapEnabled(false);
        mChartVolume.setDrawBorders(false);
        mChartVolume.setBorderWidth(0);
        mChartVolume.setBorderColor(getResources().getColor(R.color.border_color));
        mChartVolume.getDescription().setEnabled(false);
        mChartVolume.setDragEnabled(true);
        mChartVolume.setScaleYEnabled(false);
        mChartVolume.setMinOffset(0f);
        mChartVolume.setExtraOffsets(0, 0, 0, 5);
        Legend legend = mChartVolume.getLegend();
        legend.setEnabled(false);
        xAxisVolume = mChartVolume.getXAxis();
        xAxisVolume.setEnabled(true);
        xAxisVolume.setDrawLabels(true);
        xAxisVolume.setDrawGridLines(false);
        xAxisVolume.setTextColor(getResources().getColor(R.color.white));
        xAxisVolume.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxisVolume.setLabelCount(8, false);
        xAxisVolume.setAvoidFirstLastClipping(false);

        xAxisVolume.setAxisMinimum(-0.5f);
        xAxisVolume.setDrawAxisLine(false);
        // Granularity 5 keeps at least five bars between labels, so labels always fall on whole
        // bar indexes.
        xAxisVolume.setGranularity(5f);
        xAxisVolume.setGranularityEnabled(true);
        xAxisVolume.setTextSize(8f);
        // Turns an x value, which is a bar index, into a date label from mData; indexes past the
        // last bar give an empty label. The day tab and the 1week menu choice use a month-style
        // date, the time-share tab uses the bean's preformatted date, and every other period uses
        // month-day hour-minute.
        xAxisVolume.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int pos = (int) value;
                if (pos >= mData.getKLineDatas().size()) {
                    return "";
                }
                if (tabLayout.getSelectedTabPosition() == 4) {
                    return StringUtil.formatDateMoth(mData.getKLineDatas().get(pos).dateEx);
                } else if (tabLayout.getSelectedTabPosition() == 0) {
                    return mData.getKLineDatas().get(pos).date;
                } else if (tabLayout.getSelectedTabPosition() == 5&&tabLayout.getTabAt(5).getText().toString().contains("1week")) {
                    return StringUtil.formatDateMoth(mData.getKLineDatas().get(pos).dateEx);
                } else {
                    return StringUtil.formatDateMMDDHHMM(mData.getKLineDatas().get(pos).dateEx);
                }
            }
        });
        axisLeftVolume = mChartVolume.getAxisLeft();
        // Bars start from zero volume.
        axisLeftVolume.setAxisMinValue(0f);
        axisLeftVolume.setDrawGridLines(false);
        axisLeftVolume.setDrawAxisLine(false);

        axisLeftVolume.setDrawZeroLine(false);
        axisLeftVolume.setDrawLabels(false);
        axisLeftVolume.setTextColor(getResources().getColor(R.color.white));
        axisLeftVolume.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        axisLeftVolume.setLabelCount(2, false);
        axisLeftVolume.setSpaceTop(0);
        axisLeftVolume.setSpaceBottom(0);
        axisRightVolume = mChartVolume.getAxisRight();
        axisRightVolume.setDrawLabels(false);
        axisRightVolume.setDrawGridLines(false);
        axisRightVolume.setDrawAxisLine(false);
        axisRightVolume.setLabelCount(2, false);
        mChartVolume.setDragDecelerationEnabled(true);
        mChartVolume.setDragDecelerationFrictionCoef(0.2f);
    }

    /**
     * Rebuilt after every data change because each listener is handed mData and the chart type
     * when constructed. The price chart's listener is given the volume chart as its partner plus
     * the refresh layout, and the volume chart's listener is given the price chart.
     */
    private void setChartListener() {

        setTouchList(true);

        mChartKline.setOnChartGestureListener(new CoupleChartGestureListener(mChartKline, new Chart[]{mChartVolume}, 2, Utils.getChartType(tabLayout.getSelectedTabPosition(),tabLayout.getTabAt(5).getText().toString()),mData,srl));
        mChartVolume.setOnChartGestureListener(new VolumeChartGestureListener(mChartKline, mChartVolume, new Chart[]{mChartKline}, 1, Utils.getChartType(tabLayout.getSelectedTabPosition(),tabLayout.getTabAt(5).getText().toString()),mData));
    }

    /**
     * Long press switches to crosshair mode unless a quick drag was detected first: dragging stops
     * on both charts and tap highlighting turns on. Returning false leaves the long click
     * unconsumed.
     */
    public void setTouchList(boolean isFirst) {
        mChartKline.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LogUtils.d("zwh", "setOnLongClickListener");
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
                    // Each gesture starts by clearing the drag flag, handing the listener the
                    // current mData, and recording the touch time and x position.
                    case MotionEvent.ACTION_DOWN: {

                        ((CoupleChartGestureListener) mChartKline.getOnChartGestureListener()).setIsmove(false);
                        ((CoupleChartGestureListener) mChartKline.getOnChartGestureListener()).setDataParse(mData);
                        stime = System.currentTimeMillis();
                        moveDistance = event.getX();
                        break;
                    }
                    // Lifting the finger leaves crosshair mode: dragging returns, highlights
                    // clear, and show24Price puts the 24-hour figures back over the values
                    // updateText wrote.
                    case MotionEvent.ACTION_UP:
                        mChartKline.setDragEnabled(true);
                        mChartKline.highlightValue(null);
                        mChartVolume.setDragEnabled(true);
                        mChartVolume.highlightValue(null);
                        mChartKline.setHighlightPerTapEnabled(false);

                        lineLongClick = false;
                        ismove = false;
                        show24Price();
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        // A quick horizontal move right after touch down counts as a drag, not a long press
                        if (System.currentTimeMillis() - stime < 100) {
                            // Example: a finger that moves 5 px within 80 ms of touching down is
                            // marked as a drag, so the long-press listener that fires later does
                            // nothing.
                            if (Math.abs(event.getX() - moveDistance) > 3) {
                                ((CoupleChartGestureListener) mChartKline.getOnChartGestureListener()).setIsmove(true);
                                ismove = true;
                            }
                        }

                        // In crosshair mode the nearest bar is highlighted and its values written
                        // to the header; otherwise the move is passed to the gesture listener's
                        // onChartTranslate.
                        if (lineLongClick) {
                            Highlight highlight = mChartKline.getHighlightByTouchPoint(event.getX(), event.getY());
                            if (highlight != null) {
                                mChartKline.highlightValue(highlight);
                                updateText((int) highlight.getX());
                            }
                        } else {
                            mChartKline.getOnChartGestureListener().onChartTranslate(event, event.getX(), event.getY());
                        }
                        break;
                    }
                }

                // Returning false lets the chart run its own touch handling as well.
                return false;
            }
        });
    }

    /**
     * Starts the load for one period. The conversion request runs alongside, is not tracked for
     * cancellation, and is parsed off the main thread. The k-line request asks for 300 bars; its
     * body is queued as a KlineMiniteTask tagged with the chart type selected when the response
     * arrives, and a 999 sent 300 ms later starts it.
     */
    private void initCharData(String type) {
        ApiUtils.getCoin2Coin(getContext(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.d("zwh", "幣值轉換" + result);
                        c2data = StringUtil.parseCoin2Data(coin_symbol, result);
                        // The raw conversion response is cached in preferences under the coin
                        // symbol.
                        preferencesUtil.setString(coin_symbol, result);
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
        }, coin_symbol,hwid);
        // The spinner stays visible until message 100, 999 or a failed k-line request hides it.
        loadProgress.setVisibility(View.VISIBLE);
        Callback.Cancelable cancelable = ApiUtils.getKline(getContext(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                klineQueue.put(new KlineMiniteTask(getContext(), result, handler, Utils.getChartType(tabLayout.getSelectedTabPosition(),tabLayout.getTabAt(5).getText().toString())));
                handler.sendEmptyMessageDelayed(999,300);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadProgress.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        }, symbol, type, "300",null, hwid);
        httpRequestMap.addLast(cancelable);
    }

    /**
     * Both markers read the same DataParse; the bottom one also gets the chart type.
     */
    private void setKlineMarkerView(DataParse data, MyCombinedChart mChart) {
        MyLeftMarkerView mv = new MyLeftMarkerView(data, getContext(), R.layout.custom_marker_view);
        MyBottomMarkerView mvb = new MyBottomMarkerView(data, getContext(), R.layout.custom_marker_view, Utils.getChartType(tabLayout.getSelectedTabPosition(),tabLayout.getTabAt(5).getText().toString()));
        mChart.setMarker(mv, mvb);
    }

    private void setVolumMarkerView(DataParse data, MyCombinedChart mChart) {
        MPChartMarkerView mv = new MPChartMarkerView(data, mChart.getContext(), R.layout.custom_marker_view);
        mChart.setMarker(mv);
    }

    /**
     * Rebuilds the price chart from parserData. Candles are always built, but on the time-share
     * tab only the line data is set; the candle set still supplies the x maximum.
     */
    private void setKLineByChart(MyCombinedChart mChart, DataParse parserData, boolean isUpdate) {
        CandleDataSet set = new CandleDataSet(parserData.getCandleEntries(), "");
        set.setHighlightEnabled(true);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setShadowWidth(1f);
        set.setValueTextSize(3f);
        set.setShadowColor(Color.YELLOW);
        set.setDecreasingColor(getResources().getColor(R.color.increasing_color));
        set.setDecreasingPaintStyle(Paint.Style.FILL);
        set.setIncreasingColor(getResources().getColor(R.color.decreasing_color));
        set.setIncreasingPaintStyle(Paint.Style.FILL);
        set.setNeutralColor(getResources().getColor(R.color.decreasing_color));
        set.setShadowColorSameAsCandle(true);
        set.setDrawValues(false);

        CandleData candleData = new CandleData(set);

        // MA lists are recomputed from the bars before the line sets are made.
        parserData.initKLineMA(parserData.getKLineDatas());

        ArrayList<ILineDataSet> sets = new ArrayList<ILineDataSet>();

        // Line set order is fixed: index 0 is MA7 and index 1 is MA25, which addKlineData relies
        // on when it patches them. The time-share tab gets one line from getMa5DataL, built with
        // period 1.
        if (tabLayout.getSelectedTabPosition() > 0) {
            if (parserData.getMa7DataL().size() > 0) {
                sets.add(setMaLine(7, parserData.getXVals(), parserData.getMa7DataL()));
            }
            if (parserData.getMa25DataL().size() > 0) {
                sets.add(setMaLine(25, parserData.getXVals(), parserData.getMa25DataL()));
            }
        } else {
            sets.add(setMaLine(1, parserData.getXVals(), parserData.getMa5DataL()));
        }
        LineData lineData = new LineData(sets);
        CombinedData lineCandleData = new CombinedData();
        lineCandleData.setData(lineData);
        // The time-share tab shows only the line, without candles
        if (tabLayout.getSelectedTabPosition() != 0) {
            lineCandleData.setData(candleData);
        }

        // Half a bar of padding after the last index, matching the -0.5 minimum, so the last
        // candle is fully drawn.
        mChart.getXAxis().setAxisMaximum(candleData.getXMax() + 0.5f);
        mChart.setData(lineCandleData);

        setHandler(mChart, parserData, isUpdate);



    }

    /**
     * Rebuilds the volume chart as bars coloured one by one from getBarColorlist, then applies the
     * same zoom rule as the price chart.
     */
    private void setVolumeByChart(MyCombinedChart mChart, DataParse parserData, boolean isUpdate) {
        MyUtils.getVolUnit(parserData.getVolmax());
        BarDataSet dataSet = new BarDataSet(parserData.getBarEntries(), getString(R.string.chengjiaoliang));
        dataSet.setHighlightEnabled(true);
        dataSet.setDrawValues(false);
        dataSet.setColors(parserData.getBarColorlist());
        BarData barData = new BarData(dataSet);

        parserData.initVlumeMA(parserData.getKLineDatas());

        ArrayList<ILineDataSet> sets = new ArrayList<ILineDataSet>();
        sets.add(setMaLine(1, parserData.getXVals(), parserData.getMa5DataV()));

        CombinedData barLineData = new CombinedData();
        barLineData.setData(barData);

        mChart.setData(barLineData);
        mChart.getXAxis().setAxisMaximum(barLineData.getXMax() + 0.5f);
        setHandler(mChart, parserData, isUpdate);
    }

    /**
     * Sets a chart's zoom from the bar count so both charts show the same span. With isUpdate the
     * existing touch matrix is scaled further; otherwise a new matrix holding just this scale
     * replaces it.
     */
    private void setHandler(MyCombinedChart mChart, DataParse parserData, boolean isUpdate) {
        ViewPortHandler handler = mChart.getViewPortHandler();
        handler.setMaximumScaleX(culcMaxscale(parserData.getXVals().size()));
        if(isUpdate){
            handler.getMatrixTouch().postScale(culcMaxscale(parserData.getXVals().size()), 1f);
        }else{
            Matrix matrix = new Matrix();
            matrix.postScale(culcMaxscale(parserData .getXVals().size()), 1f);
            mChart.getViewPortHandler().refresh(matrix, mChart, false);
        }

    }

    /**
     * Zoom grows with the bar count at 5x per 400 bars. Example: 300 bars give 3.75, leaving about
     * 80 bars across the view; 80 bars give 1.0.
     */
    private float culcMaxscale(float count) {
        return count / 400f * 5f;
    }


    /**
     * Clears the model and both charts and starts the load for the type. Types 0 and 1 both
     * request 1min bars; 0 is the time-share line, so the MA labels are hidden for it. A type
     * outside 0 to 8 clears the charts and loads nothing.
     */
    public void refresh(int type) {
        if (mData != null) {
            mData.clearnAllData();
        }
        mChartKline.clear();
        mChartVolume.clear();

        // Bounds fixed by setCenterView or code 7 would otherwise carry over to the new period.
        mChartKline.getAxisLeft().resetAxisMaximum();
        mChartKline.getAxisLeft().resetAxisMinimum();
        switch (type) {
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
        }
    }



    /**
     * Adds or replaces the last candle and its MA points on the price chart to match the last bar
     * in data. Each new entry's x is the last x label parsed as a number, that is, the bar index.
     */
    private void addKlineData(DataParse data, boolean isUpdateLastData) throws IndexOutOfBoundsException {
        CandleData candleData = mChartKline.getCandleData();
        LineData lineData = mChartKline.getLineData();
        int count = data.getKLineDatas().size() - 1;
        String timestamp = data.getXVals().get(data.getXVals().size() - 1);
        if (candleData != null) {

            int lastSetIndex = getLastDataSetIndex(candleData);
            CandleDataSet lastSet = (CandleDataSet) candleData.getDataSetByIndex(lastSetIndex);
            if (lastSet == null) {
                lastSet = createCandleDataSet();
                candleData.addDataSet(lastSet);
            }

            double high = Double.parseDouble(data.getKLineDatas().get(count).high);
            double low = Double.parseDouble(data.getKLineDatas().get(count).low);
            double open = Double.parseDouble(data.getKLineDatas().get(count).open);
            double close = Double.parseDouble(data.getKLineDatas().get(count).close);
            if (isUpdateLastData) {
                int dataSetCount = candleData.getEntryCount();
                // On replace, leave when the chart holds no more candle entries than the model's
                // candle list size minus one; this early return also skips the MA lines and the
                // x-axis update.
                if (dataSetCount <= data.getCandleEntries().size() - 1) {
                    return;
                }
                // removeEntry gets an int here, so the float x-value overload is used: the candle
                // at x equal to the last index is removed and then re-added with the new prices.
                candleData.removeEntry(data.getCandleEntries().size() - 1, lastSetIndex);
            }
            candleData.addEntry(new CandleEntry(Long.parseLong(timestamp), (float) high, (float) low, (float) open, (float) close), lastSetIndex);


        }

        if (lineData != null) {

            getDataSetIndexCount(lineData);
            if (tabLayout.getSelectedTabPosition() > 0) {
                // Indexes 0 and 1 are the MA7 and MA25 sets in the order setKLineByChart added
                // them.
                LineDataSet ma7DataLine = (LineDataSet) lineData.getDataSetByIndex(0);
                LineDataSet ma25DataLine = (LineDataSet) lineData.getDataSetByIndex(1);
                if (ma7DataLine != null) {
                    if (isUpdateLastData) {
                        int dataSetCount = ma7DataLine.getEntryCount();
                        if (dataSetCount <= data.getMa7DataL().size() - 1) {
                            return;
                        }
                        // Replace path: the chart's last MA entry is updated in place and stored
                        // back in the model list, so both refer to the same Entry.
                        Entry entry = ma7DataLine.getEntryForIndex(data.getMa7DataL().size() - 1);
                        entry.setY(KMAEntity.getLastMA(data.getKLineDatas(), 7));
                        data.getMa7DataL().set(data.getMa7DataL().size() - 1, entry);
                    } else {
                        // Append path: a new MA point at the bar's x holds the average ending at
                        // the newest bar.
                        data.getMa7DataL().add(new Entry(Long.parseLong(timestamp), KMAEntity.getLastMA(data.getKLineDatas(), 7)));
                        lineData.addEntry(data.getMa7DataL().get(data.getMa7DataL().size() - 1), 0);
                    }

                }
                if (ma25DataLine != null) {
                    if (isUpdateLastData) {
                        int dataSetCount = ma25DataLine.getEntryCount();
                        if (dataSetCount <= data.getMa25DataL().size() - 1) {
                            return;
                        }
                        Entry entry = ma25DataLine.getEntryForIndex(data.getMa25DataL().size() - 1);
                        entry.setY(KMAEntity.getLastMA(data.getKLineDatas(), 25));
                        data.getMa25DataL().set(data.getMa25DataL().size() - 1, entry);
                    } else {
                        data.getMa25DataL().add(new Entry(Long.parseLong(timestamp), KMAEntity.getLastMA(data.getKLineDatas(), 25)));
                        lineData.addEntry(data.getMa25DataL().get(data.getMa25DataL().size() - 1), 1);
                    }
                }
            } else {

                // Time-share tab: the single line is the period-1 series stored in the Ma5 list.
                LineDataSet ma1DataLine = (LineDataSet) lineData.getDataSetByIndex(0);
                if (ma1DataLine != null) {
                    if (isUpdateLastData) {
                        int dataSetCount = ma1DataLine.getEntryCount();
                        if (dataSetCount <= data.getMa5DataL().size() - 1) {
                            return;
                        }
                        Entry entry = ma1DataLine.getEntryForIndex(data.getMa5DataL().size() - 1);
                        entry.setY(KMAEntity.getLastMA(data.getKLineDatas(), 1));
                        data.getMa5DataL().set(data.getMa5DataL().size() - 1, entry);
                    } else {
                        Entry entry = new Entry(Long.parseLong(timestamp), KMAEntity.getLastMA(data.getKLineDatas(), 1));
                        data.getMa5DataL().add(entry);
                        lineData.addEntry(entry, 0);
                    }
                }

            }
            // Extend the x range past the newest point, as in setKLineByChart.
            mChartKline.getXAxis().setAxisMaximum(lineData.getXMax() + 0.5f);
        }
    }

    /**
     * Keeps the volume chart in step with addKlineData: the last bar's height is replaced or a new
     * bar appended, and its color follows the candle rule, with a bar whose open is above its
     * close getting increasing_color.
     */
    private void addVolumeData(DataParse data, boolean isUpdateLastData) {
        BarData barData = mChartVolume.getBarData();
        int count = data.getKLineDatas().size() - 1;
        String timestamp = data.getXVals().get(data.getXVals().size() - 1);
        if (barData != null) {
            int lastSetIndex = getLastDataSetIndex(barData);
            BarDataSet lastSet = (BarDataSet) barData.getDataSetByIndex(lastSetIndex);
            if (lastSet == null) {
                lastSet = createBarDataSet();
                barData.addDataSet(lastSet);
            }
            double vol = Double.parseDouble(data.getKLineDatas().get(count).vol);
            double open = Double.parseDouble(data.getKLineDatas().get(count).open);
            double close = Double.parseDouble(data.getKLineDatas().get(count).close);
            if (isUpdateLastData) {

                // The replace path writes into the existing entry at the last bar index, so the
                // bar set must already hold one entry per bar.
                lastSet.getEntryForIndex(count).setY((float) vol);
                if (open > close) {
                    data.getBarColorlist().set(data.getKLineDatas().size() - 1, getContext().getResources().getColor(R.color.increasing_color));

                } else {
                    data.getBarColorlist().set(data.getKLineDatas().size() - 1, getContext().getResources().getColor(R.color.decreasing_color));
                }
                lastSet.setColors(data.getBarColorlist());
            } else {
                BarEntry entry = new BarEntry(Long.parseLong(timestamp), (float) vol);
                barData.addEntry(entry, lastSetIndex);
                if (open > close) {
                    data.getBarColorlist().add(getContext().getResources().getColor(R.color.increasing_color));
                } else {
                    data.getBarColorlist().add(getContext().getResources().getColor(R.color.decreasing_color));
                }
                lastSet.setColors(data.getBarColorlist());
            }


            // Extend the x range past the newest bar, matching the price chart.
            mChartVolume.getXAxis().setAxisMaximum(barData.getXMax() + 0.5f);
        }
    }

    /**
     * Fetches the quote, the top five depth levels and the recent trades in parallel, tracking all
     * three for cancellation. The quote and trades are parsed on the Handler's thread through
     * handler.post; depth is parsed on a new thread and delivered as message 103.
     */
    private void getNetData() {

        Callback.Cancelable cancelable = ApiUtils.getCurrentPrice(getContext(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                LogUtils.d("zwh", "获取当前交易价格" + result);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        priceData = JSON.parseObject(result, CurrentPriceData.class);
                        if (priceData != null) {
                            // The fragment may be detached by the time this runs, and the header
                            // needs a context for its colors.
                            if (getContext() == null) return;
                            if (mTvMax != null&& priceData.data!=null) {
                                mTvNum.setText("" + BigDecimalUtils.doubleToTextScale(priceData.data.volume,price_precision));
                                mTvAmount.setText("" + BigDecimalUtils.doubleToTextScale(priceData.data.volume,price_precision));
                                mTvOpen.setText(BigDecimalUtils.doubleToTextScale(priceData.data.open_price,price_precision));
                                mTvClose.setText(BigDecimalUtils.doubleToTextScale(priceData.data.close_price,price_precision));
                                mTvMax.setText(BigDecimalUtils.doubleToTextScale(priceData.data.max_price,price_precision));
                                mTvMin.setText(BigDecimalUtils.doubleToTextScale(priceData.data.min_price,price_precision));
                                if(StringUtil.getLanguageNow(getContext())==0|| StringUtil.getLanguageNow(getContext())==1){
                                    mTvSub.setText("≈" + setCNY("" + priceData.data.cur_price) + "CNY");
                                }else{
                                    mTvSub.setText("≈$" + setUSD("" + priceData.data.cur_price));
                                }

                                mTvCurrent.setText(StringUtil.conver2zero(priceData.data.cur_price));

                                if (priceData.data.rate > 0) {
                                    mTvPercent.setText("+" + priceData.data.rate + "%");
                                    mTvPercent.setTextColor(Utils.getColor(getContext(), R.color.green));
                                    mTvCurrent.setTextColor(Utils.getColor(getContext(), R.color.green));
                                } else if (priceData.data.rate < 0) {
                                    mTvPercent.setText(priceData.data.rate + "%");
                                    mTvPercent.setTextColor(Utils.getColor(getContext(), R.color.text_color_red));
                                    mTvCurrent.setTextColor(Utils.getColor(getContext(), R.color.kline_red));
                                } else {
                                    mTvPercent.setTextColor(Utils.getColor(getContext(), R.color.gray));
                                    mTvCurrent.setTextColor(Utils.getColor(getContext(), R.color.white));
                                }
                                if(priceData.data!=null){
                                    // 102 has no branch of its own and only triggers the redraw in
                                    // the Handler's final else.
                                    handler.sendEmptyMessage(102);
                                }

                                // A failed response still fills the header from whatever data it
                                // carried before showing the reason.
                                if (!priceData.ok) {
                                    Utils.showOrderToast(getContext(), priceData.reason);
                                }
                            }
                        }

                    }
                });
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
        }, symbol,hwid);
        httpRequestMap.addLast(cancelable);

        Callback.Cancelable cancelable2 = ApiUtils.getExcahngeList(getContext(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ExchangeData exchangeData = JSON.parseObject(result, ExchangeData.class);
                        if (exchangeData != null && exchangeData.data != null) {
                            Message message = new Message();
                            message.what = 103;
                            Bundle b = new Bundle();
                            // Depth is prepared by Utils.initDepthList with a depth of 5, the same
                            // call the depth push uses.
                            b.putSerializable("exchangeData", Utils.initDepthList(exchangeData, 5, false));
                            message.setData(b);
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
        }, symbol, "5",hwid);
        httpRequestMap.addLast(cancelable2);

        Callback.Cancelable cancelable3 = ApiUtils.getOrderOKList(getContext(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                LogUtils.d("zwh", "获取交易历史列表" + result);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        OrderHisData orderData = JSON.parseObject(result, OrderHisData.class);
                        // The adapter keeps its current rows when the response has no list.
                        if (orderData != null) {
                            if (orderData.data != null && orderData.data.list != null) {
                                exchangeAdapter.setmData(orderData.data.list);
                            }
                            exchangeAdapter.notifyDataSetChanged();
                            if (!orderData.ok) {
                                Utils.showOrderToast(getContext(), orderData.reason);
                            }
                        }

                    }
                });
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
        }, pair_id, 1, 0, 10,0,hwid);
        httpRequestMap.addLast(cancelable3);

    }

    // Once the current period has passed, broadcast a flat bar at the last close for the new timestamp
    private void addData(String ts, int type) {
        // Runs on a worker thread at each TIME_TICK. Types 0 and 1 pass with no gap check; types 2
        // to 8 need at least 300, 900, 1800, 3600, 14400, 86400 or 604800 seconds between ts and
        // the last bar. Example: type 2 with the last bar at 1000 returns at ts 1250 and continues
        // at ts 1300.
        if (mData == null) {
            return;
        }
        if (mData.getKLineDatas().size() <= 0) {
            return;
        }
        KLineBean bean;
        bean = mData.getKLineDatas().get(mData.getKLineDatas().size() - 1);
        if (type == 0 || type == 1) {
            LogUtils.d("timer","1min这条数据和上条数据的间隔时间"+(Long.parseLong(ts) - Long.parseLong(bean.dateEx)));
        } else if (type == 2) {
            long sub = Long.parseLong(ts) - Long.parseLong(bean.dateEx);
            LogUtils.d("timer","5min 这条数据和上条数据的间隔时间"+(sub));
            if (sub < 300) {
                return;
            }
        } else if (type == 3) {
            long sub = Long.parseLong(ts) - Long.parseLong(bean.dateEx);
            LogUtils.d("timer","这条数据和上条数据的间隔时间"+(sub));
            if (sub < 900) {
                return;
            }
        } else if (type == 4) {
            long sub = Long.parseLong(ts) - Long.parseLong(bean.dateEx);
            LogUtils.d("timer","这条数据和上条数据的间隔时间"+(sub));
            if (sub < 1800) {
                return;
            }
        } else if (type == 5) {
            long sub = Long.parseLong(ts) - Long.parseLong(bean.dateEx);
            LogUtils.d("timer","这条数据和上条数据的间隔时间"+(sub));
            if (sub < 3600) {
                return;
            }
        } else if (type == 6) {
            long sub = Long.parseLong(ts) - Long.parseLong(bean.dateEx);
            LogUtils.d("timer","这条数据和上条数据的间隔时间"+(sub));
            if (sub < 3600*4) {
                return;
            }
        } else if (type == 7) {
            long sub = Long.parseLong(ts) - Long.parseLong(bean.dateEx);
            LogUtils.d("timer","这条数据和上条数据的间隔时间"+(sub));
            if (sub < 3600*24) {
                return;
            }
        } else if (type == 8) {
            long sub = Long.parseLong(ts) - Long.parseLong(bean.dateEx);
            LogUtils.d("timer","这条数据和上条数据的间隔时间"+(sub));
            if (sub < 3600*24*7) {
                return;
            }
        }

        // A JSON round trip copies the bean so the bar already in the chart is untouched; the copy
        // becomes a zero-volume bar with open, high and low all equal to the last close.
        bean = JSON.parseObject(JSON.toJSONString(bean), KLineBean.class);
        bean.vol = "0";
        bean.date = StringUtil.formatDate(ts);
        bean.dateEx = ts;
        bean.ts = ts;
        bean.open = bean.close;
        bean.high = bean.close;
        bean.low = bean.close;
        String json = JSON.toJSONString(bean);
        // Sent as local_json rather than json, which the receiver routes to a LocalKlineTask
        // instead of a KlineTask.
        Intent intent = new Intent("android.intent.action.yunex.market-kline-stat");
        intent.putExtra("local_json", json);
        if(getContext()!=null){
            getContext().sendBroadcast(intent);
        }
    }




    /**
     * Index of the last data set, or 0 when the data has none.
     */
    private int getLastDataSetIndex(CandleData candleData) {

        int index;
        int count = candleData.getDataSetCount();

        if (count > 0) {
            index = count - 1;
        } else {
            index = 0;
        }
        return index;
    }

    private int getDataSetIndexCount(LineData lineData) {

        int count = lineData.getDataSetCount();

        return count;
    }

    private int getLastDataSetIndex(BarData barData) {
        int index;
        int count = barData.getDataSetCount();

        if (count > 0) {
            index = count - 1;
        } else {
            index = 0;
        }
        return index;
    }

    /**
     * Empty candle set used when the candle data has no set to append to.
     */
    private CandleDataSet createCandleDataSet() {

        CandleDataSet set = new CandleDataSet(null, "DataSet 1");

        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setValueTextSize(12f);

        return set;
    }


    private BarDataSet createBarDataSet() {

        BarDataSet set = new BarDataSet(null, "DataSet 1");
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setValueTextSize(12f);

        return set;
    }

    /**
     * Builds one line set; maDayCount picks the label and color: 5, 7 and 25 use the ma5, ma10 and
     * ma20 colors and anything else green. On the time-share tab the area under the line is filled
     * in translucent green at alpha 20.
     */
    private LineDataSet setMaLine(int maDayCount, ArrayList<String> xValues, ArrayList<Entry> yValues) {

        LineDataSet lineDataSet = new LineDataSet(yValues, "ma" + maDayCount);
        if(maDayCount==1){
            lineDataSet.setHighlightEnabled(true);
            lineDataSet.setColor(getResources().getColor(R.color.green));
        }else{
            lineDataSet.setHighlightEnabled(true);
        }

        lineDataSet.setDrawValues(false);

        if (maDayCount == 5) {
            lineDataSet.setColor(getResources().getColor(R.color.ma5));
        } else if (maDayCount == 7) {
            lineDataSet.setColor(getResources().getColor(R.color.ma10));
        } else if (maDayCount == 25) {
            lineDataSet.setColor(getResources().getColor(R.color.ma20));
        } else {
            lineDataSet.setColor(getResources().getColor(R.color.green));
        }

        lineDataSet.setLineWidth(1);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        if (tabLayout.getSelectedTabPosition() == 0) {
            lineDataSet.setDrawFilled(true);
            lineDataSet.setFillColor(getResources().getColor(R.color.green_tran));
            lineDataSet.setFillAlpha(20);
        } else {
            lineDataSet.setDrawFilled(false);
        }
        lineDataSet.setHighlightEnabled(true);
        return lineDataSet;
    }


    /**
     * Writes one bar's raw values into the header while the crosshair moves; indexes outside the
     * bar list are ignored. The MAs use only bars up to and including index, so index 9 takes the
     * first 10 bars and MA7 covers bars 3 to 9.
     */
    private void updateText(int index) {
        if (index < 0 || index >= mData.getKLineDatas().size()) {
            return;
        }
        KLineBean e = mData.getKLineDatas().get(index);

        mTvOpen.setText("" + e.open);
        mTvClose.setText("" + e.close);
        mTvMax.setText("" + e.high);
        mTvMin.setText("" + e.low);
        mTvNum.setText("" + e.vol);


        List<KLineBean> lineBeans = mData.getKLineDatas().subList(0, index + 1);

        ma7tv.setText("MA7:"+ BigDecimalUtils.doubleToTextScale(KMAEntity.getLastMA(lineBeans,7),price_precision));
        ma25tv.setText("MA25:"+ BigDecimalUtils.doubleToTextScale(KMAEntity.getLastMA(lineBeans,25),price_precision));



    }


    /**
     * Dropping every pending message stops queued chart updates while stopped; the receiver is
     * nulled so the next onResume registers a new one.
     */
    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d("test", "横屏onStop");
        handler.removeCallbacksAndMessages(null);
        getContext().unregisterReceiver(myBroadcastReciver);
        myBroadcastReciver = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d("test", "横屏onPause");
    }

    /**
     * When shown again, subscribes for the current period.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        LogUtils.d("test", "hidden: " + hidden);
        if (hidden == false) {
            DingYue(Utils.getChartType(tabLayout.getSelectedTabPosition(),tabLayout.getTabAt(5).getText().toString()));
        }
    }

    /**
     * Every branch first posts VHEntity(-1) on EventBus. Trade buttons with no saved login user
     * open the login screen with a toast; otherwise IdentityLogin may start a verification screen,
     * and then the exchange screen is not opened. The extras carry the pair and position 0, 1 or 2
     * for buy, sell or revoke.
     */
    @Override
    public void onClick(View v) {
        String userAccount = preferencesUtil.getString("loginuser", null);
        Intent intent = new Intent(getContext(), ExchangeActivity.class);
        switch (v.getId()) {
            case R.id.saleBtn2:
                EventBus.getDefault().post(new VHEntity(-1));
                if (userAccount == null) {
                    Intent intentL = new Intent(getContext(), LoginActivity.class);
                    intentL.putExtra("show_dialog_type", 1);
                    startActivity(intentL);
                    Toast.makeText(getContext(), R.string.pls_login, Toast.LENGTH_SHORT).show();
                } else {
                    if (IdentityLogin(1)) return;
                    intent.putExtra("symbol", symbol);
                    intent.putExtra("coin_symbol", coin_symbol);
                    intent.putExtra("pair_id", pair_id);
                    intent.putExtra("price_precision", price_precision);
                    intent.putExtra("volume_precision", volume_precision);
                    intent.putExtra("name", name);
                    intent.putExtra("position", 1);
                    startActivity(intent);
                }
                break;
            case R.id.buyBtn1:
                EventBus.getDefault().post(new VHEntity(-1));
                if (userAccount == null) {
                    Intent intentL = new Intent(getContext(), LoginActivity.class);
                    intentL.putExtra("show_dialog_type", 1);
                    startActivity(intentL);
                    Toast.makeText(getContext(), R.string.pls_login, Toast.LENGTH_SHORT).show();
                } else {
                    if (IdentityLogin(0)) return;
                    intent.putExtra("symbol", symbol);
                    intent.putExtra("coin_symbol", coin_symbol);
                    intent.putExtra("pair_id", pair_id);
                    intent.putExtra("price_precision", price_precision);
                    intent.putExtra("volume_precision", volume_precision);
                    intent.putExtra("name", name);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }

                break;
            case R.id.revokeBtn3:
                EventBus.getDefault().post(new VHEntity(-1));
                if (userAccount == null) {
                    Intent intentL = new Intent(getContext(), LoginActivity.class);
                    intentL.putExtra("show_dialog_type", 1);
                    startActivity(intentL);
                    Toast.makeText(getContext(), R.string.pls_login, Toast.LENGTH_SHORT).show();
                } else {
                    if (IdentityLogin(2)) return;
                    intent.putExtra("symbol", symbol);
                    intent.putExtra("coin_symbol", coin_symbol);
                    intent.putExtra("pair_id", pair_id);
                    intent.putExtra("price_precision", price_precision);
                    intent.putExtra("volume_precision", volume_precision);
                    intent.putExtra("name", name);
                    intent.putExtra("position", 2);
                    startActivity(intent);
                }
                break;
            // Back and the pair name stop all pending Handler work and cancel tracked requests
            // before posting the event.
            case R.id.backBtn:
            case R.id.leftTv:
                handler.removeCallbacksAndMessages(null);
                cancelAllRequest();
                EventBus.getDefault().post(new VHEntity(-1));
                break;
        }


    }


    /**
     * Re-registers the receiver that onStop removed, subscribes for the current period, reloads
     * its bars, then fetches quote, depth and trades.
     */
    @Override
    public void onResume() {
        super.onResume();

        LogUtils.d("test", "横屏-onresume");
        registerBoradcastReceiver();
        DingYue(Utils.getChartType(tabLayout.getSelectedTabPosition(),tabLayout.getTabAt(5).getText().toString()));
        refresh(Utils.getChartType(tabLayout.getSelectedTabPosition(), tabLayout.getTabAt(5).getText().toString()));

        getNetData();
    }

    /**
     * Cancels each request still running and empties the list from the front.
     */
    private void cancelAllRequest() {
        while (!httpRequestMap.isEmpty()) {
            Callback.Cancelable cancelable = httpRequestMap.getFirst();
            if (!cancelable.isCancelled()) {
                cancelable.cancel();
            }
            httpRequestMap.removeFirst();
        }
    }


    /**
     * The isRegistered check keeps EventBus to one registration when onStart runs again.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        LogUtils.d("test", "横屏onStart");
    }

    /**
     * Stops Handler work, unsubscribes the current period and leaves EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("test", "横屏onDestroy");
        handler.removeCallbacksAndMessages(null);
        cancelDingYue(Utils.getChartType(tabLayout.getSelectedTabPosition(),tabLayout.getTabAt(5).getText().toString()));
        EventBus.getDefault().unregister(this);
    }

    /**
     * Mirrors DingYue: removes the market tag, then the k-line stream for the type.
     */
    public void cancelDingYue(int type) {
        SendTags cancleTags = new SendTags();
        cancleTags.removeMarket(symbol);
        Intent intent = new Intent();
        intent.putExtra("addtag", cancleTags);
        intent.setAction("android.intent.action.yunex.addtagmsg");
        getContext().sendBroadcast(intent);
        addKlinePullMsg(type, false);
    }

    /**
     * All subscribe and unsubscribe requests go out on one broadcast action carrying a SendTags
     * under the addtag extra; isDingyue chooses between adding and removing the k-line stream for
     * symbol and type.
     */
    public void addKlinePullMsg(int type, boolean isDingyue) {
        SendTags addTags = new SendTags();
        if (isDingyue) {
            addTags.addKlineStat(symbol, type);
        } else {
            addTags.removeKlineStat(symbol, type);
        }
        Intent intent = new Intent();
        intent.putExtra("addtag", addTags);
        intent.setAction("android.intent.action.yunex.addtagmsg");
        getContext().sendBroadcast(intent);
    }


    /**
     * Set false once the first full load has been applied.
     */
    boolean isRefresh = true;
    boolean isAdd = false;

    /**
     * Runs on the main thread; only a loadKlineHis event with index 2 enables pull-to-load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoadKline(EventEntity eventEntity) {
        if (eventEntity == null) return;
        if ("loadKlineHis".equals(eventEntity.name) && eventEntity.index == 2) {
            LogUtils.d("zwh", "加载历史数据k线");
            srl.setEnabled(true);
        }
    }

    /**
     * Uses the oldest shown bar's timestamp as the request cursor, so mData must already hold at
     * least one bar. The current map is copied on the calling thread before parsing moves to a
     * worker.
     */
    public void loadHistKline(int type) {
        String timestamp = mData.getKLineDatas().get(0).dateEx;
        ApiUtils.getKline(getContext(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                LogUtils.d("zwh", "k线图结果" + result);

                final LinkedHashMap<String, KLineBean> oldmap = new LinkedHashMap<>();
                oldmap.putAll(mData.getMapData());
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        DataParse parserData = new DataParse();
                        parserData.parseKLineEx(result,Utils.getChartType(tabLayout.getSelectedTabPosition(),tabLayout.getTabAt(5).getText().toString()));
                        int count = parserData.getKLineDatas().size();
                        LogUtils.d("zwh", "加载历史之后----1111111111111111111---" + count);
                        // Merge the bars already shown; count ends up as the number of newly loaded bars
                        for (KLineBean bean : oldmap.values()) {
                            if (parserData.getMapData().containsKey(bean.dateEx)) {
                                count--;
                            }
                            // LinkedHashMap keeps first-insertion order: fetched bars come first
                            // in parsed order, a shared timestamp keeps its fetched position but
                            // takes the shown bean, and shown bars missing from the response
                            // follow.
                            parserData.getMapData().put(bean.dateEx, bean);
                        }

                        if(parserData.getMapData().size()>0){
                            // The bar list is rebuilt from the map so list and map hold the same
                            // beans in the same order; initLineDatas then rebuilds the chart
                            // entries from it.
                            parserData.setkLineDatas(new ArrayList<KLineBean>());
                        }
                        for (KLineBean bean : parserData.getMapData().values()) {
                            parserData.getKLineDatas().add(bean);
                        }
                        parserData.initLineDatas(parserData.getKLineDatas(), getContext());
                        LogUtils.d("zwh", "加载历史之后-------" + parserData.getKLineDatas().size());

                        Message message = new Message();
                        Bundle b = new Bundle();
                        b.putSerializable("mCacheData", parserData);
                        LogUtils.d("zwh", "加载历史之后，跳到哪利去" + count);
                        message.what = 99;
                        message.arg1 = count;
                        message.setData(b);
                        handler.sendMessage(message);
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
        }, symbol, StringUtil.getKlinType(type), "300", timestamp,hwid);


    }


    /**
     * Listens for connectivity changes, trade, depth, k-line and quote pushes, re-tag and the
     * per-minute time tick; senders need Constant.Action.BROADCAST_PERMISSION. The null check
     * keeps it to one registration.
     */
    private void registerBoradcastReceiver() {

        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.intent.action.yunex.trade");
        intentFilter.addAction("android.intent.action.yunex.depth");
        intentFilter.addAction("android.intent.action.yunex.market-kline-stat");
        intentFilter.addAction("android.intent.action.yunex.market-coin-quote");
        intentFilter.addAction("android.intent.action.yunex.re-tag");
        intentFilter.addAction("android.intent.action.TIME_TICK");
        if (myBroadcastReciver == null) {
            myBroadcastReciver = new MyBroadcastReciver();
            getContext().registerReceiver(myBroadcastReciver, intentFilter, Constant.Action.BROADCAST_PERMISSION, null);
        }
    }

    private MyBroadcastReciver myBroadcastReciver;

    /**
     * onReceive runs on the main thread; parsing for depth, quotes and the time tick is moved to
     * new threads, and results come back through the Handler.
     */
    private class MyBroadcastReciver extends BroadcastReceiver {
        @Override
        public synchronized void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            // Depth push: parsed off the main thread, dropped if it belongs to another symbol,
            // then shown through message 103.
            if (action.equals("android.intent.action.yunex.depth")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ExchangeData exchangeData = JSON.parseObject(intent.getStringExtra("json"), ExchangeData.class);
                        if (exchangeData != null) {

                            if(!symbol.equals(exchangeData.symbol)){
                                return;
                            }
                            Message message = new Message();
                            message.what = 103;
                            Bundle b = new Bundle();
                            b.putSerializable("exchangeData", Utils.initDepthList(exchangeData, 5, false));
                            message.setData(b);
                            handler.sendMessage(message);
                        }
                    }
                }).start();
            } else if (action.equals("android.intent.action.yunex.trade")) {
                // Trade push: queued as a TradeTask and pumped with 998.
                String intentString = intent.getStringExtra("json");
                msgTradeQueue.put(new TradeTask(getContext(), intentString, handler, exchangeAdapter));
                handler.sendEmptyMessage(998);
            } else if (action.equals("android.intent.action.yunex.market-kline-stat")) {
                // K-line push: a json extra comes from the server feed; without it, the local_json
                // built by addData is used and tagged with the current chart type.
                String k_json = intent.getStringExtra("json");
                if (k_json != null) {
                    klineQueue.put(new KlineTask(getContext(), k_json, handler, symbol,null));
                } else {
                    String json = intent.getStringExtra("local_json");
                    klineQueue.put(new LocalKlineTask(getContext(), json, handler, symbol, Utils.getChartType(tabLayout.getSelectedTabPosition(),tabLayout.getTabAt(5).getText().toString())));
                }

                handler.sendEmptyMessage(999);
            } else if (action.equals("android.intent.action.yunex.market-coin-quote")) {
                // Quote push: dropped unless its coin_pair matches symbol, then applied through
                // message 104.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        MarketPullData marketPullData = JSON.parseObject(intent.getStringExtra("json"), MarketPullData.class);
                        if (marketPullData != null) {
                            if(!marketPullData.data.coin_pair.equals(symbol)){
                                return;
                            }
                            Message message = new Message();
                            message.what = 104;
                            Bundle b = new Bundle();
                            b.putSerializable("marketPullData", marketPullData);
                            message.setData(b);
                            handler.sendMessage(message);

                        }
                    }
                }).start();

            } else if (action.equals("android.intent.action.yunex.re-tag")) {

            } else if (action.equals("android.intent.action.TIME_TICK")) {
                // The time tick arrives once a minute; addData decides on a worker thread whether
                // a new period has started, with ts in seconds.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String ts = System.currentTimeMillis() / 1000 + "";
                        LogUtils.d("timer","一分钟来一次，比大姨妈来的还频繁"+ts);
                        addData(ts, Utils.getChartType(tabLayout.getSelectedTabPosition(),tabLayout.getTabAt(5).getText().toString()));
                    }
                }).start();
            }
        }
    }

    /**
     * CNY estimate: price times the coin's USDT rate from c2data times usdt2cny, kept to 4
     * decimals. Example: price 2, rate 0.5 and usdt2cny 7 give 1, then 7. Returns "0" until the
     * rates arrive or when the price text is empty.
     */
    public String setCNY(String s) {
        if (c2data == null) {
            return "0";
        }
        if (StringUtil.isEmpty(s)) {
            return "0";
        }

        double usd = c2data.data.usdt2cny;
        double usdt = StringUtil.getUsdtUnitBySymbol(c2data, coin_symbol);
        double c = BigDecimalUtils.mul(Double.parseDouble(s), usdt);
        return BigDecimalUtils.doubleToTextScale(BigDecimalUtils.mul2(c, usd, 4), 4);
    }

    /**
     * USD estimate: price times the coin's USDT rate, kept to 2 decimals; price 2 at rate 0.5
     * gives 1.
     */
    public String setUSD(String s) {
        if (c2data == null) {
            return "0";
        }
        if (StringUtil.isEmpty(s)) {
            return "0";
        }
        double usd = c2data.data.usdt2cny;
        double usdt = StringUtil.getUsdtUnitBySymbol(c2data, coin_symbol);
        return BigDecimalUtils.doubleToText(BigDecimalUtils.mul2(Double.parseDouble(s), usdt, 2));
    }

    /**
     * True once a quick drag is detected after touch down; blocks the long-press crosshair until
     * the finger lifts.
     */
    boolean ismove = false;

    /**
     * Returns true when it has opened a verification screen, telling onClick not to open the
     * exchange screen. With shouldIdentity false nothing is needed; a stored f_psw opens
     * FingerIdentityActivity; otherwise a stored g_psw opens LockerActivity; with neither it
     * returns false. Both screens get the button index and returnType 1.
     */
    private boolean IdentityLogin(int type) {

        String gPsw = preferencesUtil.getString("g_psw", "");
        boolean needGpass = preferencesUtil.shouldIdentity();
        if (!needGpass) {
            return false;
        } else {
            String fPsw = preferencesUtil.getString("f_psw", "");
            if (StringUtil.isEmpty(fPsw)) {
                if (StringUtil.isEmpty(gPsw)) {
                    return false;
                } else {
                    Intent intent = new Intent(getContext(), LockerActivity.class);
                    intent.putExtra("index", type);
                    intent.putExtra("returnType", 1);
                    startActivity(intent);
                    return true;
                }
            } else {
                Intent intent = new Intent(getContext(), FingerIdentityActivity.class);
                intent.putExtra("index", type);
                intent.putExtra("returnType", 1);
                startActivity(intent);
                return true;
            }
        }
    }

    /**
     * True in crosshair mode after a long press; move events then highlight bars instead of
     * scrolling.
     */
    boolean lineLongClick = false;

    /**
     * Restores the header after the crosshair: the fetched quote is written first and a pushed
     * quote overwrites it, so the pushed values win when both exist; the MA labels go back to the
     * newest bar.
     */
    public void show24Price() {
        if (priceData != null && priceData.data != null) {
            mTvMax.setText("" + StringUtil.conver2zero(priceData.data.max_price));
            mTvMin.setText("" + StringUtil.conver2zero(priceData.data.min_price));
            mTvNum.setText("" + StringUtil.conver2zero(priceData.data.volume));
            mTvAmount.setText("" + StringUtil.conver2zero(priceData.data.volume));
            mTvOpen.setText("" + StringUtil.conver2zero(priceData.data.open_price));
            mTvClose.setText("" + StringUtil.conver2zero(priceData.data.close_price));


        }

        if (marketPullData != null) {
            mTvMax.setText("" + StringUtil.conver2zero(marketPullData.data.max_price));
            mTvMin.setText("" + StringUtil.conver2zero(marketPullData.data.min_price));
            mTvNum.setText("" + StringUtil.conver2zero(marketPullData.data.volume));
            mTvAmount.setText("" + StringUtil.conver2zero(marketPullData.data.volume));
            mTvOpen.setText("" + StringUtil.conver2zero(marketPullData.data.open_price));
            mTvClose.setText("" + StringUtil.conver2zero(marketPullData.data.close_price));

        }
        if (mData != null && mData.getKLineDatas() != null) {
            ma7tv.setText("MA7:"+ BigDecimalUtils.doubleToTextScale(KMAEntity.getLastMA(mData.getKLineDatas(),7),price_precision));
            ma25tv.setText("MA25:"+ BigDecimalUtils.doubleToTextScale(KMAEntity.getLastMA(mData.getKLineDatas(),25),price_precision));
        }
    }
    /**
     * Touch-down time and x, used to tell a quick drag from a long press.
     */
    long stime = 0;
    float moveDistance = 0;
    int i = 0;

    // Fit the left axis to the high/low of the bars currently in view
    private void setCenterView() {
        // Skipped on the time-share tab, where the bounds stay as refresh reset them. Same window
        // as handler code 7: with 300 bars and 60 visible, bars 239 to 299 set the bounds, and a
        // high of 120 with a low of 100 gives 99 to 121.2.
        if (tabLayout.getSelectedTabPosition() != 0) {
            int startpostion = (int) (mData.getKLineDatas().size() - mChartKline.getVisibleXRange()) - 1;
            if (startpostion < 0) {
                startpostion = 0;
            }
            List<KLineBean> kLineDatas = mData.getKLineDatas().subList(startpostion, mData.getKLineDatas().size());
            float min = 9999999f;
            float max = 0;
            for (KLineBean bean : kLineDatas) {
                if (Float.parseFloat(bean.high) > max) {
                    max = Float.parseFloat(bean.high);
                }
                if (Float.parseFloat(bean.low) < min) {
                    min = Float.parseFloat(bean.low);
                }
            }
            mChartKline.getAxisLeft().setAxisMinimum((float) (min*0.99D));
            mChartKline.getAxisLeft().setAxisMaximum((float) (max*1.01D));
            mChartKline.invalidate();
            mChartVolume.invalidate();

        }
    }



}
