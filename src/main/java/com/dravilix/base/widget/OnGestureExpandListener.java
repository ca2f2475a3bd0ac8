package com.dravilix.base.widget;

import android.view.GestureDetector;

/**
 * this listener enable you get some information not define in OnGestureListener
 * like scroll direction, and type
 *
 */
public interface OnGestureExpandListener
    extends GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener{
    
    /**
     * Values for the state argument of the three scroll callbacks below: begin, in progress, end.
     */
    public static final int STATE_BEGAIN = 0;
    public static final int STATE_PROCESSING = 1;
    public static final int STATE_END = 2;

    public void onVerticalLeftScroll(float distanceX, float distanceY, int state);
    public void onVerticalRightScroll(float distanceX, float distanceY, int state);
    public void onHorizontalScroll(float distanceX, float distanceY, int state);
}
