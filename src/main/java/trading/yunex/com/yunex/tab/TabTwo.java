/*
 * Shows a market tab whose pager holds one USDTFragment per coin returned by the coin-list
 * request, with three sort toggles above it. onResume and a "tabtwo_onrefresh" bus event both call
 * getData. Its callback rebuilds the tabs, reuses fragments already kept in saveMap by base
 * symbol, swaps the adapter's list and selects a page. Page changes and list rebuilds go through
 * the handler, which 300 ms later posts a "USDTFragment_refresh" event carrying the pager's
 * current item. Each request's Cancelable is queued in httpRequestMap and cancelled on pause, stop
 * or hide.
 */
package trading.yunex.com.yunex.tab;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.androidkun.xtablayout.XTabLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback.Cancelable;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.CoinListData;
import trading.yunex.com.yunex.api.EventEntity;
import trading.yunex.com.yunex.api.SortEntity;
import trading.yunex.com.yunex.base.KJFragment;
import trading.yunex.com.yunex.tab.tabone.CoinPagerAdapter;
import trading.yunex.com.yunex.tab.tabone.USDTFragment;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.Utils;

public class TabTwo extends KJFragment {

    private LinearLayout sort1,sort2,sort3;
    private ImageView sortImg1,sortImg2,sortImg3;
    private XTabLayout tabLayout;
    private ViewPager vp_coin;
    private CoinPagerAdapter<USDTFragment> vp_coinAdapter;
    private ArrayList<USDTFragment> fragmentsList;
    /**
     * Fragments keyed by the server's base_symbol as received (not upper-cased), in list order.
     * getData looks them up through isHave to reuse a page instead of creating a new one, then
     * replaces the map so symbols missing from the latest list drop out.
     */
    private LinkedHashMap<String, USDTFragment> saveMap = new LinkedHashMap<>();
    private PreferencesUtil preferencesUtil;
    private View mLy;

    /**
     * Pending coin-list requests in the order sent; cancelAllRequest drains it from the front.
     */
    private LinkedList<Cancelable> httpRequestMap=new LinkedList<Cancelable>();

    View v=null;

    /**
     * Last page reported by onPageSelected; the refresh bus event reloads with this index so the
     * same page stays selected.
     */
    int currentIndex=0;

    /**
     * Ignores the message's what value and reads the pager's current item when the message is
     * delivered, so each delayed message announces the page showing at that moment, not the one it
     * was sent for. Several messages sent close together each post their own event.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d("zwh","看看我这里发了几次吧------下标="+vp_coin.getCurrentItem());
            EventBus.getDefault().post(new EventEntity("USDTFragment_refresh", vp_coin.getCurrentItem()));
        }
    };

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v=inflater.inflate(R.layout.tab_two, container, false);
        return v;
    }

    @Override
    protected void initData() {
        super.initData();
        tabLayout=v.findViewById(R.id.navigation_bar);

        sort1=v.findViewById(R.id.sort1);
        sort2=v.findViewById(R.id.sort2);
        sort3=v.findViewById(R.id.sort3);
        sort1.setOnClickListener(this);
        sort2.setOnClickListener(this);
        sort3.setOnClickListener(this);

        sortImg1=v.findViewById(R.id.sortImg1);
        sortImg2=v.findViewById(R.id.sortImg2);
        sortImg3=v.findViewById(R.id.sortImg3);

        // Each sort icon's tag holds its toggle state, read back in onClick: 0 is the resting
        // state, and -1 and 1 are the next two states of the cycle.
        sortImg1.setTag(0);
        sortImg2.setTag(0);
        sortImg3.setTag(0);

        // From API 23 on, the mLy view takes the status bar's height as its own, filling the full
        // width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int statusBarHeight = Utils.getStatusBarHeight(getContext());
            mLy = v.findViewById(R.id.mLy);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
            mLy.setLayoutParams(params);
        }
        InitViewPager(v);
        preferencesUtil=new PreferencesUtil(getContext());
    }

    private void InitViewPager(View v){
        fragmentsList=new ArrayList<>();
        //主币种
        vp_coin=(ViewPager)v.findViewById(R.id.vp_coin);
        // Keeps up to three pages on each side of the current one alive, so nearby coin pages are
        // not destroyed while swiping.
        vp_coin.setOffscreenPageLimit(3);
        vp_coinAdapter=new CoinPagerAdapter<USDTFragment>(getChildFragmentManager(),fragmentsList);
        vp_coin.setAdapter(vp_coinAdapter);

        // The adapter starts with one placeholder fragment built from empty coin data, while the
        // fragmentsList field itself is not given that placeholder; getData branches on whether
        // fragmentsList is empty.
        CoinListData.CoinData coinData=new CoinListData.CoinData();
        coinData.base_symbol="";
        coinData.plist=new LinkedList<>();
        ArrayList<USDTFragment> arrayList=new ArrayList<>();
        arrayList.add(USDTFragment.newInstance(coinData,0));
        vp_coinAdapter.setFragmentsList(arrayList);
        vp_coinAdapter.notifyDataSetChanged();
        vp_coin.addOnPageChangeListener(new TabTwo.MyOnPageChangeListener());
    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Stores the page for the refresh event, then schedules the 300 ms refresh
            // announcement through the handler.
            currentIndex=position;
            handler.sendEmptyMessageDelayed(position,300);
            LogUtils.d("zwh","onPageSelected------------");
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {}

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d("test","onStop: ");
        cancelAllRequest();
    }
    /**
     * Cancels each still-active request and removes it, front to back, until the list is empty;
     * entries already cancelled are just removed.
     */
    private void cancelAllRequest(){
        while (!httpRequestMap.isEmpty()) {
            Cancelable cancelable = httpRequestMap.getFirst();
            if (!cancelable.isCancelled())
                cancelable.cancel();
            httpRequestMap.removeFirst();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d("test","onPause: ");
        cancelAllRequest();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.d("test","hidden: "+hidden);
        if (hidden){
            cancelAllRequest();
        }
    }

    /**
     * Requests the coin list with the device UUID and rebuilds the pager from it. index is the
     * page to select afterwards, with -1 meaning the first page plus an extra refresh
     * announcement. The handle is queued once the call returns, so the request can be cancelled
     * while in flight.
     */
    private void getData(final int index) {
        String deviceUUID = Utils.getDeviceUUID(getContext());
        Cancelable coinListUSDT = ApiUtils.getCoinListUSDT(getContext(), new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("zwh", "获取币种列表11111111111" + result);
                // A null parse result only logs and nothing on screen changes. The raw response is
                // stored under coinList whenever parsing yields an object, even if data is empty
                // or ok is false.
                CoinListData coinListData = JSON.parseObject(result, CoinListData.class);
                if (coinListData != null) {
                    preferencesUtil.setString("coinList", result);
                    if (coinListData.data != null && coinListData.data.size() > 0) {

                        // Fewer than four coins use fixed tabs, four or more scroll: 3 coins gives
                        // MODE_FIXED, 4 gives MODE_SCROLLABLE.
                        if (coinListData.data.size()<4){
                            tabLayout.setTabMode(XTabLayout.MODE_FIXED);
                        }else{
                            tabLayout.setTabMode(XTabLayout.MODE_SCROLLABLE);
                        }

                        //检测tablayout是否有相同值
                        String coinStr1="";
                        if (tabLayout.getTabCount()>0) {
                            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                                coinStr1 = coinStr1 + tabLayout.getTabAt(i).getText();
                            }
                        }
                        tabLayout.removeAllTabs();
                        // A non-empty fragmentsList means an earlier response already built pages,
                        // so this branch matches coins to existing fragments by symbol.
                        if (fragmentsList.size()>0){
                            List<USDTFragment> list=new ArrayList<>();
                            LinkedHashMap<String, USDTFragment> newsaveMap = new LinkedHashMap<>();

                            int i1=0;
                            String coinStr2="";
                            for (CoinListData.CoinData login: coinListData.data) {
                                coinStr2=coinStr2+login.base_symbol.toUpperCase();
                                tabLayout.addTab(tabLayout.newTab().setText(login.base_symbol.toUpperCase()));

                                // Lookup uses the raw base_symbol while captions use its
                                // upper-case form, so symbols eth and ETH would map to separate
                                // fragments yet show the same caption.
                                USDTFragment coinFragment=isHave(login.base_symbol);
                                if (coinFragment!=null){
                                    coinFragment.setCurrentIndex(i1);
                                    coinFragment.setCoinData(login);
                                    list.add(coinFragment);
                                    LogUtils.d("test","已经有了---直接刷新ui即可"+login.base_symbol);
                                    newsaveMap.put(login.base_symbol,coinFragment);

                                    // A reused fragment is told its new position, and the coin
                                    // data, now carrying viewpage_index, is posted on the bus for
                                    // subscribers to refresh from.
                                    login.viewpage_index=i1;
                                    EventBus.getDefault().post(login);

                                }else{
                                    // A symbol not yet kept gets a fresh fragment created at its
                                    // position, and a refresh is scheduled for it.
                                    USDTFragment usdtFragment= USDTFragment.newInstance(login,i1);
                                    usdtFragment.setCurrentIndex(i1);
                                    usdtFragment.setCoinData(login);
                                    list.add(usdtFragment);
                                    newsaveMap.put(login.base_symbol,usdtFragment);
                                    login.viewpage_index=i1;
                                    LogUtils.d("test","没有，新增"+login.base_symbol);

                                    handler.sendEmptyMessageDelayed(0,300);
                                }
                                i1++;
                            }

                            // Swapping in the new map drops fragments for symbols no longer
                            // listed. For example, old list BTC, ETH and new list ETH, XRP reuses
                            // ETH at position 0, creates XRP at position 1 and forgets BTC.
                            saveMap=newsaveMap;
                            if (fragmentsList.size()!=list.size()){
                                fragmentsList = (ArrayList<USDTFragment>) list;
                                vp_coinAdapter.setFragmentsList(fragmentsList);
                                vp_coinAdapter.notifyDataSetChanged();
                                handler.sendEmptyMessageDelayed(0,300);
                                LogUtils.d("zwh", "数量不相等，说明增加或者删除了 需要强刷");
                            }
                            coinStr1.equals(coinStr2);
                            // The adapter receives the rebuilt list here and a refresh is
                            // scheduled, so a reordered list is shown even when the count did not
                            // change.
                            fragmentsList = (ArrayList<USDTFragment>) list;
                            vp_coinAdapter.setFragmentsList(fragmentsList);
                            vp_coinAdapter.notifyDataSetChanged();
                            handler.sendEmptyMessageDelayed(0,300);
                            LogUtils.d("zwh", "数量不相等，说明增加或者删除了 需要强刷111");
                        }else {
                            // Build from scratch: each coin gets a new fragment at its position,
                            // added to the existing saveMap and fragmentsList.
                            int i = 0;
                            for (CoinListData.CoinData login: coinListData.data) {
                                tabLayout.addTab(tabLayout.newTab().setText(login.base_symbol.toUpperCase()));
                                USDTFragment usdtFragment= USDTFragment.newInstance(login,i);
                                usdtFragment.setCoinData(login);
                                saveMap.put(login.base_symbol,usdtFragment);
                                fragmentsList.add(usdtFragment);
                                i++;
                            }
                            LogUtils.d("zwh","每次刷新----"+fragmentsList.size());

                            vp_coinAdapter.setFragmentsList(fragmentsList);
                            vp_coinAdapter.notifyDataSetChanged();
                            handler.sendEmptyMessageDelayed(0,300);
                        }


                        // Links the tabs to the pager, then writes each caption again by position,
                        // so tab i shows coin i's upper-cased symbol whatever the linking put
                        // there.
                        tabLayout.setupWithViewPager(vp_coin);
                        int i=0;
                        for (CoinListData.CoinData login: coinListData.data) {
                            CoinListData.CoinData data=login;
                            XTabLayout.Tab tab=tabLayout.getTabAt(i);
                            tab.setText(data.base_symbol.toUpperCase());
                            i++;
                        }

                        LogUtils.d("zwh","传递过来的index"+index);
                        // -1 picks page 0 and schedules a refresh. Any other index goes to the
                        // pager, which clamps it to the new page range, so index 5 with three
                        // coins selects page 2.
                        if (index==-1){
                            vp_coin.setCurrentItem(0);
                            handler.sendEmptyMessageDelayed(0,300);
                        }else{
                            vp_coin.setCurrentItem(index);
                        }

                    }
                    // Checked even when data is empty, so the server's reason is shown as a toast
                    // whenever the response is marked not ok.
                    if (!coinListData.ok) {
                        Utils.showOrderToast(getContext(), coinListData.reason);
                    }
                } else {
                    LogUtils.d("zwh", "null");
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
        }, deviceUUID);
        httpRequestMap.addLast(coinListUSDT);
    }
    @Override
    public void onResume() {
        // Reloads on every resume, keeping the pager's current page, or page 0 before the pager
        // exists.
        super.onResume();
        LogUtils.d("test","onResume: tab2进来就刷新");
        if (vp_coin!=null) {
            getData(vp_coin.getCurrentItem());
        }else{
            getData(0);
        }
    }

    public void isSerHave(List<CoinListData.CoinData> coinDataList){
    }
    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times before onDestroy, and registering the same subscriber twice
        // makes the bus throw, so it registers only when not yet registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventEntity(EventEntity event) {
        if (event != null && event.name.equals("tabtwo_onrefresh")) {
            getData(currentIndex);
        }
    }

    /**
     * Returns the kept fragment for a raw base_symbol, or null when saveMap has no such key.
     */
    public USDTFragment isHave(String key){
        LogUtils.d("test","为什么服务器列表"+key);
        if (saveMap.containsKey(key)){
            return saveMap.get(key);
        }else{
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sort1:
                int tag = (int) sortImg1.getTag();

                if (tag == 0) {
                    sortImg1.setTag(-1);
                    sortImg1.setImageResource(R.mipmap.updown_green_arr);
                    EventBus.getDefault().post(new SortEntity("market_sort",2));
                    preferencesUtil.setInt("market_sort",2);
                } else if (tag == -1) {
                    sortImg1.setTag(1);
                    sortImg1.setImageResource(R.mipmap.up_green_arr);
                    EventBus.getDefault().post(new SortEntity("market_sort",3));
                    preferencesUtil.setInt("market_sort",3);
                } else if (tag == 1) {
                    sortImg1.setTag(0);
                    sortImg1.setImageResource(R.mipmap.updown_gray_arr3x);
                    EventBus.getDefault().post(new SortEntity("market_sort",1));
                    preferencesUtil.setInt("market_sort",1);
                }
                // The other icons turn gray but keep their tags, so pressing another row continues
                // that row's cycle from its stored state rather than from 0.
                sortImg2.setImageResource(R.mipmap.updown_gray_arr3x);
                sortImg3.setImageResource(R.mipmap.updown_gray_arr3x);
                break;
            case R.id.sort2:

                int tag2 = (int) sortImg2.getTag();

                if (tag2 == 0) {
                    sortImg2.setTag(-1);
                    sortImg2.setImageResource(R.mipmap.updown_green_arr);
                    EventBus.getDefault().post(new SortEntity("market_sort",4));
                    preferencesUtil.setInt("market_sort",4);
                } else if (tag2 == -1) {
                    sortImg2.setTag(1);
                    sortImg2.setImageResource(R.mipmap.up_green_arr);
                    EventBus.getDefault().post(new SortEntity("market_sort",5));
                    preferencesUtil.setInt("market_sort",5);
                } else if (tag2 == 1) {
                    sortImg2.setTag(0);
                    sortImg2.setImageResource(R.mipmap.updown_gray_arr3x);
                    EventBus.getDefault().post(new SortEntity("market_sort",1));
                    preferencesUtil.setInt("market_sort",1);
                }
                sortImg1.setImageResource(R.mipmap.updown_gray_arr3x);
                sortImg3.setImageResource(R.mipmap.updown_gray_arr3x);
                break;
            case R.id.sort3:
                int tag3 = (int) sortImg3.getTag();

                if (tag3 == 0) {
                    sortImg3.setTag(-1);
                    sortImg3.setImageResource(R.mipmap.updown_green_arr);
                    EventBus.getDefault().post(new SortEntity("market_sort",6));
                    preferencesUtil.setInt("market_sort",6);
                } else if (tag3 == -1) {
                    sortImg3.setTag(1);
                    sortImg3.setImageResource(R.mipmap.up_green_arr);
                    EventBus.getDefault().post(new SortEntity("market_sort",7));
                    preferencesUtil.setInt("market_sort",7);
                } else if (tag3 == 1) {
                    sortImg3.setTag(0);
                    sortImg3.setImageResource(R.mipmap.updown_gray_arr3x);
                    EventBus.getDefault().post(new SortEntity("market_sort",1));
                    preferencesUtil.setInt("market_sort",1);
                }
                sortImg1.setImageResource(R.mipmap.updown_gray_arr3x);
                sortImg2.setImageResource(R.mipmap.updown_gray_arr3x);
                break;
        }
    }
}
