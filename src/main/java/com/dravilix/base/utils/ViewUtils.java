/*
 * Static view helpers: one sums the row heights of a wrap-content GridView, one tints an EditText
 * cursor through private TextView fields, and one draws a laid-out view into a new bitmap.
 */
package com.dravilix.base.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.lang.reflect.Field;

public class ViewUtils {
	
	/**
	 * Returns the pixel height a GridView needs to show all rows. It returns 0 when there are no
	 * columns or no items, and the WRAP_CONTENT constant when the grid's height is not
	 * wrap-content.
	 */
	public static int measureGirdView(GridView view, ListAdapter adapter,
			int columnsNum, int verticalSpacing) {
		if (columnsNum <= 0) {
			return 0;
		}
		int count = adapter.getCount();
		if (count <= 0) {
			return 0;
		}
		if (view.getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT) {
			return ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		int count2 = view.getChildCount();
		int height = 0;
		View childView = null;
		int top = view.getPaddingTop();
		int bottom = view.getPaddingBottom();
		// Steps one row at a time and takes each row's height from its first item. It reuses the
		// on-screen child when getChildAt finds one, and otherwise inflates and measures a
		// detached view.
		for (int i = 0; i < count; i += columnsNum) {
			if (count2 > 0) {
				childView = view.getChildAt(i - view.getFirstVisiblePosition());
			} else {
				childView = null;
			}
			if (childView == null) {
				childView = adapter.getView(i, null, view);
				try {
					// A spec of 0 is UNSPECIFIED, so the view reports its natural size.
					childView.measure(0, 0);
					height += childView.getMeasuredHeight();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			} else {
				height += childView.getHeight();
			}
		}
		// Spacing falls between rows only: 7 items in 3 columns give rows at 0, 3 and 6, and
		// ceil(7/3) - 1 = 2 gaps.
		height += verticalSpacing
				* (((int) Math.ceil(count * 1.0 / columnsNum)) - 1);
		height = height + bottom + top;
		return height;
	}
	
	public static void setCursorDrawableColor(EditText editText ,int color) {
        try {
            // Reads the cursor resource id, builds two copies tinted with SRC_IN and stores them
            // on the editor. Any failure leaves the cursor as it was.
            Field fCursorDrawableRes =TextView.class.getDeclaredField("mCursorDrawableRes");
            fCursorDrawableRes.setAccessible(true);
            int mCursorDrawableRes = fCursorDrawableRes.getInt(editText);

            Field fEditor = TextView.class.getDeclaredField("mEditor");
            fEditor.setAccessible(true);
            Object editor = fEditor.get(editText);

            Field fCursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
            fCursorDrawable.setAccessible(true);
            Drawable[] drawables = new Drawable[2];
            drawables[0] = editText.getContext().getResources().getDrawable(mCursorDrawableRes);
            drawables[1] = editText.getContext().getResources().getDrawable(mCursorDrawableRes);

            drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);

            fCursorDrawable.set(editor,drawables);
        } catch (Throwable ignored) {
        }
    }

    public static Bitmap convertViewToBitmap(View view){
        if(view==null)
            return null;
        // Uses the view's current size, so the view must already be laid out. ARGB_4444 takes 2
        // bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-view.getScrollX(), -view.getScrollY()); //解决了view中的ListView有滚动的index情况
        view.draw(canvas);  // 将 view 画到画布上
        return bitmap;
    }
}
