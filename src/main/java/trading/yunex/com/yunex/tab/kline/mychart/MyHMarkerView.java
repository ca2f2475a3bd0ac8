package trading.yunex.com.yunex.tab.kline.mychart;

import android.content.Context;

import com.github.mikephil.charting.components.MarkerView;

/**
 * 横线MarkerView: shows its layout (a horizontal line) where the chart puts the marker.
 */
public class MyHMarkerView extends MarkerView {

    public MyHMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }
}
