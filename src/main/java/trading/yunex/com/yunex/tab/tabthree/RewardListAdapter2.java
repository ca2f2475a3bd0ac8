/*
 * Binds RewardListData rows to reward_list_item2 views. Each row shows the symbol, a formatted
 * timestamp and a nested MyListView of the row's bonus entries. Row views are reused through a
 * ViewHolder in the view tag, while the nested list gets a fresh RewardSonAdapter on every bind.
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
import trading.yunex.com.yunex.api.RewardListData;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.view.MyListView;

public class RewardListAdapter2 extends BaseAdapter {
    private final String TAG = "PrimeAdapter";
    private LayoutInflater inflater;
    /**
     * Kept by reference, and setDatas swaps it without copying. A null list makes getCount return
     * 0.
     */
    private List<RewardListData> datas=null;
    private Context context;

    private int languageType=2;
    private PreferencesUtil preferencesUtil;
    public RewardListAdapter2(Context context, List<RewardListData> datas) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        if (datas == null) {
            this.datas = new ArrayList<>();
        } else {
            this.datas = datas;
        }

        preferencesUtil=new PreferencesUtil(context);

    }

    public void setDatas(List<RewardListData> datas) {
        this.datas = datas;;
    }



    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setLanguageType(int languageType)
    {
        this.languageType=languageType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        // Only a new row is inflated and searched for its views. Recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.reward_list_item2, parent, false);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.item_ly = (LinearLayout) convertView.findViewById(R.id.item_ly);
            viewHolder.numList = (MyListView) convertView.findViewById(R.id.numlist);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RewardListData data = datas.get(position);
        viewHolder.name.setText(data.symbol);
        viewHolder.time.setText(StringUtil.formatYYYYMMDDMM(data.timestamp));

        // A new adapter is made on each bind because a recycled row may now show another record's
        // bonus list. The nested list's previous adapter is replaced.
        RewardSonAdapter adapter = new RewardSonAdapter(context, data.bonus);

        viewHolder.numList.setAdapter(adapter);

        viewHolder.item_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return convertView;
    }

    public class ViewHolder {
        TextView name;
        TextView time;
        MyListView numList;

        LinearLayout item_ly;
    }
}
