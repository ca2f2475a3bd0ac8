/*
 * SeekBar whose touch handling is unchanged but whose return value can be forced to true. With the
 * flag set, onTouchEvent still lets the superclass process the event, then reports it as consumed
 * even when the bar did not.
 */
package com.dravilix.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar that can report every touch event as handled.
 */
public class SimpleSeekBar extends SeekBar {

    /**
     * Off by default, so the superclass result passes through.
     */
    private boolean mIsTouchEventAlwaysHandled = false;

    public SimpleSeekBar(Context context) {
        super(context);
    }

    public SimpleSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SimpleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsTouchEventAlwaysHandled(boolean mIsTouchEventAlwaysHandled) {
        this.mIsTouchEventAlwaysHandled = mIsTouchEventAlwaysHandled;
    }

    public boolean isTouchEventAlwaysHandled() {
        return mIsTouchEventAlwaysHandled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs in both modes, so progress and listeners still update as usual.
        boolean handled = super.onTouchEvent(event);
        return mIsTouchEventAlwaysHandled ? true : handled;
    }

}
