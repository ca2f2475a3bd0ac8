/*
 * List adapter for a price table that shows at most seven rows, each built from a String array
 * holding a price at index 0 and a volume at index 1. The caller sets the rows with setmData and
 * the colour mode with setType. getView formats each price to price_precision and each volume to
 * volume_precision, or to four decimals when that precision is zero.
 */
package trading.yunex.com.yunex.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.utils.BigDecimalUtils;
import trading.yunex.com.yunex.utils.Utils;

public class PriceAdapterH extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<String[]> mData;
    /**
     * 1 colours prices kline_red; any other value colours them green.
     */
    private int type = 1;

    class ViewHolder {
        TextView price;
        TextView num;
    }

    private Context context;
    private int price_precision;
    private int volume_precision;

    public PriceAdapterH(Context context, int price_precision, int volume_precision) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.price_precision = price_precision;
        this.volume_precision = volume_precision;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setmData(List<String[]> mData) {
        this.mData = mData;
    }

    public List<String[]> getmData() {
        return mData;
    }

    /**
     * setmData must have been called before the list asks for a count. Example: 10 rows gives 7, 3
     * rows gives 3, and an empty list gives 0.
     */
    public int getCount() {
        int size = mData.size();
        if (size > 0) {
            int rearSize = 7;
            if (size >= rearSize) {
                size = rearSize;
            }
            return size;
        }
        return 0;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Recycles row views through the ViewHolder kept in each view's tag, so findViewById runs only
     * for newly inflated rows.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.p_b_item_h, null);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.num = (TextView) convertView.findViewById(R.id.num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String[] h = mData.get(position);
        if (type == 1) {
            holder.price.setTextColor(Utils.getColor(context, R.color.kline_red));
        } else {
            holder.price.setTextColor(Utils.getColor(context, R.color.green));
        }
        // A null or empty array shows "-" in both columns instead of numbers.
        if (h != null && h.length > 0) {
            holder.price.setText(BigDecimalUtils.doubleToTextScale(h[0], price_precision));
            // A volume_precision of 0 falls back to four decimal places, so a volume of 1.5 shows
            // with four decimals instead of zero.
            if (volume_precision == 0) {
                holder.num.setText(BigDecimalUtils.doubleToTextScale(h[1], 4));
            } else {
                holder.num.setText(BigDecimalUtils.doubleToTextScale(h[1], volume_precision));//最小交易精确度默认4
            }
        } else {
            holder.price.setText("-");
            holder.num.setText("-");
        }
        return convertView;
    }
}
