// Stand-in for MPAndroidChart's AxisBase: an axis's settings (labels, grid and axis line, label count, granularity,
// fixed minimum and maximum, value formatter), its range computed from the data, and the label positions (mEntries)
// an axis renderer computes, with their texts through the value formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.math.BigDecimal;

public abstract class AxisBase extends ComponentBase {

    /** The values at which labels and grid lines are drawn; the first mEntryCount are in use. */
    public float[] mEntries = new float[]{};
    public int mEntryCount;
    /** Decimals the default formatter shows, set with the entries. */
    public int mDecimals;

    private int mLabelCount = 6;
    private boolean mForceLabels = false;
    private boolean mDrawLabels = true;
    private boolean mDrawGridLines = true;
    private boolean mDrawAxisLine = true;
    private float mGranularity = 1f;
    private boolean mGranularityEnabled = false;
    private boolean mCustomAxisMin = false;
    private boolean mCustomAxisMax = false;
    private IAxisValueFormatter mValueFormatter;

    public float mAxisMinimum = 0f;
    public float mAxisMaximum = 0f;

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    /** count is kept within 2 to 25; with force the labels are spread evenly from minimum to maximum. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, Math.min(25, count));
        mForceLabels = force;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public boolean isForceLabelsEnabled() {
        return mForceLabels;
    }

    /** The smallest step between labels; setting it enables it. */
    public void setGranularity(float granularity) {
        mGranularity = granularity;
        mGranularityEnabled = true;
    }

    public float getGranularity() {
        return mGranularity;
    }

    public void setGranularityEnabled(boolean enabled) {
        mGranularityEnabled = enabled;
    }

    public boolean isGranularityEnabled() {
        return mGranularityEnabled;
    }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
    }

    public void resetAxisMinimum() {
        mCustomAxisMin = false;
    }

    public void resetAxisMaximum() {
        mCustomAxisMax = false;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /** The formatter set, else one showing the value with mDecimals decimals. */
    public IAxisValueFormatter getValueFormatter() {
        if (mValueFormatter != null) return mValueFormatter;
        return new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return new BigDecimal(Float.toString(value)).setScale(mDecimals, BigDecimal.ROUND_HALF_UP).toPlainString();
            }
        };
    }

    /** The label text of entry index, "" past the entries. */
    public String getFormattedLabel(int index) {
        if (index < 0 || index >= mEntries.length) return "";
        return getValueFormatter().getFormattedValue(mEntries[index], this);
    }

    /**
     * Sets the axis range from the data's: a fixed minimum or maximum wins; else the data's, widened by the space
     * this axis adds; an empty range becomes one unit each side.
     */
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomAxisMin ? mAxisMinimum : dataMin;
        float max = mCustomAxisMax ? mAxisMaximum : dataMax;
        if (min > max) { // no data
            min = mCustomAxisMin ? min : 0f;
            max = mCustomAxisMax ? max : min;
        }
        float range = max - min;
        if (!mCustomAxisMin) min -= range * spaceBottomShare();
        if (!mCustomAxisMax) max += range * spaceTopShare();
        if (max - min == 0f) {
            max += 1f;
            min -= 1f;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
    }

    /** Share of the data range added below the data; none for a plain axis. */
    protected float spaceBottomShare() {
        return 0f;
    }

    /** Share of the data range added above the data; none for a plain axis. */
    protected float spaceTopShare() {
        return 0f;
    }
}
