/*
 * Lays out and paints Y-axis labels for a MyYAxis through the MPAndroidChart YAxisRenderer. With a
 * base value set, computeAxisValues swaps the library's tick spacing for even steps centred on it.
 * drawYLabels then shows only a bottom and a top label when a minimum text is set, and otherwise
 * draws every entry clamped inside the content area.
 */
package trading.yunex.com.yunex.tab.kline.mychart;

import android.graphics.Canvas;
import android.text.TextUtils;

import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * YAxisRenderer 自定义Y轴标签
 */

public class MyYAxisRenderer extends YAxisRenderer {

    protected MyYAxis mYAxis;

    public MyYAxisRenderer(ViewPortHandler viewPortHandler, MyYAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
        this.mYAxis = yAxis;
    }

    /**
     * 设置Y轴为等分
     *
     * @param min 屏幕内最小值
     * @param max
     */
    @Override
    protected void computeAxisValues(float min, float max) {
        // NaN means no base value, so the library's own tick computation applies.
        if (Float.isNaN(mYAxis.getBaseValue())){
            super.computeAxisValues(min, max);
            return;
        }

        float yMin = min;
        float baseValue = mYAxis.getBaseValue();
        int labelCount = mYAxis.getLabelCount();
        // The step puts the base value exactly labelCount steps above the minimum, making it the
        // middle entry; e.g. min 90, base 100, labelCount 2 gives step 5 and the five entries 90,
        // 95, 100, 105, 110.
        float distance = (baseValue - yMin)/labelCount;
        int n = 2*labelCount+1;

        // Count and array are written onto the axis, where drawYLabels and the base renderer read
        // them.
        mYAxis.mEntryCount = n;
        mYAxis.mEntries = new float[n];
        for (int i = 0; i < n; i++) {
            mYAxis.mEntries[i] = yMin;
            yMin += distance;
        }
    }


    /**
     * 绘制Y轴标签
     *
     * @param c
     * @param fixedPosition
     * @param positions
     * @param offset
     */
    @Override
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
        int textHeight = 0;
        String text = "";
        // With a minimum text set, only two labels appear: entry 1 near the top and, at the
        // bottom, the minimum text in place of entry 0.
        if (!TextUtils.isEmpty(mYAxis.getMinValue())) {
            for (int i = 0; i < mYAxis.mEntryCount; i++) {
                text = mYAxis.getFormattedLabel(i);
                if (i == 0) { // 最底部显示最小值
                    text = mYAxis.getMinValue();
                }

                if (i == 1) { // 绘制在顶部
                    c.drawText(text, fixedPosition, mViewPortHandler.offsetTop() + 2 * offset + 5, mAxisLabelPaint);
                } else if (i == 0) { //最底部，这里绘制有一点要注意的是，绘制时的x,y为文本的左下角位置。
                    c.drawText(text, fixedPosition, mViewPortHandler.contentBottom() - 3, mAxisLabelPaint);
                }
            }
        } else {
            for (int i = 0; i < mYAxis.mEntryCount; i++) {

                text = mYAxis.getFormattedLabel(i);

                // With the top entry disabled, the loop returns before drawing the last entry.
                if (!mYAxis.isDrawTopYLabelEntryEnabled() && i >= mYAxis.mEntryCount - 1)
                    return;

                textHeight = Utils.calcTextHeight(mAxisLabelPaint, text);
                // positions holds x,y pairs, so index i*2+1 is this entry's y.
                float ypos = positions[i * 2 + 1] + offset;
                // A label whose top would cross the content top is pinned just below it; one whose
                // lower half would pass the bottom is lifted to 3 px above it.
                if ((ypos - textHeight) < mViewPortHandler.contentTop()) {
                    ypos = mViewPortHandler.contentTop() + 2.5f * offset + 3;
                } else if ((textHeight / 2 + ypos) > mViewPortHandler.contentBottom()) {
                    ypos = mViewPortHandler.contentBottom() - 3;
                }
                c.drawText(text, fixedPosition, ypos, mAxisLabelPaint);
            }
        }

    }
}
