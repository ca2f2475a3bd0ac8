/*
 * Renders chat messages in a ListView with two row layouts chosen by is_staff: type 0 for the
 * user's own messages and type 1 for staff ones. getItemViewType picks the type. getView inflates
 * or reuses a row of that type, then fills the content and the formatted time through a holder
 * kept in the view's tag. The list passed in is held by reference, so its owner changes it and
 * calls notifyDataSetChanged.
 */
package trading.yunex.com.yunex.UI.Me.ContactUs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ChatContactUsData;
import trading.yunex.com.yunex.utils.StringUtil;

public class ChatContactUsAdapter extends BaseAdapter {
    private List<ChatContactUsData> mData;
    private LayoutInflater mInflater;
    private Context context;

    public ChatContactUsAdapter(Context context, List<ChatContactUsData> mData) {
        this.mData = mData;
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setmData(List<ChatContactUsData> mData) {
        this.mData = mData;
    }

    public List<ChatContactUsData> getmData() {
        return mData;
    }

    @Override
    public int getCount() {
        // A null list shows as empty rather than failing.
        if (mData == null) {
            return 0;
        }

        return mData.size();
    }
    @Override
    public Object getItem(int paramInt) {
        return mData.get(paramInt);
    }
    @Override
    public long getItemId(int paramInt) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }
    @Override
    public int getViewTypeCount() {
        //有几种显示View？A or B
        return 2;
    }
    /**
     * Values must stay within 0..getViewTypeCount()-1, so ListView hands back as convertView only
     * rows of the same type.
     */
    @Override
    public int getItemViewType(int position) {
        //根据is_staff判断此item显示哪个view
        if (mData.get(position).is_staff) {
            return 1;
        } else {
            return 0;
        }
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolderTo viewHolderTo = null;
        ViewHolderFrom viewHolderFrom = null;

        View view = convertView;
        // A fresh row inflates the layout for its type and caches its three TextViews in the tag.
        if (view == null) {
            // 没有convertView可以重用;需要创建新的
            if (type == 0) {
                viewHolderTo = new ViewHolderTo();
                // 通过inflater初始化view
                view = mInflater.inflate(R.layout.chat_to_item_custom, null);
                viewHolderTo.userTv = view.findViewById(R.id.userTv);
                viewHolderTo.contentTv = view.findViewById(R.id.contentTv);
                viewHolderTo.timeTv = view.findViewById(R.id.timeTv);
                view.setTag(viewHolderTo);
            } else {
                if (type == 1) {
                    viewHolderFrom = new ViewHolderFrom();
                    view = mInflater.inflate(R.layout.chat_from_item_custom, null);
                    viewHolderFrom.userTv = view.findViewById(R.id.userTv);
                    viewHolderFrom.contentTv = view.findViewById(R.id.contentTv);
                    viewHolderFrom.timeTv = view.findViewById(R.id.timeTv);
                    view.setTag(viewHolderFrom);
                }
            }
        } else {
            // A reused row must carry the holder matching its type. Otherwise both holders stay
            // null and the binding below is skipped.
            if (type == 0 && convertView.getTag() instanceof ViewHolderTo) {
                viewHolderTo = (ViewHolderTo) convertView.getTag();
            } else {
                if (type == 1 && convertView.getTag() instanceof ViewHolderFrom) {
                    viewHolderFrom = (ViewHolderFrom) convertView.getTag();
                }
            }
        }
        ChatContactUsData chatdata = mData.get(position);
        if ((type == 0) && (viewHolderTo != null)) {
            viewHolderTo.contentTv.setText(chatdata.content);
            viewHolderTo.timeTv.setText(StringUtil.formatYYYYMMDDMM(chatdata.create_time));
        }else if ((type == 1) && (viewHolderFrom != null)) {
            viewHolderFrom.contentTv.setText(chatdata.content);
            viewHolderFrom.timeTv.setText(StringUtil.formatYYYYMMDDMM(chatdata.create_time));
            // Only the staff row sets a sender label, from string resource my25; the own-message
            // row leaves userTv as inflated.
            viewHolderFrom.userTv.setText(R.string.my25);
        }
        return view;
    }
    class ViewHolderTo{
        TextView userTv;
        TextView contentTv;
        TextView timeTv;
    }
    class ViewHolderFrom{
        TextView userTv;
        TextView contentTv;
        TextView timeTv;
    }
}
