package trading.yunex.com.yunex.tab.kline.mychart;

import com.github.mikephil.charting.components.YAxis;

/**
 * Y轴 with an optional base value (NaN while unset) that the labels are spread around, and an
 * optional text shown in place of the lowest label.
 */
public class MyYAxis extends YAxis {
    private float baseValue = Float.NaN;
    private String minValue;

    public MyYAxis(AxisDependency position) {
        super(position);
    }

    public float getBaseValue() {
        return baseValue;
    }

    public String getMinValue() {
        return minValue;
    }
}
