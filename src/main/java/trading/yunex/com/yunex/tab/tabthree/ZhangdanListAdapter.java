/*
 * Renders one bill record per row: upper-case coin symbol, formatted timestamp, a type label
 * chosen from bill_type, and a signed amount. The amount is red for expenses (style 1) and green
 * otherwise. For bill_type 2 the label is read from a JSON info field holding names in several
 * languages, picked by languageType. Rows are recycled through a ViewHolder held in the view tag.
 */
package trading.yunex.com.yunex.tab.tabthree;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ActName;
import trading.yunex.com.yunex.api.ZhangdanData;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;

public class ZhangdanListAdapter extends BaseAdapter {
    private final String TAG="PrimeAdapter";
    private List<ZhangdanData> datas=null;
    private Context context;
    private LayoutInflater inflater;
    private PreferencesUtil preferencesUtil;
    /**
     * Selects which name from ActName is shown: 0 uses zh, 1 uses hk, and 2 or any other value
     * uses en. The default of 2 applies until setLanguageType is called.
     */
    private int languageType=2;


    /**
     * A null list becomes an empty list. Otherwise the caller's list is held by reference.
     */
    public ZhangdanListAdapter(Context context, List<ZhangdanData> data) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        if(data==null){
            this.datas=new ArrayList<>();
        }else{
            this.datas=data;
        }
        preferencesUtil=new PreferencesUtil(context);
    }

    /**
     * Only replaces the reference. The caller must call notifyDataSetChanged, and null makes the
     * list show no rows.
     */
    public void setDatas(List<ZhangdanData> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas==null?0:datas.size();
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

    public void setLanguageType(int language){
        this.languageType=language;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder=null;
        if (convertView == null) {
            viewHolder=new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.zhangdan_list_item, viewGroup, false);
            viewHolder.name =  convertView.findViewById(R.id.name);
            viewHolder.time =  convertView.findViewById(R.id.time);
            viewHolder.type =  convertView.findViewById(R.id.type);
            viewHolder.item_ly=convertView.findViewById(R.id.item_ly);
            viewHolder.total =  convertView.findViewById(R.id.num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ZhangdanData data=datas.get(position);
        viewHolder.total.setTextColor(Utils.getColor(context,R.color.green));
        // Cleared first so that a recycled row whose bill_type has no label, or whose info is
        // empty or fails to parse, does not keep the previous row's text.
        viewHolder.type.setText("");
        // Each bill_type from 1 to 10 maps to a fixed string resource, except 2, whose label comes
        // from info. Any other value leaves the label blank.
        if(data.bill_type==1){
            viewHolder.type.setText(R.string.pullin_coin);
        }else if(data.bill_type==2){
            Log.d("zwh",String.valueOf(data.info));
            if(!StringUtil.isEmpty(data.info)){
                // info must be JSON with zh, hk and en fields. A blank info leaves the label
                // empty.
                ActName name=JSON.parseObject(data.info,ActName.class);
                if(name!=null){
                    if(languageType==1){
                        viewHolder.type.setText(name.hk);
                    }else if(languageType==2){
                        viewHolder.type.setText(name.en);
                    }else if(languageType==0){
                        viewHolder.type.setText(name.zh);
                    }else{
                        viewHolder.type.setText(name.en);
                    }
                }

            }
        }else if(data.bill_type==3){
            viewHolder.type.setText(R.string.pick_coin);
            // This colour is overwritten below, because both style branches set the amount colour.
            // For example, a bill_type 3 row with style 0 ends up green.
            viewHolder.total.setTextColor(Utils.getColor(context,R.color.kline_red));
        }else if(data.bill_type==4){
            viewHolder.type.setText(R.string.ex_reward_yun);
        }else if(data.bill_type==5){
            viewHolder.type.setText(R.string.friend_reward_yun);
        }else if(data.bill_type==6){
            viewHolder.type.setText(R.string.guli_money_usdt_mao);
        }else if(data.bill_type==7){
            viewHolder.type.setText(R.string.send_into);
        }else if(data.bill_type==8){
            viewHolder.type.setText(R.string.send_goto);
        }else if(data.bill_type==9){
            viewHolder.type.setText(R.string.yunbibao);
        }else if(data.bill_type==10){
            viewHolder.type.setText(R.string.xunbao);
        }

        // Throws if symbol is null.
        viewHolder.name.setText(data.symbol.toUpperCase());
        viewHolder.time.setText(StringUtil.formatDateEx(data.create_ts));
        // Example: an amount of 12.5 with style 1 shows "-12.5" in red, and with any other style
        // shows "+12.5" in green. The amount text is joined to its sign as is, with no formatting.
        if(data.style==1){
            //支出
            viewHolder.total.setText("-"+data.amount);
            viewHolder.total.setTextColor(Utils.getColor(context,R.color.kline_red));

        }else {
            //收入
            viewHolder.total.setText("+"+data.amount);
            viewHolder.total.setTextColor(Utils.getColor(context,R.color.green));
        }


        viewHolder.item_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        return convertView;
    }

    public class ViewHolder {
        TextView name;
        TextView time;
        TextView type;
        TextView total;
        TextView useable;
        LinearLayout item_ly;
    }


}
