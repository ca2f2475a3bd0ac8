// Stand-in for the CircularProgressIndicator library's view: draws a ring, an arc for progress / max from the top going
// clockwise, and in the middle the progress as text (through the ProgressTextAdapter when one is set).
package antonkozyriatskyi.circularprogressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CircularProgressIndicator extends View {

    public interface ProgressTextAdapter {
        String formatText(double currentProgress);
    }

    private double mProgress;
    private double mMaxProgress = 100;
    private ProgressTextAdapter mTextAdapter;
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public CircularProgressIndicator(Context context) {
        this(context, null);
    }

    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The AttributeSet only goes on to View, so colours, stroke width and text size are fixed
     * here, whereas the library reads them from its XML attributes.
     */
    public CircularProgressIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(stroke);
        mRingPaint.setColor(Color.LTGRAY);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.rgb(48, 63, 159));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.rgb(48, 63, 159));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, getResources().getDisplayMetrics()));
    }

    public void setProgress(double current, double max) {
        mMaxProgress = max;
        mProgress = Math.min(current, max);
        invalidate();
    }

    public void setMaxProgress(double max) {
        mMaxProgress = max;
        if (mProgress > max) mProgress = max;
        invalidate();
    }

    public void setProgressTextAdapter(ProgressTextAdapter adapter) {
        mTextAdapter = adapter;
        invalidate();
    }

    /** The text drawn in the middle for the current progress. */
    private String progressText() {
        return mTextAdapter != null ? mTextAdapter.formatText(mProgress) : String.valueOf((int) mProgress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mRingPaint.getStrokeWidth() / 2;
        mOval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawOval(mOval, mRingPaint);
        float sweep = mMaxProgress > 0 ? (float) (360 * mProgress / mMaxProgress) : 0;
        canvas.drawArc(mOval, -90, sweep, false, mProgressPaint);
        float y = mOval.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(progressText(), mOval.centerX(), y, mTextPaint);
    }
}
