/*
 * Frame that hosts a DragGridView as its first child and, once startDrag is called, floats an
 * adapter-made view over the grid that follows the finger. While dragging, this frame consumes
 * every touch event, so none reaches the grid. Each move repositions the floating view through
 * DragViewWrapper, and when the finger is over a new item position, the frame asks the grid to
 * slide items and records that position. Swaps wait while the grid is still sliding or awaiting
 * layout, and within 400 ms of the previous swap. Up or cancel tells the adapter and grid to stop
 * and removes the floating view.
 */
package com.dravilix.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.dravilix.base.utils.Log;
import com.dravilix.base.widget.adapter.DragGridViewAdapter;

/**
 * 拖拽管理内容包裹层
 */
public class DragGridViewLayout extends FrameLayout {

    //两次位置交换动画之间的最小间隔
    private static final int DRAG_INTERVAL = 400;
    private static final String TAG = "DragGridViewLayout";

    private DragGridView mDragGridView;
    private DragViewWrapper mDragViewWrapper;

    private View mDragView;
    private float mLastX,mLastY;
    private boolean mIsDrag = false;
    private long mLastAnimMoveTime;
    /**
     * Adapter position the dragged item currently occupies; starts at the long-pressed position
     * and follows each accepted swap.
     */
    private int mDragPos;
    private DragGridViewAdapter mAdapter;

    public DragGridViewLayout(Context context) {
        this(context, null);
    }

    public DragGridViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View contentView = getChildAt(0);
        // The grid must be the first child in the layout XML, or inflation fails here.
        if (contentView == null || !(contentView instanceof DragGridView)) {
            throw new RuntimeException("ScrollListViewContainer must have a ScrollListViewContent");
        }
        mDragGridView = (DragGridView)contentView;
    }

    public void setDragAdapter(DragGridViewAdapter adapter) {
        // A null adapter is ignored and any earlier one is kept; startDrag and the end of a drag
        // both need an adapter set.
        if (adapter != null) {
            mAdapter = adapter;
            mDragGridView.setAdapter(mAdapter);
        }
    }

    public void setContentOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        mDragGridView.setOnItemLongClickListener(listener);
    }

    public void setContentOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mDragGridView.setOnItemClickListener(listener);
    }

    public void clearGridItemsAnim() {
        mDragGridView.clearChildsAnim();
    }

    private void handleTouchEvent(MotionEvent ev) {
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "handleTouchEvent ACTION_DOWN ");
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d(TAG, "handleTouchEvent ACTION_MOVE ");
                // These coordinates were stored by dispatchTouchEvent just before it called here.
                float newDragX = mLastX;
                float newDragY = mLastY;
                mDragViewWrapper.drag(newDragX, newDragY);
                // pointToPosition returns -1 over no item, which the check below filters out.
                int dragToPos = mDragGridView.pointToPosition((int)newDragX, (int)newDragY);
                long curTime = System.currentTimeMillis();
                if (dragToPos > -1 && mDragPos != dragToPos) {//有新位置
                    if (mDragGridView.isMoveAniming() || mDragGridView.isInLayout() || curTime - mLastAnimMoveTime <= DRAG_INTERVAL) {//位置交换动画未结束
                        break;
                    }
                    mDragGridView.animMove(mDragPos, dragToPos);
                    mDragPos = dragToPos;
                    mLastAnimMoveTime = System.currentTimeMillis();
                }
                break;
            // Cancel has no break and falls through to the same cleanup as up.
            case MotionEvent.ACTION_CANCEL:
                Log.d(TAG, "handleTouchEvent ACTION_CANCEL ");
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "handleTouchEvent ACTION_UP ");
                mAdapter.stopDrag();
                mDragGridView.stopDrag();

                removeView(mDragView);
                mDragView = null;
                mIsDrag = false;
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stored for every event, dragging or not, so startDrag and onLayout can place the
        // floating view at the last finger position.
        mLastX = ev.getX();
        mLastY = ev.getY();
        if(mIsDrag){
            handleTouchEvent(ev);
            // Returning without calling super keeps the grid from seeing any event of the drag.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.e(TAG, "onLayout changed: " + changed + " mIsDrag: " + mIsDrag);
        if (mIsDrag) {//子View重新布局后，需要重新调下当前拖拽View位置，否则拖拽View会置后
            mDragViewWrapper.drag(mLastX, mLastY);
        }
    }

    /**
     * The adapter supplies the view to float, which is added as the frame's last child so it draws
     * above the grid; the wrapper is created once and reused across drags.
     */
    public void startDrag(int pos) {
        mDragView = mAdapter.startDrag(pos);
        mDragPos = pos;
        mIsDrag = true;
        if (mDragViewWrapper == null) {
            mDragViewWrapper = new DragViewWrapper();
        }
        mDragViewWrapper.setDragView(mDragView);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mDragView, lp);
        Log.i(TAG,"onItemLongClick mLastX: " + mLastX + " mLastY: " + mLastY);
    }

}
