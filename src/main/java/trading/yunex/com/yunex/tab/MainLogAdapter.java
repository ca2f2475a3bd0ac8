/*
 * Feeds a list of MLog entries to an Android list view, one mainlog_list_item row per entry
 * showing its name, coin type and amount. Rows are recycled through a ViewHolder kept in each
 * row's tag, and the entry list is read live on every count and bind.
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

public class MainLogAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context;
    private List<MLog> mData;

    public MainLogAdapter(Context context, List<MLog> data) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        mData = data;
    }

    /**
     * Only swaps the list reference; the caller must notify the view for rows to redraw.
     */
    public void setmData(List<MLog> mData) {
        this.mData = mData;
    }


    public int getCount() {
        // The list must not be null, since its size is read directly.
        return mData.size();
    }


    public Object getItem(int position) {
        return null;
    }


    public long getItemId(int position) {
        return 0;
    }


    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder viewHolder;
        // Inflation and view lookups run only when no recycled row is offered; reused rows get
        // their holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.mainlog_list_item, null);

            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.num = (TextView) convertView.findViewById(R.id.num);
            viewHolder.type = (TextView) convertView.findViewById(R.id.type);

            viewHolder.item_ly = (LinearLayout) convertView
                    .findViewById(R.id.item_ly);

            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The position indexes the list directly, so it must stay below getCount.
        MLog d = mData.get(position);
        viewHolder.name.setText(d.name);
        viewHolder.type.setText(d.coinTypeString);
        viewHolder.num.setText(d.num);

        return convertView;
    }

    /**
     * Caches a row's child views so rebinding skips repeated findViewById calls.
     */
    class ViewHolder {
        TextView name;
        TextView num;
        TextView type;
        LinearLayout item_ly;
    }

}
