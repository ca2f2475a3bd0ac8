/*
 * Trading screen for one coin pair: it reads the pair's symbol, id, name and precisions from the
 * launching intent, builds four pager pages (buy, sale, chedan, cj) from those values and links
 * them to a tab bar. A handler bound to the main thread turns page indexes 0 to 3 into per-page
 * EventBus refresh events. These are sent with a delay after a page change and after resume.
 * Choosing another pair arrives as a CoinType event, is passed to the handler as message 8, and
 * rebuilds tabs, fragments and adapter for that pair. EventBus registration starts in onStart and
 * ends in onDestroy.
 */
package trading.yunex.com.yunex.tab;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.EventEntity;
import trading.yunex.com.yunex.base.BaseFragmentActivity;
import trading.yunex.com.yunex.tab.tabone.CoinPagerAdapter;
import trading.yunex.com.yunex.tab.tabone.CoinType;
import trading.yunex.com.yunex.utils.KeyboardUtil;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.Utils;

public class ExchangeActivity extends BaseFragmentActivity  implements View.OnClickListener{
    XTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Raw list of the four page fragments in tab order; it is cleared and refilled in place on a
     * pair switch, then handed to a new adapter.
     */
    private ArrayList fragmentsList;
    private RelativeLayout backBtn;
    private ImageView licon;
    private TextView leftTv;
    public DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerbar;
    private ImageView marketBtn;
    private FrameLayout frameLayout;
    private RelativeLayout main_left_drawer_layout;
    /**
     * Page index requested by the launcher, default 0; page changes never update it, so a pair
     * switch reopens this page, not the one last shown.
     */
    private int position = 0;

    /**
     * Current pair's data, first from the intent and later overwritten by message 8; missing
     * extras give pair_id -1 and both precisions 8.
     */
    private String symbol;
    private String coin_symbol;
    private int pair_id;
    private String name;
    private int price_precision;
    private int volume_precision;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout uses it.
        Utils.setTheme(this);
        setContentView(R.layout.exchange_activity);
        InitViewPager();
    }

    private void InitViewPager() {
        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);
        symbol = getIntent().getStringExtra("symbol");
        coin_symbol = getIntent().getStringExtra("coin_symbol");
        pair_id = getIntent().getIntExtra("pair_id", -1);
        name = getIntent().getStringExtra("name");
        price_precision = getIntent().getIntExtra("price_precision", 8);
        volume_precision = getIntent().getIntExtra("volume_precision", 8);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.navigation_bar);
        drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        main_left_drawer_layout = (RelativeLayout) findViewById(R.id.main_left_drawer_layout);
        frameLayout = (FrameLayout) findViewById(R.id.content_frame);
        // Fills content_frame with the fragment from TabTwoCopy.newInstance(1); this is separate
        // from the pager pages and is not rebuilt on a pair switch.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, TabTwoCopy.newInstance(1)).commit();
        marketBtn = (ImageView) findViewById(R.id.marketBtn);
        marketBtn.setVisibility(View.VISIBLE);
        // The market button toggles the left drawer: closes it when open, opens it otherwise.
        marketBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(main_left_drawer_layout)) {
                    drawerLayout.closeDrawer(main_left_drawer_layout);
                } else {
                    drawerLayout.openDrawer(main_left_drawer_layout);
                }
            }
        });
        // Four titled tabs are added first; setupWithViewPager below links the bar to the pager,
        // and the loop after it re-applies the titles by index.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.buy)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.sale)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.chedan)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.cj)));
        licon = (ImageView) findViewById(R.id.licon);
        licon.setImageResource(R.mipmap.left_arraw_gray);
        fragmentsList = new ArrayList();
        // The order here fixes the page index: 0 buy, 1 sale, 2 revoke, 3 bargain, the same
        // numbers the handler maps to refresh events; the revoke and bargain pages get no
        // precisions.
        fragmentsList.add(BuyFragment.newInstance(symbol, coin_symbol, pair_id, name, price_precision, volume_precision));
        fragmentsList.add(SaleFragment.newInstance(symbol, coin_symbol, pair_id, name, price_precision, volume_precision));
        fragmentsList.add(RevokeFragment.newInstance(symbol, coin_symbol, pair_id, name));
        fragmentsList.add(BarGainFragment.newInstance(symbol, coin_symbol, pair_id, name));
        viewPager.setAdapter(new CoinPagerAdapter(getSupportFragmentManager(),
                fragmentsList));
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        LogUtils.d("zwh", "传入交易界面的是" + coin_symbol);
        backBtn = (RelativeLayout) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        leftTv = (TextView) findViewById(R.id.leftTv);

        leftTv.setText(name);

        // Opens the page named by the intent's position extra.
        viewPager.setCurrentItem(position);
        tabLayout.setupWithViewPager(viewPager);
        // Titles go by index in the same order as fragmentsList, so reordering fragments means
        // changing this mapping too.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (i == 0) {
                tabLayout.getTabAt(i).setText(getResources().getString(R.string.buy));
            } else if (i == 1) {
                tabLayout.getTabAt(i).setText(getResources().getString(R.string.sale));
            } else if (i == 2) {
                tabLayout.getTabAt(i).setText(getResources().getString(R.string.chedan));
            } else if (i == 3) {
                tabLayout.getTabAt(i).setText(getResources().getString(R.string.cj));
            }
        }

    }

    /**
     * Created while the activity is constructed on the main thread, so messages run there. what is
     * a page index 0 to 3 or 8 for a pair switch; any other code does nothing.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Posts the refresh event named for that page, e.g. what 2 posts
            // revoke_fragment_refresh.
            if (msg.what == 0) {
                EventBus.getDefault().post(new EventEntity("bug_fragment_refresh"));
            } else if (msg.what == 1) {
                EventBus.getDefault().post(new EventEntity("sale_fragment_refresh"));
            } else if (msg.what == 2) {
                EventBus.getDefault().post(new EventEntity("revoke_fragment_refresh"));
            } else if (msg.what == 3) {
                EventBus.getDefault().post(new EventEntity("bargain_fragment_refresh"));
            } else if (msg.what == 8) {
                // The drawer is closed before the rebuild, since the pair was picked from it.
                if (drawerLayout.isDrawerOpen(main_left_drawer_layout)) {
                    drawerLayout.closeDrawer(main_left_drawer_layout);
                }
                // obj is the CoinType queued by DrawClose; its fields replace all six pair values
                // before any fragment is built.
                CoinType coinTypeString = (CoinType) msg.obj;
                symbol = coinTypeString.symbol;
                pair_id = coinTypeString.pair_id;
                name = coinTypeString.name;
                coin_symbol = coinTypeString.coin_symbol;
                price_precision = coinTypeString.price_precision;
                volume_precision = coinTypeString.volume_precision;
                // Tabs, fragments and adapter are all replaced so every page gets fresh arguments
                // for the new pair.
                tabLayout.removeAllTabs();
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.buy)));
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.sale)));
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.chedan)));
                tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.cj)));
                fragmentsList.clear();
                fragmentsList.add(BuyFragment.newInstance(symbol, coin_symbol, pair_id, name, price_precision, volume_precision));
                fragmentsList.add(SaleFragment.newInstance(symbol, coin_symbol, pair_id, name, price_precision, volume_precision));
                fragmentsList.add(RevokeFragment.newInstance(symbol, coin_symbol, pair_id, name));
                fragmentsList.add(BarGainFragment.newInstance(symbol, coin_symbol, pair_id, name));
                viewPager.setAdapter(new CoinPagerAdapter(getSupportFragmentManager(), fragmentsList));
                // Uses the launch-time position, so after a switch the pager returns to the
                // originally requested page.
                viewPager.setCurrentItem(position);
                tabLayout.setupWithViewPager(viewPager);
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    if (i == 0) {
                        tabLayout.getTabAt(i).setText(getResources().getString(R.string.buy));
                    } else if (i == 1) {
                        tabLayout.getTabAt(i).setText(getResources().getString(R.string.sale));
                    } else if (i == 2) {
                        tabLayout.getTabAt(i).setText(getResources().getString(R.string.chedan));
                    } else if (i == 3) {
                        tabLayout.getTabAt(i).setText(getResources().getString(R.string.cj));
                    }
                }
                leftTv.setText(name);
                // The selected page is refreshed at once rather than with a delay; e.g. if the
                // pager reopened page 1, sale_fragment_refresh is posted.
                int i = tabLayout.getSelectedTabPosition();
                if (i == 0) {
                    EventBus.getDefault().post(new EventEntity("bug_fragment_refresh"));
                } else if (i == 1) {
                    EventBus.getDefault().post(new EventEntity("sale_fragment_refresh"));
                } else if (i == 2) {
                    EventBus.getDefault().post(new EventEntity("revoke_fragment_refresh"));
                } else if (i == 3) {
                    EventBus.getDefault().post(new EventEntity("bargain_fragment_refresh"));
                }
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume, restart_server is posted right away and the visible page's refresh
        // follows 1000 ms later; if the pager is not yet set up, the launch position is used
        // instead.
        EventBus.getDefault().post(new EventEntity("restart_server"));
        if (viewPager != null) {
            handler.sendEmptyMessageDelayed(viewPager.getCurrentItem(), 1000);
        } else {
            handler.sendEmptyMessageDelayed(position, 1000);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible; the check stops EventBus from
        // rejecting a second register call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering only in onDestroy means events still arrive while the activity is stopped.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on a background thread and closes the screen only when the event name is login_cancel.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void CacelLoginFinish(EventEntity event) {
        if (event != null && event.name.equals("login_cancel")) {
            ExchangeActivity.this.finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) //在主线程设置
    public void DrawClose(CoinType coinType) {
        if(coinType != null){
            Message message = new Message();
            message.what = 8;
            message.obj = coinType;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * On each page selection the keyboard is hidden and that page's refresh is queued 300 ms
     * later; e.g. swiping to page 3 posts bargain_fragment_refresh.
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int arg0) {
            KeyboardUtil.hideInputMethod(ExchangeActivity.this);
            handler.sendEmptyMessageDelayed(arg0, 300);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    private void setImageViewPositionMargin(int viewPagerPosition) {
    }
}
