/*
 * Binds C2C order rows to list items and runs the action behind each row's button. Each row shows
 * the trader, price, currency, remaining amount and allowed range. The button reads cancel when
 * the order belongs to the logged-in user, and otherwise buy or sell by uiType. A tap first asks
 * the server for the identity-verification status. A verified user then cancels their own order,
 * whose success is posted on EventBus so C2CFragment reloads, or opens the buy or sell screen; any
 * other status shows a dialog leading to IdentityActivity.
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.BaseData;
import trading.yunex.com.yunex.api.C2Coin;
import trading.yunex.com.yunex.api.IdentityResponse;
import trading.yunex.com.yunex.api.UserData;
import trading.yunex.com.yunex.setting.IdentityActivity;
import trading.yunex.com.yunex.tab.C2CBuyActivity;
import trading.yunex.com.yunex.tab.C2CSaleActivity;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.view.NoIdAuthDialog;

public class C2CListAdapter extends BaseAdapter {

    private final String TAG = "PrimeAdapter";
    private Context context;
    private LayoutInflater inflater;
    /**
     * Rows shown. The fragment passes its own list here and hands it back through setDatas, so
     * both hold the same list object.
     */
    private List<C2Coin> datas = null;


    /**
     * Rates set by C2CFragment from cached conversion data before it redraws.
     */
    private double usdt2cny;
    private double tousdt;
    private String symbol;
    private PreferencesUtil preferencesUtil;
    private int language;
    Typeface typeface = null;
    /**
     * 1 gives buy buttons and opens the buy screen; any other value gives the sell ones.
     */
    private int uiType = 1;//1 买 2 卖

    /**
     * Price precision passed on to the buy or sell screen.
     */
    private int precision = 0;//精度 价格
    /**
     * ID of the logged-in user, read once from stored user info. It stays null when no user is
     * stored, and then no row counts as the user's own.
     */
    private String userId;

    public C2CListAdapter(Context context, List<C2Coin> datas, String symbol,int uiType,int precision) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.uiType=uiType;
        this.precision=precision;
        // A null list is replaced by an empty one, so the adapter starts with zero rows.
        if (datas == null) {
            datas = new ArrayList<C2Coin>();
        }
        this.datas = datas;
        this.symbol = symbol;
        preferencesUtil = new PreferencesUtil(context);
        language = StringUtil.SetLanguageLocaleI(context);

        String userInfo = preferencesUtil.getUserInfo();
        if (userInfo != null) {
            UserData userData = JSON.parseObject(userInfo, UserData.class);
            if (userData != null && userData.data != null) {
                userId = userData.data.userId;
            }
        }

    }


    public void setUsdt2cny(double usdt2cny) {
        this.usdt2cny = usdt2cny;
    }

    public void setTousdt(double tousdt) {
        this.tousdt = tousdt;
    }


    /**
     * Takes the list as given; callers then call notifyDataSetChanged to redraw. A null list makes
     * getCount report 0.
     */
    public void setDatas(List<C2Coin> _datas) {
        this.datas = _datas;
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
        int type = getItemViewType(position);
        ViewHolder holder = null;
        // Views are looked up once per inflated row and kept in a ViewHolder tag that recycled
        // rows reuse.
        if (convertView == null) {
            holder = new ViewHolder();


            convertView = inflater.inflate( R.layout.c2c_list_item, parent, false);
            holder.name=(TextView)convertView.findViewById(R.id.name);
            holder.name2=(TextView)convertView.findViewById(R.id.name2);

            holder.price=(TextView)convertView.findViewById(R.id.price);
            holder.item_ly=(LinearLayout)convertView.findViewById(R.id.item_ly);
            holder.precent=(TextView)convertView.findViewById(R.id.precent);
            holder.sizeTv=(TextView)convertView.findViewById(R.id.sizeTv);
            holder.cnyTv=(TextView)convertView.findViewById(R.id.cny);
            holder.icon=(ImageView)convertView.findViewById(R.id.icon);


            holder.fanweiTip=(TextView)convertView.findViewById(R.id.fanweiTip);
            holder.numTip=(TextView)convertView.findViewById(R.id.numTip);

            holder.numTv=(TextView)convertView.findViewById(R.id.numTv);
            holder.fanweiTv=(TextView)convertView.findViewById(R.id.fanweiTv);
            holder.submitBtn=(TextView)convertView.findViewById(R.id.submitBtn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final C2Coin bean = datas.get(position);

        holder.name.setText(bean.realName);
        // Each row needs non-null currency and symbol, since both are upper-cased here.
        holder.cnyTv.setText(bean.currency.toUpperCase());
        holder.precent.setText(bean.price);
        holder.fanweiTip.setText(bean.symbol.toUpperCase());
        holder.numTip.setText(bean.symbol.toUpperCase());

        // Missing amounts count as 0. The rest is volume minus tradeVolume, and the range tops out
        // at the lower of maxVolume and that rest. Example: volume 100, tradeVolume 30 and
        // maxVolume 50 leave 70, so the range shows minVolume-50. With tradeVolume 80 the rest is
        // 20, and the range ends at 20 passed through double2String with 2 places.
        double maxV=Double.parseDouble(bean.maxVolume==null?"0":bean.maxVolume);
        double restV=Double.parseDouble(bean.volume==null?"0":bean.volume)-Double.parseDouble(bean.tradeVolume==null?"0":bean.tradeVolume);
        if(restV>=maxV){
            holder.fanweiTv.setText(bean.minVolume+"-"+bean.maxVolume);
        }else{
            holder.fanweiTv.setText(bean.minVolume+"-"+ StringUtil.double2String(restV,2));
        }

        holder.numTv.setText(""+StringUtil.double2String(restV,2));

        // Every branch sets both background and text, since a recycled view may still show another
        // row's state.
        if(userId!=null&&userId.equals(bean.userId)){
            holder.submitBtn.setBackgroundColor(0xff7378a5);
            holder.submitBtn.setText(context.getResources().getString(R.string.chedan));

        }else{
            if(uiType==1){
                holder.submitBtn.setBackgroundResource(R.drawable.c2c_green_border_btn);
                holder.submitBtn.setText(context.getResources().getString(R.string.c2c_buy));

            }else{
                holder.submitBtn.setBackgroundResource(R.drawable.c2c_red_border_btn);
                holder.submitBtn.setText(context.getResources().getString(R.string.c2c_sale));

            }
        }

        // A new listener is set on each bind, so a recycled button acts on the row it now shows.
        holder.submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //检查实名认证
                checkIdentity(context, uiType,bean.orderId,bean.coinId,bean.userId,bean);

            }
        });


        return convertView;
    }


    //检查实名认证
    public void checkIdentity(final Context context, final int type, final String orderId, final String coinid, final String userId1, final C2Coin c2cCoin){
        // Asks the server for the user's identity status. Only status 2 goes on to the order
        // action; any other status shows NoIdAuthDialog. userId1 is the order owner, compared with
        // the logged-in userId to choose between cancelling and trading.
        String machineCode=Utils.getDeviceUUID(context);
        ApiUtils.checkIdentity(context, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("zwh","获取实名认证结果"+s);
                final IdentityResponse result=JSON.parseObject(s,IdentityResponse.class);
                // A reply without data does nothing and shows no message.
                if(result.data!=null){
                    if(result.data.status==2){

                        // The user's own order is cancelled instead of traded.
                        if(userId!=null&&userId.equals(userId1)){
                            String token=preferencesUtil.getToken();
                            ApiUtils.C2CcancelOrder(context, new Callback.CommonCallback<String>() {
                                @Override
                                public void onSuccess(String s) {
                                    LogUtils.d("zwh","撤單"+s);
                                    BaseData data1= JSON.parseObject(s,BaseData.class);

                                    if(data1!=null){
                                        // On success the row's C2Coin is posted, and C2CFragment's
                                        // RefreshData(C2Coin) turns that into a reload of page 1;
                                        // otherwise the server's reason is shown.
                                        if(data1.ok){
                                            EventBus.getDefault().post(c2cCoin);

                                            Toast.makeText(context,R.string.cancel_order_success,Toast.LENGTH_SHORT).show();
                                        }else{
                                            Utils.showOrderToast(context,data1.reason);
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable, boolean b) {
                                    Utils.showErrorToast(context, throwable);
                                }

                                @Override
                                public void onCancelled(CancelledException e) {

                                }

                                @Override
                                public void onFinished() {

                                }
                            }, token,orderId, Utils.getDeviceUUID(context));

                        }else{
                            // Both screens get the order ID, the identity data and the price
                            // precision; only the sell screen also gets the coin ID.
                            if(type==1){
                                Intent intent=new Intent(context, C2CBuyActivity.class);
                                intent.putExtra("orderid",orderId);
                                intent.putExtra("user",result.data);
                                intent.putExtra("precision",precision);
                                context.startActivity(intent);
                            }else{
                                Intent intent=new Intent(context, C2CSaleActivity.class);
                                intent.putExtra("orderid",orderId);
                                intent.putExtra("user",result.data);
                                intent.putExtra("coinId",coinid);
                                intent.putExtra("precision",precision);

                                context.startActivity(intent);
                            }
                        }

                    }else{
                        // The dialog's confirm button opens IdentityActivity with the current
                        // status and reason from the reply.
                        final NoIdAuthDialog dialog=new NoIdAuthDialog(context);
                        dialog.show();
                        dialog.setConfireBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent(context, IdentityActivity.class);
                                intent.putExtra("status",result.data.status);
                                intent.putExtra("reson",result.data.reason);
                                context.startActivity(intent);
                            }
                        });


                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Utils.showErrorToast(context, throwable);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        }, preferencesUtil.getToken(),machineCode);
    }


    /**
     * Row views found once per inflated item and reused through the view tag.
     */
    public class ViewHolder {
        TextView name;
        TextView name2;
        TextView price;
        LinearLayout item_ly;
        TextView sizeTv;
        TextView precent;
        TextView submitBtn;
        TextView cnyTv;
        ImageView icon;

        TextView fanweiTip;
        TextView numTip;
        TextView fanweiTv;
        TextView numTv;

    }

}
