/*
 * Binds CoinType market entries into rows in one of two looks chosen by uiType. The change
 * percentage is shown as coloured text rather than a badge. A tap starts no screen: it writes this
 * adapter's symbol into the tapped CoinType and posts that object to the default EventBus, so
 * CoinType subscribers decide what follows. The fiat value is cur_price times tousdt, shown in
 * dollars, or further multiplied by usdt2cny and shown as CNY for language codes 0 and 1.
 */
package trading.yunex.com.yunex.tab.tabone;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.utils.BigDecimalUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;

public class BTCListCopyAdapter extends BaseAdapter {

	/**
	 * Non-null after construction, but setDatas stores whatever it is given, hence the null check
	 * in getCount.
	 */
	private List<CoinType> datas = null;
	private String symbol;
	private Context context;
	private LayoutInflater inflater;
	Typeface typeface = null;
	private final String TAG = "PrimeAdapter";
	private double usdt2cny;
	private double tousdt;
	/**
	 * 0 uses market_selector with a white name; any other value uses market_selector_light with a
	 * black_gray name. It is set only in the constructor.
	 */
	private int uiType = 0;
	private PreferencesUtil preferencesUtil;
	private int language;




	public BTCListCopyAdapter(Context context, List<CoinType> list, String symbol,int uiType) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.uiType = uiType;
		if (list == null) {
			this.datas = new ArrayList<CoinType>();
		} else {
			this.datas = list;
		}
		this.symbol = symbol;
		preferencesUtil=new PreferencesUtil(context);
		language= StringUtil.SetLanguageLocaleI(context);
	}

	public void setUsdt2cny(double usdt2cny) {
		this.usdt2cny = usdt2cny;
	}

	public void setTousdt(double tousdt) {
		this.tousdt = tousdt;
	}

	/**
	 * 设置数据源
	 *
	 * @param list
	 */
	public void setDatas(List<CoinType> list) {
		// Only swaps the reference; the list redraws after notifyDataSetChanged.
		this.datas = list;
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
		getItemViewType(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.btc_list_item_copy, parent,
					false);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.name2 = (TextView) convertView.findViewById(R.id.name2);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.item_ly=(LinearLayout)convertView.findViewById(R.id.item_ly);
			holder.precent = (TextView) convertView.findViewById(R.id.precent);
			holder.sizeTv = (TextView) convertView.findViewById(R.id.sizeTv);
			holder.cnyTv = (TextView) convertView.findViewById(R.id.cny);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.line = (View)convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Theme colours are reapplied on every bind, whether the row is new or recycled.
		if(uiType==0){
			holder.item_ly.setBackgroundResource(R.drawable.market_selector);
			holder.name.setTextColor(Utils.getColor(context,R.color.white));
			holder.line.setBackgroundColor(Utils.getColor(context,R.color.black_gray));
		}else{
			holder.item_ly.setBackgroundResource(R.drawable.market_selector_light);
			holder.name.setTextColor(Utils.getColor(context,R.color.black_gray));
			holder.line.setBackgroundColor(Utils.getColor(context,R.color.gray_line));
		}

		// Only the base part of the name is shown. The quote suffix, such as "/usdt" from
		// "eth/usdt", feeds just the fiat visibility check below.
		final CoinType huobiLive = datas.get(position);
		String cish="";
		if (huobiLive.name.contains("/")) {

			holder.name.setText(huobiLive.name.substring(0, huobiLive.name.indexOf("/"))
					.toUpperCase());
			cish=huobiLive.name.substring(huobiLive.name.indexOf("/"));
		}else {
			holder.name.setText(huobiLive.name);
		}

		String sotr=context.getString(R.string.chengjiaoliang_ex) + huobiLive.volume;

		holder.sizeTv.setText(sotr);
		holder.price.setText(BigDecimalUtils.doubleToTextScale(huobiLive.cur_price,huobiLive.price_precision));
		// Rising rates show "+2.5%"-style text in green, falling ones in kline_red, and the rest
		// in main_gray.
		if (huobiLive.rate > 0) {
			holder.precent.setText("+"+huobiLive.rate + "%");
			holder.precent.setTextColor(Utils.getColor(context,R.color.green));
		}else if(huobiLive.rate < 0){
			holder.precent.setText(huobiLive.rate + "%");
			holder.precent.setTextColor(Utils.getColor(context,R.color.kline_red));
		}else {
            // An exact zero is printed through Math.abs so no minus sign appears.
            if(huobiLive.rate ==0){
				holder.precent.setText( Math.abs(huobiLive.rate)+ "%");
			}else{
				holder.precent.setText(huobiLive.rate + "%");
			}
			holder.precent.setTextColor(Utils.getColor(context,R.color.main_gray));
		}
		// A non-numeric cur_price throws NumberFormatException here. Example: "2" with tousdt 3
		// gives cny 6.
		double cny=BigDecimalUtils.mul(Double.parseDouble(huobiLive.cur_price), tousdt);
		double cnyPricetemp = BigDecimalUtils.mul2(cny, usdt2cny,4);
		// Reset to visible first because a recycled row may have been hidden. The checks below can
		// only hide it: a KT suffix hides it for codes 0 and 1, and a USDT suffix hides it for all
		// other codes. KT is tested first.
		holder.cnyTv.setVisibility(View.VISIBLE);

		if (cish.toUpperCase().contains("KT")) {

			if (language == 1 || language == 0) {
				holder.cnyTv.setVisibility(View.GONE);
			}
		}else if(cish.toUpperCase().contains("USDT")){
			if (!(language == 1|| language == 0)) {
				holder.cnyTv.setVisibility(View.GONE);
			}

		}



		// CNY at four decimals for codes 0 and 1; otherwise the dollar value cny.
		if(language==1|| language == 0){
			holder.cnyTv.setText("≈" + BigDecimalUtils.doubleToTextScale(cnyPricetemp,4)+"CNY");
		}else{
			holder.cnyTv.setText("≈" + "$"+BigDecimalUtils.doubleToText(cny));
		}

		holder.price.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CoinType cointype=datas.get(position);
				// This changes the list's own CoinType, so coin_symbol stays set after the post.
				// The position is resolved at click time against the current datas.
				cointype.coin_symbol = symbol;
				EventBus.getDefault().post(cointype);
			}

		});

		holder.item_ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CoinType cointype=datas.get(position);
				cointype.coin_symbol = symbol;
				EventBus.getDefault().post(cointype);
			}
		});

		return convertView;
	}

	/**
	 * Like the other holder, plus the divider line whose colour follows uiType.
	 */
	public class ViewHolder {
		LinearLayout item_ly;
		TextView name;
		TextView name2;
		TextView price;
		TextView precent;
		TextView sizeTv;
		TextView cnyTv;
		ImageView icon;
		View line;
	}

}
