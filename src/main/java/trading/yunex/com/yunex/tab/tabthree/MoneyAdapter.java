/*
 * Binds a list of bonus entries to rows showing the uppercased symbol and the bonus amount.
 * setmData must be called before the adapter is attached, since getCount reads the list size
 * directly.
 */
package trading.yunex.com.yunex.tab.tabthree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.BonusEntity;

public class MoneyAdapter  extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<BonusEntity> mData;
	private Context context;

	public MoneyAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void setmData(List<BonusEntity> mData) {
		this.mData = mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}



	/**
	 * Rows are recycled through the ViewHolder kept in the view tag.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.red_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.zanweiView=convertView.findViewById(R.id.zanweiView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the row at position 1 shows zanweiView, and every other row hides it explicitly,
		// because a recycled row keeps the visibility set on its last use.
		if(position==1){
			holder.zanweiView.setVisibility(View.VISIBLE);
		} else {
			holder.zanweiView.setVisibility(View.GONE);
		}
		holder.price.setText(mData.get(position).bonus);
		holder.name.setText(mData.get(position).symbol.toUpperCase());
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView price;
		View zanweiView;
	}

}
