/*
 * Marker for the left side that shows a value of the highlighted bar: close for candle entries and
 * high for other entries, indexed by the highlight x cast to int.
 */
package trading.yunex.com.yunex.tab.kline.mychart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.tab.kline.bean.DataParse;

/**
 * k线左侧MarkerView
 */
public class MyLeftMarkerView extends MarkerView {

    private TextView tvContent;
    DataParse mData;

    /**
     * The layout must provide a TextView with id tvContent.
     */
    public MyLeftMarkerView(DataParse mData, Context context, int layoutResource) {
        super(context, layoutResource);
        this.mData = mData;
        tvContent = findViewById(R.id.tvContent);
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the content
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;
            // Casting the highlight x to int gives the bar index, which must lie within
            // getKLineDatas.
            tvContent.setText("" + mData.getKLineDatas().get((int) highlight.getX()).close);
        } else {
            // Non-candle entries show the bar's high rather than its volume.
            tvContent.setText("" + mData.getKLineDatas().get((int) highlight.getX()).high);
        }
        super.refreshContent(e, highlight);
    }

}
