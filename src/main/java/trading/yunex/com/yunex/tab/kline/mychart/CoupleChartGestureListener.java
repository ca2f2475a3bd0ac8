/*
 * Keeps several MPAndroidChart charts scrolled and zoomed together with one source CombinedChart.
 * Every gesture callback ends by calling syncCharts, which copies the source touch matrix into
 * each visible destination chart. On release, it posts a loadKlineHis event carrying type when the
 * view reaches the first bar. On pan, when chartType is non-zero, it pads the source left-axis
 * range. The ismove flag, reset at each gesture start, gates long-press highlighting.
 */
package trading.yunex.com.yunex.tab.kline.mychart;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;

import custom.widget.SwipeRefreshLayout;

import org.greenrobot.eventbus.EventBus;

import trading.yunex.com.yunex.api.EventEntity;
import trading.yunex.com.yunex.tab.kline.bean.DataParse;
import trading.yunex.com.yunex.utils.LogUtils;

public class CoupleChartGestureListener implements OnChartGestureListener {

    private static final String TAG = CoupleChartGestureListener.class.getSimpleName();
    private CombinedChart srcChart;
    private Chart[] dstCharts;
    private DataParse dataParse;
    /**
     * Reset to false at every gesture start and settable from outside; a long press highlights
     * only while it is false.
     */
    private boolean ismove = false;
    /**
     * type is sent with the history-load event; a non-zero chartType turns on axis padding during
     * pans.
     */
    private int type, chartType;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * swipeRefreshLayout and dataParse stay null here; onChartTranslate reads dataParse only when
     * chartType is non-zero.
     */
    public CoupleChartGestureListener(CombinedChart srcChart, Chart[] dstCharts) {
        this.srcChart = srcChart;
        this.dstCharts = dstCharts;
    }

    /**
     * This constructor leaves swipeRefreshLayout null, so the refresh-layout toggling below is
     * skipped.
     */
    public CoupleChartGestureListener(CombinedChart srcChart, Chart[] dstCharts, int type, int chartType, DataParse dataParse) {
        this.srcChart = srcChart;
        this.dstCharts = dstCharts;
        this.type = type;
        this.chartType = chartType;
        this.dataParse = dataParse;
    }

    public CoupleChartGestureListener(CombinedChart srcChart, Chart[] dstCharts, int type, int chartType, DataParse dataParse, SwipeRefreshLayout swipeRefreshLayout) {
        this.srcChart = srcChart;
        this.dstCharts = dstCharts;
        this.type = type;
        this.chartType = chartType;
        this.dataParse = dataParse;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * Lets the owner suppress long-press highlighting until the next gesture start resets the
     * flag.
     */
    public void setIsmove(boolean ismove) {
        this.ismove = ismove;
    }

    /**
     * Replaces the bar list source read by onChartTranslate, for example after new data is loaded.
     */
    public void setDataParse(DataParse dataParse) {
        this.dataParse = dataParse;
    }


    /**
     * 手指触摸图表
     *
     * @param me
     * @param lastPerformedGesture
     */
    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        LogUtils.d("test", "onChartGestureStart " + me.getX());
        // Each new touch clears ismove before the long press is tested.
        ismove = false;
        syncCharts();
    }

    /**
     * 手指离开图表
     *
     * @param me
     * @param lastPerformedGesture
     */
    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        // Clears any highlight on release, so the crosshair does not persist after the finger
        // lifts.
        srcChart.highlightValue(null);
        syncCharts();
        // A lowest visible x below 1 means the first bar is on screen. The listener then asks,
        // through EventBus, for older bars of this type.
        if (srcChart.getLowestVisibleX() < 1) {//加载历史数据
            EventBus.getDefault().post(new EventEntity("loadKlineHis", type));
        } else if (swipeRefreshLayout != null) {
            // When no history is needed, the pull-to-refresh layout is disabled so it does not
            // compete with chart gestures.
            swipeRefreshLayout.setEnabled(false);
        }

    }

    /**
     * 长按图表
     *
     * @param me
     */
    @Override
    public void onChartLongPressed(MotionEvent me) {
        LogUtils.d("test", "onChartLongPressed " + me.getFlags() + "-------" + me.getAction());
        // Highlights only when no move is flagged and the event flags are 0. Highlight-per-drag is
        // then enabled so the highlight follows the finger.
        if (!ismove && me.getFlags() == 0) {
            srcChart.setHighlightPerDragEnabled(true);
            srcChart.highlightValue(srcChart.getHighlightByTouchPoint(me.getX(), me.getY()));
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setEnabled(false);
            }
        }
        // Syncs even when no highlight was made, so the linked charts track every gesture.
        syncCharts();
    }

    /**
     * 双击图表
     *
     * @param me
     */
    @Override
    public void onChartDoubleTapped(MotionEvent me) {
        syncCharts();
    }

    /**
     * 单击图表
     *
     * @param me
     */
    @Override
    public void onChartSingleTapped(MotionEvent me) {
        syncCharts();
    }

    /**
     * 快速滑动手势
     *
     * @param me1
     * @param me2
     * @param velocityX
     * @param velocityY
     */
    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
        syncCharts();
    }

    /**
     * 拉伸手势
     *
     * @param me
     * @param scaleX
     * @param scaleY
     */
    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        syncCharts();
    }

    /**
     * 平移手势
     *
     * @param me
     * @param dX
     * @param dY
     */
    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
        LogUtils.d("test", "onChartTranslate " + dX + "/" + dY + " X=" + me.getX() + "Y=" + me.getY());
        // Padding runs only for non-zero chartType; otherwise dataParse is never read here, which
        // allows the constructors that leave it null.
        if (chartType != 0) {
            int highestVisibleX = (int) srcChart.getHighestVisibleX();
            int lowestVisibleX = (int) srcChart.getLowestVisibleX();
            // Stops when the view starts at or before index 0. The padding and sync below are then
            // skipped for this callback.
            if (highestVisibleX < 0 || lowestVisibleX <= 0) {
                return;
            }
            // Both visible indices must fall inside the bar list before they are used as indices.
            if (highestVisibleX >= dataParse.getKLineDatas().size()) {
                return;
            }
            if (lowestVisibleX >= dataParse.getKLineDatas().size()) {
                return;
            }

            // Closes at the right and left visible bars are parsed, and a non-numeric close
            // throws. Each branch sets the same padding.
            float morigin = Float.parseFloat(dataParse.getKLineDatas().get(highestVisibleX).close);
            float mmid = Float.parseFloat(dataParse.getKLineDatas().get(lowestVisibleX).close);
            if (srcChart.getYMin() == srcChart.getYMax()) {
                // Pads the axis 1% on each side of the data range: yMin 100 and yMax 200 give
                // bounds 99 and 202.
                srcChart.getAxisLeft().setAxisMinimum((float) (srcChart.getYMin() * 0.99));
                srcChart.getAxisLeft().setAxisMaximum((float) (srcChart.getYMax() * 1.01));
            } else if (mmid == morigin) {
                srcChart.getAxisLeft().setAxisMinimum((float) (srcChart.getYMin() * 0.99));
                srcChart.getAxisLeft().setAxisMaximum((float) (srcChart.getYMax() * 1.01));
            } else {
                srcChart.getAxisLeft().setAxisMinimum((float) (srcChart.getYMin() * 0.99));
                srcChart.getAxisLeft().setAxisMaximum((float) (srcChart.getYMax() * 1.01));
            }
        }

        syncCharts();
    }

    /**
     * 联动其他图表相关方法
     */
    public void syncCharts() {
        Matrix srcMatrix;
        float[] srcVals = new float[9];
        Matrix dstMatrix;
        float[] dstVals = new float[9];
        // get src chart translation matrix:
        srcMatrix = srcChart.getViewPortHandler().getMatrixTouch();
        srcMatrix.getValues(srcVals);

        // apply scaling and position to visible dst charts:
        for (Chart dstChart : dstCharts) {
            if (dstChart.getVisibility() == View.VISIBLE) {
                dstMatrix = dstChart.getViewPortHandler().getMatrixTouch();
                dstMatrix.getValues(dstVals);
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
                // Passing true makes the destination chart redraw with the new matrix.
                dstChart.getViewPortHandler().refresh(dstMatrix, dstChart, true);
            }
        }
    }
}
