/*
 * Shrinks a TextView's text so that it fits on one line of the view's width, down to a minimum
 * size, and wraps the text at that minimum once it would shrink further. A text watcher resizes on
 * every change, and onSizeChanged resizes on width changes. Each pass starts from the original dip
 * size given to setOriginalTextSize, which also resets the minimum to half that size, so it must
 * be called before setMinTextSize.
 */
package com.dravilix.base.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoResizeTextView extends TextView {

    public static final String TAG = "AutoResizeTextView";

    private int mOriginalTextSize;
    private int mMinTextSize;

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            resizeText();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public AutoResizeTextView(Context context) {
        super(context);
        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(mTextWatcher);
    }

    public void setOriginalTextSize(int textSize) {
        mOriginalTextSize = textSize;
        mMinTextSize = textSize / 2;
    }

    public void setMinTextSize(int minTextSize) {
        mMinTextSize = minTextSize;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Height-only changes are ignored, and no resize happens here until an original size is
        // set.
        if (w != oldw && mOriginalTextSize > 0) {
            resizeText();
        }
    }

    private void resizeText() {
        Paint paint = getPaint();

        int width = getWidth();
        if (width == 0) {
            return;
        }

        // The ratio is width over the text measured at the original size. E.g. width 200 px and
        // text 250 px at size 16 give 12.8, kept as a float and set on one line if above the
        // minimum of 8.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, mOriginalTextSize);
        float ratio = width / paint.measureText(getText().toString());
        float textSize = (ratio < 1.0f) ? mOriginalTextSize * ratio : mOriginalTextSize;
        if (textSize > mMinTextSize) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            setSingleLine(true);
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, mMinTextSize);
            setSingleLine(false);
        }
    }


}
