/*
 * ListView that listens to its own scrolling to raise two signals: whether the list rests at its
 * very top, and a single load-more request when scrolling stops near the end. A caller's scroll
 * listener is stored separately and receives each callback after this class's own handling. After
 * onLoadMore fires, no further request is made until loadFinish is called.
 */
package com.dravilix.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可加载更多,可测顶部
 */

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {


    public static final String TAG = "LoadMoreListView";
    private OnLoadMoreListener mOnLoadMoreListener;
    private AbsListView.OnScrollListener mOnScrollListener;
    private boolean isLastItemVisible = false;
    private boolean isLoading = false;
    private OnTopCanLoadListener mOnTopCanLoadListener;


    public LoadMoreListView(Context context) {
        super(context);
        // Registered through super because the overridden setOnScrollListener only stores an
        // outside listener.
        super.setOnScrollListener(this);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        mOnLoadMoreListener = loadMoreListener;
    }

    public void setOnTopCanLoadListener(OnTopCanLoadListener onTopCanLoadListener) {
        mOnTopCanLoadListener = onTopCanLoadListener;
    }

    /**
     * call this after loadMore finish
     */
    public void loadFinish() {
        isLoading = false;
    }

    /**
     * This view stays the real scroll listener; the given listener is only forwarded to.
     */
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // Update the OnScrollListener
        this.mOnScrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Look for idle state, if it's true load more
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mOnLoadMoreListener != null
                && isLastItemVisible && !isLoading) {
            mOnLoadMoreListener.onLoadMore();
            // Set after the callback, so repeated idle states near the end give one request until
            // loadFinish.
            isLoading = true;
        }

        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // check can top load
        if (mOnTopCanLoadListener != null) {
            // getChildAt takes a child index, but its result only matters when firstVisibleItem is
            // 0, where the two match; a null child counts as being at the top.
            View firstView = view.getChildAt(firstVisibleItem);
            if (firstVisibleItem == 0 && (firstView == null || firstView.getTop() == 0)) {
                mOnTopCanLoadListener.onTopCanLoad(true);
            } else {
                mOnTopCanLoadListener.onTopCanLoad(false);
            }
        }

        // check can load more
        if (mOnLoadMoreListener != null) {
            // Counts as visible one item early: total 20, first 15 and 4 visible gives 19 >= 19.
            // An empty list never qualifies, and the flag only updates while a load-more listener
            // is set.
            isLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
        }

        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnTopCanLoadListener {
        void onTopCanLoad(boolean canLoad);
    }
}
