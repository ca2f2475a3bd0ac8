// Stand-in for MPAndroidChart's ChartData: the data sets of one chart, their entry count and their joint x and y
// ranges (overall and per y axis); entries are added to and removed from a set by its index.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public class ChartData<T extends IDataSet<? extends Entry>> {

    protected List<T> mDataSets;
    protected float mXMin, mXMax, mYMin, mYMax;
    private float mLeftMin, mLeftMax, mRightMin, mRightMax;

    public ChartData() {
        this(new ArrayList<T>());
    }

    public ChartData(List<T> dataSets) {
        mDataSets = dataSets;
        notifyDataChanged();
    }

    /** Recomputes every range after the entries changed. */
    public void notifyDataChanged() {
        for (T set : mDataSets) {
            set.calcMinMax();
        }
        calcMinMax();
    }

    protected void calcMinMax() {
        mXMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        for (T set : mDataSets) {
            if (set.getEntryCount() == 0) continue;
            mXMin = Math.min(mXMin, set.getXMin());
            mXMax = Math.max(mXMax, set.getXMax());
        }
        calcYRanges();
    }

    /** Narrows the y ranges to the entries whose x lies in [fromX, toX]. */
    public void calcMinMaxY(float fromX, float toX) {
        for (T set : mDataSets) {
            set.calcMinMaxY(fromX, toX);
        }
        calcYRanges();
    }

    private void calcYRanges() {
        mYMin = mLeftMin = mRightMin = Float.MAX_VALUE;
        mYMax = mLeftMax = mRightMax = -Float.MAX_VALUE;
        for (T set : mDataSets) {
            if (set.getYMin() > set.getYMax()) continue; // no entry counted
            mYMin = Math.min(mYMin, set.getYMin());
            mYMax = Math.max(mYMax, set.getYMax());
            if (set.getAxisDependency() == YAxis.AxisDependency.LEFT) {
                mLeftMin = Math.min(mLeftMin, set.getYMin());
                mLeftMax = Math.max(mLeftMax, set.getYMax());
            } else {
                mRightMin = Math.min(mRightMin, set.getYMin());
                mRightMax = Math.max(mRightMax, set.getYMax());
            }
        }
    }

    public float getXMin() {
        return mXMin;
    }

    public float getXMax() {
        return mXMax;
    }

    public float getYMin() {
        return mYMin;
    }

    public float getYMax() {
        return mYMax;
    }

    /** The y range of the sets on the given axis; an axis without sets takes the other's. */
    public float getYMin(YAxis.AxisDependency axis) {
        boolean left = axis == YAxis.AxisDependency.LEFT;
        float own = left ? mLeftMin : mRightMin;
        return own != Float.MAX_VALUE ? own : (left ? mRightMin : mLeftMin);
    }

    public float getYMax(YAxis.AxisDependency axis) {
        boolean left = axis == YAxis.AxisDependency.LEFT;
        float own = left ? mLeftMax : mRightMax;
        return own != -Float.MAX_VALUE ? own : (left ? mRightMax : mLeftMax);
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    /** The set at index, null when there is none. */
    public T getDataSetByIndex(int index) {
        if (index < 0 || index >= mDataSets.size()) return null;
        return mDataSets.get(index);
    }

    public void addDataSet(T set) {
        if (set == null) return;
        mDataSets.add(set);
        calcMinMax();
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : mDataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    @SuppressWarnings("unchecked")
    public void addEntry(Entry e, int dataSetIndex) {
        IDataSet set = getDataSetByIndex(dataSetIndex);
        if (set != null && set.addEntry(e)) {
            calcMinMax();
        }
    }

    /** Removes the entry of the set at dataSetIndex whose x is xValue. */
    @SuppressWarnings("unchecked")
    public boolean removeEntry(float xValue, int dataSetIndex) {
        IDataSet set = getDataSetByIndex(dataSetIndex);
        if (set == null) return false;
        Entry e = set.getEntryForXValue(xValue);
        if (e == null || e.getX() != xValue || !set.removeEntry(e)) return false;
        calcMinMax();
        return true;
    }

    /** The entry a highlight points at, null when its set or x is not there. */
    public Entry getEntryForHighlight(Highlight h) {
        T set = getDataSetByIndex(h.getDataSetIndex());
        if (set == null) return null;
        Entry e = set.getEntryForXValue(h.getX());
        return e != null && e.getX() == h.getX() ? e : null;
    }
}
