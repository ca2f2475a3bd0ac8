/*
 * Binds a list of TypeData entries to grid cells that show each entry's symbol in upper case. A
 * cell gets a filled background with white text when its entry's isSel flag is set, and an
 * outlined background with grey text when it is not. Inflated cells are reused through a
 * ViewHolder kept in the view tag.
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

public class TypeGridAdapter extends BaseAdapter {
    private final String TAG="PrimeAdapter";
    private List<TypeData> datas=null;
    private Context context;
    private LayoutInflater inflater;
    private PreferencesUtil preferencesUtil;


    /**
     * A null list is replaced by an empty one, so getItem and getView never read a null list. A
     * non-null list is kept by reference, so the caller's later edits show up after
     * notifyDataSetChanged.
     */
    public TypeGridAdapter(Context context, List<TypeData> data) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        if(data==null){
            this.datas=new ArrayList<>();
        }else{
            this.datas=data;
        }
        preferencesUtil=new PreferencesUtil(context);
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
        // Every row reports id 0, so click handlers must go by position.
        return 0;
    }

    /**
     * This only swaps the reference and does not redraw the grid, so the caller must call
     * notifyDataSetChanged afterwards. Passing null is tolerated by getCount, which then returns
     * 0.
     */
    public void setDatas(List<TypeData> datas) {
        this.datas = datas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder=null;
        if (convertView == null) {
            viewHolder=new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.type_grid_item, viewGroup, false);
            viewHolder.name =  convertView.findViewById(R.id.name);
            viewHolder.item_ly=convertView.findViewById(R.id.item_ly);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TypeData data=datas.get(position);
        // Throws if symbol is null.
        viewHolder.name.setText(data.symbol.toUpperCase());
        // Both branches set the background and the text colour, so a reused cell never keeps the
        // look of the entry it showed before.
        if(data.isSel){
            viewHolder.name.setBackgroundResource(R.drawable.green_corner_btn);
            viewHolder.name.setTextColor(Utils.getColor(context,R.color.white));
        }else{
            viewHolder.name.setBackgroundResource(R.drawable.green_line_white_corner_btn);
            viewHolder.name.setTextColor(Utils.getColor(context,R.color.black_gray));
        }


        return convertView;
    }

    public class ViewHolder {
        TextView name;
        LinearLayout item_ly;
    }


}
