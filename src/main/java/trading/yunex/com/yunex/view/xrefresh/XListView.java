/*
 * A ListView with a pull-down header and a pull-up footer. onTouchEvent turns vertical drags,
 * damped by 1.8, into the header's visible height or the footer's bottom margin. On release it
 * starts a refresh or load once a threshold is passed, then starts the Scroller, and computeScroll
 * plays that animation onto whichever view mScrollBack names. The list registers itself as its own
 * scroll listener and forwards every event to the caller's listener. The footer is only added by
 * setAdapter.
 */
package trading.yunex.com.yunex.view.xrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * 下拉刷新、上拉加载更多的ListView. Pulling the header past its height calls onRefresh; pulling the
 * footer up (or clicking it) calls onLoadMore. stopRefresh ends both, since callers only call that.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Raw y of the previous event; -1 means none, and release resets it so the next gesture seeds
	 * it afresh.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	private XListViewHeader mHeaderView;
	/**
	 * Pull refresh starts on, while pull load stays off until setPullLoadEnable(true).
	 */
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private XListViewFooter mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	// which of the two the scroller is bringing back
	private int mScrollBack;
	private final static int SCROLLBACK_HEADER = 0;
	private final static int SCROLLBACK_FOOTER = 1;

	/**
	 * Spring-back duration in milliseconds.
	 */
	private final static int SCROLL_DURATION = 400;
	private final static int PULL_LOAD_MORE_DELTA = 50; // 上拉超过50px时加载更多
	private final static float OFFSET_RADIO = 1.8f; // 拖动阻尼

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// The list itself receives scroll events; the override of setOnScrollListener only stores
		// the caller's listener, which onScroll and onScrollStateChanged then call.
		super.setOnScrollListener(this);
		mHeaderView = new XListViewHeader(context);
		// Added first, the header is position 0, so getFirstVisiblePosition() == 0 means it can be
		// pulled.
		addHeaderView(mHeaderView);
		mFooterView = new XListViewFooter(context);
		mFooterView.hide();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes last, after any header or footer the caller added, and only once.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			// Enabling drops any load in progress and puts the footer back to its normal hint.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * Ends a refresh and a load-more alike: the header folds away and the footer hint returns.
	 */
	public void stopRefresh() {
		// Each part runs only if its flag is set, so calling this with nothing running changes
		// nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			// With mPullRefreshing already false, the header animates down to 0.
			resetHeaderHeight();
		}
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	public void setHeadViewBgColor(int color) {
		mHeaderView.setBgColor(color);
	}

	public void setFootViewBgColor(int color) {
		mFooterView.setBgColor(color);
	}

	public XListViewHeader getmHeaderView() {
		return mHeaderView;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	private void invokeOnScrolling() {
		if (mScrollListener instanceof OnXScrollListener) {
			((OnXScrollListener) mScrollListener).onXScrolling(this);
		}
	}

	private void updateHeaderHeight(float delta) {
		// The delta is cast to int before adding, so fractions are dropped: an 18px finger move
		// adds 10, a 1px move adds 0.
		mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
		if (!mPullRefreshing) {
			// While refreshing, the state stays REFRESHING whatever the height.
			mHeaderView.setState(mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()
					? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
		}
		// Keeps the list at the top while the header grows.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = mHeaderView.getVisibleHeight();
		if (height == 0) return;
		// While refreshing, a header pulled past its height springs back to show just the hint.
		if (mPullRefreshing && height <= mHeaderView.getContentHeight()) return;
		// E.g. refreshing with visible 150 and content 60 animates by -90 to 60; not refreshing
		// goes to 0.
		int finalHeight = mPullRefreshing ? mHeaderView.getContentHeight() : 0;
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// Grows by the upward drag: margin 40 plus a 27px drag (15 after damping) gives 55, past
		// the 50px threshold, so the hint shows READY.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (!mPullLoading) {
			mFooterView.setState(height > PULL_LOAD_MORE_DELTA
					? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startRefresh() {
		// Guards against calling onRefresh again on a later release before stopRefresh.
		if (mPullRefreshing) return;
		mPullRefreshing = true;
		mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (mPullLoading) return;
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Positive when the finger moves down.
				final float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// The header follows the finger only at the top, and either while it is already
				// showing or when dragging down, so dragging up shrinks it back.
				if (mEnablePullRefresh && getFirstVisiblePosition() == 0
						&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
					updateHeaderHeight(deltaY / OFFSET_RADIO);
					invokeOnScrolling();
				} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
						&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
					// The delta is negated so an upward drag grows the margin.
					updateFooterHeight(-deltaY / OFFSET_RADIO);
				}
				break;
			// Every other action, UP and CANCEL included, counts as a release and may start a
			// refresh or load.
			default:
				mLastY = -1;
				if (mHeaderView.getVisibleHeight() > 0) {
					if (mEnablePullRefresh && mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
						startRefresh();
					}
					resetHeaderHeight();
				}
				if (mFooterView.getBottomMargin() > 0) {
					if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
						startLoadMore();
					}
					resetFooterHeight();
				}
				break;
		}
		// ListView still handles every event, so ordinary scrolling goes on alongside.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// True while the animation runs; each frame applies the current y, then postInvalidate
		// asks for the next frame.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				mHeaderView.setVisibleHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
			invokeOnScrolling();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * Also told while the header or footer springs back (onXScrolling).
	 */
	public interface OnXScrollListener extends OnScrollListener {
		void onXScrolling(View view);
	}

	/**
	 * 刷新与加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
