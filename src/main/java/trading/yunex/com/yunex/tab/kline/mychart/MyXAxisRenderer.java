/*
 * Draws the chart's X axis with the MPAndroidChart XAxisRenderer but gives the label and grid-line
 * hooks empty bodies, so neither is painted. The constructor passes the viewport, axis and
 * transformer to the base class and keeps its own references.
 */
package trading.yunex.com.yunex.tab.kline.mychart;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class MyXAxisRenderer extends XAxisRenderer {

    /**
     * Same axis object the base class receives, kept under its MyXAxis type.
     */
    protected MyXAxis mXAxis;
    private final BarLineChartBase mChart;


    public MyXAxisRenderer(ViewPortHandler viewPortHandler, MyXAxis xAxis, Transformer trans, BarLineChartBase chart) {
        super(viewPortHandler, xAxis, trans);
        this.mXAxis = xAxis;
        mChart = chart;
    }

    /**
     * 不绘制XAxis标签
     *
     * @param c
     * @param pos
     * @param anchor
     */
    protected void drawLabels(Canvas c, float pos, PointF anchor) {

    }


    /**
     * 不绘制X轴网格线
     *
     * @param c
     */
    @Override
    public void renderGridLines(Canvas c) {

    }

}
