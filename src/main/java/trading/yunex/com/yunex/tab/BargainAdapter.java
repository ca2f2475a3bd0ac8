/*
 * Binds each OrderData row to a bargain_item view for the filled-order list. The fragment hands it
 * a list through setmData and then calls notifyDataSetChanged. getCount reads mData directly, so
 * setmData must be called before the list view asks for the count. getView reuses recycled views
 * through a ViewHolder kept in the view's tag.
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
import trading.yunex.com.yunex.api.OrderData;
import trading.yunex.com.yunex.utils.StringUtil;

/**
 * 委托成交adapter
 */

public class BargainAdapter extends BaseAdapter {
    private List<OrderData> mData;
    private LayoutInflater mInflater;
    private Context context;
    private String name;

    public BargainAdapter(Context context,String name){
        this.mInflater = LayoutInflater.from(context);
        this.context=context;
        this.name=name;
    }


    /**
     * Keeps the caller's list itself, so later changes to that list show up after
     * notifyDataSetChanged.
     */
    public void setmData(List<OrderData> mData) {
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int arg0) {
        // getItem returns null and getItemId returns 0 for every position; only getView reads the
        // rows.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        // A new view is inflated only when none is recycled, and its child lookups are cached in
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.bargain_item, null);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.num = (TextView) convertView.findViewById(R.id.num);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.type = (TextView) convertView.findViewById(R.id.type);
            holder.bargainNum = (TextView) convertView.findViewById(R.id.bargainNum);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //1表示卖出，其他表示买入
        if(mData.get(position).type==1){
            holder.type.setText(context.getString(R.string.sale));
            holder.type.setBackgroundResource(R.drawable.red_btn);
        }else {
            holder.type.setText(context.getString(R.string.buy));
            holder.type.setBackgroundResource(R.drawable.green_btn);
        }
        // Numbers are turned into text by string concatenation, and the timestamp is formatted by
        // StringUtil.formatDateEx.
        holder.price.setText(""+mData.get(position).price);
        holder.num.setText(""+ mData.get(position).volume);
        // Every row shows the same pair name given to the constructor.
        holder.name.setText(""+name);
        holder.time.setText(StringUtil.formatDateEx(""+mData.get(position).timestamp));
        holder.bargainNum.setText(""+mData.get(position).amount);

        return convertView;
    }

    /**
     * Holds the six text views of one row so that recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView num;//数量
        TextView price;//价格
        TextView time;//时间
        TextView type;//类型
        TextView bargainNum; //成交数量
        TextView name;//交易对名字

    }

}
