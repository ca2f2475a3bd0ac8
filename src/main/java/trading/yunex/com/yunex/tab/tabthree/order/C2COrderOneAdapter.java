package trading.yunex.com.yunex.tab.tabthree.order;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import trading.yunex.com.yunex.api.C2COrder;
import trading.yunex.com.yunex.tab.C2COrderDetailActivity;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;

/**
 * C2C订单列表适配器. Type 1 lists my trades: a row opens the trade, with its unread chat count.
 * Type 2 lists my ads: an open ad can be cancelled, and the cancelled order is posted on the
 * EventBus so the list reloads.
 */
public class C2COrderOneAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<C2COrder> datas = null;
	private Context context;
	private int type = 0;
	private PreferencesUtil preferencesUtil;

	public C2COrderOneAdapter(Context context, List<C2COrder> list) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		if (list == null) {
			datas = new ArrayList<C2COrder>();
		} else {
			this.datas = list;
		}
		preferencesUtil = new PreferencesUtil(context);
	}

	/**
	 * Does not refresh the view; callers call notifyDataSetChanged afterwards.
	 */
	public void setDatas(List<C2COrder> datas) {
		this.datas = datas;
	}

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
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.c2c_order_one_list_item, parent, false);
			holder.buySellType = (TextView) convertView.findViewById(R.id.buySellType);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.statusTv = (TextView) convertView.findViewById(R.id.staticTv);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.total = (TextView) convertView.findViewById(R.id.total);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.redNum = (TextView) convertView.findViewById(R.id.redNum);
			holder.cancelBtn = (TextView) convertView.findViewById(R.id.cancelBtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final C2COrder entity = datas.get(position);

		// type 0 为买入，1 为卖出
		if (entity.type == 0) {
			holder.buySellType.setText(context.getString(R.string.c2c_buy));
			holder.buySellType.setBackgroundResource(R.drawable.green_btn);
		} else {
			holder.buySellType.setText(context.getString(R.string.c2c_sale));
			holder.buySellType.setBackgroundResource(R.drawable.red_btn);
		}
		holder.name.setText(entity.symbol == null ? "" : entity.symbol.toUpperCase());
		holder.price.setText(entity.price + " " + (entity.currency == null ? "" : entity.currency.toUpperCase()));
		holder.total.setText(entity.tradeVolume == null ? entity.volume : entity.tradeVolume + "/" + entity.volume);
		if (!StringUtil.isEmpty(entity.createTime)) {
			holder.date.setText(StringUtil.formatYYYYMMDDMMSS(entity.createTime));
		}

		if (type == 2) {
			holder.statusTv.setText(adStatusText(entity.status));
			holder.redNum.setVisibility(View.GONE);
			// Only an ad still open (1) or partly taken (2) can be cancelled.
			if (entity.status == 1 || entity.status == 2) {
				holder.cancelBtn.setVisibility(View.VISIBLE);
				holder.cancelBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancelAd(entity);
					}
				});
			} else {
				holder.cancelBtn.setVisibility(View.GONE);
			}
			convertView.setOnClickListener(null);
		} else {
			holder.cancelBtn.setVisibility(View.GONE);
			holder.statusTv.setText(tradeStatusText(entity));
			Integer count = C2COrderChatCountMgr.getInstance().getOrderChatCountMap().get(entity.tradeId);
			final int redNum = count == null ? 0 : count;
			if (redNum > 0) {
				holder.redNum.setVisibility(View.VISIBLE);
				holder.redNum.setText(String.valueOf(redNum));
			} else {
				holder.redNum.setVisibility(View.GONE);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The detail screen's type is the role: 1 when I buy, 2 when I sell.
					Intent intent = new Intent(context, C2COrderDetailActivity.class);
					intent.putExtra("orderid", entity.tradeId);
					intent.putExtra("type", entity.type == 0 ? 1 : 2);
					intent.putExtra("red_num", (long) redNum);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * Trade status as the detail screen shows it: 0 in progress (by payStatus), 1 and 5 done,
	 * 2 and 4 cancelled, 3 under appeal.
	 */
	private String tradeStatusText(C2COrder entity) {
		switch (entity.status) {
			case 0:
				if (entity.payStatus == 0) {
					return context.getString(R.string.unpaid);
				} else if (entity.payStatus == 1) {
					return context.getString(R.string.confirm);
				}
				return context.getString(R.string.c2c_order_status1);
			case 1:
			case 5:
				return context.getString(R.string.had_success);
			case 2:
			case 4:
				return context.getString(R.string.had_cancel);
			case 3:
				return context.getString(R.string.c2c_appeal);
		}
		return "";
	}

	/**
	 * Ad status: 1 open, 2 partly taken, 3 done, 4 cancelled, 5 abnormal.
	 */
	private String adStatusText(int status) {
		switch (status) {
			case 1:
				return context.getString(R.string.wait_succes);
			case 2:
				return context.getString(R.string.c2c_order_part);
			case 3:
				return context.getString(R.string.had_success);
			case 4:
				return context.getString(R.string.had_che);
			case 5:
				return context.getString(R.string.ex_fail);
		}
		return "";
	}

	private void cancelAd(final C2COrder entity) {
		String deviceUUID = Utils.getDeviceUUID(context);
		ApiUtils.C2CcancelOrder(context, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				BaseData data = JSON.parseObject(result, BaseData.class);
				if (data != null) {
					if (data.ok) {
						EventBus.getDefault().post(entity);
						Toast.makeText(context, R.string.cancel_order_success, Toast.LENGTH_SHORT).show();
					} else {
						Utils.showOrderToast(context, data.reason);
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Utils.showErrorToast(context, ex);
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		}, preferencesUtil.getToken(), entity.orderId, deviceUUID);
	}

	public class ViewHolder {
		TextView buySellType;
		TextView name;
		TextView statusTv;
		TextView price;
		TextView total;
		TextView date;
		TextView redNum;
		TextView cancelBtn;
	}
}
