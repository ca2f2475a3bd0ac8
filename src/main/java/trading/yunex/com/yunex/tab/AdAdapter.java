/*
 * Binds a list of NewsData items to rows of activity_item_gift. Each row shows the source, title,
 * publish time, a body collapsed to three lines and a share area. getView caches each row's views
 * in a ViewHolder stored as the row's tag. A tap on the body toggles it between 3 and 50 lines,
 * and a tap on the share area opens MainShareDialog for that item. The Handler redraws the list
 * when it gets message 0, while setDatas only swaps the list.
 */
package trading.yunex.com.yunex.tab;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.NewsData;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.view.MainShareDialog;

public class AdAdapter extends BaseAdapter {
    private final String TAG = "PrimeAdapter";
    private Context context;

    private LayoutInflater inflater;

    /**
     * The constructor never leaves this null, but setDatas can set it to null, which is why
     * getCount guards against null.
     */
    private List<NewsData> primes = null;

    private PreferencesUtil preferencesUtil;

    /**
     * Runs on the Looper of the thread that creates the adapter. Sending what == 0 is a way to
     * trigger notifyDataSetChanged from other code, and any other value is ignored.
     */
    Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                notifyDataSetChanged();
            }
        }
    };

    /**
     * A null list is replaced by an empty ArrayList, so a new adapter with no data reports 0 rows.
     */
    public AdAdapter(Context context, List<NewsData> primes) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        if (primes == null) {
            this.primes = new ArrayList<NewsData>();
        } else {
            this.primes = primes;
        }
        preferencesUtil = new PreferencesUtil(context);
    }

    /**
     * Only replaces the reference, so the caller must call notifyDataSetChanged or send message 0
     * before the list redraws.
     */
    public void setDatas(List<NewsData> primes){
        this.primes = primes;
    }

    @Override
    public int getCount() {
        return primes == null ? 0 : primes.size();
    }

    @Override
    public Object getItem(int i) {
        return primes.get(i);
    }

    /**
     * Every row reports id 0, so the ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // getItemViewType is not overridden here, so BaseAdapter's default of 0 applies and every
        // row takes case 0.
        int cellType = getItemViewType(position);
        ViewHolder finalHolder = null;
        if (convertView == null) {
            switch (cellType) {
                case 0:
                    final ViewHolder holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.activity_item_gift, parent, false);
                    holder.name = (TextView) convertView.findViewById(R.id.name);
                    holder.importTag = (TextView) convertView.findViewById(R.id.importTag);
                    holder.item_ly = (RelativeLayout) convertView.findViewById(R.id.item_ly);
                    holder.contentTv = (TextView) convertView.findViewById(R.id.contentTv);
                    holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
                    holder.shareLy = (LinearLayout) convertView.findViewById(R.id.shareLy);
                    holder.markTv = (TextView) convertView.findViewById(R.id.markTv);
                    holder.line_head = (ImageView) convertView.findViewById(R.id.line_head);
                    convertView.setTag(holder);
                    finalHolder = holder;
                    break;
            }
        } else {
            switch (cellType) {
                case 0:
                        finalHolder = (ViewHolder) convertView.getTag();


                    break;
            }
        }

        // The top connector line is hidden on the first row only, because no card sits above it.
        if (position==0){
            finalHolder.line_head.setVisibility(View.INVISIBLE);
        }else {
            finalHolder.line_head.setVisibility(View.VISIBLE);
        }
        final NewsData prime = primes.get(position);

        // The body is reset to three lines on every bind, so a recycled row that was expanded to
        // 50 lines starts collapsed for its new item.
        finalHolder.contentTv.setMaxLines(3);
        //语言设置为2时，将字体间距调成0
        int lannow = StringUtil.getLanguageNow(context);
        if (lannow==2){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //5.0以上才能设置字体间距
                finalHolder.contentTv.setLetterSpacing((float) 0.0);
                finalHolder.name.setLetterSpacing((float) 0.0);
            }

        }

        finalHolder.markTv.setText(prime.source);
        finalHolder.name.setText(prime.title);
        finalHolder.contentTv.setText(prime.content);

        // The item's createTime is stored on the body view so that the click handler can check
        // that the view still shows the item at this position.
        finalHolder.contentTv.setTag(prime.createTime);
        final ViewHolder finalHolder1 = finalHolder;
        finalHolder.contentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NewsData news = primes.get(position);
                if (news==null)
                    return;
                // If the tag matches, the tap toggles the body: 50 lines go to 3, and any other
                // count (normally 3) goes to 50. If the tag does not match, the body is forced
                // back to 3 lines.
                if(v.getTag()!=null && v.getTag().equals(news.createTime)) {
                    if (finalHolder1.contentTv.getMaxLines() == 50) {
                        finalHolder1.contentTv.setMaxLines(3);
                    } else {
                        finalHolder1.contentTv.setMaxLines(50);
                    }
                }else {
                    finalHolder1.contentTv.setMaxLines(3);
                }
            }
        });





        // pubTime goes through StringUtil.formatMMDDMM before display, while createTime is only
        // used as the tag above.
        finalHolder.timeTv.setText(StringUtil.formatMMDDMM(prime.pubTime));
        // The item is read from primes at click time, not from the bound prime, so after setDatas
        // the dialog shares whatever the current list holds at that index.
        finalHolder.shareLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsData newsData = primes.get(position);
                MainShareDialog mainShareDialog = new MainShareDialog(context, newsData);
                mainShareDialog.show();
            }
        });
        return convertView;
    }


    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups.
     */
    public class ViewHolder{
        TextView name;
        TextView importTag;
        RelativeLayout item_ly;
        TextView timeTv,contentTv;
        LinearLayout shareLy;
        TextView markTv;
        ImageView line_head;
    }
}
