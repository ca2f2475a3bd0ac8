/*
 * Binds a list of CoinType market entries into rows. Each row shows the base and quote name, the
 * last price at the entry's precision, the volume, a signed change percentage on a coloured badge,
 * and an approximate fiat value. The fiat value is cur_price times tousdt, shown in dollars. For
 * language codes 0 and 1 it is multiplied further by usdt2cny and shown as CNY. Both rates stay 0
 * until setUsdt2cny and setTousdt are called. Tapping either the price or the whole row opens
 * KLineActivityEx with the pair's identifiers, precisions and logo, plus this adapter's symbol.
 */
package trading.yunex.com.yunex.tab.tabone;

import android.content.Context;
import android.content.Intent;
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

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.tab.kline.KLineActivityEx;
import trading.yunex.com.yunex.utils.BigDecimalUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;

public class BTCListAdapter extends BaseAdapter {

	/**
	 * Non-null after construction, but setDatas stores whatever it is given, which is why getCount
	 * checks for null.
	 */
	private List<CoinType> datas = null;
	/**
	 * Sent to the chart screen as coin_symbol for every row, whichever row is tapped.
	 */
	private String symbol;
	private Context context;
	private LayoutInflater inflater;
	Typeface typeface = null;
	private final String TAG = "PrimeAdapter";
	private double usdt2cny;
	private double tousdt;
	private PreferencesUtil preferencesUtil;
	/**
	 * Read once in the constructor. Codes 0 and 1 switch the fiat line to CNY; a later locale
	 * change is not picked up by this adapter.
	 */
	private int language;



	public BTCListAdapter(Context context, List<CoinType> list, String symbol) {
		inflater = LayoutInflater.from(context);
		this.context = context;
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
		// Only swaps the reference; the list redraws after notifyDataSetChanged, which BaseAdapter
		// provides.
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
			// Inflated against parent without attaching, so the item's layout params fit the list.
			convertView = inflater.inflate(R.layout.btc_list_item, parent,
					false);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.name2 = (TextView) convertView.findViewById(R.id.name2);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.item_ly=(LinearLayout)convertView.findViewById(R.id.item_ly);
			holder.precent = (TextView) convertView.findViewById(R.id.precent);
			holder.sizeTv = (TextView) convertView.findViewById(R.id.sizeTv);
			holder.cnyTv = (TextView) convertView.findViewById(R.id.cny);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		// Name split example: "eth/usdt" gives name "ETH" and cish "/usdt", shown as "/USDT" with
		// the slash kept. A name without a slash is shown unchanged, and cish stays empty.
		final CoinType huobiLive = datas.get(position);
		String cish="";
		if (huobiLive.name.contains("/")) {

			holder.name.setText(huobiLive.name.substring(0, huobiLive.name.indexOf("/"))
					.toUpperCase());
			 cish=huobiLive.name.substring(huobiLive.name.indexOf("/"));
			holder.name2.setText(cish.toUpperCase());
		}else {
			holder.name.setText(huobiLive.name);
			holder.name2.setText("");
		}

		String sotr=context.getString(R.string.chengjiaoliang_ex) + huobiLive.volume;

		holder.sizeTv.setText(sotr);
		holder.price.setText(BigDecimalUtils.doubleToTextScale(huobiLive.cur_price,huobiLive.price_precision));
		// Positive rates get an explicit plus sign, so 2.5 shows "+2.5%" on the buy badge.
		// Negative rates carry their own minus and use the sell badge.
		if (huobiLive.rate > 0) {
			holder.precent.setText("+"+huobiLive.rate + "%");
			holder.precent.setBackgroundResource(R.drawable.buy_corner_btn);
		}else if(huobiLive.rate < 0){
			holder.precent.setText(huobiLive.rate + "%");
			holder.precent.setBackgroundResource(R.drawable.sale_corner_btn);
		}else {
            // Values neither above nor below zero land here. An exact zero is printed through
            // Math.abs so no minus sign appears; anything else is printed as it is.
            if(huobiLive.rate == 0){
            	holder.precent.setText(Math.abs(huobiLive.rate) + "%");
            }else{
				holder.precent.setText(huobiLive.rate + "%");
			}
			holder.precent.setBackgroundResource(R.drawable.gray_corner_btn2);
		}
		// cur_price is parsed as a double, so a non-numeric price string throws
		// NumberFormatException. Example: price "2" with tousdt 3 gives cny 6, which mul2 then
		// multiplies by usdt2cny with scale argument 4.
		double cny=BigDecimalUtils.mul(Double.parseDouble(huobiLive.cur_price), tousdt);
		double cnyPricetemp = BigDecimalUtils.mul2(cny, usdt2cny,4);

		// Visibility depends on the quote suffix. A suffix containing KT hides the fiat line for
		// codes 0 and 1 and shows it otherwise. A suffix containing USDT does the opposite. Any
		// other suffix, including the empty one, shows it. KT is tested first, so a suffix
		// containing both follows the KT rule.
		if (cish.toUpperCase().contains("KT")) {
			if (language == 1 || language == 0) {
			holder.cnyTv.setVisibility(View.GONE);
			}else {
				holder.cnyTv.setVisibility(View.VISIBLE);
			}
		}else if(cish.toUpperCase().contains("USDT")){
			if (language == 1|| language == 0) {
				holder.cnyTv.setVisibility(View.VISIBLE);
			}else {
				holder.cnyTv.setVisibility(View.GONE);
			}

		}else {
			holder.cnyTv.setVisibility(View.VISIBLE);
		}


		// The text depends only on the language: CNY at four decimals for codes 0 and 1, otherwise
		// the dollar value cny.
		if(language==1|| language == 0){
			holder.cnyTv.setText("≈" + BigDecimalUtils.doubleToTextScale(cnyPricetemp,4)+"CNY");
		}else{
			holder.cnyTv.setText("≈" + "$"+BigDecimalUtils.doubleToText(cny));
		}

		// The listener looks up datas by the captured position at click time, so it follows a list
		// swapped in by setDatas. The row listener below sends identical extras.
		holder.price.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CoinType cointype= datas.get(position);
						Intent intent=new Intent(context, KLineActivityEx.class);
						intent.putExtra("symbol", cointype.symbol);
						intent.putExtra("pair_id", cointype.pair_id);
						intent.putExtra("name", cointype.name);
						intent.putExtra("coin_symbol",symbol);
						intent.putExtra("price_precision",cointype.price_precision);
						intent.putExtra("volume_precision",cointype.volume_precision);
						intent.putExtra("logo",cointype.logo);
						context.startActivity(intent);
					}

				});

		holder.item_ly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CoinType cointype= datas.get(position);
				Intent intent=new Intent(context, KLineActivityEx.class);
				intent.putExtra("symbol", cointype.symbol);
				intent.putExtra("pair_id", cointype.pair_id);
				intent.putExtra("name", cointype.name);
				intent.putExtra("coin_symbol",symbol);
				intent.putExtra("price_precision",cointype.price_precision);
				intent.putExtra("volume_precision",cointype.volume_precision);
				intent.putExtra("logo",cointype.logo);
				context.startActivity(intent);
			}

		});

		return convertView;
	}

	/**
	 * Child views looked up once per inflated row and reached later through the row's tag.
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
	}

}
