// Stand-in for MPAndroidChart's ChartTouchListener: turns a chart's touches into gestures. A drag pans the content
// (or, with dragging off, moves the highlight along), two fingers scale it, a released drag keeps gliding and slows
// down, taps and long presses are passed on; the chart's OnChartGestureListener is told of each.
package com.github.mikephil.charting.listener;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

import com.github.mikephil.charting.charts.BarLineChartBase;

public class ChartTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    public enum ChartGesture {
        NONE, DRAG, PINCH_ZOOM, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }

    private static final int MODE_NONE = 0, MODE_DRAG = 1, MODE_ZOOM = 2, MODE_HIGHLIGHT = 3;

    private final BarLineChartBase<?> mChart;
    private final GestureDetector mGestureDetector;
    private final int mTouchSlop;
    private final Matrix mSavedMatrix = new Matrix();
    private ChartGesture mLastGesture = ChartGesture.NONE;
    private int mMode = MODE_NONE;
    private float mStartX, mStartY, mStartSpacing, mMidX;
    private VelocityTracker mVelocityTracker;
    private float mDecelerationVelocityX, mDecelerationVelocityY;
    private long mDecelerationLastTime;

    public ChartTouchListener(BarLineChartBase<?> chart) {
        mChart = chart;
        mGestureDetector = new GestureDetector(chart.getContext(), this);
        mTouchSlop = ViewConfiguration.get(chart.getContext()).getScaledTouchSlop();
    }

    private OnChartGestureListener listener() {
        return mChart.getOnChartGestureListener();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(event);
        mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopDeceleration();
                if (listener() != null) listener().onChartGestureStart(event, mLastGesture);
                mLastGesture = ChartGesture.NONE;
                mMode = MODE_NONE;
                startAt(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2 && (mChart.isScaleXEnabled() || mChart.isScaleYEnabled())) {
                    mStartSpacing = Math.abs(event.getX(0) - event.getX(1));
                    mMidX = (event.getX(0) + event.getX(1)) / 2 - mChart.getViewPortHandler().contentLeft();
                    mSavedMatrix.set(mChart.getViewPortHandler().getMatrixTouch());
                    mMode = MODE_ZOOM;
                    mLastGesture = ChartGesture.PINCH_ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_DRAG) {
                    drag(event, event.getX() - mStartX, event.getY() - mStartY);
                } else if (mMode == MODE_ZOOM) {
                    if (event.getPointerCount() >= 2 && mStartSpacing > 0) zoom(event);
                } else if (mMode == MODE_HIGHLIGHT) {
                    mChart.highlightValue(mChart.getHighlightByTouchPoint(event.getX(), event.getY()));
                } else if (Math.hypot(event.getX() - mStartX, event.getY() - mStartY) > mTouchSlop) {
                    mLastGesture = ChartGesture.DRAG;
                    if (mChart.isDragEnabled()) {
                        mMode = MODE_DRAG;
                        if (mChart.getParent() != null) mChart.getParent().requestDisallowInterceptTouchEvent(true);
                        startAt(event);
                    } else if (mChart.isHighlightPerDragEnabled()) {
                        mMode = MODE_HIGHLIGHT;
                        mChart.highlightValue(mChart.getHighlightByTouchPoint(event.getX(), event.getY()));
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mMode == MODE_ZOOM) mMode = MODE_NONE;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mMode == MODE_DRAG && mChart.isDragDecelerationEnabled()
                        && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    startDeceleration(mVelocityTracker.getXVelocity(), mVelocityTracker.getYVelocity());
                }
                if (listener() != null) listener().onChartGestureEnd(event, mLastGesture);
                mMode = MODE_NONE;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        return true;
    }

    private void startAt(MotionEvent event) {
        mStartX = event.getX();
        mStartY = event.getY();
        mSavedMatrix.set(mChart.getViewPortHandler().getMatrixTouch());
    }

    private void drag(MotionEvent event, float dX, float dY) {
        Matrix m = new Matrix(mSavedMatrix);
        m.postTranslate(dX, dY);
        mChart.getViewPortHandler().refresh(m, mChart, true);
        if (listener() != null) listener().onChartTranslate(event, dX, dY);
    }

    private void zoom(MotionEvent event) {
        // The scale comes only from the horizontal distance between the fingers, and it pivots at
        // y 0. The library measures the fingers' full distance and pivots at their midpoint.
        float scale = Math.abs(event.getX(0) - event.getX(1)) / mStartSpacing;
        float scaleX = mChart.isScaleXEnabled() ? scale : 1f;
        float scaleY = mChart.isScaleYEnabled() ? scale : 1f;
        Matrix m = new Matrix(mSavedMatrix);
        m.postScale(scaleX, scaleY, mMidX, 0);
        mChart.getViewPortHandler().refresh(m, mChart, true);
        if (listener() != null) listener().onChartScale(event, scaleX, scaleY);
    }

    private void startDeceleration(float velocityX, float velocityY) {
        mDecelerationVelocityX = velocityX;
        mDecelerationVelocityY = velocityY;
        mDecelerationLastTime = AnimationUtils.currentAnimationTimeMillis();
        mChart.postOnAnimation(mDecelerationStep);
    }

    private void stopDeceleration() {
        mDecelerationVelocityX = 0;
        mDecelerationVelocityY = 0;
        mChart.removeCallbacks(mDecelerationStep);
    }

    /** One frame of gliding: moves by velocity * elapsed time, then slows the velocity by the friction coefficient. */
    private final Runnable mDecelerationStep = new Runnable() {
        @Override
        public void run() {
            if (Math.abs(mDecelerationVelocityX) < 1f && Math.abs(mDecelerationVelocityY) < 1f) {
                stopDeceleration();
                return;
            }
            long now = AnimationUtils.currentAnimationTimeMillis();
            float seconds = (now - mDecelerationLastTime) / 1000f;
            mDecelerationLastTime = now;
            mDecelerationVelocityX *= mChart.getDragDecelerationFrictionCoef();
            mDecelerationVelocityY *= mChart.getDragDecelerationFrictionCoef();
            mSavedMatrix.set(mChart.getViewPortHandler().getMatrixTouch());
            MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, mStartX, mStartY, 0);
            drag(event, mDecelerationVelocityX * seconds, mDecelerationVelocityY * seconds);
            event.recycle();
            mChart.postOnAnimation(this);
        }
    };

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        mLastGesture = ChartGesture.SINGLE_TAP;
        if (listener() != null) listener().onChartSingleTapped(e);
        // The touched value is always highlighted here. The library instead clears the highlight
        // when the tap lands on the value that is already highlighted.
        if (mChart.isHighlightPerTapEnabled()) {
            mChart.highlightValue(mChart.getHighlightByTouchPoint(e.getX(), e.getY()));
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Only the listener is told here. The library also zooms in around the tap when double-tap
        // zoom is enabled.
        mLastGesture = ChartGesture.DOUBLE_TAP;
        if (listener() != null) listener().onChartDoubleTapped(e);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        mLastGesture = ChartGesture.LONG_PRESS;
        if (listener() != null) listener().onChartLongPressed(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        mLastGesture = ChartGesture.FLING;
        if (listener() != null) listener().onChartFling(e1, e2, velocityX, velocityY);
        return true;
    }
}
