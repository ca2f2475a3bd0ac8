// Stand-in for MPAndroidChart's IDataSet: what the chart data and the charts read from any data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    /** The index of e in this set, -1 when it is not there. */
    int getEntryIndex(Entry e);

    /** The entry whose x is closest to xValue, null when the set is empty. */
    T getEntryForXValue(float xValue);

    boolean addEntry(T e);

    boolean removeEntry(T e);

    /** Recomputes the x and y ranges over all entries. */
    void calcMinMax();

    /** Recomputes the y range over the entries whose x lies in [fromX, toX]. */
    void calcMinMaxY(float fromX, float toX);

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();

    String getLabel();

    int getColor();

    int getColor(int index);

    YAxis.AxisDependency getAxisDependency();

    boolean isHighlightEnabled();

    int getHighLightColor();

    boolean isDrawValuesEnabled();

    float getValueTextSize();
}
