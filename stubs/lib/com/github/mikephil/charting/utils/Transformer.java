// Stand-in for MPAndroidChart's Transformer: maps chart values to screen pixels and back, through the value-to-pixel
// scaling of the axis ranges, the view port's touch matrix and the content offset.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;

public class Transformer {

    private final ViewPortHandler mViewPortHandler;
    private final Matrix mMatrixValueToPx = new Matrix();
    private final Matrix mMatrixOffset = new Matrix();
    private final Matrix mAll = new Matrix();
    private final Matrix mInverse = new Matrix();

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /** x from xChartMin to xChartMin + deltaX fills the content width; y from yChartMin up deltaY its height. */
    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        float scaleX = deltaX != 0f ? mViewPortHandler.contentWidth() / deltaX : 0f;
        float scaleY = deltaY != 0f ? mViewPortHandler.contentHeight() / deltaY : 0f;
        mMatrixValueToPx.reset();
        mMatrixValueToPx.postTranslate(-xChartMin, -yChartMin);
        mMatrixValueToPx.postScale(scaleX, -scaleY);
        mMatrixOffset.reset();
        mMatrixOffset.postTranslate(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom());
    }

    private Matrix all() {
        mAll.set(mMatrixValueToPx);
        mAll.postConcat(mViewPortHandler.getMatrixTouch());
        mAll.postConcat(mMatrixOffset);
        return mAll;
    }

    /** Turns the x,y value pairs in pts into pixel positions, in place. */
    public void pointValuesToPixel(float[] pts) {
        all().mapPoints(pts);
    }

    /** Turns the x,y pixel pairs in pts into values, in place; false when the chart has no size yet. */
    public boolean pixelsToValue(float[] pts) {
        if (!all().invert(mInverse)) return false;
        mInverse.mapPoints(pts);
        return true;
    }
}
