/*
 * Marker that shows a raw field of the highlighted bar. It reads the bar list from DataParse,
 * using the highlight's x cast to int as the index. Candle entries show the bar's close and other
 * entries show its vol.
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

public class MPChartMarkerView extends MarkerView {

    private TextView tvContent;
    DataParse mData;

    /**
     * The layout passed in must contain a TextView with id tvContent, or later setText calls fail
     * on null.
     */
    public MPChartMarkerView(DataParse mData, Context context, int layoutResource) {
        super(context, layoutResource);
        this.mData = mData;
        tvContent = findViewById(R.id.tvContent);
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the content
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;
            // The highlight x is truncated to an index, so it must lie within getKLineDatas or get
            // throws.
            tvContent.setText("" + mData.getKLineDatas().get((int) highlight.getX()).close);
        } else {
            tvContent.setText("" + mData.getKLineDatas().get((int) highlight.getX()).vol);
        }
        super.refreshContent(e, highlight);
    }

}
