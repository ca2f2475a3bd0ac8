/*
 * Draws a 3x3 grid of rings with dots and turns a finger drag across it into an ordered list of
 * joined cells, reporting each step to an OnPatternListener. Touch events pass coordinates to
 * detectAndAddHit, which maps them to a cell through hit bands and also adds any middle cell
 * jumped over. Each added cell is marked in mPatternDrawLookup and appended to mPattern, and
 * onDraw reads both of these. ACTION_DOWN clears the previous pattern, and lifting the finger
 * reports the whole list but leaves it drawn until clearPattern or the next touch. Hit tests and
 * drawing use the cell sizes that onSizeChanged sets.
 */
package trading.yunex.com.yunex.view.locker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.utils.Utils;

/**
 * 手势密码: a 3x3 grid of points joined by dragging. The finished pattern goes to
 * OnPatternListener.onPatternDetected as the list of cells in the order they were joined.
 */
public class ShapeLocker extends View {

	/**
	 * One point of the grid. Only row and column are read out (getRow/getColumn), so a pattern
	 * turns into the same JSON every time.
	 */
	public static class Cell {
		/**
		 * Shared instances, so Cell.of returns the same object for the same row and column and
		 * cells compare by identity; a row or column outside 0..2 throws
		 * ArrayIndexOutOfBoundsException there.
		 */
		private static final Cell[][] sCells = new Cell[3][3];

		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					sCells[i][j] = new Cell(i, j);
				}
			}
		}

		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		public static Cell of(int row, int column) {
			return sCells[row][column];
		}

		@Override
		public String toString() {
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	/**
	 * Callback order: onPatternCellAdded fires for every added cell, including jumped-over
	 * middles, and for the first cell it comes before onPatternStart; onPatternDetected follows
	 * the lift and onPatternCleared follows a cancel.
	 */
	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	/**
	 * Capacity 9 because each cell can be joined at most once.
	 */
	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	/**
	 * Mirrors membership of mPattern, used to refuse repeats in O(1) and to colour joined points.
	 */
	private final boolean[][] mPatternDrawLookup = new boolean[3][3];
	/**
	 * True from the first hit until the lift; while true, onDraw extends the line to the finger.
	 */
	private boolean mPatternInProgress = false;
	/**
	 * Last finger position, -1 before any touch.
	 */
	private float mInProgressX = -1;
	private float mInProgressY = -1;
	private OnPatternListener mOnPatternListener;

	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mCurrentPath = new Path();
	/**
	 * Both colours start white, so until loadLightTheme joined and plain points differ only in dot
	 * size.
	 */
	private int mNormalColor = Color.WHITE;
	private int mSelectedColor = Color.WHITE;

	/**
	 * One third of the inner width or height, set in onSizeChanged; zero before the first layout.
	 */
	private float mSquareWidth;
	private float mSquareHeight;
	// 触点命中圆心周围的比例
	private static final float HIT_FACTOR = 0.6f;

	public ShapeLocker(Context context) {
		this(context, null);
	}

	public ShapeLocker(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(1.5f * density);
		mDotPaint.setStyle(Paint.Style.FILL);
		mPathPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStrokeWidth(3 * density);
		mPathPaint.setStrokeJoin(Paint.Join.ROUND);
		mPathPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	/**
	 * Colours for a light background: grey points, the joined ones and the line in green.
	 */
	public void loadLightTheme() {
		mNormalColor = Utils.getColor(getContext(), R.color.gray_line);
		mSelectedColor = Utils.getColor(getContext(), R.color.green);
		invalidate();
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		mOnPatternListener = onPatternListener;
	}

	/**
	 * Sends no listener callback; the cancel branch of onTouchEvent sends onPatternCleared itself.
	 */
	public void clearPattern() {
		mPattern.clear();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mPatternDrawLookup[i][j] = false;
			}
		}
		mPatternInProgress = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 正方形
		int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
		// When one side measured 0 the larger side is used instead, e.g. 0x900 gives 900x900,
		// while 1080x1500 gives 1080x1080.
		if (size == 0) {
			size = Math.max(getMeasuredWidth(), getMeasuredHeight());
		}
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// E.g. width 900 with 30px padding on each side gives 280px per column.
		mSquareWidth = (w - getPaddingLeft() - getPaddingRight()) / 3.0f;
		mSquareHeight = (h - getPaddingTop() - getPaddingBottom()) / 3.0f;
	}

	private float getCenterXForColumn(int column) {
		return getPaddingLeft() + column * mSquareWidth + mSquareWidth / 2f;
	}

	private float getCenterYForRow(int row) {
		return getPaddingTop() + row * mSquareHeight + mSquareHeight / 2f;
	}

	private int getRowHit(float y) {
		// Only the central 60% of each row is a hit: with height 300 and no padding the bands are
		// 60–240, 360–540 and 660–840, and y=250 returns -1, so the finger can cross between
		// points without picking a neighbour.
		float hitSize = mSquareHeight * HIT_FACTOR;
		float offset = getPaddingTop() + (mSquareHeight - hitSize) / 2f;
		for (int i = 0; i < 3; i++) {
			float hitTop = offset + mSquareHeight * i;
			if (y >= hitTop && y <= hitTop + hitSize) {
				return i;
			}
		}
		return -1;
	}

	private int getColumnHit(float x) {
		float hitSize = mSquareWidth * HIT_FACTOR;
		float offset = getPaddingLeft() + (mSquareWidth - hitSize) / 2f;
		for (int i = 0; i < 3; i++) {
			float hitLeft = offset + mSquareWidth * i;
			if (x >= hitLeft && x <= hitLeft + hitSize) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Adds the point under (x, y) if it is not joined yet. A point that the line passes straight
	 * over on the way (e.g. the middle of a row) is joined first.
	 */
	private Cell detectAndAddHit(float x, float y) {
		int row = getRowHit(y);
		int column = getColumnHit(x);
		// Null for a touch in a gap or on an already joined point, so callers treat null as
		// "nothing new".
		if (row < 0 || column < 0 || mPatternDrawLookup[row][column]) {
			return null;
		}
		Cell cell = Cell.of(row, column);
		if (!mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			int dRow = cell.row - last.row;
			int dColumn = cell.column - last.column;
			// Both steps must be 0 or ±2 (both 0 is impossible, since that cell was refused
			// above): last (0,0) to (2,2) adds (1,1), and (0,0) to (0,2) adds (0,1); (0,0) to
			// (1,2) has no middle.
			if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
				int midRow = last.row + dRow / 2;
				int midColumn = last.column + dColumn / 2;
				if (!mPatternDrawLookup[midRow][midColumn]) {
					// The middle is added before the target, so the order is last, middle, target,
					// each with its own callback.
					addCellToPattern(Cell.of(midRow, midColumn));
				}
			}
		}
		addCellToPattern(cell);
		return cell;
	}

	private void addCellToPattern(Cell cell) {
		mPatternDrawLookup[cell.row][cell.column] = true;
		mPattern.add(cell);
		if (mOnPatternListener != null) {
			// The listener gets a copy, so it may keep the list while mPattern goes on changing.
			mOnPatternListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled view consumes nothing and leaves the drawn pattern as it is.
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Clears even when the down misses every point, and returns true regardless, so
				// the later MOVE events that may reach a point still arrive here.
				clearPattern();
				if (detectAndAddHit(x, y) != null) {
					mPatternInProgress = true;
					if (mOnPatternListener != null) {
						mOnPatternListener.onPatternStart();
					}
				}
				mInProgressX = x;
				mInProgressY = y;
				invalidate();
				return true;
			case MotionEvent.ACTION_MOVE:
				// Fast drags batch several samples per event; feeding them in order keeps a quick
				// swipe from skipping cells.
				for (int i = 0; i < event.getHistorySize(); i++) {
					addHitDuringMove(event.getHistoricalX(i), event.getHistoricalY(i));
				}
				addHitDuringMove(x, y);
				mInProgressX = x;
				mInProgressY = y;
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
				// A lift with no cells reports nothing; otherwise the line stops at the last point
				// and the pattern stays on screen.
				if (!mPattern.isEmpty()) {
					mPatternInProgress = false;
					if (mOnPatternListener != null) {
						mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
					}
				}
				invalidate();
				return true;
			case MotionEvent.ACTION_CANCEL:
				clearPattern();
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternCleared();
				}
				return true;
		}
		// Other actions, such as extra pointers, are not consumed.
		return false;
	}

	private void addHitDuringMove(float x, float y) {
		// When the down missed, the first point reached while moving starts the pattern and sends
		// onPatternStart.
		if (detectAndAddHit(x, y) != null && !mPatternInProgress) {
			mPatternInProgress = true;
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternStart();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// E.g. 280px cells give a ring radius of 84, a joined dot of 29.4 and a plain dot of 12.6.
		float radius = Math.min(mSquareWidth, mSquareHeight) * 0.3f;
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				float cx = getCenterXForColumn(j);
				float cy = getCenterYForRow(i);
				boolean selected = mPatternDrawLookup[i][j];
				mCirclePaint.setColor(selected ? mSelectedColor : mNormalColor);
				canvas.drawCircle(cx, cy, radius, mCirclePaint);
				mDotPaint.setColor(selected ? mSelectedColor : mNormalColor);
				canvas.drawCircle(cx, cy, radius * (selected ? 0.35f : 0.15f), mDotPaint);
			}
		}
		if (mPattern.isEmpty()) {
			return;
		}
		mPathPaint.setColor(mSelectedColor);
		// The one Path is emptied and rebuilt each frame from mPattern in join order.
		mCurrentPath.rewind();
		for (int k = 0; k < mPattern.size(); k++) {
			Cell cell = mPattern.get(k);
			float cx = getCenterXForColumn(cell.column);
			float cy = getCenterYForRow(cell.row);
			if (k == 0) {
				mCurrentPath.moveTo(cx, cy);
			} else {
				mCurrentPath.lineTo(cx, cy);
			}
		}
		// While the finger is down the line runs on to it.
		if (mPatternInProgress) {
			mCurrentPath.lineTo(mInProgressX, mInProgressY);
		}
		canvas.drawPath(mCurrentPath, mPathPaint);
	}
}
