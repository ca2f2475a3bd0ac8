/*
 * Binds TypeData entries to list rows that show each entry's name. The selected entry (isSel) gets
 * green text and a visible right-hand marker line. The other entries get grey text and a hidden
 * marker. Row views are recycled through a ViewHolder stored as the view tag.
 */
package trading.yunex.com.yunex.tab.tabthree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.Utils;

public class TypeListAdapter extends BaseAdapter {
    private final String TAG="PrimeAdapter";
    private List<TypeData> datas=null;
    private Context context;
    private LayoutInflater inflater;
    private PreferencesUtil preferencesUtil;


    /**
     * A null list becomes an empty list. A non-null list is held by reference, not copied, so
     * changes made by the caller appear after notifyDataSetChanged.
     */
    public TypeListAdapter(Context context, List<TypeData> data) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        if(data==null){
            this.datas=new ArrayList<>();
        }else{
            this.datas=data;
        }
        preferencesUtil=new PreferencesUtil(context);
    }

    /**
     * This does not notify the ListView itself. A null value makes getCount return 0.
     */
    public void setDatas(List<TypeData> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas==null?0:datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so selection logic should use the position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder=null;
        // A fresh row is inflated and its child views are looked up only when there is no view to
        // recycle. Otherwise the holder cached in the tag is reused.
        if (convertView == null) {
            viewHolder=new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.type_list_item, viewGroup, false);
            viewHolder.name =  convertView.findViewById(R.id.name);
            viewHolder.rightLine=convertView.findViewById(R.id.rightLine);
            viewHolder.item_ly=convertView.findViewById(R.id.item_ly);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TypeData data=datas.get(position);
        viewHolder.name.setText(data.name);
        if(data.isSel){
            viewHolder.name.setTextColor(Utils.getColor(context,R.color.green));
            viewHolder.rightLine.setVisibility(View.VISIBLE);
        }else{
            viewHolder.name.setTextColor(Utils.getColor(context,R.color.black_gray));
            // INVISIBLE rather than GONE keeps the marker's space in the layout, so text alignment
            // does not change when the selection moves.
            viewHolder.rightLine.setVisibility(View.INVISIBLE);
        }


        return convertView;
    }

    public class ViewHolder {
        TextView name;
        LinearLayout item_ly;
        View rightLine;
    }


}
