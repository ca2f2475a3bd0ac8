/*
 * Shows one pair in a vertical pager holding a KlineFragment, with buy, sell and cancel buttons
 * that open ExchangeActivity on the matching position, and a left drawer filled with a TabTwoCopy
 * fragment. Pair fields start from the fragment arguments and are overwritten whenever a CoinType
 * event arrives, so later button presses use the newly chosen pair. Each button first requires a
 * stored login user. When identity checking is on, it then starts a fingerprint or LockerActivity
 * check, whose success returns through onActivityResult or an identity_ok EventEntity, and either
 * path opens ExchangeActivity at the saved index. Pair details fetched from the server are posted
 * as sticky CoinDescData events.
 */
package trading.yunex.com.yunex.tab.kline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;

import trading.yunex.com.yunex.LockerActivity;
import trading.yunex.com.yunex.LoginActivity;
import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.CoinDescData;
import trading.yunex.com.yunex.api.EventEntity;
import trading.yunex.com.yunex.setting.FingerIdentityActivity;
import trading.yunex.com.yunex.tab.ExchangeActivity;
import trading.yunex.com.yunex.tab.TabTwoCopy;
import trading.yunex.com.yunex.tab.tabone.CoinPagerAdapter;
import trading.yunex.com.yunex.tab.tabone.CoinType;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.view.FingerPrintDialog;
import trading.yunex.com.yunex.view.VerticalViewPager;

public class KLineViewPager extends Fragment{
    View rootView;

    /**
     * Pages of vp_coin; InitViewPager fills it with exactly one KlineFragment.
     */
    private ArrayList<Fragment> fragmentsList;
    private VerticalViewPager vp_coin;
    private String symbol;
    private String coin_symbol;
    private String name;
    private int pair_id;
    private int volume_precision;
    private int price_precision;
    String logo;
    private TextView BuyBtn, revokeBtn, saleBtn,hBtn;
    /**
     * Request code used for both verification screens started in IdentityLogin and matched again
     * in onActivityResult.
     */
    private static final int REQUESTCODE = 1;
    public DrawerLayout drawerLayout;
    private RelativeLayout main_left_drawer_layout;
    private FrameLayout frameLayout;
    private ActionBarDrawerToggle drawerbar;

    /**
     * Packs the pair into the arguments Bundle so the values are kept if the system recreates the
     * fragment; onCreate reads them back under the same keys.
     */
    public static KLineViewPager newInstance(String symbol,String coin_symbol,int pair_id,String name,int price_precision,int volume_precision,String logo) {
        Bundle args = new Bundle();
        args.putString("symbol",symbol);
        args.putString("coin_symbol",coin_symbol);
        args.putInt("pair_id",pair_id);
        args.putInt("price_precision",price_precision);
        args.putInt("volume_precision",volume_precision);
        args.putString("name",name);
        args.putString("logo",logo);
        KLineViewPager fragment = new KLineViewPager();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        symbol=getArguments().getString("symbol");
        coin_symbol=getArguments().getString("coin_symbol");
        // getInt with no default gives 0 when the key is absent.
        pair_id=getArguments().getInt("pair_id");
        price_precision=getArguments().getInt("price_precision");
        volume_precision=getArguments().getInt("volume_precision");
        logo=getArguments().getString("logo");
        name=getArguments().getString("name");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.kline_viewpager, container, false);
        // initData looks up views through rootView, so it has to run after the inflate and before
        // the view is returned.
        initData();

        return rootView;
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. It overwrites the pair
     * fields that the buttons, onActivityResult and the identity_ok handler read when building the
     * ExchangeActivity intent. msg.what is not checked, and the KlineFragment already in the pager
     * is not rebuilt.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CoinType coinType = (CoinType) msg.obj;
            symbol=coinType.symbol;
            pair_id=coinType.pair_id;
            name=coinType.name;
            coin_symbol=coinType.coin_symbol;
            price_precision=coinType.price_precision;
            volume_precision=coinType.volume_precision;
            logo=coinType.logo;
        }
    };
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DrawClose(CoinType e){
        if(e!=null) {
            Message msg = new Message();
            msg.what = 8;
            msg.obj = e;
            handler.sendMessage(msg);

        }
    }


    FingerPrintDialog dialog = null;
    PreferencesUtil preferencesUtil;
    protected void initData() {

        // The check is needed because initData runs again each time the view is recreated, while
        // unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        preferencesUtil = new PreferencesUtil(getContext());

        LogUtils.d("zwh","读取哪一种币种"+symbol);
        LogUtils.d("zwh","上一级是哪个tab-"+coin_symbol);
        // Must come before the page-change listener below is attached, because it assigns vp_coin.
        InitViewPager();
        BuyBtn = (TextView) rootView.findViewById(R.id.buyBtn);
        BuyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no loginuser preference, the user is sent to LoginActivity with a prompt
                // instead of trading; the sell and cancel handlers below repeat this check.
                if (preferencesUtil.getString("loginuser", null) == null) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("show_dialog_type", 1);
                    startActivity(intent);
                    Toast.makeText(getContext(), R.string.pls_login, Toast.LENGTH_SHORT).show();
                    return;
                }
                int type = 0;
                // When IdentityLogin starts a verification screen it returns true, and
                // ExchangeActivity opens later from onActivityResult or the identity_ok event,
                // with this type as the position.
                if (IdentityLogin(type)){
                    return;
                }
                Intent intent = new Intent(getContext(), ExchangeActivity.class);
                intent.putExtra("symbol",symbol);
                intent.putExtra("coin_symbol",coin_symbol);
                intent.putExtra("pair_id",pair_id);
                intent.putExtra("name",name);
                intent.putExtra("price_precision",price_precision);
                intent.putExtra("volume_precision",volume_precision);
                intent.putExtra("position", 0);//0-buy 1-sell 2-cancel


                startActivity(intent);
            }
        });
        saleBtn = (TextView) rootView.findViewById(R.id.saleBtn);
        saleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferencesUtil.getString("loginuser", null) == null){
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("show_dialog_type", 1);
                    startActivity(intent);
                    Toast.makeText(getContext(), R.string.pls_login, Toast.LENGTH_SHORT).show();
                    return;
                }
                int type = 1;
                if (IdentityLogin(type)){
                    return;
                }
                Intent intent = new Intent(getContext(), ExchangeActivity.class);
                intent.putExtra("symbol",symbol);
                intent.putExtra("coin_symbol",coin_symbol);
                intent.putExtra("pair_id",pair_id);
                intent.putExtra("price_precision",price_precision);
                intent.putExtra("volume_precision",volume_precision);
                intent.putExtra("name",name);
                intent.putExtra("position", 1);//0-buy 1-sell 2-cancel

                startActivity(intent);
            }
        });
        revokeBtn = (TextView) rootView.findViewById(R.id.revokeBtn);
        revokeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferencesUtil.getString("loginuser", null) == null){
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("show_dialog_type", 1);
                    startActivity(intent);
                    Toast.makeText(getContext(), R.string.pls_login, Toast.LENGTH_SHORT).show();
                    return;
                }
                int type = 2;
                if (IdentityLogin(type)){
                    return;
                }
                Intent intent = new Intent(getContext(), ExchangeActivity.class);
                intent.putExtra("symbol",symbol);
                intent.putExtra("coin_symbol",coin_symbol);
                intent.putExtra("pair_id",pair_id);
                intent.putExtra("price_precision",price_precision);
                intent.putExtra("volume_precision",volume_precision);
                intent.putExtra("name",name);
                intent.putExtra("position", 2);//0-buy 1-sell 2-cancel



                startActivity(intent);
            }
        });

        // Selecting page 1 fetches the pair detail again, using whatever symbol the fields hold at
        // that moment.
        vp_coin.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                LogUtils.d("zwh","選中了哪個"+position);
                if (position==1){
                    //取得交易對詳情
                    String uuid = Utils.getDeviceUUID(getContext());
                    ApiUtils.getCoinPairDetail(getContext(), new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            //這裏要解析下
                            LogUtils.d("zwh","幣種詳情"+s);
                            CoinDescData coinData = JSON.parseObject(s, CoinDescData.class);
                            if (coinData!=null){
                                // postSticky keeps the latest CoinDescData on the bus, so a
                                // subscriber that registers after this response still gets it when
                                // it registers.
                                EventBus.getDefault().postSticky(coinData);
                            }
                        }
                        @Override
                        public void onError(Throwable throwable, boolean b) {

                        }
                        @Override
                        public void onCancelled(Callback.CancelledException e) {

                        }
                        @Override
                        public void onFinished() {

                        }
                    }, symbol,uuid);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // First fetch, made as soon as the view is built, sends the device UUID with the symbol.
        // Errors and cancellations are ignored, so no CoinDescData is posted in those cases.
        String uuid = Utils.getDeviceUUID(getContext());

        ApiUtils.getCoinPairDetail(getContext(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                //這裏要解析下
                LogUtils.d("zwh","幣種詳情"+s);
                CoinDescData coinData = JSON.parseObject(s, CoinDescData.class);
                if (coinData!=null){
                    EventBus.getDefault().postSticky(coinData);
                }
            }
            @Override
            public void onError(Throwable throwable, boolean b) {

            }
            @Override
            public void onCancelled(Callback.CancelledException e) {

            }
            @Override
            public void onFinished() {

            }
        }, symbol,uuid);
        drawerLayout = (DrawerLayout) rootView.findViewById(R.id.main_drawer_layout);
        main_left_drawer_layout = (RelativeLayout) rootView.findViewById(R.id.main_left_drawer_layout);
        frameLayout = (FrameLayout) rootView.findViewById(R.id.content_frame);
        // The drawer's content frame gets a new TabTwoCopy each time initData runs.
        this.getChildFragmentManager().beginTransaction().replace(R.id.content_frame, TabTwoCopy.newInstance(0)).commit();
    }

    private void InitViewPager() {
        vp_coin= (VerticalViewPager) rootView.findViewById(R.id.vp);
        // Returning false leaves the touch unconsumed, so the pager still handles its own swipes.
        vp_coin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                return false;
            }
        });
        fragmentsList = new ArrayList<>();
        fragmentsList.add(new KlineFragment(symbol, coin_symbol,pair_id,name,logo,price_precision,volume_precision));
        vp_coin.setAdapter(new CoinPagerAdapter(getChildFragmentManager(), fragmentsList));
        vp_coin.setCurrentItem(0);
    }


    /**
     * Returns true when it has started a verification screen and the caller must stop; false lets
     * the caller open ExchangeActivity at once. A non-empty f_psw preference picks the fingerprint
     * screen; otherwise a non-empty g_psw picks LockerActivity. With identity checking off, or
     * both preferences empty, no check is made. The type (0 buy, 1 sell, 2 cancel) travels as the
     * index extra.
     */
    private boolean IdentityLogin(int type){

        if (!preferencesUtil.shouldIdentity()){
            return false;
        }
        //密碼
        String g_psw = preferencesUtil.getString("g_psw", "");
        if (!StringUtil.isEmpty(preferencesUtil.getString("f_psw", ""))) {
            Intent mIntent = new Intent(getContext(), FingerIdentityActivity.class);
            mIntent.putExtra("index", type);
            startActivityForResult(mIntent,REQUESTCODE);
            return true;
        }
        if (!StringUtil.isEmpty(g_psw)) {
            Intent mIntent = new Intent(getContext(), LockerActivity.class);
            mIntent.putExtra("index", type);
            startActivityForResult(mIntent,REQUESTCODE);
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("zwh","密碼驗證成功---有來這裡嗎");
        // Only RESULT_OK with the identity request code opens the exchange. An index of -1, which
        // is also the default when the extra is missing, ends the handler without opening
        // anything.
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case REQUESTCODE:
                    int index=data.getIntExtra("index",-1);
                    if (index==-1){
                        return;
                    }
                    Intent intent = new Intent(getContext(), ExchangeActivity.class);
                    intent.putExtra("symbol",symbol);
                    intent.putExtra("coin_symbol",coin_symbol);
                    intent.putExtra("pair_id",pair_id);
                    intent.putExtra("name",name);
                    intent.putExtra("price_precision",price_precision);
                    intent.putExtra("volume_precision",volume_precision);
                    intent.putExtra("position", index);//0-buy 1-sell 2-cancel

                    startActivity(intent);
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("zwh", "onDestroy----------1");
        // Pairs with the registration in initData, so CoinType and EventEntity events stop
        // arriving once the fragment is destroyed.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.d("zwh", "onStart----------1");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d("zwh", "onPause----------1");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("zwh", "onResume----------1");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d("zwh", "onStop----------1");
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventEntity(EventEntity e) {
        if (e != null && e.name.equals("identity_ok")) {
            LogUtils.d("zwh", "這裡來了幾次");
            int index=e.index;
            if (index==-1){
                return;
            }
            Intent intent = new Intent(getContext(), ExchangeActivity.class);
            intent.putExtra("symbol",symbol);
            intent.putExtra("coin_symbol",coin_symbol);
            intent.putExtra("pair_id",pair_id);
            intent.putExtra("name",name);
            intent.putExtra("price_precision",price_precision);
            intent.putExtra("volume_precision",volume_precision);
            intent.putExtra("position", index);//0-buy 1-sell 2-cancel

            startActivity(intent);

        } else if (e != null && e.name.equals("isDrawerOpen")) {
            if (drawerLayout.isDrawerOpen(main_left_drawer_layout)) {
                drawerLayout.closeDrawer(main_left_drawer_layout);
            } else {
                drawerLayout.openDrawer(main_left_drawer_layout);
            }
        } else if (e != null && e.name.equals("isDrawerClose")) {
            if (drawerLayout.isDrawerOpen(main_left_drawer_layout)) {
                drawerLayout.closeDrawer(main_left_drawer_layout);
            }
        }
    }
}
