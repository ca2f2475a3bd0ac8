/*
 * Hosts the balance bill list in a one-page ViewPager whose page is ZhangdanFragment1, linked to a
 * single XTabLayout tab, and talks to it only through EventBus events. While the screen is built,
 * if a token is stored, it also calls getBaoxiang. Any data returned is passed on as an explicit
 * broadcast to the app's StaticBroadcastReceiver. The filter button posts "sel_zhangdan1" for tab
 * 0 and "sel_zhangdan2" otherwise, and selecting page 0 posts "first_load_zhangdan".
 */
package trading.yunex.com.yunex.tab.tabthree;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.androidkun.xtablayout.XTabLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.BaoXiangData;
import trading.yunex.com.yunex.api.EventEntity;
import trading.yunex.com.yunex.base.BaseFragmentActivity;
import trading.yunex.com.yunex.tab.tabone.CoinPagerAdapter;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;

public class RewardListActivityEx2 extends BaseFragmentActivity implements View.OnClickListener {
    private ViewPager vp_coin;
    private XTabLayout tabLayout;

    private ArrayList fragmentsList;
    private RelativeLayout backBtn;
    private PreferencesUtil preferencesUtil;

    private RelativeLayout saixuanTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setTheme(this);
        this.setContentView(R.layout.activity_rewardlistex2);
        initData();
    }

    public void initData() {
        backBtn = (RelativeLayout) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        vp_coin = (ViewPager) findViewById(R.id.vp_list);
        vp_coin.setOffscreenPageLimit(2);
        saixuanTv=(RelativeLayout)findViewById(R.id.saixuanTv);
        saixuanTv.setOnClickListener(this);


        preferencesUtil=new PreferencesUtil(this);
        fragmentsList=new ArrayList<>();

        tabLayout = (XTabLayout) findViewById(R.id.navigation_bar2);
        // Added before the pager is set up. The loop after linking sets this label again on tab 0.
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.my_balance)));

        fragmentsList.add(new ZhangdanFragment1());
        vp_coin.setAdapter(new CoinPagerAdapter(getSupportFragmentManager(),fragmentsList));
        vp_coin.addOnPageChangeListener(new MyOnPageChangeListener());
        vp_coin.setCurrentItem(0);
        //把TabLayout和ViewPager关联起来。
        tabLayout.setupWithViewPager(vp_coin);

        // Only tab 0 is relabeled; any other tab keeps whatever label the linking gave it.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            //获取tab
            XTabLayout.Tab tab = tabLayout.getTabAt(i);
            if (i == 0) {
                tab.setText(getResources().getString(R.string.my_balance));
            }
        }

        //这边请求一下，获取一下宝箱接口
        if(!StringUtil.isEmpty(preferencesUtil.getToken())) {
            // This request runs only when a token is stored. It sends the token, the device uuid,
            // the "into_bill" argument and the current language.
            String uuid = Utils.getDeviceUUID(this);
            ApiUtils.getBaoxiang(this, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {

                    Log.d("zwh", "公告弹出宝箱" + result);
                    BaoXiangData baodata = JSON.parseObject(result, BaoXiangData.class);
                    // Nothing is sent when parsing gives null or the response has no data. Errors
                    // and cancellation are ignored.
                    if (baodata != null) {
                        //创建静态广播接受者的领端
                        Intent it = new Intent("android.intent.action.yunex.baoxiang");

                        //指定广播接受者
                        it.setComponent(new ComponentName(getPackageName(), getPackageName() + ".StaticBroadcastReceiver"));

                        //设置携带的数据
                        if (baodata.data != null) {
                            // The intent is explicit: its component is the package name plus
                            // ".StaticBroadcastReceiver", so only that receiver gets it. The
                            // payload travels under the "result" extra.
                            it.putExtra("result", baodata.data);
                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            sendBroadcast(it);
                        }
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            }, preferencesUtil.getToken(), uuid, "into_bill", StringUtil.getLanguageNow(this));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.backBtn:
            {
                finish();
            }
            break;
            case R.id.saixuanTv:{
                // Tab 0 gets "sel_zhangdan1" and any other position gets "sel_zhangdan2", so the
                // event names the page in front.
                int site=tabLayout.getSelectedTabPosition();
                if(site==0)
                {
                    EventBus.getDefault().post(new EventEntity("sel_zhangdan1"));
                }else{
                    EventBus.getDefault().post(new EventEntity("sel_zhangdan2"));
                }
            }
            break;
        }
    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override

        public void onPageSelected(int position) {

            // Keeps the tab in step with swipes. Page 0 also posts the event that starts its
            // fragment's first load.
            tabLayout.getTabAt(position).select();
            if(position==0)
            {
                EventBus.getDefault().post(new EventEntity("first_load_zhangdan"));
            }


        }

        @Override

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {//positionOffset表示页面的滚动百分比，positionOffsetPixels表示页面偏移的像素数

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }
}
