/*
 * Adapts a list of RedLog entries to rows of red_item_layout, one row per entry. Each row shows
 * the entry's date, two yun values, and up to five bonus amounts with their upper-cased symbols.
 * Rows are recycled through a ViewHolder stored as the view tag, so every optional field is reset
 * when an entry has fewer bonuses. setmData swaps the backing list without notifying, so the
 * caller must call notifyDataSetChanged afterwards.
 */
package trading.yunex.com.yunex.tab.tabthree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.RedLog;
import trading.yunex.com.yunex.utils.StringUtil;

public class RedListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Label prefix read once from resources. Each bonus title is this text followed by the symbol
     * in parentheses; for example, symbol "usdt" gives the prefix plus "(USDT)".
     */
    private String mTx;
    private List<RedLog> mData;
    private LayoutInflater mInflater;

    public RedListAdapter(Context context, List<RedLog> l) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        mData = l;
        mTx = context.getString(R.string.guli_money_usdt_mao);
    }

    public void setmData( List<RedLog> rb){
        mData = rb;
    }

    @Override
    public int getCount() {
        // The list must be non-null, and its size sets the positions that getView is asked for.
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.red_item_layout, null);
            holder.dateTv = (TextView) convertView.findViewById(R.id.dateTv);
            holder.eyunTv = (TextView) convertView.findViewById(R.id.e_yuntv);
            holder.yunTv = (TextView) convertView.findViewById(R.id.yuntv);
            holder.usdtTv = (TextView) convertView.findViewById(R.id.usdttv);
            holder.btcTv = (TextView) convertView.findViewById(R.id.btctv);
            holder.ethtv = (TextView) convertView.findViewById(R.id.ethtv);
            holder.t1 = (TextView) convertView.findViewById(R.id.t1);
            holder.t2 = (TextView) convertView.findViewById(R.id.t2);
            holder.t3 = (TextView) convertView.findViewById(R.id.t3);
            holder.t4 = (TextView) convertView.findViewById(R.id.t4);
            holder.t5 = (TextView) convertView.findViewById(R.id.t5);
            holder.xx1tv = (TextView) convertView.findViewById(R.id.xx1tv);
            holder.xx2tv = (TextView) convertView.findViewById(R.id.xx2tv);
            holder.xx1rl = (RelativeLayout) convertView.findViewById(R.id.xx1rl);
            holder.xx2rl = (RelativeLayout) convertView.findViewById(R.id.xx2rl);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each entry needs at least two bonus items and at least two yun items, because indexes 0
        // and 1 of both lists are read without a size check.
        RedLog tb = mData.get(position);

        // ts is turned into text and formatted as a year-month-day date.
        holder.dateTv.setText(StringUtil.formatDateYMD(tb.ts+""));
        holder.usdtTv.setText("+"+tb.bonus.get(0).bonus);
        holder.btcTv.setText("+"+tb.bonus.get(1).bonus);
        holder.t1.setText(mTx+"("+tb.bonus.get(0).symbol.toUpperCase()+")");
        holder.t2.setText(mTx+"("+tb.bonus.get(1).symbol.toUpperCase()+")");

        // The third bonus column has no visibility toggle; its texts are cleared when no third
        // entry exists.
        if(tb.bonus.size() >=3) {
            holder.ethtv.setText("+" + tb.bonus.get(2).bonus);
            holder.t3.setText(mTx + "(" + tb.bonus.get(2).symbol.toUpperCase() + ")");
        }else{
            holder.ethtv.setText("");
            holder.t3.setText("");
        }
        // The fourth and fifth bonuses have their own rows, which are hidden when absent. On a
        // recycled view the GONE state must be set explicitly, or a previous entry's row would
        // stay visible.
        if(tb.bonus.size() >=4) {
            holder.xx1rl.setVisibility(View.VISIBLE);
            holder.xx1tv.setText("+" + tb.bonus.get(3).bonus);
            holder.t4.setText(mTx + "(" + tb.bonus.get(3).symbol.toUpperCase() + ")");
        }else{
            holder.xx1rl.setVisibility(View.GONE);
        }

        if(tb.bonus.size() >=5) {
            holder.xx2rl.setVisibility(View.VISIBLE);
            holder.xx2tv.setText("+" + tb.bonus.get(4).bonus);
            holder.t5.setText("+"+tb.bonus.get(4).symbol.toUpperCase());
            holder.t5.setText(mTx+"("+tb.bonus.get(4).symbol.toUpperCase()+")");
        }else{
            holder.xx2rl.setVisibility(View.GONE);
        }

        holder.eyunTv.setText("+"+tb.yun.get(0).value);
        holder.yunTv.setText("+"+tb.yun.get(1).value);
        return convertView;
    }

    class ViewHolder {
        LinearLayout item_ly;
        TextView dateTv;
        TextView ethtv;
        TextView btcTv, t1, t2, t3, t4,t5,xx1tv,xx2tv;
        TextView usdtTv, eyunTv, yunTv;
        RelativeLayout xx1rl,xx2rl;
    }

}
