/*
 * Grid that animates its visible children sliding one cell along as a dragged item passes over new
 * positions, and tells its adapter to reorder once every slide has finished. animMove starts one
 * translate animation per child and counts them in mAnimViewCount. Each AnimProxy reports its
 * start and end back. The last end clears mIsMoveAniming, sets mIsInLayout and calls the adapter's
 * onDraging, and the next onLayout clears mIsInLayout, so callers that poll both flags wait until
 * the reordered data has been laid out. When mIsShake is set, children replay a shared shake
 * animation after each slide and when a drag stops.
 */
package com.dravilix.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.dravilix.base.R;
import com.dravilix.base.utils.Log;
import com.dravilix.base.widget.adapter.DragGridViewAdapter;

public class DragGridView extends GridView{

    private static final String TAG = "DragGridView00";

    private static final long ANIM_DURATION = 200;

    private int mFromPos;//adapters fromPos
    private int mToPos;//adapters toPos
    private int mAnimViewCount;//visible childs to run anim
    private DragGridViewAdapter mAdapter;
    private boolean mIsInLayout = false;
    private boolean mIsMoveAniming = false;
    private boolean mIsShake = false;
    /**
     * Set on every canvas in draw, so children drawn at fractional offsets during slides and
     * shakes are antialiased and bitmap-filtered; the clear-mask of 0 removes no flags.
     */
    private DrawFilter mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        mShakeAnim = AnimationUtils.loadAnimation(ctx, R.anim.shake);
    }
    
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The adapter must be a DragGridViewAdapter or this cast throws ClassCastException;
        // animationEnd and moveToBorder use this field.
        this.mAdapter = (DragGridViewAdapter) adapter;
    }

    public void clearChildsAnim() {
        clearAnim();
    }

    public boolean isMoveAniming(){
        return mIsMoveAniming;
    }

    public boolean isInLayout(){
        return mIsInLayout;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean touchRet = super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "onTouchEvent ACTION_DOWN: " + touchRet);
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d(TAG, "onTouchEvent ACTION_MOVE: " + touchRet);
                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "onTouchEvent ACTION_UP: " + touchRet);
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.d(TAG, "onTouchEvent ACTION_CANCEL: " + touchRet);
                break;
        }
        return touchRet;
    }
    
    @Override
    protected void layoutChildren() {
        Log.d(TAG, "layoutChildren ");
        super.layoutChildren();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.setDrawFilter(mDrawFilter);
        super.draw(canvas);
    }

    /**
     * Treats rows as three items wide. Example: first visible 12 and nextPos 13 selects 10; last
     * visible 29 and nextPos 28 selects (28 + 3) / 3 * 3 = 30, the start of the next row, if the
     * adapter holds more than 30 items.
     */
    private void moveToBorder(int nextPos){
        int firstVisiable = getFirstVisiblePosition();
        int lastVisiable = getLastVisiblePosition();

        if (nextPos >= firstVisiable && nextPos < firstVisiable + 3){
            int toPos = nextPos - 3;
            if (toPos >= 0) {
                setSelection(toPos);
            }
        } else if (nextPos > lastVisiable - 3 && nextPos <= lastVisiable) {
            int toPos = (nextPos + 3) / 3 * 3;
            if (toPos < mAdapter.getCount()){
                setSelection(toPos);
            }
        }
    }

    /**
     * Adapter positions become child indexes by subtracting the first visible position. The target
     * child and every child between it and the dragged slot slide one cell toward the dragged
     * slot, which is not animated itself. Example: first visible 0, fromPos 5, toPos 2 runs
     * animMoveChild (2,3), (3,4), (4,5); fromPos 2, toPos 5 runs (5,4), (4,3), (3,2).
     */
    public void animMove(int fromPos,int toPos){
        mFromPos = fromPos;
        mToPos = toPos;
        
        int firstVisiable = getFirstVisiblePosition();
        int from = (fromPos - firstVisiable);
        int to = toPos - firstVisiable;

        Log.e(TAG, "animMove fromPos: " + from + " toPos:" + to + " firstVisiable:" + firstVisiable + " childCount: " + getChildCount());
        mAnimViewCount = 0;
        if (from > to) {
            for (int i = to; i < from; i++) {
                animMoveChild(i, i + 1);
            }
        }else {
            for (int i = to; i > from; i--) {
                animMoveChild(i, i - 1);
            }
        }
    }

    private Animation mShakeAnim;


    private void startShakeAnim() {
        View view;
        for(int i=0;i<getChildCount();i++) {
            view = getChildAt(i);
            view.clearAnimation();
            view.startAnimation(mShakeAnim);
        }
    }

    /**
     * Drops any slide or shake on the children, then restarts the shake if shake mode is on.
     */
    public void stopDrag() {
        clearAnim();

        if (mIsShake) {
            startShakeAnim();
        }
    }

    private void clearAnim() {
        View view;
        for(int i=0;i<getChildCount();i++) {
            view = getChildAt(i);
            view.clearAnimation();
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Log.d(TAG, "onLayout mIsMoveAniming: " + mIsMoveAniming);
        mIsInLayout = false;
    }
    
    /**
     * f and to are child indexes. The child at f is translated from its own place to the place of
     * the child at to, so the offset is the difference of their left and top edges. If either
     * child is not attached, nothing runs and the count is unchanged.
     */
    private void animMoveChild(int f,int to){
        Log.i(TAG, "animMoveChild fromPos: " + f + " toPos:" + to);
        final View fromView = getChildAt(f);
        final View toView = getChildAt(to);
        if (fromView == null || toView == null) {
            return;
        }
        
        float fromX = 0,fromY = 0,toX = toView.getLeft() - fromView.getLeft(),toY = toView.getTop() - fromView.getTop();

        Log.i(TAG, "animMoveChild fromX: " + fromX + " fromY:" + fromY + " toX: " + toX + " toY:" + toY);
        
        AnimProxy proxy = new AnimProxy(fromX, toX, fromY, toY);
        mAnimViewCount++;
        proxy.startAnim(fromView);
    }

    /**
     * Called once per finished slide. Only the end that brings the count back to 0 hands the
     * positions stored by animMove to the adapter.
     */
    private void animationEnd() {
        Log.i(TAG, "animationEnd mAnimViewCount: " + mAnimViewCount);
        mAnimViewCount--;
        if(mAnimViewCount == 0){
            Log.e(TAG, "animationEnd onDrag mFromPos: " + mFromPos + " mToPos:" + mToPos);
            mIsMoveAniming = false;
            mIsInLayout = true;
            mAdapter.onDraging(mFromPos,mToPos);
        }
    }

    /**
     * Runs on a slide's first drawn frame, not when startAnimation is called, so isMoveAniming is
     * still false in between; the 400 ms interval in DragGridViewLayout also blocks swaps during
     * that gap.
     */
    private void animationStart() {
        Log.i(TAG, "animationStart");
        mIsMoveAniming = true;
    }
    
    class AnimProxy implements Animation.AnimationListener{

        private Animation anim;
        private View animView;

        public AnimProxy(float fromX,float toX,float fromY,float toY){
            anim = new TranslateAnimation(fromX, toX, fromY, toY);
            anim.setDuration(ANIM_DURATION);
            // Fills before but not after: each view stays in its own place until its slide begins
            // and jumps back when it ends, and the adapter reorder triggered by the last end then
            // redraws the items in their new cells.
            anim.setFillEnabled(true);
            anim.setFillAfter(false);
            anim.setFillBefore(true);
            anim.setAnimationListener(this);
        }

        public Animation getAnimation(){
            return anim;
        }

        public void startAnim(View view){
            animView = view;
            animView.clearAnimation();
            animView.startAnimation(anim);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Only a slide end lowers mAnimViewCount; a shake ending is not counted.
            if (!animation.equals(mShakeAnim)) {
                animationEnd();
            }
            animView.clearAnimation();
            anim.setAnimationListener(null);
            if (mIsShake) {
                animView.startAnimation(mShakeAnim);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
            animationStart();
        }
        
    }

    public int pointToPos(int x, int y) {
        return 0;
    }
    
}
