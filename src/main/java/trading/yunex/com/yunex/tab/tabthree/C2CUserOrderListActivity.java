/*
 * Shows a single C2COrderOneFragment page of the user's records for the coin in the "coin_id"
 * extra. It uses the same layout as the manager record list, with the tab bar hidden. Selecting a
 * page posts a delayed EventBus event through the handler.
 */
package trading.yunex.com.yunex.tab.tabthree;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.CoinListData;
import trading.yunex.com.yunex.api.EventEntity;
import trading.yunex.com.yunex.base.BaseFragmentActivity;
import trading.yunex.com.yunex.tab.tabone.CoinPagerAdapter;
import trading.yunex.com.yunex.tab.tabthree.order.C2COrderOneFragment;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.statusbar.StatusBarCompat;

/*
C2C 我的成交记录
 */
public class C2CUserOrderListActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Maps page 0 to "first_c2c_order1" and page 1 to "first_c2c_order2", the reverse of
     * C2COrderListActivity. With only one page built, only the first case can come from a
     * selection.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    EventBus.getDefault().post(new EventEntity("first_c2c_order1"));
                    break;
                case 1:
                    EventBus.getDefault().post(new EventEntity("first_c2c_order2"));
                    break;
                default:

                    break;
            }
        }
    };
    CoinListData data;
    private RelativeLayout backBtn, tably;
    private ArrayList fragmentsList;
    private ViewPager vp_coin;
    private int position = 0;
    private PreferencesUtil preferencesUtil;
    private String coin_id;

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
        vp_coin.setOffscreenPageLimit(2);
        preferencesUtil = new PreferencesUtil(C2CUserOrderListActivity.this);
        fragmentsList = new ArrayList();
        // Hidden because there is only one page and no tabs to switch between.
        tably = (RelativeLayout) findViewById(R.id.tably);
        position = getIntent().getIntExtra("position", 0);
        coin_id = getIntent().getStringExtra("coin_id");
        LogUtils.d("zwh", "传递过来的id" + coin_id);
        // The first argument is always true here, as in the non-manager branch of
        // C2COrderListActivity.
        fragmentsList.add(C2COrderOneFragment.newInstance(true, coin_id));
        tably.setVisibility(View.GONE);
        vp_coin.setAdapter(new CoinPagerAdapter(getSupportFragmentManager(), fragmentsList));
        vp_coin.addOnPageChangeListener(new MyOnPageChangeListener());
        // ViewPager clamps the value to the last page, so any starting position shows the single
        // page.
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
            // Waits 300 ms and then posts the event named for this position.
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
