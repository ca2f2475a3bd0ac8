/*
 * Renders open orders as list rows and lets the user cancel each one. getView fills a recycled row
 * through its ViewHolder, and the row's cancel control sends a cancel request with the stored
 * token and the device UUID. When the server reports success, the cancelled OrderData is posted on
 * the default EventBus so the list's owner can drop it. The adapter keeps the caller's list by
 * reference, so whoever changes it through the constructor or setmData must then call
 * notifyDataSetChanged.
 */
package trading.yunex.com.yunex.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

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

public class RevokeAdapter extends BaseAdapter {


    /**
     * Shared by reference with the caller, since setmData only assigns it; getCount and every row
     * read it, so it must not be null.
     */
    private List<OrderData> mData;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Label shown in every row's name column, the same for all orders.
     */
    private String name;
    private PreferencesUtil preferencesUtil;


    public RevokeAdapter(Context context,String name, List<OrderData> mData){

        this.mData = mData;
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.name=name;
        preferencesUtil = new PreferencesUtil(context);
    }

    public void setmData(List<OrderData> mData) {
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }
    @Override
    public Object getItem(int position) {
        // Returns null for every position, so row data is reached only through mData.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        View view = convertView;

        //是否判断这个view是否存在

        if (convertView == null){
            mHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.revoke_item, null);
            mHolder.price = (TextView) view.findViewById(R.id.price);
            mHolder.num = (TextView) view.findViewById(R.id.num);
            mHolder.time = (TextView) view.findViewById(R.id.time);
            mHolder.type=(TextView)view.findViewById(R.id.type) ;
            mHolder.name=(TextView)view.findViewById(R.id.name) ;
            mHolder.cancelTv=(TextView)view.findViewById(R.id.cancelTv) ;
           
            view.setTag(mHolder);
        }else {
            mHolder= (ViewHolder) convertView.getTag();
        }
        //设置控件的数据
        if(mData.get(position).type == 1){
            mHolder.type.setBackgroundResource(R.drawable.red_btn);
            mHolder.type.setText(context.getString(R.string.sale));
        }else {
            mHolder.type.setBackgroundResource(R.drawable.green_btn);
            mHolder.type.setText(context.getString(R.string.buy));
        }
        mHolder.price.setText(mData.get(position).price+"");
        // Shows filled over total volume, e.g. 2 filled of 5 reads "2/5".
        mHolder.num.setText(mData.get(position).trade_volume+"/"+mData.get(position).volume);
        mHolder.name.setText(name+"");
        mHolder.time.setText(StringUtil.formatDateEx(mData.get(position).timestamp+""));
        mHolder.cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final OrderData item = mData.get(position);
                // A missing token reads as an empty string and is still sent.
                String token = preferencesUtil.getString("token","");
                String deviceUUID = Utils.getDeviceUUID(context);
                ApiUtils.cancelOrder(context, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("zwh", "取消委托" + result);
                        // A null parse result leaves the row as it is and shows nothing.
                        BaseData baseData = JSON.parseObject(result, BaseData.class);
                        if(baseData != null){
                            if(baseData.ok){
                                // On success the same OrderData instance is posted on the default
                                // EventBus; RevokeFragment's subscriber matches it by order_id and
                                // removes the row, so this adapter never changes mData itself.
                                Toast.makeText(context,R.string.cancel_order_success,Toast.LENGTH_SHORT).show();
                                //更新列表数据
                                EventBus.getDefault().post(item);
                            } else {
                                Utils.showOrderToast(context, baseData.reason);
                            }
                        }
                    }

                    // Errors, cancellation and completion have empty handlers, so a failed request
                    // leaves the row and shows no message.
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                }, token, item.pair_id, item.order_id, deviceUUID);

            }
        });


        return view;
    }

    //定义一个内部类，作用缓冲作用
    class ViewHolder{
        /**
         * Views of one row, looked up once at inflation and stored as the row's tag.
         */
        TextView price;
        TextView  num;
        TextView time;
        TextView type;
        TextView name;
        TextView cancelTv;

    }

}
