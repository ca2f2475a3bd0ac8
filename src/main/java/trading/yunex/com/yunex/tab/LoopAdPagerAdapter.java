/*
 * Endless-looking ad carousel: it reports a huge page count whenever ads exist and maps each page
 * position onto the list with a modulo. Each page inflates a rounded image view and loads the ad
 * image with Picasso. A tap opens InvateWebActivity with the ad title and a URL tagged with the
 * current language.
 */
package trading.yunex.com.yunex.tab;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import java.util.List;

import trading.yunex.com.yunex.App.YunApplication;
import trading.yunex.com.yunex.InvateWebActivity;
import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.utils.DensityUtil;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.view.RounderImageView;

public class LoopAdPagerAdapter extends PagerAdapter {

    private Context context;
    private List<AdEntity>images;
    private int  screenWidth;
    private int offset;
    private PreferencesUtil preferencesUtil;
    private boolean isCorner = false;
    /**
     * Leaves images null, so getCount returns 0 until setImages supplies a list.
     */
    public LoopAdPagerAdapter(Context context) {
        this.context = context;
    }

    public LoopAdPagerAdapter(Context context, List<AdEntity> images,boolean isCorner) {
        this.context = context;
        this.images = images;
        screenWidth = YunApplication.getInstrance().WIDTH;
        // Screen width minus 20 dp, kept in offset.
        offset = screenWidth - DensityUtil.dip2px(context,20.0f);
        preferencesUtil = new PreferencesUtil(context);
        this.isCorner = isCorner;
    }
    /**
     * Replaces the list read by getCount and by each page's click handler at tap time.
     */
    public void setImages(List<AdEntity> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        // Any non-empty list gives Integer.MAX_VALUE pages so swiping never reaches an end; null
        // or empty gives none.
        if (images !=null&&images.size() >= 1) {
            return Integer.MAX_VALUE;
        } else {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {

        // instantiateItem returns the inflated view itself as the page key, so identity comparison
        // is enough.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = View.inflate(context, R.layout.square_image_layout,null);
        RounderImageView squareImage = view.findViewById(R.id.squareimg);
        // isCorner chooses a 6 radius for rounded corners or 0 for square ones.
        if (isCorner) {
            squareImage.setRectAdius(6.0f);
        }else {
            squareImage.setRectAdius(0.0f);
        }
        container.addView(view);
        // Any exception while wiring the click or loading the image is logged, and the page view
        // is still returned.
        try {
            squareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Wraps the page position onto the list; e.g. with 3 ads, position 7 shows ad
                    // 1.
                    AdEntity adEntity = images.get(position%images.size());
                    if (adEntity == null){
                        return;
                    }
                    Intent intent = new Intent(context, InvateWebActivity.class);
                    intent.putExtra("type", 7);
                    intent.putExtra("title", adEntity.title);
                    String urlOne = "";
                    // Language 0 adds lang=zh-cn, 1 adds lang=zh-hk, anything else lang=en; pf=app
                    // is then joined with an ampersand, which assumes the ad URL had no query yet.
                    if (StringUtil.getLanguageNow(context) == 0){
                        urlOne = adEntity.url+"?lang=zh-cn";
                    }else if (StringUtil.getLanguageNow(context) == 1){
                        urlOne = adEntity.url+"?lang=zh-hk";
                    }else {
                        urlOne = adEntity.url+"?lang=en";
                    }
                    String final_url = urlOne + "&pf=app";
                    intent.putExtra("url", final_url);
                    context.startActivity(intent);
                }
            });
            String url = images.get(position%images.size()).image;
            Picasso.get().load(url).into(squareImage);
        }catch(Exception e){
            Log.e("LoopAdPagerAdapter", "Failed to load ad image", e);
        }
        return view;
    }

}
