/*
 * Binds a list of CoinDetail entries to coindetail_list_item rows, each showing a title and an
 * optional content line. Rows are recycled through a ViewHolder kept as the view's tag. setmData
 * swaps the backing list, and the caller must then notify a data change for the list to redraw.
 */
package trading.yunex.com.yunex.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.CoinDetail;
import trading.yunex.com.yunex.utils.StringUtil;

public class CoinDetailAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private List<CoinDetail> mData;

    public CoinDetailAdapter(Context context, List<CoinDetail> data) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.mData = data;
    }
    public void setmData(List<CoinDetail> mData) {
        this.mData = mData;
    }
    @Override
    public int getCount() {
        // There is no null check, so the list given to the constructor or to setmData must be
        // non-null.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (null == convertView) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.coindetail_list_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.content = convertView.findViewById(R.id.content);
            holder.item_ly = convertView.findViewById(R.id.item_ly);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CoinDetail data = mData.get(position);
        holder.title.setText(data.title);
        holder.content.setText(data.content);
        // Visibility is set both ways because a recycled row may have been hidden for an earlier
        // entry whose content was empty.
        if (StringUtil.isEmpty(data.content)) {
            holder.content.setVisibility(View.GONE);
        } else {
            holder.content.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        LinearLayout item_ly;
        TextView title, content;
    }
}
