/*
 * A ScrollView subclass whose constructors and touch interception all defer to the platform
 * ScrollView, so it scrolls vertically the same way.
 */
package trading.yunex.com.yunex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {
	private float xDistance, yDistance, xLast, yLast;

	public VerticalScrollView(Context context) {
		super(context);
	}
	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public VerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

}
