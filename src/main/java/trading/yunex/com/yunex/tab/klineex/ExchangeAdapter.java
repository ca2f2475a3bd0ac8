/*
 * Feeds a ListView with up to ten trade records, choosing one of three row layouts from each
 * record's trade_by value. setmData hands in the list that getCount, getItemViewType and getView
 * all read, and getView reuses a recycled row only when its tag holds the holder class matching
 * the row's type. Sell and buy rows get price, time and volume text, with volume at scale 4 when
 * volume_precision is 0.
 */
package trading.yunex.com.yunex.tab.klineex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.OrderResponse;
import trading.yunex.com.yunex.utils.BigDecimalUtils;
import trading.yunex.com.yunex.utils.StringUtil;

public class ExchangeAdapter extends BaseAdapter {


    private Context context;
    private LayoutInflater mInflater;
    /**
     * Backing list; when null, getCount reports no rows.
     */
    private List<OrderResponse> mData;
    /**
     * Decimal scale passed to the price formatter for every sell and buy row.
     */
    private int price_precision;
    private int volume_precision;

    public ExchangeAdapter(Context context,int price_precision,int volume_precision) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.price_precision = price_precision;
        this.volume_precision = volume_precision;

    }

    /**
     * Only swaps the reference; the list redraws after notifyDataSetChanged is called on the
     * adapter.
     */
    public void setmData(List<OrderResponse> list){
        this.mData = list;
    }

    public List<OrderResponse> getmData(){
        return this.mData;
    }

    @Override
    public int getCount() {
        if (mData == null) {
            return 0;
        }
        // Caps the visible rows at the first ten entries, e.g. 25 trades show rows 0 to 9.
        if (mData.size() > 10) {
            return 10;
        }
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView needs a view type in 0..getViewTypeCount()-1, so trade_by has to be 0, 1 or 2.
        return mData.get(position).trade_by;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        ViewHolderNormal viewNormal = null;
        ViewHolderSale viewSale = null;
        ViewHolderBuy viewBuy = null;

        // Each of types 0, 1 and 2 inflates its own layout and stores a new holder as the view
        // tag.
        if (convertView == null) {
            if (type == 0) {
                viewNormal = new ViewHolderNormal();
                convertView = mInflater.inflate(R.layout.exchange_item_nomal, null);
                viewNormal.price = (TextView) convertView.findViewById(R.id.price);
                viewNormal.num = (TextView) convertView.findViewById(R.id.num);
                viewNormal.time = (TextView) convertView.findViewById(R.id.time);
                viewNormal.type = (TextView) convertView.findViewById(R.id.type);
                convertView.setTag(viewNormal);

            } else if (type == 1) {
                viewSale = new ViewHolderSale();
                convertView = mInflater.inflate(R.layout.exchange_item_sale, null);
                viewSale.price = (TextView) convertView.findViewById(R.id.price);
                viewSale.num = (TextView) convertView.findViewById(R.id.num);
                viewSale.time = (TextView) convertView.findViewById(R.id.time);
                viewSale.type = (TextView) convertView.findViewById(R.id.type);
                convertView.setTag(viewSale);
            } else if (type == 2) {
                viewBuy = new ViewHolderBuy();
                convertView = mInflater.inflate(R.layout.exchange_item, null);
                viewBuy.price = (TextView) convertView.findViewById(R.id.price);
                viewBuy.num = (TextView) convertView.findViewById(R.id.num);
                viewBuy.time = (TextView) convertView.findViewById(R.id.time);
                viewBuy.type = (TextView) convertView.findViewById(R.id.type);
                convertView.setTag(viewBuy);
            }
        } else {
            // A recycled row is used only if its tag is the holder class for this type; otherwise
            // every holder stays null and the row keeps its old text.
            if (type == 1 && convertView.getTag() instanceof ViewHolderSale) {
                viewSale = (ViewHolderSale) convertView.getTag();
            } else if (type == 2 && convertView.getTag() instanceof ViewHolderBuy) {
                viewBuy = (ViewHolderBuy) convertView.getTag();
            } else if (type == 0 && convertView.getTag() instanceof ViewHolderNormal) {
                viewNormal = (ViewHolderNormal) convertView.getTag();
            }

        }

        OrderResponse item = mData.get(position);

        // Type 0 rows get no text here, so they show only what their layout provides.
        if (type == 1) {
            if (viewSale != null) {
                viewSale.price.setText(BigDecimalUtils.doubleToTextScale(item.price,price_precision));
                viewSale.time.setText(StringUtil.formatDateHHmmss(item.timestamp));
                // A volume_precision of 0 formats volume at scale 4 instead.
                if (volume_precision == 0) {
                    viewSale.num.setText(BigDecimalUtils.doubleToTextScale(item.volume,4));
                } else {
                    viewSale.num.setText(BigDecimalUtils.doubleToTextScale(item.volume,volume_precision));
                }
            }
        } else if (type == 2) {
            if (viewBuy != null) {
                viewBuy.time.setText(StringUtil.formatDateHHmmss(item.timestamp));
                viewBuy.price.setText(BigDecimalUtils.doubleToTextScale(item.price,price_precision));
                if (volume_precision == 0) {
                    viewBuy.num.setText(BigDecimalUtils.doubleToTextScale(item.volume,4));
                } else {
                    viewBuy.num.setText(BigDecimalUtils.doubleToTextScale(item.volume,volume_precision));
                }
            }
        }
        return convertView;
    }

    /**
     * Three holder classes with the same fields let the instanceof checks in getView tell which
     * layout a recycled row came from.
     */
    class ViewHolderSale {
        TextView price;
        TextView num;
        TextView time;
        TextView type;
    }

    class ViewHolderBuy {
        TextView price;
        TextView num;
        TextView time;
        TextView type;
    }

    class ViewHolderNormal {
        TextView price;
        TextView num;
        TextView time;
        TextView type;
    }


}
