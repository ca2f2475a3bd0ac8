// Stand-in for MPAndroidChart's BarLineChartBase: a chart with an x axis and a left and right y axis. It works out
// the axis ranges (fixed bounds, spacing, or the visible values' range when auto-scaling), the content offsets and the
// value-to-pixel transforms; draws border, grid, data, highlight lines, axes, legend and markers; handles touches
// through a ChartTouchListener; and finds the value under a touch point and the visible x range.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

import java.util.Collections;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    protected YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    protected Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    protected XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    protected YAxisRenderer mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
    protected YAxisRenderer mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);

    private boolean mDragEnabled = true;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mHighlightPerDragEnabled = true;
    private boolean mAutoScaleMinMaxEnabled = false;
    private boolean mDragDecelerationEnabled = true;
    private float mDragDecelerationFrictionCoef = 0.9f;
    private boolean mDrawBorders = false;
    private float mMinOffset = Utils.convertDpToPixel(15f);
    private float mPendingMoveX = Float.NaN;
    protected Paint mBorderPaint = new Paint();
    protected Paint mHighlightPaint = new Paint();
    protected Paint mLegendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ChartTouchListener mChartTouchListener;

    public BarLineChartBase(Context context) {
        super(context);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mChartTouchListener = new ChartTouchListener(this);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.BLACK);
        mBorderPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        mHighlightPaint.setStyle(Paint.Style.STROKE);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.RIGHT ? mRightAxisTransformer : mLeftAxisTransformer;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public boolean isScaleXEnabled() {
        return mScaleXEnabled;
    }

    public boolean isScaleYEnabled() {
        return mScaleYEnabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public boolean isHighlightPerDragEnabled() {
        return mHighlightPerDragEnabled;
    }

    /** When on, the y axes fit the values in the visible x range on every draw. */
    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        mAutoScaleMinMaxEnabled = enabled;
    }

    public void setDragDecelerationEnabled(boolean enabled) {
        mDragDecelerationEnabled = enabled;
    }

    public boolean isDragDecelerationEnabled() {
        return mDragDecelerationEnabled;
    }

    /** The share of gliding speed kept each frame, within [0, 0.999]. */
    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = Math.max(0f, Math.min(0.999f, coef));
    }

    public float getDragDecelerationFrictionCoef() {
        return mDragDecelerationFrictionCoef;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    /** Width in dp. */
    public void setBorderWidth(float width) {
        mBorderPaint.setStrokeWidth(Utils.convertDpToPixel(width));
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
    }

    /** The least space, in dp, between the view's edges and the content. */
    public void setMinOffset(float minOffset) {
        mMinOffset = Utils.convertDpToPixel(minOffset);
    }

    /** The data parts drawn; a combined chart has several. */
    protected List<? extends ChartData<?>> getDataParts() {
        return Collections.singletonList(mData);
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) return;
        mData.notifyDataChanged();
        prepareAxes();
    }

    /** Computes the axis ranges, the offsets, the transforms and the axis label positions. */
    protected void prepareAxes() {
        if (mData == null) return;
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        calculateYAxes();
        if (mAutoScaleMinMaxEnabled) {
            calculateOffsets();
            prepareTransformers();
            mData.calcMinMaxY(getLowestVisibleX(), getHighestVisibleX());
            calculateYAxes();
        }
        calculateOffsets();
        prepareTransformers();
        mXAxisRenderer.computeAxis(getLowestVisibleX(), getHighestVisibleX());
        mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum);
        mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum);
    }

    private void calculateYAxes() {
        mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
    }

    private void prepareTransformers() {
        float xRange = mXAxis.mAxisMaximum - mXAxis.mAxisMinimum;
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, xRange,
                mAxisLeft.mAxisMaximum - mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, xRange,
                mAxisRight.mAxisMaximum - mAxisRight.mAxisMinimum, mAxisRight.mAxisMinimum);
    }

    /** Space for outside y labels, the x labels and the legend, plus the extra and minimum offsets. */
    private void calculateOffsets() {
        float left = mExtraLeftOffset + yLabelSpace(mAxisLeft);
        float right = mExtraRightOffset + yLabelSpace(mAxisRight);
        float top = mExtraTopOffset;
        float bottom = mExtraBottomOffset;
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mLegendPaint.setTextSize(mXAxis.getTextSize());
            float height = Utils.calcTextHeight(mLegendPaint, "Q") + Utils.convertDpToPixel(4f);
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) bottom += height;
            else top += height;
        }
        if (mLegend.isEnabled()) {
            bottom += mLegend.getTextSize() * 1.5f;
        }
        mViewPortHandler.restrainViewPort(left + mMinOffset, top + mMinOffset, right + mMinOffset, bottom + mMinOffset);
    }

    private float yLabelSpace(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()
                || axis.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART) return 0f;
        mLegendPaint.setTextSize(axis.getTextSize());
        float width = Math.max(
                mLegendPaint.measureText(axis.getValueFormatter().getFormattedValue(axis.mAxisMinimum, axis)),
                mLegendPaint.measureText(axis.getValueFormatter().getFormattedValue(axis.mAxisMaximum, axis)));
        return width + Utils.convertDpToPixel(10f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
        calculateOffsets();
        prepareAxes();
        if (!Float.isNaN(mPendingMoveX)) {
            float x = mPendingMoveX;
            mPendingMoveX = Float.NaN;
            moveViewToX(x);
        }
    }

    /** Pans so that xValue is at the left edge of the content, or as near as the data's end allows. */
    public void moveViewToX(float xValue) {
        if (getWidth() == 0 || getHeight() == 0) {
            mPendingMoveX = xValue; // done once the chart has its size
            return;
        }
        float[] pts = {xValue, 0f};
        mLeftAxisTransformer.pointValuesToPixel(pts);
        Matrix m = new Matrix(mViewPortHandler.getMatrixTouch());
        m.postTranslate(mViewPortHandler.contentLeft() - pts[0], 0f);
        mViewPortHandler.refresh(m, this, true);
    }

    public float getLowestVisibleX() {
        float[] pts = {mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom()};
        if (!mLeftAxisTransformer.pixelsToValue(pts)) return mXAxis.mAxisMinimum;
        return Math.max(mXAxis.mAxisMinimum, pts[0]);
    }

    public float getHighestVisibleX() {
        float[] pts = {mViewPortHandler.contentRight(), mViewPortHandler.contentBottom()};
        if (!mLeftAxisTransformer.pixelsToValue(pts)) return mXAxis.mAxisMaximum;
        return Math.min(mXAxis.mAxisMaximum, pts[0]);
    }

    public float getVisibleXRange() {
        return Math.abs(getHighestVisibleX() - getLowestVisibleX());
    }

    /**
     * The value nearest the touch point: in each highlightable data set the entry with the closest x, and of
     * those the one nearest in pixels, horizontally first; null without data.
     */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) return null;
        float[] pts = {x, y};
        if (!mLeftAxisTransformer.pixelsToValue(pts)) return null;
        Highlight best = null;
        float bestDx = 0f, bestDy = 0f;
        List<? extends ChartData<?>> parts = getDataParts();
        for (int d = 0; d < parts.size(); d++) {
            List<? extends IDataSet<? extends Entry>> sets = parts.get(d).getDataSets();
            for (int s = 0; s < sets.size(); s++) {
                IDataSet<? extends Entry> set = sets.get(s);
                Entry e = set.isHighlightEnabled() ? set.getEntryForXValue(pts[0]) : null;
                if (e == null) continue;
                float[] px = {e.getX(), e.getY()};
                getTransformer(set.getAxisDependency()).pointValuesToPixel(px);
                float dx = Math.abs(px[0] - x), dy = Math.abs(px[1] - y);
                // Any distance is accepted here, whereas the library's highlighter drops values
                // farther from the touch than the chart's maximum highlight distance.
                if (best == null || dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    best = new Highlight(e.getX(), e.getY(), s);
                    best.setDataIndex(d);
                    bestDx = dx;
                    bestDy = dy;
                }
            }
        }
        return best;
    }

    /** The data set a highlight points at, null when there is none. */
    protected IDataSet<? extends Entry> getDataSetOf(Highlight h) {
        List<? extends ChartData<?>> parts = getDataParts();
        if (h.getDataIndex() < 0 || h.getDataIndex() >= parts.size()) return null;
        return parts.get(h.getDataIndex()).getDataSetByIndex(h.getDataSetIndex());
    }

    /** The pixel position of the highlighted value. */
    protected float[] getMarkerPosition(Highlight high) {
        IDataSet<? extends Entry> set = getDataSetOf(high);
        float[] pts = {high.getX(), high.getY()};
        getTransformer(set != null ? set.getAxisDependency() : YAxis.AxisDependency.LEFT).pointValuesToPixel(pts);
        return pts;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (mData == null || !mTouchEnabled) return false;
        return mChartTouchListener.onTouch(this, event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) return;
        prepareAxes();
        if (mDrawBorders) canvas.drawRect(mViewPortHandler.getContentRect(), mBorderPaint);
        mXAxisRenderer.renderGridLines(canvas);
        mAxisRendererLeft.renderGridLines(canvas);
        mAxisRendererRight.renderGridLines(canvas);
        int save = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        drawData(canvas);
        drawHighlights(canvas);
        canvas.restoreToCount(save);
        mXAxisRenderer.renderAxisLine(canvas);
        mAxisRendererLeft.renderAxisLine(canvas);
        mAxisRendererRight.renderAxisLine(canvas);
        mXAxisRenderer.renderAxisLabels(canvas);
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);
        drawLegend(canvas);
        // The base drawMarkers draws nothing here, while in the library the chart draws its set
        // marker view at each highlighted value when markers are on.
        drawMarkers(canvas);
    }

    protected abstract void drawData(Canvas canvas);

    /** A vertical and a horizontal line through each highlighted value, in its set's highlight colour. */
    protected void drawHighlights(Canvas canvas) {
        if (!valuesToHighlight()) return;
        for (Highlight h : mIndicesToHighlight) {
            IDataSet<? extends Entry> set = getDataSetOf(h);
            if (set == null || !set.isHighlightEnabled()) continue;
            float[] pos = getMarkerPosition(h);
            mHighlightPaint.setColor(set.getHighLightColor());
            canvas.drawLine(pos[0], mViewPortHandler.contentTop(), pos[0], mViewPortHandler.contentBottom(), mHighlightPaint);
            canvas.drawLine(mViewPortHandler.contentLeft(), pos[1], mViewPortHandler.contentRight(), pos[1], mHighlightPaint);
        }
    }

    /** The legend: each labelled data set's form in its colour, then its label, along the bottom. */
    protected void drawLegend(Canvas canvas) {
        if (!mLegend.isEnabled()) return;
        mLegendPaint.setTextSize(mLegend.getTextSize());
        float size = mLegend.getTextSize();
        float x = mViewPortHandler.contentLeft();
        float y = getHeight() - size / 2;
        for (ChartData<?> part : getDataParts()) {
            for (IDataSet<? extends Entry> set : part.getDataSets()) {
                if (set.getLabel() == null || set.getLabel().isEmpty()) continue;
                mLegendPaint.setColor(set.getColor());
                if (mLegend.getForm() == Legend.LegendForm.CIRCLE) {
                    canvas.drawCircle(x + size / 2, y - size / 3, size / 2, mLegendPaint);
                } else if (mLegend.getForm() == Legend.LegendForm.LINE) {
                    canvas.drawRect(x, y - size / 3 - 1, x + size, y - size / 3 + 1, mLegendPaint);
                } else {
                    canvas.drawRect(x, y - size * 5 / 6, x + size, y + size / 6, mLegendPaint);
                }
                x += size * 1.5f;
                mLegendPaint.setColor(mLegend.getTextColor());
                canvas.drawText(set.getLabel(), x, y, mLegendPaint);
                x += mLegendPaint.measureText(set.getLabel()) + size;
            }
        }
    }

    /** Draws the markers at the highlighted values; this chart has none of its own, subclasses draw theirs here. */
    protected void drawMarkers(Canvas canvas) {
    }
}
