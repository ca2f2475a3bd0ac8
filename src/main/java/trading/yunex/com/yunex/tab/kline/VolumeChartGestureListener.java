/*
 * Keeps a set of charts aligned with one source chart. Each gesture callback copies the source
 * chart's touch matrix into every visible destination chart, so pans and zooms on the source move
 * the others in step. When a gesture ends with the lowest visible x below 1, it posts a
 * loadKlineHis event carrying type on the default EventBus. syncCharts can also be called directly
 * after the source chart changes.
 */
package trading.yunex.com.yunex.tab.kline;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;

import org.greenrobot.eventbus.EventBus;

import trading.yunex.com.yunex.api.EventEntity;
import trading.yunex.com.yunex.tab.kline.bean.DataParse;
import trading.yunex.com.yunex.utils.LogUtils;

public class VolumeChartGestureListener implements OnChartGestureListener {
    private static final String TAG = VolumeChartGestureListener.class.getSimpleName();
    private Chart[] dstCharts;
    private CombinedChart srcChart;
    private DataParse mData;
    private int type;
    private int chartType;
    private boolean ismove = false;

    public void setIsmove(boolean ismove) {
        this.ismove = ismove;
    }

    private CombinedChart lineChart;

    public VolumeChartGestureListener(CombinedChart lineChart, CombinedChart srcChart, Chart[] dstCharts, int type, int chartType, DataParse data) {
        this.srcChart = srcChart;
        this.dstCharts = dstCharts;
        this.type = type;
        this.chartType = chartType;
        this.mData = data;
        this.lineChart = lineChart;
    }

    /**
     * This constructor leaves type at 0, so a history event posted through it carries 0.
     */
    public VolumeChartGestureListener(CombinedChart srcChart, Chart[] dstCharts) {
        this.srcChart = srcChart;
        this.dstCharts = dstCharts;
    }

    public void setDataParse(DataParse data) {
        this.mData = data;
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        LogUtils.d("test", "onChartGestureStart " + me.getX());
        // ismove is reset at each gesture start, and setIsmove can change it in between.
        ismove = false;
        // Syncing in every callback, not only at the end, keeps the charts aligned while the
        // finger moves. Copying the same matrix again changes nothing.
        syncCharts();
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        syncCharts();
        // The sync runs first so the destinations match the final position before the edge check.
        // For example, a lowest visible x of 0.4 posts the event and 1.0 does not. Each gesture
        // that ends that near the edge posts again.
        float lowestVisibleX = srcChart.getLowestVisibleX();
        // scrolled to the left edge: ask for older kline data
        if (lowestVisibleX < 1) {
            EventBus.getDefault().post(new EventEntity("loadKlineHis", type));
        }

    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
        LogUtils.d("test", "onChartLongPressed " + me.getFlags() + "-------" + me.getAction());

        syncCharts();
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
        syncCharts();
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
        syncCharts();
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
        syncCharts();

    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        syncCharts();
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
        LogUtils.d("test", "onChartTranslate " + dX + "/" + dY + " X=" + me.getX() + "Y=" + me.getY());

        syncCharts();
    }

    public void syncCharts() {
        Matrix srcMatrix;
        float[] srcVals = new float[9];
        Matrix dstMatrix;
        float[] dstVals = new float[9];

        srcMatrix = srcChart.getViewPortHandler().getMatrixTouch();
        srcMatrix.getValues(srcVals);

        // copy the source chart's touch matrix to every visible chart
        for (Chart dstChart : dstCharts) {
            // Hidden charts are skipped and keep their old matrix until a sync runs while they are
            // visible.
            if (dstChart.getVisibility() == View.VISIBLE) {
                dstMatrix = dstChart.getViewPortHandler().getMatrixTouch();
                dstMatrix.getValues(dstVals);
                // All nine entries are copied, so scale, skew, translation and perspective all
                // follow the source.
                dstVals[Matrix.MSCALE_X] = srcVals[Matrix.MSCALE_X];
                dstVals[Matrix.MSKEW_X] = srcVals[Matrix.MSKEW_X];
                dstVals[Matrix.MTRANS_X] = srcVals[Matrix.MTRANS_X];
                dstVals[Matrix.MSKEW_Y] = srcVals[Matrix.MSKEW_Y];
                dstVals[Matrix.MSCALE_Y] = srcVals[Matrix.MSCALE_Y];
                dstVals[Matrix.MTRANS_Y] = srcVals[Matrix.MTRANS_Y];
                dstVals[Matrix.MPERSP_0] = srcVals[Matrix.MPERSP_0];
                dstVals[Matrix.MPERSP_1] = srcVals[Matrix.MPERSP_1];
                dstVals[Matrix.MPERSP_2] = srcVals[Matrix.MPERSP_2];
                dstMatrix.setValues(dstVals);
                // refresh keeps the matrix within the destination's content bounds and, because
                // the last argument is true, redraws the chart. A destination with different
                // bounds may therefore end up clamped rather than identical to the source.
                dstChart.getViewPortHandler().refresh(dstMatrix, dstChart, true);
            }
        }

    }

}
