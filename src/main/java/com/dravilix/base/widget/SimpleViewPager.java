/*
 * ViewPager whose user swiping can be switched off. When mIsAllowScroll is false,
 * onInterceptTouchEvent and onTouchEvent both return false without calling the superclass. The
 * pager then neither takes touches from its pages nor consumes them.
 */
package com.dravilix.base.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SimpleViewPager extends ViewPager{
    
    private static final String TAG = "SimpleViewPager";
    
    /**
     * True by default; the next touch event sees any value set through setIsAllowScroll.
     */
    private boolean mIsAllowScroll = true;
    
    public SimpleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public SimpleViewPager(Context context) {
        super(context);
    }
    
    public void setIsAllowScroll(boolean isAllowScroll) {
        mIsAllowScroll = isAllowScroll;
    }
    
    public boolean isAllowScroll() {
        return mIsAllowScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mIsAllowScroll) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
        
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mIsAllowScroll) {
            return super.onInterceptTouchEvent(ev);
        } else {
            // Not intercepting leaves the whole gesture to the page's own children.
            return false;
        }
    }
    
}
