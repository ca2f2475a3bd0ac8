/*
 * Shows a two-page buy/sell screen for one coin. A ViewPager holds two TabC2C fragments (type 1 at
 * index 0, type 2 at index 1), linked to a two-tab XTabLayout; the "buy_sale_type" extra picks the
 * starting page, which is mirrored into the "c2cCurrentType" preference. On creation, and when the
 * handler gets message 100, it asks the server whether the user has manager rights; an ok answer
 * is kept in baseData2 and shows the filter button. Page changes post a delayed "TabC2C_onrefresh"
 * event, and "C2CActivity_refresh" events for the visible page update coin_id and are passed on as
 * "C2CFragment_refresh". The buy and sell buttons check identity verification before opening the
 * manager buy or sell screen.
 */
package trading.yunex.com.yunex.tab.tabthree;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.androidkun.xtablayout.XTabLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.CoinListData;
import trading.yunex.com.yunex.api.EventEntity;
import trading.yunex.com.yunex.api.IdentityResponse;
import trading.yunex.com.yunex.api.UserTypeData;
import trading.yunex.com.yunex.base.BaseFragmentActivity;
import trading.yunex.com.yunex.base.BindView;
import trading.yunex.com.yunex.setting.IdentityActivity;
import trading.yunex.com.yunex.tab.ManergeBuyActivity;
import trading.yunex.com.yunex.tab.ManergeSaleActivity;
import trading.yunex.com.yunex.tab.tabone.CoinPagerAdapter;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.utils.statusbar.StatusBarCompat;
import trading.yunex.com.yunex.view.NoIdAuthDialog;

/*
C2C页面
 */
public class C2CActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Created during field setup on the main thread, so messages run on the main looper. msg.what
     * is the page position sent by onPageSelected: 0 posts a refresh with type 1, 1 posts one with
     * type 2, and 100 reruns the manager check. The event's index is read from the pager when the
     * message runs, not when it was sent.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    EventBus.getDefault().post(new EventEntity("TabC2C_onrefresh", vp_coin.getCurrentItem(), 1));
                    break;
                case 1:
                    EventBus.getDefault().post(new EventEntity("TabC2C_onrefresh", vp_coin.getCurrentItem(), 2));
                    break;
                case 100:
                    checkUserType();
                    break;
                default:

                    break;
            }
        }
    };
    CoinListData data;
    private RelativeLayout backBtn;
    private XTabLayout tabLayout;
    private ArrayList fragmentsList;
    private ViewPager vp_coin;
    /**
     * Defaults to 1 when the extra is missing; 1 opens the buy page (index 0) and any other value
     * opens the sell page (index 1).
     */
    private int buy_sale_type = 1;
    private PreferencesUtil preferencesUtil;
    @BindView(id = R.id.submitBtn)
    private TextView submitBtn;
    private String coin_id;
    /**
     * Defaults to 0 when the extra is missing and is handed unchanged to both fragments.
     */
    private int precision;
    private TextView buyBtn;
    private TextView saleBtn;
    private RelativeLayout saixuanTv;
    private LinearLayout selectLy;
    private boolean isManager = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status and navigation bar flags are applied only on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        StatusBarCompat.setStatusBarLightMode(this, false);
        setContentView(R.layout.activity_c2c);
        initData();
    }

    /**
     * Null until checkUserType gets an ok response, and a later non-ok response does not clear it.
     * The submit button reads it to set isManager. The buy and sell screens opened from
     * checkIdentity read its data field, so that path expects an ok response to have arrived
     * first.
     */
    UserTypeData baseData2;

    public void initData() {
        backBtn = (RelativeLayout) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        vp_coin = (ViewPager) findViewById(R.id.vp_list);
        selectLy = (LinearLayout) findViewById(R.id.selectLy);
        // With only two pages, a limit of 2 keeps both fragments alive while switching, so neither
        // is rebuilt on every swipe.
        vp_coin.setOffscreenPageLimit(2);
        preferencesUtil = new PreferencesUtil(C2CActivity.this);
        fragmentsList = new ArrayList();
        buy_sale_type = getIntent().getIntExtra("buy_sale_type", 1);
        coin_id = getIntent().getStringExtra("coin_id");
        precision = getIntent().getIntExtra("precision", 0);
        submitBtn = (TextView) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        tabLayout = findViewById(R.id.navigation_bar2);
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.c2c_buy_t)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.c2c_sale_t)));
        // The same JSON string, null if the extra is absent, goes to both fragments.
        String resultJson = getIntent().getStringExtra("resultJson");
        LogUtils.d("zwh", "取到资产列表" + resultJson);
        // Page index + 1 equals the fragment type here. The handler and RefreshData1 both depend
        // on this mapping.
        fragmentsList.add(TabC2C.newInstance(1, resultJson, coin_id, precision));
        fragmentsList.add(TabC2C.newInstance(2, resultJson, coin_id, precision));
        buyBtn = (TextView) findViewById(R.id.buyBtn);
        saleBtn = (TextView) findViewById(R.id.saleBtn);
        saixuanTv = (RelativeLayout) findViewById(R.id.saixuanTv);
        saixuanTv.setOnClickListener(this);
        buyBtn.setOnClickListener(this);
        saleBtn.setOnClickListener(this);

        vp_coin.setAdapter(new CoinPagerAdapter(getSupportFragmentManager(), fragmentsList));
        vp_coin.addOnPageChangeListener(new MyOnPageChangeListener());
        // The preference is written directly here because the page listener only records later
        // page changes.
        if (buy_sale_type == 1) {
            preferencesUtil.setInt("c2cCurrentType", 1);
            vp_coin.setCurrentItem(0);
        } else {
            preferencesUtil.setInt("c2cCurrentType", 2);
            vp_coin.setCurrentItem(1);
        }
        // Linking the tab bar to the pager can rebuild its tabs, so the loop below sets the titles
        // again by index: 0 gets the buy text, 1 the sell text.
        tabLayout.setupWithViewPager(vp_coin);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (i == 0) {
                tabLayout.getTabAt(i).setText(getResources().getString(R.string.c2c_buy_t));
            } else if (i == 1) {
                tabLayout.getTabAt(i).setText(getResources().getString(R.string.c2c_sale_t));
            }
        }
        checkUserType();

    }


    /**
     * 检查用户是否是管理员
     */
    private void checkUserType() {
        String uuid = Utils.getDeviceUUID(C2CActivity.this);
        ApiUtils.checkUserType(C2CActivity.this, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                LogUtils.d("zwh", "是否是管理员权限" + result);
                UserTypeData baseData = JSON.parseObject(result, UserTypeData.class);
                if (baseData != null) {
                    if (baseData.ok) {
                        C2CActivity.this.baseData2 = baseData;
                        saixuanTv.setVisibility(View.VISIBLE);

                    } else {
                        saixuanTv.setVisibility(View.GONE);

                    }

                }
            }

        }, preferencesUtil.getToken(), uuid, coin_id);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, and EventBus rejects a second
        // registration of the same subscriber, so it registers only once. The single unregister in
        // onDestroy ends the subscription.
        if (!EventBus.getDefault().isRegistered(this)) {//加上判断
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//反注册EventBus
    }

    /**
     * Acts only when the name matches and the event's type equals the visible page number (index +
     * 1). For example, on the sell page (index 1) an event of type 2 replaces coin_id and is
     * re-posted as "C2CFragment_refresh" with the received index and type 2; an event of type 1 is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//如果当前页面存在，就收到广播
    public void RefreshData1(EventEntity eventEntity) {
        if (eventEntity != null) {
            if (eventEntity.name.equals("C2CActivity_refresh") && eventEntity.type == vp_coin.getCurrentItem() + 1) {//传过来的
                coin_id = eventEntity.coind_id;
                LogUtils.d("zwh", "傳過來我接收到的coin_id=" + coin_id);
                if (vp_coin.getCurrentItem() == 0) {
                    EventBus.getDefault().post(new EventEntity("C2CFragment_refresh", eventEntity.index, 1));

                } else if (vp_coin.getCurrentItem() == 1) {
                    EventBus.getDefault().post(new EventEntity("C2CFragment_refresh", eventEntity.index, 2));
                }
            }
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            // isManager is true only when the last manager check answered ok. The coin_id passed
            // on may already have been replaced by a refresh event.
            case R.id.submitBtn:
                Intent intent = new Intent(C2CActivity.this, C2COrderListActivity.class);
                if (baseData2 != null && baseData2.ok) {
                    intent.putExtra("isManager", true);
                } else {
                    intent.putExtra("isManager", false);
                }
                intent.putExtra("coin_id", coin_id);
                startActivity(intent);
                break;
            case R.id.buyBtn:
                // The panel is hidden right away, while the identity result arrives later through
                // the callback.
                checkIdentity(C2CActivity.this, 1, coin_id);
                selectLy.setVisibility(View.GONE);
                break;
            case R.id.saixuanTv:
                // isShown is also false when an ancestor is hidden, so in that case a tap makes
                // the panel visible.
                if (selectLy.isShown()) {
                    selectLy.setVisibility(View.GONE);
                } else {
                    selectLy.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.saleBtn:
                checkIdentity(C2CActivity.this, 2, coin_id);
                selectLy.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Sends only the token and device UUID. If the returned status is 2, it opens the buy screen
     * for type 1 and the sell screen for any other type, passing coin_id, the user record and
     * baseData2.data. Any other status shows a dialog whose confirm button opens IdentityActivity
     * with the status and reason. With null data or a failed request, nothing happens.
     */
    public void checkIdentity(Context context, int type, String coin_id) {
        String uuid = Utils.getDeviceUUID(context);
        ApiUtils.checkIdentity(context, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                LogUtils.d("zwh", "获取实名认证结果" + result);
                IdentityResponse identityResponse = JSON.parseObject(result, IdentityResponse.class);
                if (identityResponse.data != null) {
                    if (identityResponse.data.status == 2) {
                        if (type == 1) {
                            Intent intent1 = new Intent(context, ManergeBuyActivity.class);
                            intent1.putExtra("coin_id", coin_id);
                            intent1.putExtra("user", identityResponse.data);
                            intent1.putExtra("data", C2CActivity.this.baseData2.data);
                            context.startActivity(intent1);
                        } else {
                            Intent intent1 = new Intent(context, ManergeSaleActivity.class);
                            intent1.putExtra("coin_id", coin_id);
                            intent1.putExtra("user", identityResponse.data);
                            intent1.putExtra("data", C2CActivity.this.baseData2.data);
                            context.startActivity(intent1);
                        }

                    } else {
                        NoIdAuthDialog dialog = new NoIdAuthDialog(context);
                        dialog.show();
                        dialog.setConfireBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, IdentityActivity.class);
                                intent.putExtra("status", identityResponse.data.status);
                                intent.putExtra("reson", identityResponse.data.reason);
                                context.startActivity(intent);
                            }
                        });
                    }

                }
            }

        }, preferencesUtil.getToken(), uuid);
    }


    /**
     * Records the selected type in the preference at once and posts the refresh through the
     * handler after 300 ms.
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {//切换好了的页面
            if (position == 0) {
                preferencesUtil.setInt("c2cCurrentType", 1);
            } else if (position == 1) {
                preferencesUtil.setInt("c2cCurrentType", 2);
            }
            // The position becomes msg.what, so 0 refreshes the buy page and 1 the sell page. Each
            // selection queues its own message; earlier ones are not removed.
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
