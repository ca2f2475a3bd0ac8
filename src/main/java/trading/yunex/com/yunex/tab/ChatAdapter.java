/*
 * Turns a list of ChatData into chat rows for a ListView and picks one of two layouts per row from
 * its chatType: 1 inflates chat_to_item and 2 inflates chat_from_item. ChatActivity hands in its
 * own list, calls setmData and notifyDataSetChanged after each change, and calls setPeerType once
 * so the peer's rows are labelled as seller or buyer.
 */
package trading.yunex.com.yunex.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ChatData;
import trading.yunex.com.yunex.utils.StringUtil;

/**
 * C2C交易聊天适配器
 */
public class ChatAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Holds the caller's list by reference; ChatActivity passes that same list to setmData each
     * time, so additions show up after a notify.
     */
    private List<ChatData> mData;
    private int uiType = 0;

    public ChatAdapter(Context context, List<ChatData> data) {
        this.mData = data;
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
    }
    public void setmData(List<ChatData> mData) {
        this.mData = mData;
    }

    public List<ChatData> getmData() {
        return mData;
    }
    @Override
    public int getCount() {
        // A null list counts as empty.
        if (mData == null)
            return 0;
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // 以条目的chatType作为类型，区分不同的类型的条目
        int type = mData.get(position).chatType;
        return type;
    }

    //总布局的条数
    @Override
    public int getViewTypeCount() {
        // ListView needs getItemViewType to return values below this count, so chatType values 0,
        // 1 and 2 are accepted.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderTo holderTo = null;
        ViewHolderFrom holderFrom = null;
        int type = getItemViewType(position);
        if (convertView == null) {
            //如果type==1使用to的布局
            if (type == 1) {
                holderTo = new ViewHolderTo();
                convertView = mInflater.inflate(R.layout.chat_to_item, null);
                holderTo.userTv = convertView.findViewById(R.id.userTv);
                holderTo.contentTv = convertView.findViewById(R.id.contentTv);
                holderTo.timeTv = convertView.findViewById(R.id.timeTv);
                convertView.setTag(holderTo);

                //如果type==2使用from的布局
            } else if (type == 2) {
                holderFrom = new ViewHolderFrom();
                convertView = mInflater.inflate(R.layout.chat_from_item, null);
                holderFrom.userTv = convertView.findViewById(R.id.userTv);
                holderFrom.contentTv = convertView.findViewById(R.id.contentTv);
                holderFrom.timeTv = convertView.findViewById(R.id.timeTv);
                convertView.setTag(holderFrom);
            }
        }else {
            //给动态布局设置数据
            if (type == 1 && convertView.getTag() instanceof ViewHolderTo) {
                holderTo = (ViewHolderTo) convertView.getTag();
            } else if (type == 2 && convertView.getTag() instanceof ViewHolderFrom){
                holderFrom = (ViewHolderFrom) convertView.getTag();
            }
        }
        // Text is set only through a holder that matches the row's type; on own rows (type 1)
        // userTv is left as the layout has it.
        ChatData data = mData.get(position);
        if (type == 1 && holderTo != null) {
            holderTo.contentTv.setText(data.message);
            // createTime goes through StringUtil.formatYYYYMMDDMM; rows sent from this device
            // carry System.currentTimeMillis() as text here.
            holderTo.timeTv.setText(StringUtil.formatYYYYMMDDMM(data.createTime));
        } else if (type == 2 && holderFrom != null) {
            holderFrom.contentTv.setText(data.message);
            holderFrom.timeTv.setText(StringUtil.formatYYYYMMDDMM(data.createTime));
            // uiType 1 labels the peer as seller (c2c_order_saler); 0 or any other value labels
            // them as buyer.
            if (uiType == 1) {
                holderFrom.userTv.setText(R.string.c2c_order_saler);
            } else {
                holderFrom.userTv.setText(R.string.c2c_order_buy);
            }

        }
        return convertView;
    }

    class ViewHolderTo {
        TextView userTv, contentTv, timeTv;
    }

    class ViewHolderFrom {
        TextView userTv, contentTv, timeTv;
    }

    /**
     * ChatActivity sets this once from its "type" extra, before the adapter is attached to the
     * list.
     */
    public void setPeerType(int type) {
        uiType = type;
    }
}
