/*
 * Shows order records for one coin in a ViewPager. The "isManager" extra picks the layout:
 * managers get a visible tab bar with two pages (C2COrderTwoFragment, then C2COrderOneFragment),
 * while others get only C2COrderOneFragment with the tab bar hidden. Selecting a page posts a
 * named EventBus event after a 300 ms delay.
 */
package trading.yunex.com.yunex.tab.tabthree;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.androidkun.xtablayout.XTabLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.CoinListData;
import trading.yunex.com.yunex.api.EventEntity;
import trading.yunex.com.yunex.base.BaseFragmentActivity;
import trading.yunex.com.yunex.tab.tabone.CoinPagerAdapter;
import trading.yunex.com.yunex.tab.tabthree.order.C2COrderOneFragment;
import trading.yunex.com.yunex.tab.tabthree.order.C2COrderTwoFragment;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.statusbar.StatusBarCompat;

/*
C2C 成交记录
 */
public class C2COrderListActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * msg.what is the selected page: page 0 posts "first_c2c_order2" and page 1 posts
     * "first_c2c_order1". In the manager layout, page 0 is the Two fragment and page 1 the One
     * fragment. C2CUserOrderListActivity uses the opposite mapping.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    EventBus.getDefault().post(new EventEntity("first_c2c_order2"));
                    break;
                case 1:
                    EventBus.getDefault().post(new EventEntity("first_c2c_order1"));
                    break;
                default:

                    break;
            }
        }
    };
    CoinListData data;
    private RelativeLayout backBtn, tably;
    private XTabLayout tabLayout;
    private ArrayList<Fragment> fragmentsList;
    private ViewPager vp_coin;
    /**
     * Starting page, 0 by default. ViewPager clamps it to the last page, so in the single-page
     * layout any value shows page 0.
     */
    private int position = 0;
    private PreferencesUtil preferencesUtil;
    private String coin_id;
    /**
     * Taken from the intent extra, defaulting to false, and decides whether one page or two are
     * built.
     */
    private boolean isManager = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        StatusBarCompat.setStatusBarLightMode(this, false);
        setContentView(R.layout.activity_c2corderlist);
        initData();
    }

    public void initData() {
        backBtn = (RelativeLayout) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        vp_coin = (ViewPager) findViewById(R.id.vp_list);
        // Keeps both manager pages alive so switching does not rebuild them.
        vp_coin.setOffscreenPageLimit(2);
        tably = (RelativeLayout) findViewById(R.id.tably);
        preferencesUtil = new PreferencesUtil(C2COrderListActivity.this);
        fragmentsList = new ArrayList<>();
        position = getIntent().getIntExtra("position", 0);
        coin_id = getIntent().getStringExtra("coin_id");
        isManager = getIntent().getBooleanExtra("isManager", false);
        LogUtils.d("zwh", "传递过来的id" + coin_id);
        tabLayout = findViewById(R.id.navigation_bar2);
        if (isManager) {
            tably.setVisibility(View.VISIBLE);
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.c2c_buy_record)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.cj_his)));

            // The manager layout passes true to the first fragment and false to the second, while
            // the non-manager layout passes true to its only fragment.
            fragmentsList.add(C2COrderTwoFragment.newInstance(true, coin_id));
            fragmentsList.add(C2COrderOneFragment.newInstance(false, coin_id));
            vp_coin.setAdapter(new CoinPagerAdapter(getSupportFragmentManager(), fragmentsList));
            // Linking can rebuild the tabs, so the loop sets the record title on index 0 and the
            // history title on index 1.
            tabLayout.setupWithViewPager(vp_coin);
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                if (i == 0) {
                    tabLayout.getTabAt(i).setText(getResources().getString(R.string.c2c_buy_record));
                } else if (i == 1) {
                    tabLayout.getTabAt(i).setText(getResources().getString(R.string.cj_his));
                }
            }
        } else {
            // With a single page, the tab bar is hidden and no tabs are added.
            tably.setVisibility(View.GONE);
            fragmentsList.add(C2COrderOneFragment.newInstance(true, coin_id));
            vp_coin.setAdapter(new CoinPagerAdapter(getSupportFragmentManager(), fragmentsList));
        }

        // The listener is attached before the starting page is set, so a switch to a non-zero page
        // can be seen by it.
        vp_coin.addOnPageChangeListener(new MyOnPageChangeListener());
        vp_coin.setCurrentItem(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            default:
                break;
        }
    }


    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {//切换好了的页面
            // Each selection queues its own delayed message; rapid swipes send one event per page
            // reached.
            handler.sendEmptyMessageDelayed(position, 300);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}
