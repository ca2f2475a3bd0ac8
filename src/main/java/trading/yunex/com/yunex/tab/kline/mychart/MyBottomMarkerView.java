/*
 * Marker for the bottom of the K-line chart that shows the highlighted bar's dateEx, formatted
 * according to chartType.
 */
package trading.yunex.com.yunex.tab.kline.mychart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.tab.kline.bean.DataParse;
import trading.yunex.com.yunex.utils.StringUtil;

/**
 * k线底部MarkerView
 */
public class MyBottomMarkerView extends MarkerView {

    private TextView tvContent;
    DataParse mData;
    /**
     * Selects the date format in refreshContent; 7 shows the date only.
     */
    private int chartType = 0;

    public MyBottomMarkerView(DataParse mData, Context context, int layoutResource, int chartType) {
        super(context, layoutResource);
        this.mData = mData;
        tvContent = findViewById(R.id.tvContent);
        this.chartType = chartType;
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the content
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The highlight x, cast to int, indexes the bar list directly and must stay within its
        // size.
        String date = mData.getKLineDatas().get(((int) highlight.getX())).dateEx;
        String text = "";
        // 图表类型7只显示日期
        if (chartType == 7) {
            // chartType 7 uses formatYYYYMMDD; any other value uses formatYYYYMMDDMMSS.
            text = StringUtil.formatYYYYMMDD(date);
        } else {
            text = StringUtil.formatYYYYMMDDMMSS(date);
        }
        tvContent.setText(text);
        super.refreshContent(e, highlight);
    }

}
