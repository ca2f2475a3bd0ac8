/*
 * Shows news items in ListView rows and opens a tapped item's page in InvateWebActivity. getView
 * fills title, source and formatted time into rows reused through ViewHolder tags. A row click
 * builds a URL from the item's info_id, and startWebView adds the language and platform parameters
 * before starting the activity.
 */
package trading.yunex.com.yunex.tab.kline;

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

import trading.yunex.com.yunex.InvateWebActivity;
import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.KlineZixunData;
import trading.yunex.com.yunex.utils.StringUtil;

public class KlineAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private final String TAG = "KlineAdapter";
    private Context context;
    /**
     * The constructor swaps a null list for an empty one, but setDatas can store null, which
     * getCount reports as zero rows.
     */
    private List<KlineZixunData.DataBean.ListBean> primes = null;

    /**
     * Replaces the list without notifying, so the view shows the new rows only after
     * notifyDataSetChanged is called.
     */
    public void setDatas(List<KlineZixunData.DataBean.ListBean> primes) {
        this.primes = primes;
    }

    public KlineAdapter(Context context, List<KlineZixunData.DataBean.ListBean> primes) {
        super();
        inflater = LayoutInflater.from(context);
        this.context = context;
        if (primes == null) {
            this.primes = new ArrayList<KlineZixunData.DataBean.ListBean>();
        } else {
            this.primes = primes;
        }
    }

    @Override
    public int getCount() {
        return primes == null ? 0 : primes.size();
    }

    @Override
    public Object getItem(int position) {
        return primes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    /**
     * Holds a row's views, found once when the row is inflated and kept as the row's tag, so
     * reused rows skip findViewById.
     */
    public class ViewHolder {
        TextView tv_title;
        TextView tv_source;
        TextView tv_time;
        LinearLayout ll_root_view;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_item_zixun, parent, false);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_source = (TextView) convertView.findViewById(R.id.tv_source);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.ll_root_view = (LinearLayout) convertView.findViewById(R.id.ll_root_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        KlineZixunData.DataBean.ListBean listBean = primes.get(position);
        viewHolder.tv_title.setText(listBean.getTitle());
        viewHolder.tv_source.setText(listBean.getSource());
        // The numeric timestamp is made into a string by concatenation before it is formatted.
        viewHolder.tv_time.setText(StringUtil.formatDateMoth("" + listBean.getTimestamp()));
        viewHolder.ll_root_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read again at click time, so after setDatas the click uses whichever
                // item is now at that position.
                KlineZixunData.DataBean.ListBean listBean = primes.get(position);
                String url = "https://m.news-portal.example/news/";
                startWebView(url + listBean.getInfo_id());
            }
        });
        return convertView;
    }

    private void startWebView(String url) {
        Intent intent = new Intent(context, InvateWebActivity.class);
        intent.putExtra("type", 1);
        // A language value of 0 picks zh-cn, 1 picks zh-hk and any other value picks en. Each
        // branch opens the query with ?, which the appended &pf=app relies on. For info_id 42 and
        // value 2, the URL ends in 42?lang=en&pf=app.
        if (StringUtil.getLanguageNow(context) == 0) {
            url = url + "?lang=" + "zh-cn";
        } else if (StringUtil.getLanguageNow(context) == 1) {
            url = url + "?lang=" + "zh-hk";
        } else {
            url = url + "?lang=" + "en";
        }

        url = url + "&pf=app";

        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
