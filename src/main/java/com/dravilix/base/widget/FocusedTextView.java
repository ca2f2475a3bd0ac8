/*
 * TextView that always answers true to isFocused, so focus-dependent behavior such as marquee
 * scrolling runs even when the view lacks real focus.
 */
package com.dravilix.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FocusedTextView extends TextView {

    public FocusedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public FocusedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public boolean isFocused() {
        return true;
    }

}
