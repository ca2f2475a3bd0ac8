/*
 * Shows one C2C trading page per coin in a swipeable pager with a tab strip, built from a coin
 * list passed in as JSON. On each resume, getData parses that JSON and keeps coins with a
 * non-empty c2c value. It then rebuilds the tabs, reuses or creates one C2CFragment per symbol,
 * and selects a page. About 300 ms after a page is chosen or swiped to, the handler posts a
 * C2CActivity_refresh event carrying the page index, Type and that tab's coin id. Requests held in
 * httpRequestMap are cancelled on pause, on stop and when hidden, and the fragment stays
 * registered on EventBus from onStart until onDestroy.
 */
package trading.yunex.com.yunex.tab.tabthree;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.androidkun.xtablayout.XTabLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.AllCoinData;
import trading.yunex.com.yunex.api.Coin;
import trading.yunex.com.yunex.api.CoinListData;
import trading.yunex.com.yunex.api.EventEntity;
import trading.yunex.com.yunex.base.KJFragment;
import trading.yunex.com.yunex.tab.tabone.C2CFragment;
import trading.yunex.com.yunex.tab.tabone.CoinPagerAdapter;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;

public class TabC2C extends KJFragment {
    private XTabLayout tabLayout;
    private ViewPager vp_coin;
    /**
     * Fragments currently handed to the pager adapter, in tab order; getData builds a new list on
     * each refresh and assigns it here.
     */
    private ArrayList<C2CFragment> fragmentsList;
    private CoinPagerAdapter<C2CFragment> vp_coinAdapter;
    /**
     * Maps a coin symbol to the fragment last built for it, so a refresh can reuse an existing
     * page instead of creating a new one; getData replaces the whole map after each rebuild.
     */
    private LinkedHashMap<String, C2CFragment> saveMap = new LinkedHashMap<>();
    private LinkedList<Callback.Cancelable> httpRequestMap = new
            LinkedList<Callback.Cancelable>();
    View v = null;
    String json;
    /**
     * Packs the page type, coin-list JSON, preferred coin id and precision into the arguments
     * bundle; onCreate reads the same four keys back.
     */
    public static TabC2C newInstance(int pType, String json,String coin_id,int precision) {
        Bundle args = new Bundle();
        args.putInt("Type", pType);
        args.putString("json", json);
        args.putString("coin_id", coin_id);
        args.putInt("precision",precision);
        TabC2C fragment = new TabC2C();
        fragment.setArguments(args);
        return fragment;
    }
    String coin_id;
    int Type = 0;
    private int precision = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Type = getArguments().getInt("Type");
        json = getArguments().getString("json");
        coin_id = getArguments().getString("coin_id");
        precision = getArguments().getInt("precision");
    }
    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.tab_c2c, container, false);
        return v;
    }
    @Override
    protected void initData() {
        super.initData();
        tabLayout = (XTabLayout) v.findViewById(R.id.navigation_bar);
        InitViewPager(v);
        preferencesUtil = new PreferencesUtil(getContext());
    }

    private void InitViewPager(View view) {
        fragmentsList = new ArrayList<>();
        vp_coin = (ViewPager) view.findViewById(R.id.vp_coin);
        // Keeps up to three pages on each side of the current one alive, so neighbouring coin
        // fragments are not torn down while swiping.
        vp_coin.setOffscreenPageLimit(3);
        vp_coinAdapter = new CoinPagerAdapter<C2CFragment>(getChildFragmentManager(), fragmentsList);
        vp_coin.setAdapter(vp_coinAdapter);
        // A single placeholder page with an empty symbol, index 0 and type 0 gives the pager
        // content before getData has built the real coin pages.
        Coin coin = new Coin();
        coin.symbol = "";
        ArrayList<C2CFragment> list = new ArrayList<C2CFragment>();
        list.add(C2CFragment.newInstance(coin, 0, 0,precision));
        vp_coinAdapter.setFragmentsList(list);
        vp_coinAdapter.notifyDataSetChanged();
        vp_coin.addOnPageChangeListener(new MyOnPageChangeListener());
    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageSelected(int i) {
            currentIndex = i;
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = i;
            handler.sendMessageDelayed(msg, 300);
            LogUtils.d("zwh", "onPageSelected------------");
        }
        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d("test", "onStop: ");
        cancelAllRequest();
    }
    /**
     * Cancels queued requests from the head, skipping any that are already cancelled, and removes
     * each one, so the list is empty when the loop ends.
     */
    private void cancelAllRequest() {
        while (!httpRequestMap.isEmpty()) {
            Callback.Cancelable callback = httpRequestMap.getFirst();
            if (!callback.isCancelled()) {
                callback.cancel();
            }
            httpRequestMap.removeFirst();
        }
    }
    public void onPause() {
        super.onPause();
        LogUtils.d("test", "onPause: ");
        cancelAllRequest();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.d("test", "hidden: "+hidden);
        if (hidden){
            cancelAllRequest();
        }
    }

    private void getData(int index) {
        // Coins is reset before any null check, so a missing or malformed payload leaves it empty
        // and the method returns without touching the tabs.
        AllCoinData data = JSON.parseObject(json, AllCoinData.class);
        coins = new ArrayList<Coin>();
        if (data == null) {
            LogUtils.d("zwh","null");
            return;
        }
        if (data.data == null) {
            LogUtils.d("zwh","null");
            return;
        }
        if (data.data.coin == null)
            return;
        if (data.data.coin.size() > 0) {
            for (Coin coin : data.data.coin) {
                // Only coins with a non-empty c2c value get a tab and a page.
                if (!StringUtil.isEmpty(coin.c2c)) {
                    coins.add(coin);
                }
            }
            // intindex ends at the position of the coin whose coin_id matches the argument, or at
            // coins.size() if none matches; with coins A, B, C and coin_id matching C it is 2.
            int intindex = 0;
            for (Coin coin:coins){
                if (coin_id.equals(""+coin.coin_id)){
                    break;
                }
                intindex ++;
            }
            // Four or more tabs use mode 0 (scrollable); fewer use mode 1 (fixed).
            if (coins.size() >= 4) {
                tabLayout.setTabMode(0);// scrollable
            } else {
                tabLayout.setTabMode(1);// fixed
            }
            // Concatenated upper-case tab texts from before and after the rebuild, for example
            // "BTCETH", compared once the new tabs have been added.
            String oldTabNamesStr = "";
            String newTabNamesStr = "";
            if (tabLayout.getTabCount() > 0) {
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    XTabLayout.Tab Tab = tabLayout.getTabAt(i);
                    oldTabNamesStr += Tab.getText();
                }
            }
            tabLayout.removeAllTabs();
            if (fragmentsList.size() > 0) {//說明已經添加過了  就不是第一次打開了
                // Rebuilds the page list in the new coin order. A symbol already in saveMap keeps
                // its fragment, which gets the new index and coin data, and any other symbol gets
                // a fresh fragment. Symbols no longer listed drop out because the map is replaced
                // afterwards.
                ArrayList<C2CFragment> list = new ArrayList<C2CFragment>();
                LinkedHashMap<String, C2CFragment> map = new LinkedHashMap<>();
                int j = 0;
                for (Coin coin : coins) {
                    newTabNamesStr += coin.symbol.toUpperCase();
                    XTabLayout.Tab Tab = tabLayout.newTab();
                    Tab.setText(coin.symbol.toUpperCase());
                    Tab.setTag(coin.coin_id);
                    tabLayout.addTab(Tab);
                    C2CFragment have = isHave(coin.symbol);
                    if (have != null) {//之前已經存在過
                        have.setCurrentIndex(j);
                        have.setCoinData(coin);
                        list.add(have);
                        LogUtils.d("test", "已经有了---直接刷新ui即可" + coin.symbol);
                        map.put(coin.symbol, have);
                        coin.viewpage_index = j;
                        // Reused fragments receive the updated coin, stamped with its page index,
                        // as an EventBus event; fresh ones get it through newInstance instead.
                        EventBus.getDefault().post(coin);
                    } else {//這次添加的幣種在之前不存在
                        C2CFragment CFragment = C2CFragment.newInstance(coin, j, Type,precision);
                        CFragment.setCurrentIndex(j);
                        CFragment.setCoinData(coin);
                        list.add(CFragment);
                        map.put(coin.symbol, CFragment);
                        coin.viewpage_index = j;
                        LogUtils.d("test", "没有，新增" + coin.symbol);
                    }
                    j++;
                }
                saveMap = map;
                if (fragmentsList.size() != list.size()) {//說明增加或者刪除了  需要強刷
                    fragmentsList = list;
                    vp_coinAdapter.setFragmentsList(fragmentsList);
                    vp_coinAdapter.notifyDataSetChanged();
                    LogUtils.d("test", "数量不相等，说明增加或者删除了 需要强刷");
                }
                // Whichever way the names compare, the rebuilt list becomes fragmentsList and the
                // adapter is told to refresh.
                if (oldTabNamesStr.equals(newTabNamesStr)) {
                    fragmentsList = list;
                    vp_coinAdapter.setFragmentsList(fragmentsList);
                    vp_coinAdapter.notifyDataSetChanged();
                    LogUtils.d("zwh", "数量不相等，说明增加或者删除了 需要强刷111");
                } else {
                    fragmentsList = list;
                    vp_coinAdapter.setFragmentsList(fragmentsList);
                    vp_coinAdapter.notifyDataSetChanged();
                    LogUtils.d("zwh", "数量不相等，说明增加或者删除了 需要强刷111");
                }
            } else {
                // First build: one tab and one new fragment per coin, each recorded in saveMap so
                // later calls can reuse them.
                int i = 0;
                for (Coin coin : coins) {
                    XTabLayout.Tab Tab = tabLayout.newTab();
                    Tab.setText(coin.symbol.toUpperCase());
                    Tab.setTag(coin.coin_id);
                    tabLayout.addTab(Tab);
                    C2CFragment CFragment = C2CFragment.newInstance(coin, i, Type,precision);
                    CFragment.setCoinData(coin);
                    saveMap.put(coin.symbol, CFragment);
                    fragmentsList.add(CFragment);
                    i++;
                }
                LogUtils.d("test", "每次刷新----" + fragmentsList.size());
                vp_coinAdapter.setFragmentsList(fragmentsList);
                vp_coinAdapter.notifyDataSetChanged();
            }
            // Rebinds the tab strip to the pager, and the loop below then gives each tab i the
            // text and coin_id tag of coin i; the handler reads that tag to build its refresh
            // event.
            tabLayout.setupWithViewPager(vp_coin);
            for (int i = 0; i < coins.size(); i++) {
                Coin coin = coins.get(i);
                XTabLayout.Tab Tab = tabLayout.getTabAt(i);
                Tab.setText(coin.symbol.toUpperCase());
                Tab.setTag(coin.coin_id);
            }
            // With zero or one coin the tab strip is hidden.
            if (coins.size() <= 1) {
                tabLayout.setVisibility(View.GONE);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
            }
            LogUtils.d("zwh","传递过来的index"+index);
            // Page choice: -1 selects the first page. Otherwise the coin matching the coin_id
            // argument wins, unless it is the first coin or not found, in which case the index
            // passed in is kept. For example, with coins A, B, C a coin_id of B gives page 1,
            // while no match gives intindex 3, so the passed index is used. Either way, message 0
            // fires 300 ms later for whichever page ended up current.
            if (index == -1){
                vp_coin.setCurrentItem(0);
                handler.sendEmptyMessageDelayed(0, 300);
            }else {
                if (intindex !=0 && intindex < coins.size()){
                    vp_coin.setCurrentItem(intindex);
                }else {
                    vp_coin.setCurrentItem(index);
                }
                handler.sendEmptyMessageDelayed(0, 300);
            }
        }
    }

    PreferencesUtil preferencesUtil;
    int currentIndex = 0;

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("test", "onResume: tab2进来就刷新");
        if (vp_coin != null) {
            getData(vp_coin.getCurrentItem());
        } else {
            getData(0);
        }
    }
    /**
     * Both messages post C2CActivity_refresh with the page index, Type and the coin_id tag of that
     * page's tab. Case 0 uses the pager's current page and skips when no tab exists there, while
     * case 1 uses the index saved by onPageSelected.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    XTabLayout.Tab currentTab = tabLayout.getTabAt(vp_coin.getCurrentItem());
                    if (currentTab == null) {
                        break;
                    }
                    String coin_id = "" + currentTab.getTag().toString();
                    EventBus.getDefault().post(new EventEntity("C2CActivity_refresh", vp_coin.getCurrentItem(), Type, "" + coin_id));
                    break;
                case 1:
                    int index = msg.arg1;
                    String coin_ids = "" + tabLayout.getTabAt(index).getTag().toString();
                    LogUtils.d("zwh", "傳過去的coin_id=" + coin_ids);
                    EventBus.getDefault().post(new EventEntity("C2CActivity_refresh", index, Type, "" + coin_ids));
                    break;
            }

        }
    };
    List<Coin> coins = new ArrayList<>();

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Forwards a TabC2C_onrefresh event meant for this page type as C2CFragment_refresh with the
     * current page index; events for another Type are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventEntity(EventEntity entity) {
        if (entity != null) {
            if (entity.name.equals("TabC2C_onrefresh")) {
                if (entity.type == Type) {
                    EventBus.getDefault().post(new EventEntity("C2CFragment_refresh", vp_coin.getCurrentItem(), entity.type));
                }
            }
        }
    }

    /**
     * Looks up a previously built fragment by symbol in saveMap; returns null when the symbol has
     * no page yet.
     */
    public C2CFragment isHave(String symbol) {
        LogUtils.d("test", "为什么服务器列表" + symbol);
        if (saveMap.containsKey(symbol)) {
            return saveMap.get(symbol);
        } else {
            return null;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        switch (id) {
        }
    }


    public void isSerHave(List<CoinListData.CoinData> list) {

    }

}
