/*
 * Binds transfer records to list rows, reusing each row's views through a holder kept in the
 * view's tag. Each bind sets the status title, a signed, coloured amount and the creation time. A
 * failed record gets an icon that opens a popup with its reason under the icon. The detail text
 * opens MyCoinDetailActivity with the record and the adapter's type value.
 */
package trading.yunex.com.yunex.tab;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.TCoinData;
import trading.yunex.com.yunex.tab.tabthree.MyCoinDetailActivity;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;

/**
 * 转账记录列表的adapter
 */

public class TransferListAdapter extends BaseAdapter {

	private final String TAG = "PrimeAdapter";
	/**
	 * The constructor swaps a null list for an empty one; setDatas does no such swap, hence the
	 * null check in getCount.
	 */
	private List<TCoinData> datas = null;
	private LayoutInflater inflater;
	private Context context;
	private PreferencesUtil preferencesUtil;



	/**
	 * Replaces the list without redrawing; the caller still has to call notifyDataSetChanged.
	 */
	public void setDatas(List<TCoinData> datas) {
		this.datas = datas;
	}

	/**
	 * Defaults to 2 and is passed unchanged as the "type" extra when a detail page is opened.
	 */
	private int type = 2;
	public void setType(int type) {
		this.type = type;
	}

	public TransferListAdapter(Context context, List<TCoinData> datas) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		if(datas==null){
			this.datas = new ArrayList<>();
		}else {
			this.datas = datas;
		}
		preferencesUtil = new PreferencesUtil(context);
	}

	@Override
	public int getCount() {
		return (null == datas) ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public class ViewHolder {
		TextView title;
		TextView date;
		TextView type;
		TextView addr;
		TextView num;
		TextView ttype;
		LinearLayout item_ly;
		ImageView fIcon;
		TextView detailTv;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		//判断当前条目的布局是否已缓存
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.transf_coin_list_item, parent, false);

			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.num = (TextView) convertView.findViewById(R.id.num);
			viewHolder.item_ly = (LinearLayout) convertView.findViewById(R.id.item_ly);
			viewHolder.date = (TextView) convertView.findViewById(R.id.date);
			viewHolder.type = (TextView) convertView.findViewById(R.id.type);
			viewHolder.addr = (TextView) convertView.findViewById(R.id.addr);
			viewHolder.detailTv = (TextView) convertView.findViewById(R.id.detailTv);
			viewHolder.ttype = (TextView) convertView.findViewById(R.id.ttype);

			viewHolder.fIcon = (ImageView) convertView.findViewById(R.id.fIcon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		final TCoinData bean = datas.get(position);
		// Fields that differ between records are reset on every bind, such as hiding fIcon and
		// clearing addr, so a recycled row keeps nothing from its last record.
		viewHolder.type.setText(context.getString(R.string.send_));
		viewHolder.fIcon.setVisibility(View.GONE);

		switch (bean.status){
			case 0:
				viewHolder.title.setText(R.string.shenhe_ing);
				break;
			// Status 2 is the only case that shows the icon and attaches the popup listener.
			case 2:
				viewHolder.title.setText(R.string.fail);
				viewHolder.fIcon.setVisibility(View.VISIBLE);
				viewHolder.fIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LayoutInflater layoutInflater
								= LayoutInflater.from(context);
						View popupView = layoutInflater.inflate(R.layout.pop_dialog_view, null, false);
						// Sized to wrap its content; with a transparent background and outside
						// touch enabled, a tap outside the popup closes it.
						final PopupWindow popupWindow = new PopupWindow(popupView, 100, 100, true);
						popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
						popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

						popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
						popupWindow.setOutsideTouchable(true);
						popupWindow.setTouchable(true);

						// Measured before showing so its width is known for centring.
						popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
						TextView reason = (TextView) popupView.findViewById(R.id.reasonTv);
						// An empty reason leaves the layout's own text in place.
						if(!StringUtil.isEmpty(bean.reason)){
							reason.setText(bean.reason);
						}
						int popupWidth = popupView.getMeasuredWidth();    //  获取测量后的宽度
						int popupHeight = popupView.getMeasuredHeight();  //获取测量后的高度
						int[] location = new int[2];
						//获取在整个屏幕内的绝对坐标
						v.getLocationOnScreen(location);
						//得到button的顶部位置
						int top = location[1] + v.getHeight();
						// For example, an icon at x=200 and 40 wide with a 120-wide popup gives x
						// = 200 − 60 + 20 = 160, centring it; y is the icon's bottom edge.
						popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,  location[0]-popupWidth/2 + v.getWidth()/2, top);

					}
				});
				break;
			case 1:
				viewHolder.title.setText(R.string.done);
				break;

		}
		viewHolder.addr.setText("");

		// give_type 0 is an incoming transfer shown green with "+", e.g. "+1.5"; any other value
		// is red with "-".
		if (bean.give_type == 0){
			viewHolder.ttype.setText(R.string.send_into);
			viewHolder.num.setTextColor(Utils.getColor(context,R.color.green));
			viewHolder.num.setText("+"+bean.amount);
		}else{
			viewHolder.ttype.setText(R.string.send_goto);
			viewHolder.num.setTextColor(Utils.getColor(context,R.color.kline_red));
			viewHolder.num.setText("-"+bean.amount);
		}
		// create_ts is turned into a string before formatting.
		viewHolder.date.setText(StringUtil.formatYYYYMMDDMM(bean.create_ts+""));
		viewHolder.detailTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the record at the position captured when this row was bound.
				TCoinData status = datas.get(position);


				Intent intent = new Intent(context, MyCoinDetailActivity.class);
				intent.putExtra("Tdata",status);
				intent.putExtra("type",type);
				context.startActivity(intent);
			}
		});

		return convertView;

	}

}
