/*
 * ViewPager whose swipe paging can be switched off; sliding starts disabled and setSlide toggles
 * it.
 */
package trading.yunex.com.yunex.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 禁止滚动的ViewPager
 *
 */
public class NoClickViewPager extends ViewPager {

    private boolean isSlide = false;

    public int type = 0;

    public NoClickViewPager(Context context) {
        super(context);
    }

    public NoClickViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlide(boolean isSlide) {
        this.isSlide = isSlide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When sliding is disabled, returning false stops the pager from claiming swipes, so the
        // touch stream stays with its children.
        if (!isSlide) {
            return this.isSlide;
        }
        return super.onInterceptTouchEvent(ev);
    }

}
