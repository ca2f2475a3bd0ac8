// Stand-in for MPAndroidChart's ViewPortHandler: the chart's size, its content rectangle (the chart less its
// offsets) and the touch matrix that scales and pans the content, kept within the scale limits and the data's edges.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

public class ViewPortHandler {

    private final Matrix mMatrixTouch = new Matrix();
    private final RectF mContentRect = new RectF();
    private final float[] mValues = new float[9];
    private float mChartWidth;
    private float mChartHeight;
    private float mMaxScaleX = Float.MAX_VALUE;

    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
    }

    /** Sets the content rectangle from the four offsets and keeps the touch matrix inside it. */
    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mContentRect.set(offsetLeft, offsetTop, mChartWidth - offsetRight, mChartHeight - offsetBottom);
        limitTransAndScale(mMatrixTouch);
    }

    public float offsetTop() {
        return mContentRect.top;
    }

    public float offsetBottom() {
        return mChartHeight - mContentRect.bottom;
    }

    public float contentTop() {
        return mContentRect.top;
    }

    public float contentBottom() {
        return mContentRect.bottom;
    }

    public float contentLeft() {
        return mContentRect.left;
    }

    public float contentRight() {
        return mContentRect.right;
    }

    public float contentWidth() {
        return mContentRect.width();
    }

    public float contentHeight() {
        return mContentRect.height();
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public boolean isInBounds(float x, float y) {
        return x >= mContentRect.left && x <= mContentRect.right && y >= mContentRect.top && y <= mContentRect.bottom;
    }

    public Matrix getMatrixTouch() {
        return mMatrixTouch;
    }

    /** Takes newMatrix as the touch matrix, limited to the allowed scale and translation; newMatrix gets the result. */
    public void refresh(Matrix newMatrix, View chart, boolean invalidate) {
        mMatrixTouch.set(newMatrix);
        limitTransAndScale(mMatrixTouch);
        if (invalidate) chart.invalidate();
        newMatrix.set(mMatrixTouch);
    }

    public void setMaximumScaleX(float maxScale) {
        mMaxScaleX = maxScale == 0f ? Float.MAX_VALUE : maxScale;
        limitTransAndScale(mMatrixTouch);
    }

    /**
     * Scale x stays within [1, max] and scale y at least 1; the content may not be panned past the first or last
     * value, so translation x runs from -(width * (scaleX - 1)) to 0, and translation y from 0 to height * (scaleY - 1).
     */
    private void limitTransAndScale(Matrix matrix) {
        matrix.getValues(mValues);
        float scaleX = Math.min(Math.max(1f, mValues[Matrix.MSCALE_X]), mMaxScaleX);
        float scaleY = Math.max(1f, mValues[Matrix.MSCALE_Y]);
        float maxTransX = -contentWidth() * (scaleX - 1f);
        float maxTransY = contentHeight() * (scaleY - 1f);
        mValues[Matrix.MSCALE_X] = scaleX;
        mValues[Matrix.MSCALE_Y] = scaleY;
        mValues[Matrix.MTRANS_X] = Math.max(Math.min(mValues[Matrix.MTRANS_X], 0f), maxTransX);
        mValues[Matrix.MTRANS_Y] = Math.max(Math.min(mValues[Matrix.MTRANS_Y], maxTransY), 0f);
        matrix.setValues(mValues);
    }
}
