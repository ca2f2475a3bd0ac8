/*
 * WebView that acts as its own title bar delegate and sends touches that begin inside the visible
 * title bar to the title bar view instead of the page. The title bar view, the touch flags and the
 * visible-height helper are inherited from TitleBarWebView.
 */
package com.dravilix.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dravilix.base.android.webkit.WebViewClassic;

public class JBTitleBarWebView extends TitleBarWebView implements WebViewClassic.TitleBarDelegate {

    public JBTitleBarWebView(Context context) {
        super(context);
    }

    public JBTitleBarWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JBTitleBarWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getTitleHeight() {
        // Reports 0 when no title bar is attached.
        return (mTitleBar != null) ? mTitleBar.getHeight() : 0;
    }

    @Override
    public void onSetEmbeddedTitleBar(View title) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mTitleBar != null) {
            int scrollY = getScrollY();
            int titleHeight = getVisibleTitleHeightCompat();
            float x = event.getX();
            float y = event.getY();

            switch(event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The target is chosen only on down and kept for the whole gesture, so a drag
                    // that leaves the bar still goes to the bar.
                    mTouchInTitleBar = y <= titleHeight;
                    break;
                case MotionEvent.ACTION_MOVE:
                    mTouchMove = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mTouchMove = false;
                    break;
            }

            if (mTouchInTitleBar) {
                // The y value is shifted down by the page scroll: scrollY 40 and touch y 10 reach
                // the title bar as y 50.
                event.setLocation(x, y + scrollY);
                return mTitleBar.dispatchTouchEvent(event);
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
