/*
 * Shows up to five order-book price levels, each a String array with the price at index 0 and the
 * amount at index 1. The type set through setType picks the price colour, red for 1 and green
 * otherwise, and setMarkSell supplies prices whose rows show a mark icon. getView formats both
 * numbers at the configured scales and shows dashes for a null or empty entry.
 */
package trading.yunex.com.yunex.tab.klineex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.utils.BigDecimalUtils;
import trading.yunex.com.yunex.utils.Utils;

public class PriceAdapterBuy extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<String[]> mData;
    private Context context;
    /**
     * 1, the default, colours prices red; any other value colours them green.
     */
    private int type = 1;


    /**
     * Keyed by the same price strings as item[0]; a row's mark shows only on an exact string
     * match, so "1.50" and "1.5" differ.
     */
    private Map<String, Double> mMapMarkSell;
    private int price_precision;
    private int volume_precision;

    public PriceAdapterBuy(Context context,int price_precision,int volume_precision) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.price_precision = price_precision;
        this.volume_precision = volume_precision;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setmData(List<String[]> list) {
        this.mData = list;
    }

    public List<String[]> getmData() {
        return this.mData;
    }

    public void setMarkSell(Map<String, Double> map){
        this.mMapMarkSell = map;
    }

    @Override
    public int getCount() {
        // Caps the list at five rows, e.g. 8 levels show rows 0 to 4; an empty list gives 0.
        int size = mData.size();
        if (size > 0) {
            if (size >= 5) {
                return 5;
            } else {
                return size;
            }
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // No item is exposed here; callers read entries through getmData.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewNormal = null;

        if (convertView == null) {
            viewNormal = new ViewHolder();
            convertView = mInflater.inflate(R.layout.p_b_item_buy, null);
            viewNormal.price = (TextView) convertView.findViewById(R.id.price);
            viewNormal.num = (TextView) convertView.findViewById(R.id.num);
            viewNormal.tv_deal_mark = (ImageView)convertView.findViewById(R.id.tv_deal_mark);
            convertView.setTag(viewNormal);

        } else {
            // Only one row layout exists, so a recycled view's tag is always this ViewHolder.
            viewNormal = (ViewHolder) convertView.getTag();

        }

        String[] item = mData.get(position);
        if (type == 1) {
            viewNormal.price.setTextColor(Utils.getColor(context, R.color.kline_red));
        } else {
            viewNormal.price.setTextColor(Utils.getColor(context, R.color.green));
        }
        // A null or empty entry shows placeholders with the mark hidden, so a recycled row does
        // not keep the previous level's values.
        if (item != null && item.length > 0) {
            viewNormal.price.setText(BigDecimalUtils.doubleToTextScale(item[0],price_precision));
            // Amounts use scale 4 when volume_precision is 0.
            if (volume_precision == 0) {
                viewNormal.num.setText(BigDecimalUtils.doubleToTextScale(item[1],4));
            } else {
                viewNormal.num.setText(BigDecimalUtils.doubleToTextScale(item[1],volume_precision));
            }
            if(mMapMarkSell!=null && mMapMarkSell.containsKey(item[0])){
                viewNormal.tv_deal_mark.setVisibility(View.VISIBLE);
            }else{
                viewNormal.tv_deal_mark.setVisibility(View.INVISIBLE);
            }
        } else {
            viewNormal.price.setText("-");
            viewNormal.num.setText("-");
            viewNormal.tv_deal_mark.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView price;
        TextView num;
        ImageView tv_deal_mark;
    }
}
