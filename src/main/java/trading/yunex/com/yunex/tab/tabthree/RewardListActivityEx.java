/*
 * Hosts the reward history in a one-page ViewPager whose only page is RewardFragment1, linked to a
 * single XTabLayout tab. The screen talks to that fragment only through EventBus events. The
 * filter button posts "sel_reward1" while tab 0 is selected, and selecting page 0 posts
 * "first_load_reward1".
 */
package trading.yunex.com.yunex.tab.tabthree;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.androidkun.xtablayout.XTabLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.EventEntity;
import trading.yunex.com.yunex.base.BaseFragmentActivity;
import trading.yunex.com.yunex.tab.tabone.CoinPagerAdapter;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.Utils;

public class RewardListActivityEx extends BaseFragmentActivity implements View.OnClickListener {
    private ViewPager vp_coin;
    private XTabLayout tabLayout;

    private ArrayList fragmentsList;
    private RelativeLayout backBtn;
    private PreferencesUtil preferencesUtil;

    private RelativeLayout saixuanTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before the layout is set; initData then binds the views.
        Utils.setTheme(this);
        this.setContentView(R.layout.activity_rewardlistex);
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
        // The tab is added before the pager is set up. Its label is set again after the tab layout
        // is linked to the pager.
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.reward_his)));

        tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                int index=tab.getPosition();
                // Ignores tabs that have no matching page, so setCurrentItem is only called with
                // an index the adapter holds.
                if(fragmentsList.size()>index)
                {
                    vp_coin.setCurrentItem(index);
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });

        fragmentsList.add(new RewardFragment1());
        vp_coin.setAdapter(new CoinPagerAdapter(getSupportFragmentManager(),fragmentsList));
        vp_coin.addOnPageChangeListener(new MyOnPageChangeListener());
        vp_coin.setCurrentItem(0);
        //把TabLayout和ViewPager关联起来。
        tabLayout.setupWithViewPager(vp_coin);

        // After linking, every tab's label is set to the reward history string, whatever label the
        // linking gave it.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            //获取tab
            XTabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setText(getResources().getString(R.string.reward_his));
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
                // Only tab 0 has a filter event; other positions post nothing.
                int site=tabLayout.getSelectedTabPosition();
                if(site==0)
                {
                    EventBus.getDefault().post(new EventEntity("sel_reward1"));
                }
            }
            break;
        }
    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override

        public void onPageSelected(int position) {

            // Keeps the selected tab in step when the user swipes. Page 0 also tells its fragment
            // to do its first load.
            tabLayout.getTabAt(position).select();
            if(position==0)
            {
                EventBus.getDefault().post(new EventEntity("first_load_reward1"));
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
