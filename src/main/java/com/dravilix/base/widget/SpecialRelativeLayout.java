/*
 * RelativeLayout whose placement of children can be paused. While mLayoutEnable is false, onLayout
 * does nothing, so children keep the positions from the last enabled pass; measuring still runs as
 * usual.
 */
package com.dravilix.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SpecialRelativeLayout extends RelativeLayout {

    /**
     * Setting it back to true does not request a layout by itself; children move on the next
     * layout pass.
     */
    private boolean mLayoutEnable = true;
    
    public SpecialRelativeLayout(Context context) {
        super(context);
    }

    public SpecialRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpecialRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public SpecialRelativeLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // This four-argument superclass constructor exists only from API level 21.
        super(context, attrs, defStyle, defStyleRes);
    }
    
    public void setLayoutEnable(boolean enable) {
        mLayoutEnable = enable;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayoutEnable) {
            super.onLayout(changed, l, t, r, b); 
        }
    }

    
}
