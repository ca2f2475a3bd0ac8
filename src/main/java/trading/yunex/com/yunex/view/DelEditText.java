/*
 * An EditText that shows a clear icon as its right compound drawable only while it is focused and
 * not empty. A text watcher and onFocusChanged both call updateDelIcon to re-check that rule.
 * onTouchEvent clears the text when a touch is released over the icon, and clearing fires the
 * watcher again, which hides the icon.
 */
package trading.yunex.com.yunex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框: while it has focus and text, an icon at the right end clears it.
 */
public class DelEditText extends EditText {

    private Drawable delDrawable;

    public DelEditText(Context context) {
        super(context);
        init();
    }

    public DelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DelEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The icon is sized to 1.2 times the text size, so 40px text gives a 48px square.
        // setCompoundDrawables uses these bounds as they are.
        delDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) (getTextSize() * 1.2f);
        delDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDelIcon();
            }
        });
        // This sets the starting state, since no text or focus event has run yet.
        updateDelIcon();
    }

    private void updateDelIcon() {
        if (delDrawable == null) return; // focus can change inside the super constructor
        // This keeps the left, top and bottom drawables and swaps only the right one.
        Drawable[] ds = getCompoundDrawables();
        boolean show = isFocused() && length() > 0;
        setCompoundDrawables(ds[0], ds[1], show ? delDrawable : null, ds[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateDelIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right drawable, which is non-null only while the icon is shown. Only the
        // release is checked here, so the press still reaches super.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // A touch on the icon, at the right end inside the padding, clears the text.
            int iconLeft = getWidth() - getPaddingRight() - delDrawable.getBounds().width();
            // For example, with a width of 600, right padding of 20 and a 48px icon, a release at
            // x 532..580 clears the text and is consumed, so super never sees that release.
            if (event.getX() >= iconLeft && event.getX() <= getWidth() - getPaddingRight()) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
