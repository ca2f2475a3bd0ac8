/*
 * Feeds a list of bonus entries to an Android list view, one row per BonusData, each showing the
 * amount as a plus-signed credit followed by the upper-cased symbol. Rows are reused through a
 * ViewHolder kept in the view's tag. setDatas swaps the list without notifying, so the caller must
 * call notifyDataSetChanged afterwards.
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
import trading.yunex.com.yunex.api.BonusData;
import trading.yunex.com.yunex.utils.PreferencesUtil;

public class RewardSonAdapter extends BaseAdapter {
    private final String TAG = "PrimeAdapter";
    private LayoutInflater inflater;
    private Context context;
    /**
     * Never null after construction; setDatas may set it to null, and getCount then reports zero
     * rows.
     */
    private List<BonusData> datas = null;
    private int languageType = 2;
    private PreferencesUtil preferencesUtil;

    public void setDatas(List<BonusData> datas) {
        this.datas = datas;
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

    public void setLanguageType(int languageType) {
        this.languageType = languageType;
    }

    /**
     * A null list is replaced with an empty one, so getView and getItem can index it without a
     * null check.
     */
    public RewardSonAdapter(Context pContext, List<BonusData> datas) {
        inflater = LayoutInflater.from(pContext);
        context = pContext;
        if (datas == null) {
            this.datas = new ArrayList<>();
        } else {
            this.datas = datas;
        }
        preferencesUtil = new PreferencesUtil(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
        // run only when a row is first inflated.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.reward_list_son_item, viewGroup, false);
            holder.item_ly = (LinearLayout) view.findViewById(R.id.item_ly);
            holder.total = (TextView) view.findViewById(R.id.num);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        BonusData data = datas.get(position);
        // For amount 5 and bonus_symbol "btc" the row reads "+5 BTC".
        holder.total.setText("+" + data.amount+" "+data.bonus_symbol.toUpperCase());

        holder.item_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return view;
    }

    public class ViewHolder {
        LinearLayout item_ly;
        TextView total;
    }
}
