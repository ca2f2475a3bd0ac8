/*
 * Shows a list of saved zone and phone number pairs, one inflated row per entry, and turns a tap
 * on a row into an EventBus post of that entry. Rows are recycled with a ViewHolder kept in the
 * view's tag.
 */
package trading.yunex.com.yunex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import trading.yunex.com.yunex.api.MobileEntity;

/**
 * 手机号历史列表: zone and number per row. Tapping a row posts its MobileEntity, which the login,
 * register and forgot-password screens take into their inputs.
 */
public class MobileAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private List<MobileEntity> mData;

    public MobileAdapter(Context context, List<MobileEntity> data) {
        mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    public int getCount() {
        // A null list is shown as an empty one.
        return mData == null ? 0 : mData.size();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its two TextViews are looked up once; a recycled row reuses
        // the holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.mobile_list_item, null);
            holder.zoon = (TextView) convertView.findViewById(R.id.zoonTv);
            holder.mobile = (TextView) convertView.findViewById(R.id.mobileTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MobileEntity entity = mData.get(position);
        holder.zoon.setText(entity.zoon);
        holder.mobile.setText(entity.mobile);
        // The listener is set again on every bind, so a recycled row posts the entry it now shows,
        // not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(entity);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView zoon;
        TextView mobile;
    }
}
