/*
 * Draws x-axis labels for a chart that uses MyXAxis. Each label string is read as an x value,
 * mapped to a pixel through the chart transformer, and then drawn at that pixel.
 */
package trading.yunex.com.yunex.tab.kline.mychart;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import trading.yunex.com.yunex.tab.kline.bean.DataParse;

/**
 * x轴标签绘制类
 */
public class CustomerXRender extends XAxisRenderer {

    protected MyXAxis mXAxis;
    /**
     * The chart is kept so the label baseline can use its viewport bottom offset.
     */
    private final BarLineChartBase mChart;
    DataParse dataParse;

    public CustomerXRender(ViewPortHandler viewPortHandler, MyXAxis xAxis, Transformer trans, BarLineChartBase chart, DataParse dataParse) {
        super(viewPortHandler, xAxis, trans);
        this.mXAxis = xAxis;
        this.mChart = chart;
        this.dataParse = dataParse;
    }

    /**
     * 绘制x轴标签
     *
     * @param c
     * @param y
     * @param anchor
     */
    protected void drawLabels(Canvas c, float y, PointF anchor) {
        float[] position = new float[]{0f, 0f};
        int len = mXAxis.getXLabels().size();
        for (int i = 0; i < len; i++) {
            // Each label text doubles as its x value, so it must parse as a float or
            // NumberFormatException is thrown.
            position[0] = Float.parseFloat(mXAxis.getXLabels().get(i));
            // Converts that x value in place to a screen position; only position[0] is used.
            mTrans.pointValuesToPixel(position);
            String tmpString = mXAxis.getXLabels().get(i);
            // The baseline is y plus the viewport bottom offset converted to dp.
            c.drawText(tmpString, position[0], Utils.convertPixelsToDp(mChart.getViewPortHandler().offsetBottom()) + y, mAxisLabelPaint);
        }
    }

}
