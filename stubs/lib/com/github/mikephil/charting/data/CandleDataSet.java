// Stand-in for MPAndroidChart's CandleDataSet: the candles of one series, their y range from low to high, and the
// colours and paint styles of rising (close > open), falling and unchanged candles and of their shadows.
package com.github.mikephil.charting.data;

import android.graphics.Paint;

import java.util.List;

public class CandleDataSet extends DataSet<CandleEntry> {

    private float mShadowWidth = 3f;
    private Integer mShadowColor;
    private boolean mShadowColorSameAsCandle = false;
    private Integer mIncreasingColor;
    private Integer mDecreasingColor;
    private Integer mNeutralColor;
    private Paint.Style mIncreasingPaintStyle = Paint.Style.STROKE;
    private Paint.Style mDecreasingPaintStyle = Paint.Style.FILL;

    public CandleDataSet(List<CandleEntry> values, String label) {
        super(values, label);
    }

    @Override
    protected float lowOf(CandleEntry e) {
        return e.getLow();
    }

    @Override
    protected float highOf(CandleEntry e) {
        return e.getHigh();
    }

    /** Width in dp. */
    public void setShadowWidth(float width) {
        mShadowWidth = width;
    }

    public float getShadowWidth() {
        return mShadowWidth;
    }

    public void setShadowColor(int color) {
        mShadowColor = color;
    }

    public void setShadowColorSameAsCandle(boolean same) {
        mShadowColorSameAsCandle = same;
    }

    public void setIncreasingColor(int color) {
        mIncreasingColor = color;
    }

    public void setDecreasingColor(int color) {
        mDecreasingColor = color;
    }

    public void setNeutralColor(int color) {
        mNeutralColor = color;
    }

    public void setIncreasingPaintStyle(Paint.Style style) {
        mIncreasingPaintStyle = style;
    }

    public void setDecreasingPaintStyle(Paint.Style style) {
        mDecreasingPaintStyle = style;
    }

    /** The body colour of entry e at index; a colour that was not set falls back to the set's colour. */
    public int getCandleColor(int index, CandleEntry e) {
        Integer c = e.getClose() > e.getOpen() ? mIncreasingColor
                : e.getClose() < e.getOpen() ? mDecreasingColor : mNeutralColor;
        return c != null ? c : getColor(index);
    }

    public Paint.Style getCandleStyle(CandleEntry e) {
        return e.getClose() > e.getOpen() ? mIncreasingPaintStyle
                : e.getClose() < e.getOpen() ? mDecreasingPaintStyle : Paint.Style.STROKE;
    }

    public int getShadowColor(int index, CandleEntry e) {
        if (mShadowColorSameAsCandle || mShadowColor == null) return getCandleColor(index, e);
        return mShadowColor;
    }
}
