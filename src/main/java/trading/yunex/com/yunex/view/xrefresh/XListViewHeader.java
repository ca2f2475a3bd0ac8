/*
 * The pull-to-refresh header: a container inflated at height 0 whose height XListView drives
 * through setVisibleHeight. The content's fixed layout height is the pull needed to refresh.
 * setState swaps the progress bar and the hint text only when the state actually changes.
 */
package trading.yunex.com.yunex.view.xrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.utils.Utils;

/**
 * 下拉刷新的头部: its visible height follows the finger; the hint shows the state.
 */
public class XListViewHeader extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	private LinearLayout mContainer;
	private View mContent;
	private TextView mHintTextView;
	private ProgressBar mProgressBar;
	private int mState = STATE_NORMAL;

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// The container starts at height 0, so the header is hidden until it is pulled.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		addView(mContainer, lp);
		mContent = mContainer.findViewById(R.id.xlistview_header_content);
		mHintTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_hint_textview);
		mProgressBar = (ProgressBar) mContainer.findViewById(R.id.xlistview_header_progressbar);
	}

	public void setState(int state) {
		// updateHeaderHeight sets the state on every move event, so a repeated state returns
		// before touching the views.
		if (state == mState) return;
		// The progress bar shows only while refreshing and is hidden in the other two states.
		mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
			case STATE_NORMAL:
				mHintTextView.setText(R.string.xlistview_header_hint_normal);
				break;
			case STATE_READY:
				mHintTextView.setText(R.string.xlistview_header_hint_ready);
				break;
			case STATE_REFRESHING:
				mHintTextView.setText(R.string.xlistview_header_hint_loading);
				break;
		}
		// Recorded after the views change; an unknown value is stored too, with only the progress
		// bar hidden.
		mState = state;
	}

	/**
	 * The height a pull must pass to refresh: the content's fixed height from the layout.
	 */
	public int getContentHeight() {
		return mContent.getLayoutParams().height;
	}

	public void setVisibleHeight(int height) {
		// Negative requests, such as an upward drag larger than the current height, are clamped to
		// 0 so the header just closes.
		if (height < 0) height = 0;
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisibleHeight() {
		// The container's layout height, which is what setVisibleHeight writes.
		return mContainer.getLayoutParams().height;
	}

	public void setBgColor(int color) {
		mContainer.setBackgroundColor(color);
	}

	public void setListHeadBgWhite() {
		// A shortcut for setBgColor with the app's white colour resource.
		setBgColor(Utils.getColor(getContext(), R.color.white));
	}
}
