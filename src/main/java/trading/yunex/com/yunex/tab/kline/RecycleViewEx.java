/*
 * A RecyclerView whose scrolling can be switched off. While isScroll is false it neither
 * intercepts its children's touches nor scrolls, but it still consumes touches that reach it.
 */
package trading.yunex.com.yunex.tab.kline;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RecycleViewEx extends RecyclerView {
    public RecycleViewEx(Context context) {
        super(context);
    }

    public RecycleViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    boolean isScroll = true;

    public void setScroll(boolean isScroll) {
        this.isScroll = isScroll;
    }

    public boolean isScroll() {
        return isScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (isScroll) {
            return super.onInterceptTouchEvent(e);
        }
        // Returning false lets child rows keep receiving their touches.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (isScroll) {
            return super.onTouchEvent(e);
        }
        // Returning true claims the event without passing it to RecyclerView, so no scroll or
        // fling happens.
        return true;
    }
}
