/*
 * ScrollView whose scrolling can be turned off at runtime through setScroll; it scrolls normally
 * until disabled.
 */
package trading.yunex.com.yunex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class NoScrollView extends ScrollView {
	

	boolean isScroll=true;
	
	public NoScrollView(Context context) {
		super(context);
	}

	
	public NoScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	public NoScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}

	public boolean isScroll(){
		return isScroll;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		// When disabled, not intercepting leaves child views free to take the touches.
		if (isScroll) {
			return super.onInterceptTouchEvent(arg0);
		} else {
			return false;// 表示停止滚动
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When disabled, events that reach this view itself are consumed without reaching
		// ScrollView, so no scrolling happens.
		if (isScroll) {
			return super.onTouchEvent(ev);
		} else {
			return true;// 表示停止滚动
		}
	}

}
