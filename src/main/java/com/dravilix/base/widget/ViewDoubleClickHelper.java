/*
 * Splits clicks on one view into single and double clicks by the time gap between them. The
 * constructor registers the helper as the view's click listener. Each click compares the current
 * time with mLastClickTime: a gap strictly between 80 and 500 ms is a double click and resets the
 * stored time, and any other gap is a single click whose time is saved. The first tap of a double
 * click therefore also produces a single-click callback. Callbacks are posted to the view's
 * message queue.
 */
package com.dravilix.base.widget;

import android.view.View;

import com.dravilix.base.utils.Log;

/**
 * view双击事件处理
 */
public class ViewDoubleClickHelper implements View.OnClickListener {

	/**
     * 双击事件
     */
    public interface OnDoubleClickListener {
        void onClick(View v);
        void onDoubleClick(View v);
    }

    private static final String TAG = "ViewDoubleClickHelper";
    /**
     * Gaps of 80 ms or less count as separate single clicks rather than as a double click.
     */
    private static final long MIN_DOUBLE_CLICK_TIME = 80;
    private static final long MAX_DOUBLE_CLICK_TIME = 500;
    // 未连续快击前的上次点击事件
    private long mLastClickTime;
    private View mInnerView;
    private OnDoubleClickListener mListener;

    public ViewDoubleClickHelper(View v) {
        mInnerView = v;
        mInnerView.setOnClickListener(this);
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        mListener = listener;
        // Registering again restores this helper if something else replaced the view's click
        // listener.
        mInnerView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mInnerView != null
                && mInnerView.equals(v)) {
            long currTime = System.currentTimeMillis();
            // On the first click mLastClickTime is 0, so the interval is huge and the click counts
            // as single.
            long interval = currTime - mLastClickTime;
            Log.d(TAG, "onClick mLastClickTime: " + mLastClickTime + " currTime: " + currTime +
                    " interval: " + interval);
            // Example: clicks at 1000 and 1300 ms give a 300 ms gap, which is a double click. A
            // third click at 1500 ms then sees a time of 0 and counts as single.
            if (interval > MIN_DOUBLE_CLICK_TIME && interval < MAX_DOUBLE_CLICK_TIME) {
                // 双击事件
                mLastClickTime = 0;
                postDoubleClickRunnable();
            } else {
                // 单击事件
                // 这次点击事件要保存以便于下次的比较。
                mLastClickTime = currTime;
                postClickRunnable();
            }
        }
    }

    private void postDoubleClickRunnable() {
        // Without a listener, clicks still update the timing but report nothing.
        if (mListener != null
                && mInnerView != null) {
            // Posting delivers the callback after the current click dispatch has returned.
            mInnerView.post(new Runnable() {

                @Override
                public void run() {
                    mListener.onDoubleClick(mInnerView);
                }

            });
        }
    }

    private void postClickRunnable() {
        if (mListener != null
                && mInnerView != null) {
            mInnerView.post(new Runnable() {

                @Override
                public void run() {
                    mListener.onClick(mInnerView);
                }

            });
        }
    }

}
