/*
 * Adapter that shows address entries as swipeable list rows, each with a label, an address and an
 * optional memo line, and reports taps over the default EventBus. The swipe library calls
 * generateView to inflate addr_list_item and then fillValues to bind the AddrData at a position,
 * with R.id.swip naming the swipe container. Tapping a row posts the AddrData itself. Tapping the
 * delete area closes the swipe and posts a DelAddrData with the entry and its position. The list
 * is stored as given.
 */
package trading.yunex.com.yunex.tab.tabthree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.DelAddrData;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;

/**
 * 地址列表
 */
public class AddrListAdapter extends BaseSwipeAdapter {

    private final String TAG = "PrimeAdapter";

    private PreferencesUtil preferencesUtil;

    private List<AddrData> datas = null;

    private Context context;
    private LayoutInflater inflater;

    public class ViewHolder {
        TextView name;
        LinearLayout item_ly;
        TextView address;
        RelativeLayout delLy;
        SwipeLayout swipeLayout;
        RelativeLayout memoRl;
        TextView memo;
        TextView memo_value;
    }


    /**
     * Replaces the backing list by reference; getCount reports zero if null is passed.
     */
    public void setDatas(List<AddrData> datas) {
        this.datas = datas;
    }

    public AddrListAdapter(Context mContext, List<AddrData> list) {
        super();
        inflater = LayoutInflater.from(mContext);
        this.context = mContext;

        // A null list becomes an empty ArrayList, so the adapter starts with zero rows.
        if (list == null) {
            datas = new ArrayList<>();
        } else {
            datas = list;
        }

        preferencesUtil = new PreferencesUtil(mContext);
    }


    @Override
    public int getCount() {
        // The null check covers a null list stored through setDatas.
        return (datas == null) ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Names the SwipeLayout inside each row for the swipe library; fillValues closes that same
        // view after a delete tap.
        return R.id.swip;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // The parent supplies layout parameters only; the list attaches the row itself.
        View v = inflater.inflate(R.layout.addr_list_item, parent, false);
        return v;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        TextView name = (TextView) convertView.findViewById(R.id.name);
        LinearLayout item_ly = (LinearLayout) convertView.findViewById(R.id.item_ly);
        TextView address = (TextView) convertView.findViewById(R.id.address);
        RelativeLayout delLy = (RelativeLayout) convertView.findViewById(R.id.delLy);
        final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swip);
        RelativeLayout memoRl = (RelativeLayout) convertView.findViewById(R.id.memoRl);
        TextView memo = (TextView) convertView.findViewById(R.id.memo);
        TextView memo_value = (TextView) convertView.findViewById(R.id.memo_value);

        AddrData model = datas.get(position);
        // The info field is the row's title, and address is turned into text by concatenation, so
        // a null address shows as the text null.
        name.setText(model.info);
        address.setText("" + model.address);

        // The memo row appears only when ex_value is non-empty, showing ex_key as its label. Both
        // branches set visibility because a reused row may still carry the previous entry's state.
        // For example, if ex_value is empty, the row is set to GONE and takes no space.
        if (!StringUtil.isEmpty(model.ex_value)) {
            memoRl.setVisibility(View.VISIBLE);
            memo.setText(model.ex_key);
            memo_value.setText(model.ex_value);
        } else {
            memoRl.setVisibility(View.GONE);
        }

        item_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entry is looked up again at click time, using the position captured during
                // binding.
                AddrData model = datas.get(position);
                EventBus.getDefault().post(model);
            }
        });

        delLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the swipe first so the row is back at rest before the delete request is
                // posted.
                swipeLayout.close();
                AddrData model = datas.get(position);
                DelAddrData data = new DelAddrData();
                data.data = model;
                // The position is sent along so a subscriber can match the request to its row.
                data.position = position;
                EventBus.getDefault().post(data);
            }
        });
    }

}
