/*
 * Turns a list of PickCoinData records into pick_coin_list_item rows for either deposits (type 0)
 * or withdrawals (any other type). Each row's numeric status is mapped to a label, and the reason
 * line is shown only for failed records that have a reason. Row views are reused through a
 * ViewHolder stored in the view tag. Each row's detail link opens MyCoinDetailActivity with the
 * record and the current type. setType and setDatas do not notify the list, so callers must do so
 * after changing them.
 */
package trading.yunex.com.yunex.tab.tabthree;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.PickCoinData;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;

public class AssetDetailListAdapter extends BaseAdapter {
	private final String TAG="PrimeAdapter";
	private LayoutInflater inflater;
	private List<PickCoinData> datas=null;
	private Context context;
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * 0 selects the deposit status labels. Every other value selects the withdrawal labels and
	 * shows the address.
	 */
	private int type = 0;//0为充币 其他为提币
	public AssetDetailListAdapter(Context context, List<PickCoinData> datas) {
		inflater=LayoutInflater.from(context);

		this.context = context;
		// A null list from the constructor becomes an empty one. setDatas has no such check, so
		// getCount also guards against null.
		if(datas==null){
			this.datas = new ArrayList<PickCoinData>();
		}else{
			this.datas = datas;
		}
		preferencesUtil = new PreferencesUtil(context);
	}
	public void setDatas(List<PickCoinData> datas){
		this.datas = datas;
	}
	@Override
	public int getCount() {
		return datas==null?0:datas.size();
	}
	@Override
	public Object getItem(int arg0) {
		return datas.get(arg0);
	}
	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	private PreferencesUtil preferencesUtil;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// Views are inflated and looked up only for a new row. A recycled row gets its holder back
		// from the tag.
		if(convertView==null){

			holder = new ViewHolder();
			convertView=inflater.inflate(R.layout.pick_coin_list_item, parent,false);
			holder.title=(TextView) convertView.findViewById(R.id.title);
			holder.num=(TextView) convertView.findViewById(R.id.num);
			holder.item_ly = (LinearLayout) convertView.findViewById(R.id.item_ly);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.addr = (TextView) convertView.findViewById(R.id.addr);
			holder.reasonTv = (TextView) convertView.findViewById(R.id.reasonTv);
			holder.detailTv = (TextView) convertView.findViewById(R.id.detailTv);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		PickCoinData data = datas.get(position);
		if(type==0){
			holder.type.setText(context.getString(R.string.pullin_coin));
			// The reason line is hidden at the start of every bind because rows are recycled. It
			// is shown again only for status 2 with a non-empty reason.
			holder.reasonTv.setVisibility(View.GONE);
			// Deposit statuses: 0 is in progress, 1 done, 2 failed, 3 under review. Any other code
			// leaves the title text from whatever record last used this row.
			switch (data.status){
				case 0:
					holder.title.setText(R.string.recharging);
					break;
				case 1:
					holder.title.setText(R.string.done);
					break;
				case 2:
					holder.title.setText(R.string.fail);
					if(!StringUtil.isEmpty(data.reason)){
						holder.reasonTv.setVisibility(View.VISIBLE);
						holder.reasonTv.setText(data.reason);
					}
					break;
				case 3:
					holder.title.setText(R.string.shenhe_ing);
					break;
			}
			// Deposits clear the address so a recycled withdrawal row doesn't show its old
			// address.
			holder.addr.setText("");
		}else{
			holder.type.setText(context.getString(R.string.pick_coin));
			holder.reasonTv.setVisibility(View.GONE);
			// Withdrawal statuses: 0 and 5 are under review, 1 done, 2 and 6 failed, and 3, 4 and
			// 7 in progress. Only 2 shows the reason line.
			switch (data.status){
				case 0:
					holder.title.setText(R.string.shenhe_ing);
					break;
				case 1:
					holder.title.setText(R.string.done);
					break;
				case 2:
					holder.title.setText(R.string.fail);
					if(!StringUtil.isEmpty(data.reason)){
						holder.reasonTv.setVisibility(View.VISIBLE);
						holder.reasonTv.setText(data.reason);
					}
					break;
				case 3:
					holder.title.setText(R.string.picking);
					break;
				case 4:
					holder.title.setText(R.string.picking);
					break;
				case 5:
					holder.title.setText(R.string.shenhe_ing);
					break;
				case 6:
					holder.title.setText(R.string.fail);
					break;
				case 7:
					holder.title.setText(R.string.picking);
					break;
			}
			// Concatenating with "" turns a null address into the text "null".
			holder.addr.setText(data.address+"");
		}
		holder.num.setText(data.amount+"");
		// The timestamp is converted to a string before StringUtil formats it for display.
		holder.date.setText(StringUtil.formatYYYYMMDDMM(data.create_ts + ""));
		// A new listener is attached on every bind. It reads the list again at click time using
		// the captured position.
		holder.detailTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PickCoinData data = datas.get(position);
				Intent intent = new Intent(context, MyCoinDetailActivity.class);
				intent.putExtra("data",data);
				intent.putExtra("type",type);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	public class ViewHolder{
		TextView title;
		TextView num;//数量
		LinearLayout item_ly;
		TextView date;//日期
		TextView type;//提币 充币
		TextView addr,reasonTv,detailTv;
	}
}
