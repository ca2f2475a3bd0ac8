// Stand-in for MPAndroidChart's AxisRenderer: computes an axis's label positions (mEntries) for a value range and
// draws its labels, grid lines and axis line through the chart's transformer.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class AxisRenderer {

    protected ViewPortHandler mViewPortHandler;
    protected Transformer mTrans;
    protected AxisBase mAxis;
    protected Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mGridPaint = new Paint();
    protected Paint mAxisLinePaint = new Paint();

    public AxisRenderer(ViewPortHandler viewPortHandler, Transformer trans, AxisBase axis) {
        mViewPortHandler = viewPortHandler;
        mTrans = trans;
        mAxis = axis;
        mGridPaint.setColor(Color.GRAY);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mAxisLinePaint.setColor(Color.GRAY);
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
    }

    /** Computes the label positions for the values min to max. */
    public void computeAxis(float min, float max) {
        computeAxisValues(min, max);
    }

    /**
     * Forced labels: labelCount values spread evenly from min to max. Otherwise a step of 1, 2 or 5 times a power of
     * ten near range / labelCount (at least the granularity when that is enabled), at its multiples within min..max.
     */
    protected void computeAxisValues(float min, float max) {
        int labelCount = mAxis.getLabelCount();
        double range = Math.abs(max - min);
        if (range == 0 || Double.isInfinite(range) || Double.isNaN(range)) {
            mAxis.mEntries = new float[]{};
            mAxis.mEntryCount = 0;
            return;
        }
        double interval;
        float[] entries;
        if (mAxis.isForceLabelsEnabled()) {
            interval = range / (labelCount - 1);
            entries = new float[labelCount];
            for (int i = 0; i < labelCount; i++) {
                entries[i] = (float) (min + i * interval);
            }
        } else {
            double raw = range / labelCount;
            if (mAxis.isGranularityEnabled() && raw < mAxis.getGranularity()) raw = mAxis.getGranularity();
            double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
            double lead = raw / magnitude;
            interval = (lead > 5 ? 10 : lead > 2 ? 5 : lead > 1 ? 2 : 1) * magnitude;
            double first = Math.ceil(min / interval) * interval;
            double last = Math.floor(max / interval) * interval;
            int n = first > last ? 0 : (int) Math.round((last - first) / interval) + 1;
            entries = new float[n];
            for (int i = 0; i < n; i++) {
                entries[i] = (float) (first + i * interval) + 0f; // + 0f turns -0 into 0
            }
        }
        mAxis.mEntries = entries;
        mAxis.mEntryCount = entries.length;
        mAxis.mDecimals = interval < 1 ? (int) Math.ceil(-Math.log10(interval)) : 0;
    }

    public abstract void renderAxisLabels(Canvas c);

    public abstract void renderGridLines(Canvas c);

    public abstract void renderAxisLine(Canvas c);
}
