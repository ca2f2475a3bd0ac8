/*
 * Lists every entry of the All_Language string array as a row with a title and a check icon. The
 * icon shows only on the row whose position equals the index StringUtil.getLanguageNow returns.
 * Rows are inflated once and then reused through a ViewHolder kept in the view tag.
 */
package trading.yunex.com.yunex.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.utils.StringUtil;

public class ChooseLanAdapter extends BaseAdapter {
    private Context context;
    private String[] All_Language;

    public ChooseLanAdapter(Context context) {
        this.context = context;
        // Loaded once here, so the row count and titles stay fixed for the adapter's lifetime, and
        // each position maps directly to an array index.
        All_Language = context.getResources().getStringArray(R.array.All_Language);
    }

    @Override
    public int getCount() {
        return All_Language.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_all_language, null);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.iv = (ImageView) view.findViewById(R.id.check);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.title.setText(All_Language[position]);
        // Checked on every bind, so if the current index is 1, only the second row shows the
        // check. INVISIBLE keeps the icon's space, so titles stay aligned.
        if (position == StringUtil.getLanguageNow(context))
            holder.iv.setVisibility(View.VISIBLE);
        else
            holder.iv.setVisibility(View.INVISIBLE);
        return view;
    }

    public class ViewHolder {
        TextView title;
        ImageView iv;
    }
}
