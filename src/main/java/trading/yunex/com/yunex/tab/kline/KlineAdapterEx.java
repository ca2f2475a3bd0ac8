/*
 * Binds news items into RecyclerView rows through the base list adapter and opens a tapped item's
 * page in InvateWebActivity. onCreateDataViewHolder inflates one row layout into an ItemHodler,
 * and onUpdateDataView fills its title, source and time. The content-click listener registered in
 * the constructor turns the clicked item's info_id into a URL. startWebView then completes that
 * URL with language and platform parameters.
 */
package trading.yunex.com.yunex.tab.kline;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.List;

import trading.yunex.com.yunex.App.YunApplication;
import trading.yunex.com.yunex.InvateWebActivity;
import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.KlineZixunData;
import trading.yunex.com.yunex.utils.StringUtil;

public class KlineAdapterEx extends BaseRecyclerViewAdapter<KlineZixunData.DataBean.ListBean> {
    private final String TAG = "KlineAdapter";
    private List<KlineZixunData.DataBean.ListBean> primes = null;

    public KlineAdapterEx(Context context) {
        super(context);

        setOnItemContentClickListener(new BaseRecyclerViewAdapter.OnItemContentViewClickListener<KlineZixunData.DataBean.ListBean>() {
            @Override
            public void onItemContentClick(View view, KlineZixunData.DataBean.ListBean item, BaseViewHolder holder) {


                // Null items are ignored. The isWai flag on the application instance picks the
                // https or http scheme for the same news path.
                if (item != null) {
                    String url = YunApplication.getInstrance().isWai ? "https://m.news-portal.example/news/" : "http://m.news-portal.example/news/";
                    startWebView(url + item.getInfo_id());
                }
            }
        });
    }

    @Override
    protected void onUpdateDataView(BaseRecyclerViewAdapter.BaseViewHolder holder, KlineZixunData.DataBean.ListBean item) {
        // A null item leaves the row's views untouched, so a reused row keeps its previous texts.
        if (item == null) {
            return;
        }
        ItemHodler hodler = (ItemHodler) holder;
        // Info type 1 puts the news15 string in brackets before the title, type 2 does the same
        // with the noti string, and any other type shows the bare title. For example, type 2 with
        // title X shows [noti text] X.
        switch (item.getInfo_type()) {
            case 1:
                hodler.tv_title.setText("[" + mContext.getString(R.string.news15) + "] " + item.getTitle());
                break;
            case 2:
                hodler.tv_title.setText("[" + mContext.getString(R.string.noti) + "] " + item.getTitle());
                break;
            default:
                hodler.tv_title.setText(item.getTitle());
                break;
        }
        hodler.tv_source.setText(item.getSource());

        hodler.tv_time.setText(StringUtil.formatDateMoth("" + item.getTimestamp()));
    }

    @Override
    protected int getDataItemViewType(int position) {
        // All data rows share one type, so each holder comes from onCreateDataViewHolder as an
        // ItemHodler and the cast in onUpdateDataView holds.
        return 0;
    }

    @Override
    protected BaseRecyclerViewAdapter.BaseViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.adapter_item_zixun, parent, false);
        return new ItemHodler(rootView);
    }

    private class ItemHodler extends BaseRecyclerViewAdapter.BaseViewHolder {
        private TextView tv_title;
        private TextView tv_source;
        private TextView tv_time;
        private LinearLayout ll_root_view;

        public ItemHodler(View view) {
            super(view);
            tv_title = (TextView) findViewById(R.id.tv_title);
            tv_source = (TextView) findViewById(R.id.tv_source);
            tv_time = (TextView) findViewById(R.id.tv_time);
            ll_root_view = (LinearLayout) findViewById(R.id.ll_root_view);
            // Hands the row's root layout to the base holder's content-click handling, which is
            // the click the constructor's listener reacts to.
            setContentViewClickListener(ll_root_view);
        }
    }


    private void startWebView(String url) {
        Intent intent = new Intent(mContext, InvateWebActivity.class);
        intent.putExtra("type", 1);
        // A value of 0 gives zh-cn, 1 gives zh-hk and anything else gives en. Then &pf=app is
        // appended after the ? query.
        if (StringUtil.getLanguageNow(mContext) == 0) {
            url = url + "?lang=" + "zh-cn";
        } else if (StringUtil.getLanguageNow(mContext) == 1) {
            url = url + "?lang=" + "zh-hk";
        } else {
            url = url + "?lang=" + "en";
        }
        url = url + "&pf=app";
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }
}
