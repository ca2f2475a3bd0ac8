package trading.yunex.com.yunex.tab.kline.bean;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.KLineData;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;

/**
 * The k-line model of one chart: the bars, and the chart entries built from them. The x of every
 * entry is the bar's index, and getXVals holds those indexes as text.
 * <p>
 * Built on a worker thread and handed to the screen in a Bundle, so it is Serializable.
 */
public class DataParse implements Serializable {

    private ArrayList<KLineBean> kLineDatas = new ArrayList<>();
    /**
     * The same bars keyed by their time (dateEx), in the order they were added.
     */
    private Map<String, KLineBean> mapData = new LinkedHashMap<>();
    private ArrayList<String> xVals = new ArrayList<>();
    private ArrayList<CandleEntry> candleEntries = new ArrayList<>();
    private ArrayList<BarEntry> barEntries = new ArrayList<>();
    private ArrayList<Integer> barColorlist = new ArrayList<>();
    private float volmax;
    /**
     * ma5DataL is the close line of the time chart (the average over 1 bar, as the live update
     * draws it); ma7DataL and ma25DataL the 7- and 25-bar averages of the close; ma5DataV the
     * 5-bar average of the volume. An average starts at the first bar that has enough bars.
     */
    private ArrayList<Entry> ma5DataL = new ArrayList<>();
    private ArrayList<Entry> ma7DataL = new ArrayList<>();
    private ArrayList<Entry> ma25DataL = new ArrayList<>();
    private ArrayList<Entry> ma5DataV = new ArrayList<>();

    public DataParse() {
    }

    /**
     * Reads the bars of a k-line reply ({ok, reason, ts, data:[{ts, v:[open, close, high, low,
     * vol]}]}) in the order they come, into getKLineDatas and getMapData. The bars carry their own
     * times, so they read the same for every chart period.
     */
    public void parseKLineEx(String json, int chartType) {
        KLineData kLineData = JSON.parseObject(json, KLineData.class);
        if (kLineData == null || kLineData.data == null) {
            return;
        }
        for (KLineData.KLine line : kLineData.data) {
            KLineBean bean = new KLineBean();
            bean.date = StringUtil.formatDate(line.ts);
            bean.dateEx = line.ts;
            bean.ts = line.ts;
            bean.open = line.v.get(0);
            bean.close = line.v.get(1);
            bean.high = line.v.get(2);
            bean.low = line.v.get(3);
            bean.vol = line.v.get(4);
            kLineDatas.add(bean);
            mapData.put(bean.dateEx, bean);
        }
    }

    /**
     * Builds the x labels, candles, volume bars, bar colours and the largest volume from datas.
     * A bar whose open is above its close takes increasing_color, any other decreasing_color, as
     * the candles do.
     */
    public void initLineDatas(ArrayList<KLineBean> datas, Context context) {
        xVals = new ArrayList<>();
        candleEntries = new ArrayList<>();
        barEntries = new ArrayList<>();
        barColorlist = new ArrayList<>();
        volmax = 0;
        int increasing = Utils.getColor(context, R.color.increasing_color);
        int decreasing = Utils.getColor(context, R.color.decreasing_color);
        for (int i = 0; i < datas.size(); i++) {
            KLineBean bean = datas.get(i);
            float open = Float.parseFloat(bean.open);
            float close = Float.parseFloat(bean.close);
            float vol = Float.parseFloat(bean.vol);
            xVals.add(i + "");
            candleEntries.add(new CandleEntry(i, Float.parseFloat(bean.high), Float.parseFloat(bean.low), open, close));
            barEntries.add(new BarEntry(i, vol));
            barColorlist.add(open > close ? increasing : decreasing);
            volmax = Math.max(volmax, vol);
        }
    }

    public void initKLineMA(ArrayList<KLineBean> datas) {
        ma5DataL = toEntries(new KMAEntity(datas, 1).getMAs(), 1);
        ma7DataL = toEntries(new KMAEntity(datas, 7).getMAs(), 7);
        ma25DataL = toEntries(new KMAEntity(datas, 25).getMAs(), 25);
    }

    public void initVlumeMA(ArrayList<KLineBean> datas) {
        ma5DataV = toEntries(new VMAEntity(datas, 5).getMAs(), 5);
    }

    /**
     * Entries (index, average) from the first index that has day bars.
     */
    private static ArrayList<Entry> toEntries(ArrayList<Float> mas, int day) {
        ArrayList<Entry> entries = new ArrayList<>();
        for (int i = day - 1; i < mas.size(); i++) {
            entries.add(new Entry(i, mas.get(i)));
        }
        return entries;
    }

    /**
     * Empties every list and the map.
     */
    public void clearnAllData() {
        kLineDatas.clear();
        mapData.clear();
        xVals.clear();
        candleEntries.clear();
        barEntries.clear();
        barColorlist.clear();
        ma5DataL.clear();
        ma7DataL.clear();
        ma25DataL.clear();
        ma5DataV.clear();
        volmax = 0;
    }

    public ArrayList<KLineBean> getKLineDatas() {
        return kLineDatas;
    }

    public void setkLineDatas(ArrayList<KLineBean> kLineDatas) {
        this.kLineDatas = kLineDatas;
    }

    public Map<String, KLineBean> getMapData() {
        return mapData;
    }

    public ArrayList<String> getXVals() {
        return xVals;
    }

    public ArrayList<CandleEntry> getCandleEntries() {
        return candleEntries;
    }

    public ArrayList<BarEntry> getBarEntries() {
        return barEntries;
    }

    public ArrayList<Integer> getBarColorlist() {
        return barColorlist;
    }

    public float getVolmax() {
        return volmax;
    }

    public ArrayList<Entry> getMa5DataL() {
        return ma5DataL;
    }

    public ArrayList<Entry> getMa7DataL() {
        return ma7DataL;
    }

    public ArrayList<Entry> getMa25DataL() {
        return ma25DataL;
    }

    public ArrayList<Entry> getMa5DataV() {
        return ma5DataV;
    }
}
