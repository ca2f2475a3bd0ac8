/*
 * Binds each Coin to an asset_list_item row showing its symbol, frozen, total and usable amounts,
 * its logo and, for coins with a c2c value, buy and sell buttons. The activity swaps in a list
 * with setDatas and calls notifyDataSetChanged itself. resultJson travels with the list, so each
 * C2C screen opened from a row gets the raw server response plus the coin's id and precision. Rows
 * are recycled through a ViewHolder kept in the view tag, and every listener is set again on each
 * bind so it points at the current coin.
 */
package trading.yunex.com.yunex.tab.tabthree;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.Coin;
import trading.yunex.com.yunex.utils.ImageOptionUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;

public class AssetListAdapter extends BaseAdapter {

    private final String TAG = "PrimeAdapter";
    private LayoutInflater inflater;
    private Context context;
    private List<Coin> datas = null;
    private PreferencesUtil preferencesUtil;
    /**
     * Raw JSON of the list fetch, set only through setDatas and passed unchanged to C2CActivity.
     */
    private String resultJson;

    public AssetListAdapter(Context context, List<Coin> datas) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        // A null list becomes an empty one, so the first layout pass has something to count.
        if (datas == null) {
            this.datas = new ArrayList<>();
        } else {
            this.datas = datas;
        }
        preferencesUtil = new PreferencesUtil(context);
    }

    /**
     * Stores the list reference as given, null included, without copying it or refreshing the
     * view; callers notify afterwards.
     */
    public void setDatas(List<Coin> datas, String resultJson) {
        this.datas = datas;
        this.resultJson = resultJson;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view asks for no rows.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; nothing in this adapter uses ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // Views are inflated and looked up only for a new row; a recycled row reuses the holder
        // from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.asset_list_item, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.noFreeTv = (TextView) convertView.findViewById(R.id.noFreeTv);
            holder.item_ly = (RelativeLayout) convertView.findViewById(R.id.item_ly);
            holder.total = (TextView) convertView.findViewById(R.id.total);
            holder.useable = (TextView) convertView.findViewById(R.id.useable);
            holder.icon = (ImageView) convertView.findViewById(R.id.type);
            holder.item_c2c = (LinearLayout) convertView.findViewById(R.id.item_c2c);
            holder.zanwei = convertView.findViewById(R.id.zanwei);
            holder.buyBtn = (TextView) convertView.findViewById(R.id.buyBtn);
            holder.saleBtn = (TextView) convertView.findViewById(R.id.saleBtn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Coin bean = datas.get(position);
        holder.name.setText(bean.symbol.toUpperCase());

        // Amounts are compared as strings: only exactly "0" becomes "0.000000", while "0.00" or
        // "1.5" are shown as sent.
        if ("0".equals(bean.freezed)) {
            holder.noFreeTv.setText("0.000000");

        } else {
            holder.noFreeTv.setText(bean.freezed + "");
        }

        if ("0".equals(bean.total)) {
            holder.total.setText("0.000000");

        } else {
            holder.total.setText(bean.total + "");
        }
        if ("0".equals(bean.usable)) {
            holder.useable.setText("0.000000");

        } else {
            holder.useable.setText(bean.usable + "");
        }
        // A non-empty c2c shows the buy/sell row and hides zanwei; the else branch must run too,
        // because a recycled row may carry the other state.
        if (!StringUtil.isEmpty(bean.c2c)) {
            holder.item_c2c.setVisibility(View.VISIBLE);
            holder.zanwei.setVisibility(View.GONE);

        } else {
            holder.item_c2c.setVisibility(View.GONE);
            holder.zanwei.setVisibility(View.VISIBLE);
        }

        // The logo URL is set as the icon's tag before loading, so an async result can be checked
        // against the row the view now shows.
        holder.icon.setTag(bean.logo);
        // Logos missing from the disk cache go through displayImage, which binds the view itself;
        // cached ones are loaded by URL and set by hand in onLoadingComplete.
        File file = DiskCacheUtils.findInCache(bean.logo, ImageLoader.getInstance().getDiskCache());
        if (file == null) {
            ImageLoader.getInstance()
                .displayImage(bean.logo, holder.icon, ImageOptionUtils.getf1Option(R.color.transparent));
        } else {
            final ViewHolder finalHolder = holder;
            ImageLoader.getInstance().loadImage(bean.logo, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // If the row was recycled for another coin during the load, the tag no longer
                    // equals this URI and the bitmap is dropped.
                    if (imageUri.equals(finalHolder.icon.getTag().toString())) {
                        finalHolder.icon.setImageBitmap(loadedImage);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
        // Listeners are set on every bind, so a recycled row opens the coin it now shows and not
        // the one it was inflated for.
        holder.item_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AssetDetailActivity.class);
                intent.putExtra("CoinData", bean);
                context.startActivity(intent);
            }
        });

        // The buy button sends buy_sale_type 1 and the sell button below sends 2; both send
        // resultJson, coin_id as a String, and precision.
        holder.buyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, C2CActivity.class);
                intent.putExtra("resultJson", resultJson);
                intent.putExtra("buy_sale_type", 1);
                intent.putExtra("coin_id", bean.coin_id + "");
                intent.putExtra("precision", bean.precision);
                context.startActivity(intent);
            }
        });

        holder.saleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, C2CActivity.class);
                intent.putExtra("resultJson", resultJson);
                intent.putExtra("buy_sale_type", 2);
                intent.putExtra("coin_id", bean.coin_id + "");
                intent.putExtra("precision", bean.precision);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views so getView skips findViewById on recycled rows.
     */
    public class ViewHolder {

        TextView name;
        // 冻结
        TextView noFreeTv;
        TextView buyBtn;
        TextView saleBtn;
        ImageView icon;
        // 总资产
        TextView total;
        // c2c
        LinearLayout item_c2c;
        // 可用数量
        TextView useable;
        RelativeLayout item_ly;
        /**
         * Visible exactly when item_c2c is hidden, and hidden when it is shown.
         */
        View zanwei;
    }
}
