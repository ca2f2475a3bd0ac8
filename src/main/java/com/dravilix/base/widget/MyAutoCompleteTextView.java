/*
 * Auto-complete field that defers applying a chosen suggestion: the overridden replaceText only
 * stores it, and subReplaceText later writes it into the field.
 */
package com.dravilix.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.dravilix.base.utils.Log;

public class MyAutoCompleteTextView extends AutoCompleteTextView {

    private static final String TAG = "MyAutoCompleteTextView";
    private CharSequence mCharSequence;
    
    public MyAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void replaceText(CharSequence text) {
        // only remember the selection; subReplaceText() applies it
        Log.i(TAG,  "replaceText");
        mCharSequence = text;
    }
    
    /**
     * Before any suggestion is picked, the stored text is still null and is passed on as is.
     */
    public void subReplaceText(){
        super.replaceText(mCharSequence);
    }

    @Override
    public boolean enoughToFilter() {
        // Filtering starts at any text length, including empty text.
        return true;
    }
}
