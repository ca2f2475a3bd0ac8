/*
 * Moves a floating view so it is centered on a given point by laying it out directly.
 */
package com.dravilix.base.widget;

import android.view.View;

/**
 * 拖动View
 */
public class DragViewWrapper {

    private static final String TAG = "DragViewWrapper";

    private View mDragView;

    public DragViewWrapper(){

    }

    public void setDragView(View v){
        mDragView = v;
    }

    /**
     * 跟随手指拖动View到一个新的位置
     */
    public void drag(float x, float y){
        int width = mDragView.getWidth();
        int height = mDragView.getHeight();
        // Skipped until the view has a size. Example: a 100x60 view at (300,200) gets bounds
        // 250,170 to 350,230.
        if(width > 0 && height > 0){
            int left = (int)(x - width / 2);
            int top = (int)(y - height / 2);
            mDragView.layout(left, top, left + width, top + height);
        }
    }
}
