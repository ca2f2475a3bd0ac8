package com.dravilix.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * WebView with a title bar embedded above the page: the bar sits at the top of the content and
 * scrolls away with it, and the page is drawn below it.
 */
public class TitleBarWebView extends WebView {

    protected View mTitleBar;
    protected boolean mTouchInTitleBar;
    protected boolean mTouchMove;

    public TitleBarWebView(Context context) {
        super(context);
    }

    public TitleBarWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBarWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEmbeddedTitleBar(View titleBar) {
        if (mTitleBar == titleBar) {
            return;
        }
        if (mTitleBar != null) {
            removeView(mTitleBar);
        }
        if (titleBar != null) {
            addView(titleBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mTitleBar = titleBar;
    }

    /**
     * The part of the title bar still on screen: its height less the vertical scroll, never below 0.
     */
    protected int getVisibleTitleHeightCompat() {
        if (mTitleBar == null) {
            return 0;
        }
        return Math.max(mTitleBar.getHeight() - getScrollY(), 0);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == mTitleBar) {
            // the bar stays at the top of the content, over the page's horizontal scroll
            canvas.save();
            canvas.translate(getScrollX(), 0);
            boolean result = super.drawChild(canvas, child, drawingTime);
            canvas.restore();
            return result;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTitleBar == null) {
            super.onDraw(canvas);
            return;
        }
        canvas.save();
        canvas.translate(0, mTitleBar.getHeight());
        super.onDraw(canvas);
        canvas.restore();
    }
}
