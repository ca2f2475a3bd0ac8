/*
 * Draws rows from a WheelViewAdapter itself instead of holding child views, shifted vertically by
 * scrollingOffset. Touches go to a GestureDetector: drags call doScroll directly, while flings
 * drive a Scroller whose steps computeScroll passes to doScroll. justify snaps to the nearest row
 * when motion ends. doScroll and setCurrentItem keep currentItem within the adapter and notify
 * change listeners. Scroll listeners hear when scrolling starts and finishes, click listeners hear
 * which row was tapped, and dataObserver reacts to count changes.
 */
package trading.yunex.com.yunex.view.datePick;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import trading.yunex.com.yunex.view.datePick.adapter.WheelViewAdapter;

/**
 * 滚轮选择控件: shows visibleItems rows of its adapter around the current item, which sits between
 * two lines in the middle. Dragging or flinging turns the wheel; it settles on the nearest row.
 * A tap on a row selects it.
 */
public class WheelView extends View {

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	/**
	 * This is the cached row height; 0 means not yet measured, and setViewAdapter resets it to 0.
	 */
	private int itemHeight = 0;
	// how far the rows are moved up from the current item's place, in px
	private int scrollingOffset = 0;
	/**
	 * This is true between startScrolling and justify, so each scroll reports its start and finish
	 * once.
	 */
	private boolean isScrollingPerformed;

	private final GestureDetector gestureDetector;
	private final Scroller scroller;
	/**
	 * This holds the Scroller's y at the last computeScroll step, used to turn positions into
	 * deltas.
	 */
	private int lastScrollY;

	// the row views last drawn, reused as convertView
	private final List<View> itemViews = new ArrayList<View>();
	private final Paint linePaint = new Paint();

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// A shorter list keeps the selection on its last row.
			int count = viewAdapter.getItemsCount();
			// For example, a day list shrinking from 31 to 28 rows moves a selected row 30 to row
			// 27. An empty list leaves the index alone.
			if (count > 0 && currentItem >= count) {
				setCurrentItem(count - 1);
			}
			invalidate();
		}

		@Override
		public void onInvalidated() {
			invalidate();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, gestureListener);
		// With long press enabled, GestureDetector stops reporting scrolls after a held finger, so
		// holding still and then dragging would not turn the wheel.
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context, new DecelerateInterpolator());
		linePaint.setColor(Color.LTGRAY);
		// The divider lines are 1dp thick.
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		// The old adapter's observer is removed so its later changes no longer reach this wheel.
		// The cached row views and height belong to the old adapter and are dropped, and
		// requestLayout re-measures with the new row height. currentItem is kept.
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		itemViews.clear();
		itemHeight = 0;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		requestLayout();
		invalidate();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		// For example, 12 rows and an index of 15 give 11. scrollingOffset is reset whether or not
		// the item changed, so a caller that keeps an offset restores it afterwards, as doScroll
		// does.
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
		scrollingOffset = 0;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	/**
	 * The height of the first row measured as it would lay out, so every row gets the same.
	 */
	private int getItemHeight() {
		if (itemHeight != 0 || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return itemHeight;
		}
		// The first row is measured alone with no size limits, and a zero height falls back to
		// 40dp. With no rows the height stays 0 and is tried again on the next call.
		View v = viewAdapter.getItem(0, null, null);
		v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemHeight = v.getMeasuredHeight();
		if (itemHeight <= 0) {
			itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For example, 40px rows times 5 visible rows give 200px plus padding, which is then
		// resolved against the parent's spec.
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (viewAdapter == null) {
			return;
		}
		int h = getItemHeight();
		int width = getWidth();
		int center = getHeight() / 2;
		// One extra row on each side covers rows sliding in during a scroll. For example, 5
		// visible rows give half = 3, so rows -3..3 are drawn into slots 0..6.
		int half = visibleItems / 2 + 1;
		int count = viewAdapter.getItemsCount();
		for (int i = -half; i <= half; i++) {
			int slot = i + half;
			View convertView = slot < itemViews.size() ? itemViews.get(slot) : null;
			int index = currentItem + i;
			// Positions before the first index or after the last one get the adapter's empty row.
			View v = index >= 0 && index < count
					? viewAdapter.getItem(index, convertView, null)
					: viewAdapter.getEmptyItem(convertView, null);
			if (slot < itemViews.size()) {
				itemViews.set(slot, v);
			} else {
				itemViews.add(v);
			}
			if (v == null) {
				continue;
			}
			v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			v.layout(0, 0, width, h);
			canvas.save();
			// The current row is centred, its neighbours are stacked above and below by h, and all
			// rows are lifted by scrollingOffset.
			canvas.translate(0, center - h / 2 + i * h - scrollingOffset);
			v.draw(canvas);
			canvas.restore();
		}
		// These lines mark the top and bottom edges of the centred row.
		canvas.drawLine(0, center - h / 2, width, center - h / 2, linePaint);
		canvas.drawLine(0, center + h / 2, width, center + h / 2, linePaint);
	}

	/**
	 * Moves the rows by delta px; every full row passed moves the current item by one, and the
	 * wheel stops at its first and last row.
	 */
	private void doScroll(int delta) {
		int h = getItemHeight();
		if (h == 0 || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		scrollingOffset += delta;
		// Integer division truncates toward zero, so the remainder keeps the sign of the scroll
		// and stays under one row. For example, with h 40, item 3 and delta 95: the offset becomes
		// 95, steps is 2, pos is 5 and the offset left is 15.
		int steps = scrollingOffset / h;
		int pos = Math.max(0, Math.min(currentItem + steps, viewAdapter.getItemsCount() - 1));
		int offset = scrollingOffset - (pos - currentItem) * h;
		// setCurrentItem zeroes the offset, so the remainder is assigned after this call.
		setCurrentItem(pos);
		scrollingOffset = offset;
		// For example, at item 1 with an offset of -100, pos is clamped to 0 and the offset
		// becomes -60. It is then reset to 0, so the wheel cannot be pulled past its first row.
		if ((currentItem == 0 && scrollingOffset < 0)
				|| (currentItem == viewAdapter.getItemsCount() - 1 && scrollingOffset > 0)) {
			scrollingOffset = 0;
		}
		invalidate();
	}

	/**
	 * Settles on the row nearest the middle.
	 */
	private void justify() {
		int h = getItemHeight();
		// For example, with h 40, an offset of 25 moves to the next row and -15 snaps back.
		// setCurrentItem also clears the offset.
		if (Math.abs(scrollingOffset) > h / 2) {
			setCurrentItem(currentItem + (scrollingOffset > 0 ? 1 : -1));
		} else {
			scrollingOffset = 0;
			invalidate();
		}
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	@Override
	public void computeScroll() {
		// The framework calls this as the view draws. Each step passes the distance since the last
		// step to doScroll and posts another frame until the fling ends, then justify snaps to a
		// row.
		if (!scroller.isFinished()) {
			scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			doScroll(currY - lastScrollY);
			lastScrollY = currY;
			if (scroller.isFinished()) {
				justify();
			} else {
				postInvalidate();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled wheel, or one with no adapter, still consumes touches.
		if (!isEnabled() || viewAdapter == null) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// This stops a running fling so a new touch grabs the wheel. It also keeps the parent,
			// such as a ScrollView, from taking over the vertical drag.
			scroller.forceFinished(true);
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		boolean handled = gestureDetector.onTouchEvent(event);
		// A fling or a tap reports handled, so only a plain drag snaps here. After a fling,
		// computeScroll snaps when the fling ends.
		if (event.getAction() == MotionEvent.ACTION_UP && !handled && scroller.isFinished()) {
			justify();
		}
		return true;
	}

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceY is the last y minus the new y, so moving the finger up gives a positive
			// delta and moves toward later rows.
			startScrolling();
			doScroll((int) distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			// The fling starts at y 0, so lastScrollY is reset to match. The velocity is negated
			// to follow onScroll's sign. The bounds are the int limits, which leaves doScroll to
			// stop the wheel at its ends.
			lastScrollY = 0;
			scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
			invalidate();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			int h = getItemHeight();
			if (h == 0) {
				return false;
			}
			// For example, in a view 200 high with h 40, a tap at y 175 gives (175 - 100) / 40 =
			// 1.875, which rounds to 2 rows below the current one. Click listeners run before the
			// selection moves.
			int index = currentItem + Math.round((e.getY() - getHeight() / 2f) / h);
			if (index >= 0 && index < viewAdapter.getItemsCount()) {
				for (OnWheelClickedListener listener : clickingListeners) {
					listener.onItemClicked(WheelView.this, index);
				}
				setCurrentItem(index);
			}
			return true;
		}
	};
}
