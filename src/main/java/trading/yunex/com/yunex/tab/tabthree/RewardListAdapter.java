/*
 * Binds RewardData rows to reward_list_item views for a ListView, reusing row views through a
 * ViewHolder kept in the view tag. Each row shows the activity name in the language chosen by
 * setLanguageType, the formatted creation time, and the amount with its upper-cased symbol.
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
import trading.yunex.com.yunex.RewardData;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;

public class RewardListAdapter extends BaseAdapter {
    private final String TAG = "PrimeAdapter";
    private LayoutInflater inflater;
    /**
     * Held by reference, so the caller's list and this adapter see the same rows. Changes show
     * after notifyDataSetChanged.
     */
    private List<RewardData> datas=null;
    private Context context;

    /**
     * Picks the name translation: 0 is zh, 1 is hk, and 2 or any other value is en.
     */
    private int languageType=2;
    private PreferencesUtil preferencesUtil;
    public RewardListAdapter(Context context, List<RewardData> datas) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        if (datas == null) {
            this.datas = new ArrayList<>();
        } else {
            this.datas = datas;
        }

        preferencesUtil=new PreferencesUtil(context);

    }

    /**
     * Stores the list as given. Null is allowed and makes getCount return 0.
     */
    public void setDatas(List<RewardData> datas) {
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

        // Inflates and looks up views only for a new row. A recycled row brings its holder back
        // from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.reward_list_item, parent, false);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.item_ly = (LinearLayout) convertView.findViewById(R.id.item_ly);
            viewHolder.total = (TextView) convertView.findViewById(R.id.num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RewardData data = datas.get(position);
        if(languageType==1)
        {
            viewHolder.name.setText(data.act_name.hk);
        }else if(languageType==2)
        {
            viewHolder.name.setText(data.act_name.en);
        }else if(languageType==0)
        {
            viewHolder.name.setText(data.act_name.zh);
        }else{
            viewHolder.name.setText(data.act_name.en);
        }
        viewHolder.time.setText(StringUtil.formatDateEx(data.create_ts));

        // Builds text such as "+12.5BTC" from amount 12.5 and symbol "btc". The symbol is
        // upper-cased and the amount is shown as its own text.
        viewHolder.total.setText("+"+data.amount+data.symbol.toUpperCase());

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
        TextView total;
        TextView useable;

        LinearLayout item_ly;
    }
}
