/*
 * CombinedChart that draws its own markers instead of the library's single marker. If an
 * MPChartMarkerView is set, it is drawn centred on each highlight at the top of the content.
 * Otherwise, the bottom marker is drawn there and is shifted left near the right edge, and an
 * optional left marker is drawn just outside the content's left edge.
 */
package trading.yunex.com.yunex.tab.kline.mychart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public class MyCombinedChart extends CombinedChart {

    /**
     * When non-null, this marker takes priority in drawMarkers and the bottom and left markers are
     * not drawn.
     */
    private MPChartMarkerView mpChartMarkerView;
    private MyBottomMarkerView myBottomMarkerView;
    private MyLeftMarkerView myMarkerViewLeft;

    public MyCombinedChart(Context context) {
        super(context);
    }

    public MyCombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MyCombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMarker(MPChartMarkerView marker) {
        mpChartMarkerView = marker;
    }

    /**
     * Sets both side markers; the bottom marker is required for anything to draw in that branch.
     */
    public void setMarker(MyLeftMarkerView marker, MyBottomMarkerView bottom) {
        myMarkerViewLeft = marker;
        myBottomMarkerView = bottom;
    }

    public void setMarker(MyBottomMarkerView bottom) {
        myBottomMarkerView = bottom;
    }

    /**
     * draws all MarkerViews on the highlighted positions
     */
    @Override
    protected void drawMarkers(Canvas canvas) {
        // The branch is chosen only by whether an MPChartMarkerView was set.
        if (mpChartMarkerView != null) {

            // if there is no marker view or drawing marker is disabled
            if (mpChartMarkerView == null || !isDrawMarkersEnabled() || !valuesToHighlight())
                return;

            // Walks every active highlight; each one can draw its own marker.
            for (int i = 0; i < mIndicesToHighlight.length; i++) {

                Highlight highlight = mIndicesToHighlight[i];

                IDataSet set = ((CombinedData) mData).getDataSetByIndex(highlight.getDataSetIndex());

                Entry e = mData.getEntryForHighlight(mIndicesToHighlight[i]);

                int entryIndex = set.getEntryIndex(e);

                // Skips entries not yet revealed by the x animation: with 100 entries and phase
                // 0.5, any entry index above 50 is skipped.
                if (e == null || entryIndex > set.getEntryCount() * mAnimator.getPhaseX())
                    continue;

                // Markers whose point falls outside the viewport are skipped.
                float[] pos = getMarkerPosition(highlight);

                // check bounds
                if (!mViewPortHandler.isInBounds(pos[0], pos[1])) {
                    continue;
                }

                // callbacks to update the content
                mpChartMarkerView.refreshContent(e, highlight);

                // draw the mpChartMarkerView
                mpChartMarkerView.draw(canvas, pos[0] - (mpChartMarkerView.getWidth() / 2), mViewPortHandler.contentTop());
            }
        } else {
            // if there is no marker view or drawing marker is disabled
            if (myBottomMarkerView == null || !isDrawMarkersEnabled() || !valuesToHighlight())
                return;

            // The bottom-marker branch repeats the same highlight, animation and bounds checks.
            for (int i = 0; i < mIndicesToHighlight.length; i++) {

                Highlight highlight = mIndicesToHighlight[i];

                IDataSet set = ((CombinedData) mData).getDataSetByIndex(highlight.getDataSetIndex());

                Entry e = mData.getEntryForHighlight(mIndicesToHighlight[i]);

                int entryIndex = set.getEntryIndex(e);

                if (e == null || entryIndex > set.getEntryCount() * mAnimator.getPhaseX())
                    continue;

                float[] pos = getMarkerPosition(highlight);

                // check bounds
                if (!mViewPortHandler.isInBounds(pos[0], pos[1])) {
                    continue;
                }

                // callbacks to update the content
                myBottomMarkerView.refreshContent(e, highlight);
                // The left marker sits flush against contentLeft, vertically centred on the
                // highlighted point.
                if (myMarkerViewLeft != null) {
                    myMarkerViewLeft.refreshContent(e, highlight);
                    myMarkerViewLeft.draw(canvas, mViewPortHandler.contentLeft() - (myMarkerViewLeft.getWidth()), pos[1] - (myMarkerViewLeft.getHeight() / 2));
                }

                float width = myBottomMarkerView.getWidth();
                // When half the marker width exceeds contentWidth minus pos[0], the marker is
                // pulled left. With width 120, contentWidth 1000 and pos 950, 60 > 50 gives x =
                // 950-120+50 = 880, so the marker's right edge lands at contentWidth.
                if (myBottomMarkerView.getWidth() / 2 > mViewPortHandler.contentWidth() - pos[0]) {//放不下屏幕的时候
                    myBottomMarkerView.draw(canvas, pos[0] - width + (mViewPortHandler.contentWidth() - pos[0]), mViewPortHandler.contentTop());
                } else {//放得下的时候
                    // Otherwise the marker is centred on the point: 950-60 = 890 for the same
                    // width.
                    myBottomMarkerView.draw(canvas, pos[0] - width / 2, mViewPortHandler.contentTop());
                }
            }
        }
    }

    /**
     * Callback contract for tap, slide and long-click gestures; the slide and long-click callbacks
     * carry an int which.
     */
    public interface OnTsGestureListener {
        void onChartDoubleTapped();

        void onChartSingleTapped();

        void onChartFastSlide(int which);

        void onChartSlowSlide(int which);

        void onChartSlideLongClick(int which);
    }

}
