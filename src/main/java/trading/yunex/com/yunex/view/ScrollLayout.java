/*
 * Stacks its children vertically and scrolls the whole content with a Scroller fling. scrollUp
 * flings from the top toward a given offset, and scrollDown flings back toward 0. computeScroll
 * copies each Scroller step into scrollTo until the fling ends. onLayout places the visible
 * children one under another. onMeasure changes how much height the lower children are offered,
 * depending on whether the fling's final Y is above 0. mHasScrollDown makes scrollDown act only
 * after a scrollUp.
 */
package trading.yunex.com.yunex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Scroller;

public class ScrollLayout extends ViewGroup {
    private Scroller mScroller;
    /**
     * True when the content is at, or heading back to, its unscrolled position. scrollUp clears
     * it, and scrollDown acts only while it is false and then sets it again.
     */
    private boolean mHasScrollDown = true;

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mScroller = new Scroller(getContext());
    }


    /**
     * Runs during drawing. While the Scroller still reports progress, the view jumps to the
     * current position and invalidates, which schedules the next step.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        }
    }


    /**
     * Acts only when the Scroller's current Y is 0, meaning the content is at the top. Any other
     * position returns without doing anything.
     */
    public void scrollUp(int distance) {
        int scrollY = mScroller.getCurrY();
        if (scrollY == 0) {// only scroll up from the top position
            if (!mScroller.isFinished()) {
                mScroller.forceFinished(true);
                mScroller.abortAnimation();
                distance = distance - scrollY;
            }
        } else {
            return;
        }
        mHasScrollDown = false;
        // Starts an upward velocity of 1000 from scrollY, with Y clamped to the range 0..distance.
        // For example, with distance 300 the content stops at 300 at most. requestLayout lets
        // onMeasure see the new final Y.
        mScroller.fling(0, scrollY, 0, 1000, 0, 0, 0, distance);// fling gives the speed
        this.requestLayout();
        invalidate();
    }

    /**
     * Acts only when the content is scrolled (current Y above 0) and the last move was up. It
     * first selects row 0 of the given list, so the list is at its top when the content returns.
     */
    public void scrollDown(int distance, AbsListView view) {
        int scrollY = mScroller.getCurrY();
        if(scrollY>0 && !mHasScrollDown){
            view.setSelection(0);
            if (!mScroller.isFinished()) {
                mScroller.forceFinished(true);
                mScroller.abortAnimation();
                distance = distance - scrollY;
            }
            // A negative velocity moves toward 0. Clamping to 0..distance keeps the fling from
            // going past the top.
            mScroller.fling(0, scrollY, 0, -1000, 0, 0, 0, distance);// fling gives the speed
            mHasScrollDown = true;
            this.requestLayout();
            invalidate();
        }
    }

    public boolean hasScrollDown() {
        return mHasScrollDown;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are stacked from the top-left corner (0, 0) with their measured sizes. GONE
        // children take no space.
        final int childCount = this.getChildCount();
        int childLeft;
        int childTop;
        childTop = 0;
        for (int i = 0; i < childCount; ++i) {
            childLeft = 0;
            View childView = this.getChildAt(i);
            if (childView.getVisibility() != View.GONE) {
                final int childWidth = childView.getMeasuredWidth();
                final int childHeight = childView.getMeasuredHeight();
                this.setChildFrame(childView, childLeft, childTop, childWidth,
                        childHeight);
                childTop += childHeight;
            }
        }
    }

    private void setChildFrame(View child, int left, int top, int width, int height) {
        if (child != null) {
            child.layout(left, top, left + width, top + height);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int childCount = this.getChildCount();

        // while not scrolled, each child gets the height left by the ones above it
        boolean trueHeight = mScroller.getFinalY() <= 0;


        // Each child is offered the parent's height minus usedHeight, floored at 0. Example: the
        // parent is 1000 tall and the first child measures 300. Unscrolled, the second child is
        // offered 700. Once the fling target is above 0, usedHeight stays 0 and the second child
        // is offered the full 1000.
        int usedHeight = 0;
        for (int i = 0; i < childCount; i++) {
            final View childView = this.getChildAt(i);
            this.measureChild(childView, widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
                    Math.max(0, View.MeasureSpec.getSize(heightMeasureSpec) - usedHeight),
                    View.MeasureSpec.getMode(heightMeasureSpec)));
            if (trueHeight) {
                usedHeight += childView.getMeasuredHeight();
            }
        }
    }
}
