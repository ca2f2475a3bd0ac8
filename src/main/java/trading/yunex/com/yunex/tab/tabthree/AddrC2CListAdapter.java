/*
 * Adapter that shows C2C address entries as swipeable list rows, each with a channel name and
 * account, and reports taps over the default EventBus instead of through callbacks. The swipe
 * library calls generateView to inflate a row from c2c_addr_list_item and then fillValues to bind
 * the entry at a position, with R.id.swip naming the swipe container. Tapping the row posts the
 * AddrC2CData itself. Tapping the delete area closes the swipe and posts a DelC2CAddrData holding
 * the entry and its position. The list is kept as given, not copied.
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
import trading.yunex.com.yunex.api.AddrC2CData;
import trading.yunex.com.yunex.api.DelC2CAddrData;
import trading.yunex.com.yunex.utils.PreferencesUtil;

/**
 * C2C地址列表
 */
public class AddrC2CListAdapter extends BaseSwipeAdapter {

    private final String TAG = "PrimeAdapter";

    private PreferencesUtil preferencesUtil;

    private List<AddrC2CData> datas = null;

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
     * Stores the list as given; getCount treats a null list as empty.
     */
    public void setDatas(List<AddrC2CData> datas) {
        this.datas = datas;
    }

    public AddrC2CListAdapter(Context mContext, List<AddrC2CData> list) {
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
        // The null check is needed because setDatas can store null after construction.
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
        // Tells the swipe library which view in each row is the SwipeLayout; fillValues looks up
        // the same id to close it after a delete tap.
        return R.id.swip;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // The parent is passed only for layout parameters; attaching the row is left to the list.
        View v = inflater.inflate(R.layout.c2c_addr_list_item, parent, false);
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

        // Concatenating with an empty string turns account into text whatever its type, and a null
        // account shows as the text null.
        AddrC2CData model = datas.get(position);
        name.setText(model.channelName);
        address.setText("" + model.account);

        item_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entry is read again at click time, using the position captured when this row
                // was bound.
                AddrC2CData model = datas.get(position);
                EventBus.getDefault().post(model);
            }
        });

        delLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the open swipe so the row returns to its resting state before the delete
                // request goes out.
                swipeLayout.close();
                AddrC2CData model = datas.get(position);
                DelC2CAddrData data = new DelC2CAddrData();
                // The position travels with the entry so a subscriber can tell which row the
                // request came from.
                data.data = model;
                data.position = position;
                EventBus.getDefault().post(data);
            }
        });
    }

}
