/*
 * Fragment screen that shows the account's total balance, a rotating banner and shortcuts to
 * order, asset, C2C, reward and web pages. Each time it becomes visible, getInfo reads the saved
 * login and requests user info, a USDT conversion rate, banner ads and the chest flag, queuing the
 * returned cancelables so pause or hide can stop them. Balance text comes from totalCoin, a USDT
 * amount, and the rates in c2data: matchTotal1 redraws it in the current unit, and tapping the
 * title runs matchTotal, which moves showType one step through USDT, CNY and BTC and saves it. A
 * Timer posts SELECT_PAGE to the handler every 3 s, and the handler advances the banner and
 * refreshes the chest button on the main thread.
 */
package trading.yunex.com.yunex.tab;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dravilix.base.utils.DeviceUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import trading.yunex.com.yunex.App.YunApplication;
import trading.yunex.com.yunex.InvateWebActivity;
import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.AllCoinData;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.BarnerData;
import trading.yunex.com.yunex.api.BaseData;
import trading.yunex.com.yunex.api.Coin;
import trading.yunex.com.yunex.api.Coin2CoinData;
import trading.yunex.com.yunex.api.LoginData;
import trading.yunex.com.yunex.api.UrlDataResponse;
import trading.yunex.com.yunex.api.UserData;
import trading.yunex.com.yunex.base.KJFragment;
import trading.yunex.com.yunex.tab.tabthree.AssetListActivity;
import trading.yunex.com.yunex.tab.tabthree.C2CActivity;
import trading.yunex.com.yunex.tab.tabthree.MoneyActivity;
import trading.yunex.com.yunex.tab.tabthree.OrderListActivity;
import trading.yunex.com.yunex.tab.tabthree.RewardListActivityEx2;
import trading.yunex.com.yunex.utils.BigDecimalUtils;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.view.DragFloatActionButton;
import trading.yunex.com.yunex.view.NoClickViewPager;
import trading.yunex.com.yunex.view.ZoomOutPageTransformer;

/**
 * inflaterView stores the root in v, and initData then binds every view through it. The user-info
 * and conversion-rate callbacks each call matchTotal1, so the balance is redrawn whichever
 * response lands first.
 */
public class TabTwoThree extends KJFragment {
    /**
     * Shown or hidden by the handler from the app-wide isOpenBaoxiang flag.
     */
    private DragFloatActionButton baoxiangBtn;

    private RelativeLayout topView;
    /**
     * One indicator dot per banner image, rebuilt by initPoint; the entry at currentPage is the
     * highlighted one.
     */
    private ImageView[] tips;
    LinearLayout tipsBox;
    /**
     * Index into tips of the highlighted dot, reset to 0 when new banner data arrives.
     */
    private int currentPage = 0;
    LoopAdPagerAdapter spadapter;
    /**
     * Message code posted by the timer task to advance the banner one page.
     */
    private final int SELECT_PAGE = 1010;
    View assertLy;
    View v;
    LinearLayout order1;
    LinearLayout order2;
    LinearLayout order3;
    private LinearLayout c2c;
    private LinearLayout moneyLy;
    private LinearLayout jiangli;
    NoClickViewPager squatevPager;
    TextView totaldescTv;
    TextView totalCoinTv;
    TextView totalCoinTv2;
    /**
     * Banner entries: an empty list from initSquarePager until the banner response replaces it.
     */
    List<AdEntity> images = null;
    private LinearLayout hideRl;
    ImageView hideImg;
    /**
     * Balance in USDT as a decimal string from the user-info response; "0" until it arrives;
     * parsed with BigDecimal before any conversion.
     */
    String totalCoin = "0";
    /**
     * When true the balance views show asterisks and matchTotal/matchTotal1 leave their text
     * alone; saved under "hideCoin".
     */
    boolean hideCoin = false;
    PreferencesUtil preferencesUtil;

    String hwid;
    String lang;

    private Coin2CoinData c2data;
    /**
     * Display unit of the balance: 0 is USDT, 1 is CNY, 2 is BTC, matching the title set in
     * initData; saved under "coin_showType".
     */
    private int showType = 0;
    public String startTime = "";
    public int pageSize = 10;
    TimerTask task;
    Timer timer;
    /**
     * Requests started by getInfo and getBaoxiangStatus, cancelled and drained by cancelAllRequest
     * on pause or hide.
     */
    private LinkedList<org.xutils.common.Callback.Cancelable> httpRequestMap = new LinkedList<>();
    private LoginData loginData;
    /**
     * Time in ms when the timer last advanced the banner.
     */
    private long lastTime;
    /**
     * Timer tasks run on a background thread, so they post here and every view change happens in
     * handleMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Sent by getInfo when no saved login exists.
                    loginData = null;
                    break;
                case SELECT_PAGE:
                    // The timer can still fire while the activity is finishing or destroyed, so
                    // the tick is dropped then.
                    if (getActivity() == null) {
                        return;
                    }
                    if (getActivity().isFinishing()) {
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= 17 && getActivity().isDestroyed()) {
                        return;
                    }
                    if (squatevPager != null && images != null && images.size() > 0) {
                        // A single image has nothing to rotate, and the return also skips the
                        // chest button refresh below.
                        if (images.size() == 1) return;
                        int item = squatevPager.getCurrentItem();
                        // With 3 images, item 2 goes to 0 and item 0 goes to 1.
                        if (item == images.size() - 1) {
                            squatevPager.setCurrentItem(0);
                        }
                        else {
                            squatevPager.setCurrentItem(item + 1);
                        }
                        lastTime = System.currentTimeMillis();
                    }
                    // falls through: refresh the chest button as well
                case 2:
                    // getBaoxiangStatus sets this flag; re-reading it on each tick keeps the
                    // button in step with it.
                    if (YunApplication.getInstrance().isOpenBaoxiang){

                        baoxiangBtn.setVisibility(View.VISIBLE);
                    }
                    else{
                        baoxiangBtn.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
    /**
     * Cancels any running timer first, so calls from onResume, onHiddenChanged and the banner
     * response never stack timers. The first tick comes after 3 s and then every 3 s.
     */
    public void initTimer(int flag) {
        cancelTimer();
        timer = new Timer();
        task = new TimerTask() {
            public void run() {
                android.os.Message message = new Message();
                message.what = SELECT_PAGE;
                handler.sendMessage(message);
            }
        };
        timer.schedule(task, 3000, 3000); // 1000ms表示1秒
    }

    /**
     * A Java Timer cannot be scheduled again after cancel, which is why initTimer always builds a
     * new one.
     */
    public void cancelTimer() {
        if (task != null)
            task.cancel();
        if(timer != null)
            timer.cancel();
    }

    @Override
    protected View inflaterView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        this.v = paramLayoutInflater.inflate(R.layout.tab_two_three, paramViewGroup, false);
        return v;
    }

    @Override
    protected void initData() {
        super.initData();

        View topTool = v.findViewById(R.id.view_top_tool);
        ViewGroup.LayoutParams layoutParams = topTool.getLayoutParams();
        // The spacer takes the status bar height, so the content starts below the status bar.
        layoutParams.height = DeviceUtils.getStatusBarHeight(getContext());
        topTool.setLayoutParams(layoutParams);
        v.findViewById(R.id.tv_buy_coin_guide).setOnClickListener(this);

        totaldescTv = v.findViewById(R.id.totaldescTv);
        totalCoinTv = v.findViewById(R.id.totalCoinTv);
        c2c = v.findViewById(R.id.c2c);
        jiangli = v.findViewById(R.id.jiangli);
        moneyLy = v.findViewById(R.id.moneyLy);
        baoxiangBtn = v.findViewById(R.id.baoxiangBtn2);
        baoxiangBtn.setOnClickListener(this);

        c2c.setOnClickListener(this);
        jiangli.setOnClickListener(this);
        v.findViewById(R.id.ll_all_orders).setOnClickListener(this);
        order1 = v.findViewById(R.id.order1);
        order2 = v.findViewById(R.id.order2);
        order3 = v.findViewById(R.id.order3);
        order1.setOnClickListener(this);
        order2.setOnClickListener(this);
        order3.setOnClickListener(this);
        v.findViewById(R.id.red_packet).setOnClickListener(this);
        v.findViewById(R.id.super_mill).setOnClickListener(this);
        totalCoinTv2 = v.findViewById(R.id.totalCoinTv2);
        preferencesUtil = new PreferencesUtil(getContext());
        showType = (int) preferencesUtil.getInt("coin_showType", 0);
        hideCoin = preferencesUtil.getBoolean("hideCoin", false);
        // Restores the unit label for the saved showType; any other value leaves the title as laid
        // out.
        if (showType == 0) {
            formatStringTitle(R.string.USDT);
        }
        else if (showType == 1) {
            formatStringTitle(R.string.CNY);
        }
        else if (showType == 2) {
            formatStringTitle(R.string.BTC);
        }
        hideImg = v.findViewById(R.id.hideImg);
        hideRl = v.findViewById(R.id.hideRl);
        assertLy = v.findViewById(R.id.assertLy);
        assertLy.setOnClickListener(this);
        hideRl.setOnClickListener(this);
        totaldescTv.setOnClickListener(this);
        moneyLy.setOnClickListener(this);
        hwid = Utils.getDeviceUUID(getContext());
        // Language index 0 gives zh-cn, 1 gives zh-hk and anything else gives en; lang goes with
        // the banner request.
        if (StringUtil.getLanguageNow(getContext()) == 0) {
            lang = "zh-cn";
        }
        else if (StringUtil.getLanguageNow(getContext()) == 1) {
            lang = "zh-hk";
        }
        else {
            lang = "en";
        }
        // The eye icon reflects the restored hidden state.
        if (hideCoin) {
            hideImg.setImageResource(R.mipmap.ico_scan_usless2x);
        }
        else {
            hideImg.setImageResource(R.mipmap.ico_scan2x);
        }
        topView = v.findViewById(R.id.topView2);
        ViewGroup.LayoutParams lp = topView.getLayoutParams();
        lp.width = YunApplication.getInstrance().WIDTH;
        // The banner is a quarter of the screen width tall, e.g. 1080 px wide gives 270 px.
        lp.height = YunApplication.getInstrance().WIDTH / 4;
        topView.setLayoutParams(lp);
        squatevPager = v.findViewById(R.id.viewpager_device);
        squatevPager.setPageTransformer(true, new ZoomOutPageTransformer());
        squatevPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Maps the pager index onto a real image: with 3 images, index 3000 gives 0 and
                // 3001 gives 1.
                int position = arg0 % images.size();
                try {
                    // Dims the old dot, highlights the new one and gives both a 5 px height;
                    // exceptions here are ignored.
                    tips[currentPage].setImageResource(R.mipmap.banner_gray);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, 5);
                    tips[currentPage].setLayoutParams(params);
                    tips[position].setImageResource(R.mipmap.banner_white);
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, 5);
                    tips[position].setLayoutParams(params1);
                    currentPage = position;
                } catch (Exception e) {

                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        tipsBox = v.findViewById(R.id.tipsBox);
        // Gives the pager an adapter before any banner data exists.
        initSquarePager();
    }

    /**
     * Starts up to four requests: user info only when a saved login exists, then conversion rate,
     * banner and chest status. If a login exists but totalCoinTv is still null, it returns before
     * any of them.
     */
    private void getInfo() {
        if (preferencesUtil == null) {
            preferencesUtil = new PreferencesUtil(getContext());
        }

        String d = preferencesUtil.getString("loginuser", null);
        if (d != null) {
            if (totalCoinTv == null) {
                return;
            }
            // The saved login JSON supplies the token for the user-info request.
            loginData = JSON.parseObject(d, LoginData.class);
            org.xutils.common.Callback.Cancelable userInfo = ApiUtils.getUserInfo(getContext(), new org.xutils.common.Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    LogUtils.d("devlog", "获取个人信息成功" + data);
                    UserData ud = JSON.parseObject(data, UserData.class);
                    // The raw user-info JSON is cached under "userinfoJson" before it is checked.
                    preferencesUtil.setString("userinfoJson", data);
                    if (ud != null) {
                        if (ud.ok == true) {
                            // total_usdt becomes the base amount; matchTotal1 redraws it unless
                            // the balance is hidden.
                            totalCoin = ud.data.total_usdt;
                            if (hideCoin) {
                                totalCoinTv.setText("********");
                                totalCoinTv2.setText("********");
                            }
                            else {

                                matchTotal1();
                            }
                        }
                        else {
                            // When ok is false, the server's reason is shown as a toast.
                            Utils.showOrderToast(getContext(), ud.reason);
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
            }, loginData.data.token, "1", "1", hwid);
            if (userInfo != null) {
                httpRequestMap.add(userInfo);
            }
        }
        else {
            // Without a saved login, message 0 clears loginData on the main thread.
            handler.sendEmptyMessage(0);
        }
        org.xutils.common.Callback.Cancelable coin2Coin = ApiUtils.getCoin2Coin(getContext(), new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Rates are parsed for "btc"; matchTotal1 runs only when the response string is
                // non-null.
                c2data = StringUtil.parseCoin2Data("btc", s);
                if (s != null) {
                    LogUtils.d("devlog", "币种转换" + s);
                    matchTotal1();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        }, "btc", hwid);
        httpRequestMap.add(coin2Coin);
        org.xutils.common.Callback.Cancelable caiwuBarner = ApiUtils.getCaiwuBarner(getContext(), new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.d("devlog", "財務的barner" + s);
                BarnerData ba = JSON.parseObject(s, BarnerData.class);
                if (ba != null && ba.data != null) {
                    // Replaces the banner list and reattaches the adapter. It starts at
                    // images.size() * 1000, a multiple of the count, so onPageSelected maps it to
                    // position 0. Then the dots are rebuilt and the timer restarts.
                    images = ba.data;
                    spadapter.setImages(images);
                    squatevPager.setAdapter(spadapter);
                    squatevPager.setCurrentItem(images.size() * 1000);
                    currentPage = 0;
                    initPoint(images.size());
                    sendRunnable();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        }, hwid, lang);
        httpRequestMap.add(caiwuBarner);
        getBaoxiangStatus();

    }

    /**
     * Writes the app-wide isOpenBaoxiang flag from the response's ok field, then message 2 updates
     * the button. If the response does not parse, the flag keeps its previous value.
     */
    private void getBaoxiangStatus() {
        org.xutils.common.Callback.Cancelable openBaoxiang = ApiUtils.isOpenBaoxiang(getContext(), new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {

                BaseData bd = JSON.parseObject(s, BaseData.class);
                if (bd != null) {
                    if (bd.ok == true) {
                        YunApplication.getInstrance().isOpenBaoxiang = true;
                    }
                    else {

                        YunApplication.getInstrance().isOpenBaoxiang = false;
                    }
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        }, hwid, preferencesUtil.getToken());
        httpRequestMap.add(openBaoxiang);
    }

    /**
     * Moves showType one step through 0, 1, 2 and back to 0 and writes the total in the new unit.
     * Example with totalCoin "100", usdt2cny 7.1 and currentPrice 50000: CNY shows 710.00 and BTC
     * shows 100 / 50000 = 0.00200000.
     */
    public void matchTotal() {

        String totalCoin;
        // An empty amount falls back to "0", because new BigDecimal("") would throw
        // NumberFormatException.
        if (!StringUtil.isEmpty(this.totalCoin)) {
            totalCoin = this.totalCoin;
        }
        else {
            totalCoin = "0";
        }
        BigDecimal bd = new BigDecimal(totalCoin);
        if (showType == 0) {

            showType = 1;
            if (c2data != null && c2data.data != null) {
                double cny = c2data.data.usdt2cny;

                LogUtils.d("devlog", "cny====" + cny + "------totlaNum" + totalCoin);
                Double total = BigDecimalUtils.mul2(cny, bd.doubleValue(), 2);
                if (!hideCoin) {
                    totalCoinTv.setText(BigDecimalUtils.doubleToTextScale(total, 2));
                }

                formatStringTitle(R.string.CNY);
                preferencesUtil.setInt("coin_showType", showType);
            }
        }
        else if (showType == 1) {
            showType = 2;
            if (c2data != null && c2data.data != null) {
                double btc = c2data.data.currentPrice;

                Double total = BigDecimalUtils.div(bd.doubleValue(), btc, 8);
                if (!hideCoin) {
                    totalCoinTv.setText(BigDecimalUtils.doubleToTextScale(total, 8));
                }


                formatStringTitle(R.string.BTC);
                preferencesUtil.setInt("coin_showType", showType);
            }
        }
        else if (showType == 2) {
            showType = 0;
            if (!hideCoin) {
                // USDT shows the server string as received, with no rescaling.
                totalCoinTv.setText("" + this.totalCoin);
            }
            formatStringTitle(R.string.USDT);
            preferencesUtil.setInt("coin_showType", showType);
        }
    }

    /**
     * Redraws the balance in the current showType without changing it. Both network callbacks call
     * it, and so does unhiding. The CNY estimate line updates whenever rates are present, whatever
     * the main unit.
     */
    public void matchTotal1() {

        String amount;
        if (!StringUtil.isEmpty(totalCoin)) {
            amount = totalCoin;
        }
        else {
            amount = "0";
        }
        BigDecimal bd = new BigDecimal(amount);
        if (c2data != null && c2data.data != null) {
            double cny = c2data.data.usdt2cny;
            Double cnyd = BigDecimalUtils.mul2(cny, bd.doubleValue(), 2);
            if (!hideCoin) {
                // With 100 USDT and a rate of 7.1 this reads "≈710.00 CNY".
                totalCoinTv2.setText("≈" + BigDecimalUtils.doubleToTextScale(cnyd, 2) + " CNY");
            }
        }
        if (showType == 0) {
            if (!hideCoin) {

                totalCoinTv.setText("" + totalCoin);
            }
            formatStringTitle(R.string.USDT);
        }
        else if (showType == 1) {
            if (c2data != null && c2data.data != null) {
                double cny = c2data.data.usdt2cny;

                Double total = BigDecimalUtils.mul2(cny, bd.doubleValue(), 2);
                if (!hideCoin) {
                    totalCoinTv.setText(BigDecimalUtils.doubleToTextScale(total, 2));
                }
                formatStringTitle(R.string.CNY);
            }
        }
        else if (showType == 2) {
            if (c2data != null && c2data.data != null) {

                double btc = c2data.data.currentPrice;

                Double total = BigDecimalUtils.div(bd.doubleValue(), btc, 8);
                if (!hideCoin) {
                    totalCoinTv.setText(BigDecimalUtils.doubleToTextScale(total, 8));
                }

                formatStringTitle(R.string.BTC);
            }

        }
    }

    /**
     * total_usdt is a format string whose one placeholder takes the unit name.
     */
    public void formatStringTitle(int unitId) {
        String s = getResources().getString(R.string.total_usdt);
        String unit = getString(unitId);
        String string = String.format(s, unit);
        totaldescTv.setText(string);
    }

    @Override
    public void onClick(View paramView) {
        super.onClick(paramView);
        switch (paramView.getId()) {
            case R.id.baoxiangBtn2:
                Intent intent = new Intent(getContext(), InvateWebActivity.class);
                intent.putExtra("type", 1);

                // The lang parameter follows the same language index as initData, and &pf=app is
                // appended before launch.
                String url = "http://m.exchange.example/party/chest?lang=zh-hk";

                if (StringUtil.getLanguageNow(getContext()) == 0) {
                    url = "http://m.exchange.example/party/chest?lang=zh-cn";
                }
                else if (StringUtil.getLanguageNow(getContext()) == 1) {
                    url = "http://m.exchange.example/party/chest?lang=zh-hk";
                }
                else {
                    url = "http://m.exchange.example/party/chest?lang=en";
                }
                intent.putExtra("url", url + "&pf=app");
                Log.d("devlog", "地址" + url);
                getContext().startActivity(intent);
                break;
            case R.id.c2c:
                // Fetches the coin list and opens C2CActivity for the first coin only when its c2c
                // field is non-empty, passing the full response JSON. This request is not added to
                // httpRequestMap, so pause does not cancel it.
                String deviceUUID = Utils.getDeviceUUID(getContext());
                final org.xutils.common.Callback.CommonCallback<String> callback1 = new org.xutils.common.Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String resultJson) {
                        LogUtils.d("devlog", "更新资产信息" + resultJson);
                        AllCoinData p = JSON.parseObject(resultJson, AllCoinData.class);
                        if (p != null) {
                            if (p.ok == true) {
                                if (p.data.coin != null && p.data.coin.size() > 0) {
                                    Coin coin = p.data.coin.get(0);
                                    if (!StringUtil.isEmpty(coin.c2c)) {
                                        Intent intent1 = new Intent(getContext(), C2CActivity.class);
                                        intent1.putExtra("resultJson", resultJson);
                                        intent1.putExtra("buy_sale_type", 1);
                                        intent1.putExtra("coin_id", "" + coin.coin_id);
                                        intent1.putExtra("precision", coin.precision);
                                        getContext().startActivity(intent1);
                                    }
                                }
                            }
                            else {
                                Utils.showOrderToast(getContext(), p.reason);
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
                };

                ApiUtils.getAllCoinList(getContext(), callback1, preferencesUtil.getToken(), null, deviceUUID, null);
                break;
            case R.id.jiangli:
                Intent intent2 = new Intent(getContext(), MoneyActivity.class);
                startActivity(intent2);
                break;
            case R.id.order1:
                Intent intentorder1 = new Intent(getContext(), OrderListActivity.class);
                intentorder1.putExtra("position", 0);
                startActivity(intentorder1);
                break;
            case R.id.order2:
                Intent intentorder2 = new Intent(getContext(), OrderListActivity.class);
                intentorder2.putExtra("position", 1);
                startActivity(intentorder2);
                break;
            case R.id.order3:
                Intent intentorder3 = new Intent(getContext(), OrderListActivity.class);
                intentorder3.putExtra("position", 2);
                startActivity(intentorder3);
                break;
            case R.id.ll_all_orders:
                Intent intentRewardsList = new Intent(getContext(), RewardListActivityEx2.class);
                startActivity(intentRewardsList);
                break;
            case R.id.hideRl:

                // Unhiding calls matchTotal1 to redraw from cached totalCoin and c2data; hiding
                // overwrites both views with asterisks. The new state is saved either way.
                if (hideCoin == true) {
                    hideCoin = false;
                    preferencesUtil.setBoolean("hideCoin", hideCoin);
                    matchTotal1();
                    hideImg.setImageResource(R.mipmap.ico_scan2x);
                }
                else {
                    hideCoin = true;
                    preferencesUtil.setBoolean("hideCoin", hideCoin);
                    totalCoinTv.setText("********");
                    totalCoinTv2.setText("********");
                    hideImg.setImageResource(R.mipmap.ico_scan_usless2x);
                }
                break;
            case R.id.assertLy:
                Intent koudaiIntent = new Intent(getContext(), AssetListActivity.class);
                startActivity(koudaiIntent);
                break;
            // Tapping the title changes the unit.
            case R.id.totaldescTv:
                matchTotal();
                break;
            case R.id.moneyLy:
                Intent moneyIntent = new Intent(getContext(), AssetListActivity.class);
                startActivity(moneyIntent);
                break;
            case R.id.red_packet:

                // Page addresses come from URL data saved in preferences; nothing opens when none
                // is saved.
                String datav2 = preferencesUtil.getUrlData();
                if(datav2 != null) {

                    UrlDataResponse urlData = JSON.parseObject(datav2, UrlDataResponse.class);
                    startWebView(urlData.data.redpack);
                }
                break;
            case R.id.super_mill:
                String datav = preferencesUtil.getUrlData();
                if(datav != null) {

                    UrlDataResponse urlData = JSON.parseObject(datav, UrlDataResponse.class);
                    startWebView(urlData.data.extrade);
                }
                break;
            case R.id.tv_buy_coin_guide:
                Intent intentGufe = new Intent(getContext(), InvateWebActivity.class);
                // Type 8 is passed with no url extra.
                intentGufe.putExtra("type", 8);
                getContext().startActivity(intentGufe);
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("devlog", "onResume=");
        getInfo();
        sendRunnable();
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelTimer();
        cancelAllRequest();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.d("devlog", "hidden=" + hidden);
        if (!hidden) {
            getInfo();
            sendRunnable();
        }
        else {
            cancelTimer();
            cancelAllRequest();
        }
    }

    /**
     * Empties the list from the front and cancels each call not already cancelled, so the next
     * getInfo starts with an empty list.
     */
    private void cancelAllRequest() {
        while (!httpRequestMap.isEmpty()) {
            org.xutils.common.Callback.Cancelable call = httpRequestMap.getFirst();
            if (!call.isCancelled()) {
                call.cancel();
            }
            httpRequestMap.removeFirst();
        }
    }


    /**
     * Builds size dots and highlights the one at currentPage. The offscreen limit equals size, so
     * the pager keeps every banner page.
     */
    private void initPoint(int size) {
        squatevPager.setOffscreenPageLimit(size);
        tips = new ImageView[size];
        if (tipsBox != null) {
            tipsBox.removeAllViews();
        }

        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            tips[i] = imageView;
            if (i == currentPage) {
                imageView.setImageResource(R.mipmap.banner_white);
            }
            else {
                imageView.setImageResource(R.mipmap.banner_gray);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, 5));

            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, 5));

            if (i == currentPage) {
                tipsBox.addView(imageView, layoutParams2);

            }
            else {
                tipsBox.addView(imageView, layoutParams);

            }
        }
        // With one image the dots are invisible and false is passed to setSlide; otherwise the
        // dots show and true is passed.
        if (size == 1) {
            tipsBox.setVisibility(View.INVISIBLE);
            squatevPager.setSlide(false);
        }
        else {
            tipsBox.setVisibility(View.VISIBLE);
            squatevPager.setSlide(true);
        }
        // Dots sit right-aligned and centred vertically, 30 px from the right edge.
        tipsBox.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        tipsBox.setPadding(0, 0, 30, 0);

    }

    /**
     * Restarts the banner timer.
     */
    private void sendRunnable() {
        initTimer(0);
    }

    /**
     * Creates the adapter over the shared images list, which the banner response later replaces.
     */
    private void initSquarePager() {
        images = new ArrayList<AdEntity>();
        spadapter = new LoopAdPagerAdapter(getActivity(), images, true);
        squatevPager.setAdapter(spadapter);
        spadapter.notifyDataSetChanged();
    }

    /**
     * Opens a page in InvateWebActivity with "?lang=..." and "&pf=app" appended, so a url "/x"
     * becomes "/x?lang=en&pf=app" for English.
     */
    private void startWebView(String url) {
        Intent intent = new Intent(getContext(), InvateWebActivity.class);
        intent.putExtra("type", 1);

        int now = StringUtil.getLanguageNow(getContext());

        if (now == 0) {
            url = url + "?lang=zh-cn";
        }
        else if (now == 1) {
            url = url + "?lang=zh-hk";
        }
        else {
            url = url + "?lang=en";
        }
        url = url + "&pf=app";
        intent.putExtra("url", url);
        getContext().startActivity(intent);
    }

}
