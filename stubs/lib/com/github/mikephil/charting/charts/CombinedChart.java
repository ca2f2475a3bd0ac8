// Stand-in for MPAndroidChart's CombinedChart: a bar/line chart showing CombinedData; draws its bars, candles
// (shadow from low to high, body from open to close) and lines (optionally filled below, with circles), plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

import java.text.DecimalFormat;
import java.util.List;

public class CombinedChart extends BarLineChartBase<CombinedData> {

    private final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat mValueFormat = new DecimalFormat("#.##");

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LineData getLineData() {
        return mData == null ? null : mData.getLineData();
    }

    public BarData getBarData() {
        return mData == null ? null : mData.getBarData();
    }

    public CandleData getCandleData() {
        return mData == null ? null : mData.getCandleData();
    }

    @Override
    protected List<? extends ChartData<?>> getDataParts() {
        return mData.getAllData();
    }

    @Override
    protected void drawData(Canvas canvas) {
        // This stub draws candles before lines, while MPAndroidChart's CombinedChart by default
        // draws bars, then bubbles, then lines, then candles and scatter.
        BarData barData = getBarData();
        if (barData != null) {
            for (BarDataSet set : barData.getDataSets()) drawBars(canvas, set, barData.getBarWidth());
        }
        if (getCandleData() != null) {
            for (CandleDataSet set : getCandleData().getDataSets()) drawCandles(canvas, set);
        }
        if (getLineData() != null) {
            for (ILineDataSet set : getLineData().getDataSets()) drawLine(canvas, (LineDataSet) set);
        }
    }

    private void drawBars(Canvas c, BarDataSet set, float barWidth) {
        Transformer t = getTransformer(set.getAxisDependency());
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry e = set.getEntryForIndex(i);
            float[] r = {e.getX() - barWidth / 2, e.getY(), e.getX() + barWidth / 2, 0f};
            t.pointValuesToPixel(r);
            mRenderPaint.setColor(set.getColor(i));
            c.drawRect(r[0], Math.min(r[1], r[3]), r[2], Math.max(r[1], r[3]), mRenderPaint);
        }
        drawValues(c, set, t);
    }

    private void drawCandles(Canvas c, CandleDataSet set) {
        Transformer t = getTransformer(set.getAxisDependency());
        for (int i = 0; i < set.getEntryCount(); i++) {
            CandleEntry e = set.getEntryForIndex(i);
            float[] p = {e.getX(), e.getHigh(), e.getX(), e.getLow(),
                    e.getX() - 0.4f, e.getOpen(), e.getX() + 0.4f, e.getClose()};
            t.pointValuesToPixel(p);
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(set.getShadowWidth()));
            mRenderPaint.setColor(set.getShadowColor(i, e));
            c.drawLine(p[0], p[1], p[2], p[3], mRenderPaint);
            mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
            mRenderPaint.setStyle(set.getCandleStyle(e));
            mRenderPaint.setColor(set.getCandleColor(i, e));
            if (e.getOpen() == e.getClose()) {
                c.drawLine(p[4], p[5], p[6], p[5], mRenderPaint);
            } else {
                c.drawRect(p[4], Math.min(p[5], p[7]), p[6], Math.max(p[5], p[7]), mRenderPaint);
            }
        }
        drawValues(c, set, t);
    }

    private void drawLine(Canvas c, LineDataSet set) {
        if (set.getEntryCount() == 0) return;
        Transformer t = getTransformer(set.getAxisDependency());
        float[] pts = new float[set.getEntryCount() * 2];
        for (int i = 0; i < set.getEntryCount(); i++) {
            pts[i * 2] = set.getEntryForIndex(i).getX();
            pts[i * 2 + 1] = set.getEntryForIndex(i).getY();
        }
        t.pointValuesToPixel(pts);
        Path path = new Path();
        path.moveTo(pts[0], pts[1]);
        for (int i = 2; i < pts.length; i += 2) {
            path.lineTo(pts[i], pts[i + 1]);
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(pts[pts.length - 2], mViewPortHandler.contentBottom());
            // The fill always reaches down to the content bottom here, whereas MPAndroidChart
            // closes it at the fill formatter's line, which by default is 0 or the axis minimum.
            fill.lineTo(pts[0], mViewPortHandler.contentBottom());
            fill.close();
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(set.getFillColor());
            mRenderPaint.setAlpha(set.getFillAlpha());
            c.drawPath(fill, mRenderPaint);
        }
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
        mRenderPaint.setColor(set.getColor());
        c.drawPath(path, mRenderPaint);
        if (set.isDrawCirclesEnabled()) {
            mRenderPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < pts.length; i += 2) {
                // Circles take the line's colour list here, unlike MPAndroidChart, which uses the
                // set's circle colours.
                mRenderPaint.setColor(set.getColor(i / 2));
                c.drawCircle(pts[i], pts[i + 1], Utils.convertDpToPixel(4f), mRenderPaint);
            }
        }
        drawValues(c, set, t);
    }

    /** Each entry's y as text just above it, when the set draws values. */
    private void drawValues(Canvas c, IDataSet<? extends Entry> set, Transformer t) {
        if (!set.isDrawValuesEnabled()) return;
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        // Value text is always black with a fixed "#.##" format, ignoring the set's value text
        // colour and value formatter that MPAndroidChart applies.
        mValuePaint.setColor(Color.BLACK);
        mValuePaint.setTextSize(Utils.convertDpToPixel(set.getValueTextSize()));
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float[] p = {e.getX(), e.getY()};
            t.pointValuesToPixel(p);
            c.drawText(mValueFormat.format(e.getY()), p[0], p[1] - Utils.convertDpToPixel(5f), mValuePaint);
        }
    }
}
