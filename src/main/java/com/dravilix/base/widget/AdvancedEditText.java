/*
 * Adds two optional behaviours to an EditText, both driven by one text watcher that is attached in
 * every constructor. The first shrinks the text size so the text fits on one line, and wraps the
 * text once the size would fall to the minimum. The second enforces a maximum and a minimum
 * length, either as a plain char count or as a weighted count from
 * StringUtils.getChineseStrLength, and reports each result through OnLengthLimitListener. On every
 * edit, resizeText runs first and checkLength runs after it; checkLength may shorten the text with
 * setText, which sends the text through both of them again.
 */
package com.dravilix.base.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.StringUtils;

public class AdvancedEditText extends EditText {

    public static final String TAG = "AdvancedEditText";

    /**
     * Sizes are in dip, as passed to setTextSize. The -1 in mOriginalTextSize keeps resizing off
     * even when the enabled flag is true.
     */
    private boolean mResizeTextEnabled = false;
    private int mOriginalTextSize = -1;
    private int mMinTextSize = -1;

    /**
     * When true, lengths are weighted by StringUtils.getChineseStrLength and checkLength doubles
     * the limits, so mMaxLength and mMinLength count half of that weighted unit.
     */
    private boolean mHanziLengthLimited = false;

    /**
     * Below 1 this turns off all length checking, listener calls included. The -1 default of
     * mMinLength never trips the too-short branch, since no length is below it.
     */
    protected int mMaxLength = -1;
    private int mMinLength = -1;

    private boolean mMultiLineImeOptionEnable = false;
    protected OnLengthLimitListener mOnLengthLimitListener;

    public interface OnLengthLimitListener {
        void onLengthBeyondMax();
        void onLengthLessThanMin();
        void onLengthIsLegal(int length);
    }

    /**
     * resizeText runs during the change and checkLength only after it, so a truncation made by
     * checkLength passes through both again.
     */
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
            checkLength(s);
        }
    };

    public AdvancedEditText(Context context) {
        super(context);
        init();
    }

    public AdvancedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdvancedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(mTextWatcher);
    }

    public void setResizeTextEnabled(boolean enable) {
        mResizeTextEnabled = enable;
    }

    /**
     * Also resets the minimum to half the size, e.g. 20 gives 10, so setMinTextSize must be called
     * after this to override it.
     */
    public void setOriginalTextSize(int textSize) {
        mOriginalTextSize = textSize;
        mMinTextSize = textSize / 2;
    }

    public void setMinTextSize(int minTextSize) {
        mMinTextSize = minTextSize;
    }

    public void setOnLengthLimitListener(OnLengthLimitListener listener) {
        mOnLengthLimitListener = listener;
    }

    public void setHanziLengthLimited(boolean limited) {
        mHanziLengthLimited = limited;
    }

    public void setMaxLength(int maxLength) {
        mMaxLength = maxLength;
    }

    public void setMinLength(int minLength) {
        mMinLength = minLength;
    }

    /**
     * In hanzi mode the weighted length is halved, which gives the same unit as setMaxLength;
     * otherwise it is the Java char count.
     */
    public int getTextLength() {
        int strLen;
        if (mHanziLengthLimited) {
            strLen = StringUtils.getChineseStrLength(getText().toString()) / 2;
        } else {
            strLen = getText().length();
        }
        Log.d(TAG, "getTextLength length=" + strLen);
        return strLen;
    }

    /**
     * Does nothing until setOriginalTextSize has given a non-negative size and resizing is
     * enabled, nor before layout has given the view a width.
     */
    public void resizeText() {
        if (mOriginalTextSize < 0 || !mResizeTextEnabled) {
            Log.i(TAG, "resize feature is not enabled!");
            return;
        }

        Paint paint = getPaint();

        int width = getWidth();
        if (width == 0) {
            return;
        }

        // Measuring at the original size first keeps the ratio independent of any earlier shrink.
        // E.g. width 300 px and text measuring 400 px at size 20 give ratio 0.75 and size 15; with
        // minimum 10 that size is set, truncated to int, on one line. Empty text measures 0, so
        // the float ratio is infinite and the original size stays.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, mOriginalTextSize);
        float ratio = width / paint.measureText(getText().toString());
        float textSize = (ratio < 1.0f) ? mOriginalTextSize * ratio : mOriginalTextSize;
        Log.d("resizeText", "textSize=" + textSize + " mOriginalTextSize=" + mOriginalTextSize +
                " ratio=" + ratio);
        // The caret end is kept across the size and line-mode changes and then restored, clamped
        // to the text length.
        int endPos = getSelectionEnd();
        if (textSize > mMinTextSize) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) textSize);
            setSingleLine(true);
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, mMinTextSize);
            setSingleLine(false);
        }
        setSelection(Math.min(endPos, getText().length()));
    }

    /**
     * Runs after every edit. setText on an over-long text re-runs this check on the shorter text,
     * so the listener may hear from that nested check before it receives onLengthBeyondMax.
     */
    private void checkLength(Editable s) {
        if (mMaxLength < 1) {
            Log.i(TAG, "length limit feature is not enable! ");
            return;
        }

        int endPos = getSelectionEnd();

        int length;
        if (mHanziLengthLimited) {
            length = StringUtils.getChineseStrLength(s.toString());
        } else {
            length = s.length();
        }

        // Doubling puts the limits in the weighted unit: mMaxLength 5 becomes 10. A minimum of 0
        // or below is left as it is.
        int maxLength = mHanziLengthLimited ? mMaxLength * 2 : mMaxLength;
        int minLength = (mHanziLengthLimited && mMinLength > 0) ? mMinLength * 2 : mMinLength;
        Log.d(TAG, "checkHanziLength length = " + s.length() + " HanziLength=" + length);
        if (length > maxLength) {
            Log.d(TAG,"checkHanziLength content beyond " + maxLength);

            // Outside hanzi mode the cut is exactly maxLength chars: with limit 10 and 12 chars
            // typed, the first 10 stay and the caret moves to at most 10.
            int abandonEnd = maxLength;
            if (mHanziLengthLimited) {
                // Looks for the first prefix whose weighted length exceeds maxLength. It starts at
                // maxLength/2 - 1 chars and jumps ahead by half the remaining budget each time.
                // E.g. with maxLength 10 it starts at 4; if those chars weigh 8, i advances by 1
                // plus the loop step, to 6.
                for (int i = maxLength/2 - 1; ; i++) {
                    // no cut point found within the text
                    if (i >= s.length() + 1) {
                        // The setText below then clears the whole text.
                        abandonEnd = 0;
                        break;
                    }
                    CharSequence subSeq = s.subSequence(0, i);
                    int subLen = StringUtils.getChineseStrLength(subSeq.toString());
                    Log.d(TAG,"checkHanziLength subLength=" + subLen + " i=" + i + " s.length"
                            + "=" + s.length());
                    if (subLen > maxLength) {
                        // Equals i - 1, one char shorter than the first prefix found over the
                        // limit. If the text from one char before that point starts with an emoji,
                        // one more char is dropped.
                        abandonEnd = s.length() - (s.length() - i) - 1;
                        Log.d(TAG, "checkHanziLength i=" + i + " abandonEnd = " + abandonEnd);
                        if (StringUtils.isStartWithEmoji(s.subSequence(abandonEnd - 1,
                                s.length()).toString())) {
                            Log.d(TAG, "start with emoji   abandonEnd = " + abandonEnd);
                            abandonEnd--;
                        }
                        break;
                    } else {
                        i += (maxLength - subLen) / 2;
                    }
                }
            }

            setText(s.subSequence(0, abandonEnd));
            // The caret goes to its old position or to the new end, whichever is smaller.
            setSelection(Math.min(abandonEnd, endPos));
            if (mOnLengthLimitListener != null) {
                mOnLengthLimitListener.onLengthBeyondMax();
            }
        } else if (length < minLength) {
            Log.d(TAG,"checkLength content less than " + minLength);
            if (mOnLengthLimitListener != null) {
                mOnLengthLimitListener.onLengthLessThanMin();
            }
        } else {
            Log.d(TAG,"checkLength length " + minLength);
            if (mOnLengthLimitListener != null) {
                mOnLengthLimitListener.onLengthIsLegal(length);
            }
        }


    }

    public void setMultiLineImeOptionEnable(boolean enable) {
        Log.d(TAG, "setMultiLineImeOptionEnable");
        mMultiLineImeOptionEnable = enable;
    }

    /**
     * super fills outAttrs first, so the flag has to be cleared after that call. Clearing
     * IME_FLAG_NO_ENTER_ACTION lets the keyboard show the editor's action key even when the field
     * is multi-line.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        Log.d(TAG, "onCreateInputConnection");
        InputConnection inputConnection;
        if (mMultiLineImeOptionEnable) {
            inputConnection = super.onCreateInputConnection(outAttrs);
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        } else {
            inputConnection = super.onCreateInputConnection(outAttrs);
        }
        return inputConnection;
    }

}
