/*
 * Fills a grid with one cell per CoinType, showing its name and logo, and reuses cells through a
 * ViewHolder kept in each view's tag. The logo comes from Universal Image Loader's disk cache
 * through Picasso when a cached file exists; otherwise ImageLoader downloads and shows it.
 */
package trading.yunex.com.yunex.tab.tabthree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.tab.tabone.CoinType;
import trading.yunex.com.yunex.utils.ImageOptionUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;

public class ChangeTypeGridAdapter extends BaseAdapter {


    private final String TAG = "PrimeAdapter";
    private List<CoinType> datas = null;
    private Context context;
    private LayoutInflater inflater;
    private PreferencesUtil preferencesUtil;

    /**
     * Only swaps the list reference. The caller must call notifyDataSetChanged for the grid to
     * redraw; a null list makes getCount return 0.
     */
    public void setDatas(List<CoinType> datas) {
        this.datas = datas;
    }

    public ChangeTypeGridAdapter(Context context, List<CoinType> datas) {

        this.inflater = LayoutInflater.from(context);

        this.context = context;
        // A null list is replaced by an empty one, so getCount and getView work without null
        // checks.
        if (datas == null) {
            this.datas = new ArrayList<CoinType>();
        } else {
            this.datas = datas;
        }
        preferencesUtil = new PreferencesUtil(context);
    }


    public int getCount() {
        //How many items are in the data set represented by this Adapter.
        //在此适配器中所代表的数据集中的条目数
        return datas == null ? 0 : datas.size();
    }

    public Object getItem(int position) {
        //Get the data item associated with the specified position in the data set.
        //获取数据集中与指定索引对应的数据项
        return datas.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell items apart.
     */
    public long getItemId(int position) {
        //Get the row id associated with the specified position in the list.
        //取在列表中与指定索引对应的行id
        return 0;
    }

    //Get a View that displays the data at the specified position in the data set.
    //获取一个在数据集中指定索引的视图来显示数据
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled view already carries its holder in its tag, so views are looked up only when
        // a new cell is inflated.
        ViewHolder holder = null;

        //如果缓存convertView为空，则需要创建View
        if (convertView == null) {
            holder = new ViewHolder();
            //根据自定义的Item布局加载布局
            convertView = inflater.inflate(R.layout.change_type_grid_item, parent, false);

            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.logo = (ImageView) convertView.findViewById(R.id.logo);
            holder.item_ly = (LinearLayout) convertView.findViewById(R.id.item_ly);
            convertView.setTag(holder);//将holder和Item View绑定
        } else {

            holder = (ViewHolder) convertView.getTag();    //获得holder
        }

        CoinType data = datas.get(position);

        holder.name.setText(data.name);
        // Stores the logo URL on the ImageView itself.
        holder.logo.setTag(data.logo);
        // Checks the shared ImageLoader disk cache for this URL before deciding how to load the
        // image.
        File cacheFile = DiskCacheUtils.findInCache(data.logo, ImageLoader.getInstance().getDiskCache());
        if (cacheFile == null) {
            ImageLoader.getInstance().displayImage(data.logo, holder.logo, ImageOptionUtils.getf1Option(R.color.transparent));
        } else {
            Picasso.get().load("file://" + cacheFile.getAbsolutePath()).into(holder.logo);
        }
        return convertView;
    }

    public class ViewHolder {

        TextView name;
        LinearLayout item_ly;
        ImageView logo;
    }

}
