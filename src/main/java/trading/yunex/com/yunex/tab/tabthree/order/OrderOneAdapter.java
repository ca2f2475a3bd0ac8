/*
 * Adapter for a list of OrderData rows, where the type field picks one of three display modes.
 * Mode 0 shows a cancel button with traded and total volume, mode 1 shows a status text that
 * becomes a cancel button for status 1, and mode 2 shows a success layout with volume and amount.
 * A cancel tap calls ApiUtils.cancelOrder with the stored token, the order's pair_id and order_id,
 * and the device UUID. On an ok reply it posts the OrderData on EventBus so subscribers can
 * refresh, then shows a toast. Rows reuse recycled views through ViewHolder.
 */
package trading.yunex.com.yunex.tab.tabthree.order;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.BaseData;
import trading.yunex.com.yunex.api.OrderData;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;

/**
 * 委托订单列表适配器<br>
 */
public class OrderOneAdapter extends BaseAdapter {
	private final String TAG = "PrimeAdapter";
	private LayoutInflater inflater;
	/**
	 * May become null through setDatas. getCount then reports 0, so the list requests no rows.
	 */
	private List<OrderData> datas = null;
	private Context context;
	private int type = 0;
	private PreferencesUtil preferencesUtil;

	/**
	 * A null list is replaced by an empty one, so getCount starts at 0.
	 */
	public OrderOneAdapter(Context context, List<OrderData> list) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		if(list==null) {
			datas = new ArrayList<OrderData>();
		}else {
			this.datas = list;	
		}
		preferencesUtil=new PreferencesUtil(context);
	}

	/**
	 * Only swaps the reference; callers must call notifyDataSetChanged for the list to redraw.
	 */
	public void setDatas(List<OrderData> datas) {
		this.datas = datas;
	}

	/**
	 * Values 0, 1 and 2 each have a branch in getView. Any other value skips those branches, so
	 * visibilities stay as the layout or a recycled row left them.
	 */
	public void setType(int type) {
		this.type = type;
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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and looks up the child views once per row view and caches them in the tag, so a
		// recycled view skips the findViewById calls.
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.order_one_list_item, parent,
					false);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.item_ly = (LinearLayout) convertView.findViewById(R.id.item_ly);
			holder.total = (TextView) convertView.findViewById(R.id.total);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.cancelBtn= (TextView) convertView.findViewById(R.id.cancelBtn);
			holder.staticTv= (TextView) convertView.findViewById(R.id.staticTv);
			holder.successLy= (LinearLayout) convertView.findViewById(R.id.successLy);
			holder.buySellType= (TextView) convertView.findViewById(R.id.buySellType);
			holder.amountTv= (TextView) convertView.findViewById(R.id.amountTv);
			holder.statusRl= (RelativeLayout) convertView.findViewById(R.id.statusRl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderData entity = datas.get(position);
		// Each mode sets the visibility of the views it toggles, because a recycled row still
		// carries the state of whatever row it showed before.
		if(type==0){
			holder.cancelBtn.setVisibility(View.VISIBLE);
			holder.staticTv.setVisibility(View.GONE);
			holder.successLy.setVisibility(View.GONE);
			holder.statusRl.setVisibility(View.VISIBLE);
			// Shows traded over ordered volume; for example, trade_volume 3 and volume 10 display
			// "3/10".
			holder.total.setText(entity.trade_volume+"/"+entity.volume);
            holder.date.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		}else if(type==1){
			holder.staticTv.setVisibility(View.VISIBLE);
			holder.cancelBtn.setVisibility(View.GONE);
			holder.successLy.setVisibility(View.GONE);
			holder.statusRl.setVisibility(View.VISIBLE);
			holder.total.setText(entity.trade_volume+"/"+entity.volume);
			holder.date.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		}else if(type==2){
			holder.cancelBtn.setVisibility(View.GONE);
			holder.staticTv.setVisibility(View.GONE);
			holder.successLy.setVisibility(View.VISIBLE);
			holder.total.setText(entity.volume);
			holder.date.setGravity(Gravity.CENTER_VERTICAL);
		}

		holder.name.setText(entity.pair_name);
		holder.price.setText(entity.price + "");
		String date=entity.timestamp+"";
		// When the text is empty no date is set, so a recycled row keeps its previous date.
		if(!StringUtil.isEmpty(date)) {
			holder.date.setText(StringUtil.formatYYYYMMDDMMSS(""+date));
		}

		// type 2 为买入，其余为卖出
		if(entity.type== 2) {
			holder.buySellType.setText(context.getString(R.string.buy));
			holder.buySellType.setBackgroundResource(R.drawable.green_btn);
		}else{
			holder.buySellType.setText(context.getString(R.string.sale));
			holder.buySellType.setBackgroundResource(R.drawable.red_btn);
		}

		// In mode 1, status 1 hides the status text and shows the cancel button. Statuses 2, 3 and
		// 4 pick a text, and any other status keeps whatever text the row had.
		if(type==1) {
			if (entity.status == 1) {
				holder.staticTv.setText(context.getString(R.string.wait_succes));
				holder.staticTv.setVisibility(View.GONE);
				holder.cancelBtn.setVisibility(View.VISIBLE);
				holder.cancelBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Looks up the row at click time by the captured position, so it uses
						// whatever entry holds that index when the button is tapped.
						final OrderData entity=datas.get(position);
						String token=preferencesUtil.getString("token", "");
						String deviceUUID=Utils.getDeviceUUID(context);
						ApiUtils.cancelOrder(context, new Callback.CommonCallback<String>() {
							@Override
							public void onSuccess(String result) {
								LogUtils.d("zwh", "取消委托"+result);
								BaseData data = JSON.parseObject(result,BaseData.class);
								if(data!=null){
									if(data.ok) {
										// Posts the cancelled order so bus subscribers for
										// OrderData can reload; a failed reply only shows its
										// reason.
										EventBus.getDefault().post(entity);
										Toast.makeText(context,
												R.string.cancel_order_success,
												Toast.LENGTH_SHORT).show();
									}else{
										Utils.showOrderToast(context,data.reason);
									}
								}
							}

							@Override
							public void onError(Throwable ex, boolean isOnCallback) {
							}

							@Override
							public void onCancelled(CancelledException cex) {
							}

							@Override
							public void onFinished() {
							}
						},token,entity.pair_id,entity.order_id,deviceUUID);
					}
				});

			} else if (entity.status == 2) {
				holder.staticTv.setText(context.getString(R.string.had_success));
			} else if (entity.status == 3) {
				holder.staticTv.setText(context.getString(R.string.had_che));
			} else if (entity.status == 4) {
				holder.staticTv.setText(context.getString(R.string.ex_fail));
			}
		}else if(type==2) {
			// amountTv is filled only in mode 2, the mode that shows successLy.
			holder.amountTv.setText(entity.amount);
		}
		// Sets a listener for every row in every mode, and a view keeps one click listener, so
		// this replaces the one set above. The button only responds where it is visible.
		holder.cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final OrderData entity=datas.get(position);
				String token=preferencesUtil.getString("token", "");
				String deviceUUID=Utils.getDeviceUUID(context);
				ApiUtils.cancelOrder(context, new Callback.CommonCallback<String>() {
					@Override
					public void onSuccess(String result) {
						LogUtils.d("zwh", "取消委托"+result);
						BaseData data = JSON.parseObject(result,BaseData.class);
						if(data!=null){
							if(data.ok) {
								// Error and cancellation callbacks do nothing, so a failed request
								// gives no feedback.
								EventBus.getDefault().post(entity);
								Toast.makeText(context,
										R.string.cancel_order_success,
										Toast.LENGTH_SHORT).show();
							}else{
								Utils.showOrderToast(context,data.reason);
							}
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
					}

					@Override
					public void onCancelled(CancelledException cex) {
					}

					@Override
					public void onFinished() {
					}
				},token,entity.pair_id,entity.order_id,deviceUUID);
			}
		});
		return convertView;

	}
	/**
	 * Holds a row's child views so getView can rebind a recycled row without looking them up
	 * again.
	 */
	public class ViewHolder {
		TextView name;
		TextView price;
		TextView total;
		TextView date;
		TextView cancelBtn;
		TextView staticTv;
		LinearLayout item_ly;
		LinearLayout successLy;
		TextView buySellType;
		TextView amountTv;
		RelativeLayout statusRl;
	}

}
