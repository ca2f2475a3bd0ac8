/*
 * Binds a list of zone entries to list-view rows that show each zone's name and dial code. getView
 * inflates a row only when no recycled one is given, caches its child views in a ViewHolder kept
 * as the row's tag, and restyles the row from the entry's type on every bind. setmData swaps the
 * backing list.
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
import trading.yunex.com.yunex.utils.Utils;

public class ZoneAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private Context context;

    private List<ZoneData.Zone> mData;

    public ZoneAdapter(Context context,List<ZoneData.Zone> data) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.mData = data;
    }

    /**
     * Only swaps the reference, so the caller must notify the list view before it redraws.
     */
    public void setmData(List<ZoneData.Zone> list)
    {
        this.mData = list;
    }

    public int getCount() {
        return mData.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // views are cached.
        if (convertView == null) {

            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.zone_list_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.num = (TextView) convertView.findViewById(R.id.num);
            holder.item_ly = (LinearLayout) convertView.findViewById(R.id.item_ly);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Type 0 shows the dial code on white, while types 1 and 2 hide it on gray. Any other type
        // keeps the state left by the recycled row.
        if(mData.get(position).type == 0)
        {
            holder.num.setVisibility(View.VISIBLE);
            holder.item_ly.setBackgroundColor(Utils.getColor(context,R.color.white));
        }else if(mData.get(position).type == 1)
        {
            holder.num.setVisibility(View.INVISIBLE);
            holder.item_ly.setBackgroundColor(Utils.getColor(context,R.color.zoon_gray));
        }else if(mData.get(position).type == 2)
        {
            holder.num.setVisibility(View.INVISIBLE);
            holder.item_ly.setBackgroundColor(Utils.getColor(context,R.color.zoon_gray));
        }

        holder.name.setText(mData.get(position).name);
        holder.num.setText(mData.get(position).dial_code);

        return convertView;

    }

    class ViewHolder {

        LinearLayout item_ly;
        TextView name;
        TextView num;

    }
}
