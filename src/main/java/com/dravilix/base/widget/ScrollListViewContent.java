/*
 * ListView that sizes itself from its first adapter item instead of all its rows, and ignores drag
 * gestures. onMeasure has measureChildHeight measure item 0 and adds mDividerHeight to it to get
 * mRowHeight. It then reports the given height plus one such row, and getRowHeight exposes that
 * value after measuring. mDividerHeight is set after inflation and on each setDividerHeight call.
 */
package com.dravilix.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dravilix.base.utils.Log;

public class ScrollListViewContent extends ListView {
    private static final String TAG = "ScrollGridView";

    /**
     * Divider height plus first-item height from the last measure pass; 0 until onMeasure runs.
     */
    private int mRowHeight = 0;
    private int mDividerHeight = 0;
    
    public ScrollListViewContent(Context context) {
        this(context, null);
    }
    
    public ScrollListViewContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Reads the divider height after inflation because field initializers run after the
        // superclass constructor, so a value stored by setDividerHeight during construction would
        // not survive.
        mDividerHeight = getDividerHeight();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // move events are consumed without scrolling the list
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                return true;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            default:
                // Down, up and other actions get normal ListView handling, so taps still reach the
                // list.
                return super.onTouchEvent(event);

        }
    }
    
    @Override
    public void setDividerHeight(int height) {
        super.setDividerHeight(height);
        // Kept in step so the next onMeasure uses the new divider height.
        mDividerHeight = height;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The list's own measure runs first; its result is then replaced by setMeasuredDimension
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        
        int childHeight = measureChildHeight(widthMeasureSpec);
        mRowHeight = mDividerHeight + childHeight;
        
        Log.i(TAG, "child height: " + childHeight + " mRowHeight: " + mRowHeight);
 
        // one extra row of height beyond the given size
        heightSize += mRowHeight;
        // For example, a 600px spec, a 100px first item and a 2px divider give mRowHeight 102 and
        // a measured height of 702.
        setMeasuredDimension(widthSize, heightSize);
    }

    private int measureChildHeight(int widthMeasureSpec) {
        // Only the adapter's first item is measured. With no adapter or no items the height is 0.
        // Every row is assumed to be that height.
        if (getAdapter() == null || getAdapter().getCount() == 0) {
            return 0;
        }
        // Builds a fresh view for position 0 with no recycled view and no parent, so its layout
        // params may be absent.
        View childView = getAdapter().getView(0, null, null);
        int childHeight = 0;
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) childView.getLayoutParams();
        // Without params, assume full width and wrap-content height, as a list row usually has.
        if (params == null) {
            params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT, 0);
            childView.setLayoutParams(params);
        }
        // The child width spec follows the list's width spec minus horizontal padding.
        int childWidth = ViewGroup.getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(),
                params.width);

        // A fixed positive height is measured exactly; match_parent, wrap_content or 0 fall back
        // to an unbounded measure so the row takes its natural height.
        if (params.height > 0) {
            childHeight = View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY);
        } else {
            childHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        childView.measure(childWidth, childHeight);
        childHeight = childView.getMeasuredHeight();
        return childHeight;
    }
    
    /**
     * Returns 0 before the first measure pass and the last pass's value after it.
     */
    public int getRowHeight() {
        return mRowHeight;
    }
}
