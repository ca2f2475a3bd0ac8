// Stand-in for MPAndroidChart's BarData: the bar sets of a chart and the width of a bar in x units.
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {

    private final float mBarWidth = 0.85f;

    public BarData(BarDataSet dataSet) {
        super();
        addDataSet(dataSet);
    }

    public float getBarWidth() {
        return mBarWidth;
    }
}
