/*
 * Marker that shows a stored fraction as a percentage with two decimals; the value comes from
 * setData, not from the highlighted entry.
 */
package trading.yunex.com.yunex.tab.kline.mychart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;

import trading.yunex.com.yunex.R;

/**
 * Custom implementation of the MarkerView.
 */
public class MyRightMarkerView extends MarkerView {

    private TextView markerTv;
    /**
     * Starts at 0, so the marker shows 0.00% until setData is called.
     */
    private float num;
    private DecimalFormat mFormat;

    public MyRightMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        mFormat = new DecimalFormat("#0.00");
        markerTv = findViewById(R.id.marker_tv);
        markerTv.setTextSize(10);
    }

    /**
     * Must be called before the marker redraws; refreshContent ignores the entry and reads this
     * value.
     */
    public void setData(float num) {
        this.num = num;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Scales by 100 and formats with two decimals: 0.0123 becomes "1.23%".
        markerTv.setText(mFormat.format(num * 100) + "%");
        super.refreshContent(e, highlight);
    }

}
