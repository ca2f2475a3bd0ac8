package trading.yunex.com.yunex.tab.kline.mychart;

import com.github.mikephil.charting.components.XAxis;

import java.util.ArrayList;
import java.util.List;

/**
 * X轴: keeps the x values to label, each as text that parses as a float.
 */
public class MyXAxis extends XAxis {
    private final List<String> xLabels = new ArrayList<>();

    public List<String> getXLabels() {
        return xLabels;
    }
}
