/*
 * Shows up to ten price and amount rows, each built from a string pair where element 0 is the
 * price and element 1 the amount. The caller sets the rows with setmData, a mode with setType and
 * an optional map of marked prices with setMarkSell; the list then calls getCount and getView.
 * Mode 2 swaps which TextView holds the price and which the amount, and lights the buy marker.
 * Every other mode lights the sell marker. Prices are formatted with price_precision and amounts
 * with volume_precision.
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

public class PriceAdapterEx extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<String[]> mData;
    /**
     * Keys are price strings matched against element 0 of each row. Only the presence of a key
     * matters; getView never reads the Double values.
     */
    private Map<String, Double> mMapMarkSell;
    private Context context;
    /**
     * Defaults to 1. getView treats 1, 2 and any other value as three distinct colour and layout
     * cases.
     */
    private int type = 1;

    private int price_precision;/*保留位数*/
    /**
     * A value of 0 is not used as a scale: getView formats amounts with 4 decimals instead.
     */
    private int volume_precision;/*数量保留位数*/

    public PriceAdapterEx(Context context, int price_precision, int volume_precision) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.price_precision = price_precision;
        this.volume_precision = volume_precision;
    }


    public void setType(int type) {
        this.type = type;
    }

    /**
     * Keeps the list reference as given. getCount calls size() on it, so it must be non-null
     * before the list first asks for a count.
     */
    public void setmData(List<String[]> dataList) {
        mData = dataList;
    }

    public List<String[]> getmData() {
        return mData;
    }

    public void setMarkSell(Map<String, Double> sell) {
        mMapMarkSell = sell;
    }

    @Override
    public int getCount() {
        // Caps the row count at ten: 15 rows give 10, 3 rows give 3 and an empty list gives 0.
        // Rows past the tenth are never bound.
        int tt = mData.size();
        if (tt > 0) {
            if (tt >= 10) {
                tt = 10;
            }
            return tt;
        }

        return 0;
    }

    @Override
    public Object getItem(int arg0) {
        // No item objects are exposed; callers read rows through getmData instead.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unncessary calls
        // to findViewById() on each row.
        ViewHolder holder;
        // When convertView is not null, we can reuse it directly, there is no need
        // to reinflate it. We only inflate a new View when the view supplied by ListView is null.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.p_b_item, null);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.num = (TextView) convertView.findViewById(R.id.num);
            holder.tv_deal_mark_buy = (ImageView) convertView.findViewById(R.id.tv_deal_mark_buy);
            holder.tv_deal_mark_sell = (ImageView) convertView.findViewById(R.id.tv_deal_mark_sell);

            // Bind the data efficiently with the holder.
            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the views
            holder = (ViewHolder) convertView.getTag();
        }
        // position is always below getCount, so at most index 9.
        String[] str = mData.get(position);
        // Mode 1 sets only the price colour. Mode 2 colours the num view green because that view
        // shows the price in that mode.
        if (type == 1) {
            holder.price.setTextColor(Utils.getColor(context, R.color.kline_red));
        } else if (type == 2) {
            holder.num.setTextColor(Utils.getColor(context, R.color.green));
            holder.price.setTextColor(Utils.getColor(context, R.color.back_btn_color));
        } else {
            holder.price.setTextColor(Utils.getColor(context, R.color.green));
            holder.num.setTextColor(Utils.getColor(context, R.color.back_btn_color));
        }
        if (str != null && str.length > 0) {
            // Mode 2 mirrors the columns: the num view shows the formatted price and the price
            // view the amount, and a marked price shows the buy marker instead of the sell one.
            if (type == 2) {
                holder.num.setText(BigDecimalUtils.doubleToTextScale(str[0], price_precision));
                // A volume precision of 0 is treated as unset, so the amount is formatted at scale
                // 4 rather than 0.
                if (volume_precision == 0) {
                    holder.price.setText(BigDecimalUtils.doubleToTextScale(str[1], 4));
                }else{
                    holder.price.setText(BigDecimalUtils.doubleToTextScale(str[1], volume_precision));
                }
                // Each branch sets the marker's visibility on every bind, so a recycled row drops
                // a marker it no longer needs.
                if (mMapMarkSell != null && mMapMarkSell.containsKey(str[0])) {
                    holder.tv_deal_mark_buy.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_deal_mark_buy.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.price.setText(BigDecimalUtils.doubleToTextScale(str[0],price_precision));
                if (volume_precision == 0) {
                    holder.num.setText(BigDecimalUtils.doubleToTextScale(str[1], 4));
                } else {
                    holder.num.setText(BigDecimalUtils.doubleToTextScale(str[1], volume_precision));
                }

                if (mMapMarkSell != null && mMapMarkSell.containsKey(str[0])) {
                    holder.tv_deal_mark_sell.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_deal_mark_sell.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // A null or empty row is shown as two dashes with both markers hidden.
            holder.price.setText("-");
            holder.num.setText("-");
            holder.tv_deal_mark_sell.setVisibility(View.INVISIBLE);
            holder.tv_deal_mark_buy.setVisibility(View.INVISIBLE);
        }


        return convertView;
    }

    /**
     * Holds the four child views found once per inflated row; the holder is stored as the row's
     * tag.
     */
    class ViewHolder {
        TextView price;
        TextView num;
        ImageView tv_deal_mark_buy;
        ImageView tv_deal_mark_sell;
    }
}
