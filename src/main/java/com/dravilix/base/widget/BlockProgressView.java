/*
 * Draws a frame-shaped progress bar: a track mBlockHeight thick runs clockwise around the view's
 * border from the top-left, and consecutive BlockPartInfo segments fill it. init turns resource
 * colors, overridden by XML attributes, into Paints. The setters store the scale and parts, and
 * setBlockProgress also triggers a redraw. onDraw turns each part's size into a track length,
 * splits it across the top, right, bottom and left runs, and the drawBlock helpers map track
 * positions to rectangles. Only setBlockProgress calls invalidate, so max and min should be set
 * before it to show on that redraw.
 */
package com.dravilix.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dravilix.base.R;
import com.dravilix.base.utils.Log;

import java.util.Iterator;
import java.util.List;

public class BlockProgressView extends View {
	
	/**
	 * Default track thickness in pixels, used when XML doesn't set blockProgressHeight.
	 */
	private final static int BLOCK_PROGRESS_HEIGHT = 32;
	/**
	 * Width in pixels of the bar drawn at a part's end; no attribute changes it.
	 */
	private final static int BLOCK_DIVIDE_WIDTH = 2;
	private static final String TAG = "BlockProgressView";
	
	/**
	 * Corner ids for drawBlockCorner; the top-left has none because the top run starts at x = 0
	 * and already covers that square.
	 */
	private static final int CORNER_RIGHT_TOP = 1;
	private static final int CORNER_RIGHT_BOTTOM = 2;
	private static final int CORNER_LEFT_BOTTOM = 3;
	
	private int mBlockHeight = BLOCK_PROGRESS_HEIGHT;
	private int mDivideWidth = BLOCK_DIVIDE_WIDTH;
	
	private Paint	mBlockProgress;
	private Paint 	mBlockRemove;
	private Paint 	mBlockDivide;
	
	private Paint 	mBlockBackground;
	
	private Paint	mCursor;
	
	private Paint	mMaxSyn;
	private Paint	mMinSyn;
	
	/**
	 * Segments drawn one after another from track position 0; the list passed in is kept as is.
	 */
	private List<BlockPartInfo> mBlockParts;
	
	/**
	 * Progress units spanning the whole track; zero or less makes onDraw draw nothing beyond the
	 * background of the super call.
	 */
	private int mMaxProgress;
	private int mMinProgress;

	public BlockProgressView(Context context) {
		super(context);
		init(context, null);
	}

	public BlockProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public BlockProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	/**
	 * Each color starts from its resource default and is replaced by the matching attribute when
	 * attrs are given; the TypedArray is recycled after reading.
	 */
	private void init(Context context, AttributeSet attrs) {
		int progressColor = context.getResources().getColor(R.color.yf_block_progress);
		int removeColor = context.getResources().getColor(R.color.yf_block_progress_remove);
		int divideColor = context.getResources().getColor(R.color.yf_block_progress_divide);
		int background = context.getResources().getColor(R.color.yf_block_progress_background);
		int cursor = context.getResources().getColor(R.color.yf_block_progress_cursor);
		int maxSyn = context.getResources().getColor(R.color.yf_block_progress_max_syn);
		int minSyn = context.getResources().getColor(R.color.yf_block_progress_min_syn);
		
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BlockProgressView);
			progressColor = a.getColor(R.styleable.BlockProgressView_blockProgressColor, progressColor);
			removeColor	  = a.getColor(R.styleable.BlockProgressView_blockRemoveColor, removeColor);
			divideColor	  = a.getColor(R.styleable.BlockProgressView_blockDivideColor, divideColor);
			background	  = a.getColor(R.styleable.BlockProgressView_blockBackgroundColor, background);
			cursor		  = a.getColor(R.styleable.BlockProgressView_blockCursorColor, cursor);
			maxSyn		  = a.getColor(R.styleable.BlockProgressView_blockMaxSynColor, maxSyn);
			minSyn		  = a.getColor(R.styleable.BlockProgressView_blockMinSynColor, minSyn);
			mBlockHeight  = a.getDimensionPixelSize(R.styleable.BlockProgressView_blockProgressHeight, BLOCK_PROGRESS_HEIGHT);
			a.recycle();
		}
		mBlockProgress = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBlockProgress.setColor(progressColor);
		mBlockProgress.setStyle(Paint.Style.FILL);
		
		mBlockDivide = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBlockDivide.setColor(divideColor);
		mBlockDivide.setStyle(Paint.Style.FILL);
		
		mBlockRemove = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBlockRemove.setColor(removeColor);
		mBlockRemove.setStyle(Paint.Style.FILL);
		
		mBlockBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBlockBackground.setColor(background);
		mBlockBackground.setStyle(Paint.Style.FILL);
		
		mCursor = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCursor.setColor(cursor);
		mCursor.setStyle(Paint.Style.FILL);
		
		
		mMaxSyn = new Paint(Paint.ANTI_ALIAS_FLAG);
		mMaxSyn.setColor(maxSyn);
		mMaxSyn.setStyle(Paint.Style.FILL);
		
		mMinSyn = new Paint(Paint.ANTI_ALIAS_FLAG);
		mMinSyn.setColor(minSyn);
		mMinSyn.setStyle(Paint.Style.FILL);
	}
	
	/**
	 * No invalidate here, so a new scale appears only on the next redraw.
	 */
	public void setMaxProgress(int maxProgress) {
		mMaxProgress = maxProgress;
	}
	
	public void setMinProgress(int minProgress) {
		mMinProgress = minProgress;
	}
	
	public void setBlockProgress(List<BlockPartInfo> partitions) {
		mBlockParts = partitions;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getMeasuredWidth();
		float height = getMeasuredHeight();
		if (width <= 0 || height <= 0 || mMaxProgress <= 0) {
			return;
		}
		float sw = mBlockHeight;
		float lsw = 2 * sw;
		float minP = mMinProgress ;
		// total length of the track running around the border
		float length = (width + height) * 2 - 7 * sw;
		// Pixels of track per progress unit; e.g. a 200×100 view with sw 10 and max 53 gives
		// length 530 and metaWidth 10.
		float metaWidth = length / mMaxProgress;
		Log.d(TAG, "onDraw width: " + width + " height: " + height + " sw: " + sw + " metaWidth: " + metaWidth);
		// Track positions where runs end: top 0..node1, right node1..node2, bottom node2..node3,
		// left node3..length; in the example 190, 270, 450 and 530. The three corners other than
		// top-left lie outside the track, which is why 7·sw is subtracted.
		float node1 = width - sw;
		float node2 = node1 + height - lsw;
		float node3 = node2 + width - lsw;
		Log.d(TAG, "onDraw node1: " +node1 + " node2: " + node2 + " node3: " + node3);
		float start = 0;
		drawBackground(canvas, mBlockBackground, width, height, sw);
		// The min marker always sits in the top strip at x = minProgress·metaWidth, whatever run
		// that position falls on.
		minP = minP * metaWidth;
		canvas.drawRect(minP, 0, minP + mDivideWidth, sw, mMinSyn);
		// With no parts, only the cursor at position 0 marks the start.
		if (mBlockParts == null || mBlockParts.size() <= 0) {
			canvas.drawRect(0, 0, mDivideWidth, sw, mCursor);
			return;
		}
		Iterator<BlockPartInfo> iterator = mBlockParts.iterator();
		while (iterator.hasNext()) {
			BlockPartInfo part = iterator.next();
			// The last part's end gets the cursor paint instead of the normal divider.
			boolean isLast = !iterator.hasNext();
			float end = start + part.size * metaWidth;
			Log.d(TAG, "onDraw start: " + start + " end: " + end + " isLast: "+ isLast);
			Paint block = part.status == BlockPartInfo.STATUS_REMOVE ? mBlockRemove : mBlockProgress;
			Paint divide = isLast ? mCursor : mBlockDivide;
			// A part crossing a run's end is drawn with no divider on that run; start then moves
			// to the node so the corner gets filled and the next run continues from there.
			if (start < node1) {
				//draw top
				if (end <= node1) {
					drawBlockTop(canvas, block, start, end, sw, divide);
				} else {
					drawBlockTop(canvas, block, start, node1, sw, null);
					start = node1;
				}
			}
			// Corners are filled only when a part begins exactly on a node or has just crossed it.
			if (start == node1) {
				drawBlockCorner(canvas, block, CORNER_RIGHT_TOP, width, height, sw);
			}
			if (start >= node1 && start < node2) {
				//draw right
				if (end <= node2) {
					drawBlockRight(canvas, block, width, height, sw, start, end, divide);
				} else {
					drawBlockRight(canvas, block, width, height, sw, start, end, null);
					start = node2;
				}
			}
			if (start == node2) {
				drawBlockCorner(canvas, block, CORNER_RIGHT_BOTTOM, width, height, sw);
			}
			if (start >= node2 && start < node3) {
				//draw bottom
				if (end <= node3) {
					drawBlockBottom(canvas, block, width, height, sw, start, end, divide);
				} else {
					drawBlockBottom(canvas, block, width, height, sw, start, end, null);
					start = node3;
				}
			}
			if (start == node3) {
				drawBlockCorner(canvas, block, CORNER_LEFT_BOTTOM, width, height, sw);
			}
			if (start >= node3 && start < length) {
				//draw left
				if (end <= length) {
					drawBlockLeft(canvas, block, width, height, sw, start, end, divide);
				} else {
					// A part beyond the track end is cut at length, and the end is marked with the
					// max paint.
					drawBlockLeft(canvas, block, width, height, sw, start, length, mMaxSyn);
				}
			}
			// The next part begins where this one ended, even when start was moved to a node
			// above.
			start = end;
		}
	}
	
	/**
	 * Fills all four sides in the background color; the corner squares are painted twice.
	 */
	private void drawBackground(Canvas canvas, Paint paint, float width, float height, float sw) {
		canvas.drawRect(0, 0, width, sw, paint);
		canvas.drawRect(width - sw, 0, width, height, paint);
		canvas.drawRect(0, height - sw, width, height, paint);
		canvas.drawRect(0, 0, sw, height, paint);
	}
	
	private void drawBlockCorner(Canvas canvas, Paint paint, int corner, float width, float height, float sw) {
		if (CORNER_LEFT_BOTTOM == corner) {
			canvas.drawRect(0, height - sw, sw, height, paint);
		} else if (CORNER_RIGHT_BOTTOM == corner) {
			canvas.drawRect(width - sw, height - sw, width, height, paint);
		} else if (CORNER_RIGHT_TOP == corner) {
			canvas.drawRect(width - sw, 0, width, sw, paint);
		}
	}
	
	private void drawBlockTop(Canvas canvas, Paint paint, float start, float end, float sw, Paint divide) {
		Log.d(TAG, "drawBlockTop start:" + start + " end: " +end + " mDivideWidth: " + mDivideWidth);
		canvas.drawRect(start, 0, end, sw, paint);
		if (divide != null) {
			canvas.drawRect(end - mDivideWidth, 0, end, sw, divide);
		}
	}
	
	/**
	 * Track position p maps to y = p - (w - sw) + sw, so node1 lands at y = sw and node2 at y = h
	 * - sw (190→10, 270→90); the divider sits at the piece's lower edge.
	 */
	private void drawBlockRight(Canvas canvas, Paint paint, float width, float height, float sw, float start, float end, Paint divide) {
		Log.d(TAG, "drawBlockRight");
		float left = width - sw;
		float mb = sw + (end - left);
		canvas.drawRect(left, start - left + sw, width, mb, paint);
		if (divide != null) {
			canvas.drawRect(left, mb - mDivideWidth, width, mb, divide);
		}
	}
	
	/**
	 * The bottom run goes right to left: x = 2w + h - 4sw - p, so node2 maps to w - sw and node3
	 * to sw (270→190, 450→10); the divider sits at the lower-x edge, where the piece ends.
	 */
	private void drawBlockBottom(Canvas canvas, Paint paint, float width, float height, float sw, float start, float end, Paint divide) {
		Log.d(TAG, "drawBlockBottom");
		float top = height - sw;
		float lb = 2 * width + height;
		float mr = 2 * sw;
		float ml = mr + 2 * sw;
		float right = lb - end - ml;
		canvas.drawRect(right, top, lb - start - ml, height, paint);
		if (divide != null) {
			canvas.drawRect(right, top, right + mDivideWidth, height, divide);
		}
	}
	
	/**
	 * The left run goes upward: y = 2(w + h) - 6sw - p, so node3 maps to h - sw and length to sw
	 * (450→90, 530→10); the divider sits at the top, where the piece ends.
	 */
	private void drawBlockLeft(Canvas canvas, Paint pant, float width, float height, float sw, float start, float end, Paint divide) {
		Log.d(TAG, "drawBlockLeft");
		float rb = (width + height) * 2;
		float mb = 3 * sw;
		float top = rb - end - 2 * mb;
		canvas.drawRect(0, top, sw, rb - start - 2 * mb , pant);
		if (divide != null) {
			canvas.drawRect(0, top, sw, top + mDivideWidth, divide);
		}
	}

	/**
	 * One segment: size in progress units, and status picks the paint, where any value other than
	 * STATUS_REMOVE uses the progress paint.
	 */
	public static class BlockPartInfo {
		public final static int STATUS_NORMAL = 0;
		public final static int STATUS_REMOVE = 1;
		public BlockPartInfo() {
			
		}
		public BlockPartInfo(int size, int status) {
			this.size = size;
			this.status = status;
		}
		public int size;
		public int status = STATUS_NORMAL;
	}
}
