/*
 * ImageView that never asks its parents for a new layout. Its requestLayout override does nothing,
 * so an image of a different size is drawn within the current bounds instead of resizing the view.
 * The other overrides only forward to ImageView.
 */
package com.dravilix.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SpecificImageView extends ImageView {

    private final String TAG = "SpecificImageView";
    
    public SpecificImageView(Context context) {
        super(context);
    }

    public SpecificImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * The view is still laid out whenever its parent lays out for other reasons.
     */
    @Override
    public void requestLayout() {
        // layout requests are deliberately ignored
    }

    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }
    
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }


}
