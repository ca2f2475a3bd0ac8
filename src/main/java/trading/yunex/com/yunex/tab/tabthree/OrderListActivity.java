/*
 * Shows the order screen as three pager tabs, each backed by a fragment, plus a drop-down coin
 * filter with base currencies in a left list and their trading pairs in a right grid. The coin
 * list is first read from cached JSON in preferences, then refreshed from the network. Both paths
 * rebuild the left list and send message 99 to the shared handler, which selects the first base
 * and fills the grid. Page changes send the page index to the same handler after a delay, and it
 * posts an EventBus load event. Tapping a pair posts that CoinType over EventBus, tagged with the
 * current page index.
 */
package trading.yunex.com.yunex.tab.tabthree;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.androidkun.xtablayout.XTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.CoinListData;
import trading.yunex.com.yunex.api.EventEntity;
import trading.yunex.com.yunex.base.BaseFragmentActivity;
import trading.yunex.com.yunex.tab.tabone.CoinPagerAdapter;
import trading.yunex.com.yunex.tab.tabone.CoinType;
import trading.yunex.com.yunex.tab.tabthree.order.OrderOneFragment;
import trading.yunex.com.yunex.tab.tabthree.order.OrderThreeFragment;
import trading.yunex.com.yunex.tab.tabthree.order.OrderTwoFragment;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.Utils;

public class OrderListActivity extends BaseFragmentActivity implements View.OnClickListener {
    private RelativeLayout backBtn,saixuanTv;
    private List<TypeData> datas;
    private TypeListAdapter adapter;
    private ListView leftList;
    private GridView rightGridview;
    private List<CoinType> currentRightData;
    private ChangeTypeGridAdapter changeTypeGridAdapter;
    private PreferencesUtil preferencesUtil;
    CoinListData data;
    private LinearLayout selectLy;
    private XTabLayout tabLayout;
    private ViewPager vp_coin;
    private int position = 0;
    /**
     * Handles two kinds of message on the main thread: 99 refreshes the filter lists after coin
     * data changes, and 0 to 2 are ViewPager page indexes sent from onPageSelected.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 99:
                    // With an empty base list nothing is selected and the grid keeps its old
                    // contents.
                    if (datas != null && datas.size() > 0) {
                        datas.get(0).isSel = true;
                        adapter.setDatas(datas);
                        adapter.notifyDataSetChanged();
                        // Marking row 0 selected matches showing the pairs of data.data entry 0,
                        // because datas is built in the same order as data.data.
                        if (data.data.size() > 0) {
                            currentRightData = data.data.get(0).plist;
                        } else {
                            currentRightData = new ArrayList<>();
                        }
                        changeTypeGridAdapter.setDatas(currentRightData);
                        changeTypeGridAdapter.notifyDataSetChanged();
                    }

                    break;
                // Each page index posts its own load event so the matching fragment can load. The
                // filter button is hidden on the first page and shown on the other two.
                case 0:
                    EventBus.getDefault().post(new EventEntity("first_load_order1"));
                    saixuanTv.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    EventBus.getDefault().post(new EventEntity("first_load_order2"));
                    saixuanTv.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    EventBus.getDefault().post(new EventEntity("first_load_order3"));
                    saixuanTv.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setTheme(this);
        setContentView(R.layout.activity_orderlist);
        initData();
    }
    /**
     * Holds the fragments in tab order: current orders, records, then completed records.
     */
    private ArrayList fragmentsList;
    public void initData() {
        backBtn = (RelativeLayout) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        vp_coin = (ViewPager) findViewById(R.id.vp_list);
        // A limit of 3 with three pages keeps every fragment alive while the user swipes.
        vp_coin.setOffscreenPageLimit(3);
        selectLy = (LinearLayout)findViewById(R.id.selectLy);
        saixuanTv = (RelativeLayout)findViewById(R.id.saixuanTv);
        saixuanTv.setOnClickListener(this);
        preferencesUtil = new PreferencesUtil(this);
        fragmentsList =new ArrayList<>();
        Intent intent = getIntent();
        // The caller's "position" extra picks the starting tab and defaults to 0.
        position = intent.getIntExtra("position", 0);


        tabLayout = (XTabLayout) findViewById(R.id.navigation_bar2);
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.cur_order)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.cur_record)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.success_record)));

        // The flag passed to the first fragment is true only when the screen opens on that first
        // page.
        if (position == 0) {
            //进入到实时委托
            fragmentsList.add(OrderOneFragment.newInstance(true));
        } else {
            fragmentsList.add(OrderOneFragment.newInstance(false));
        }
        fragmentsList.add(new OrderTwoFragment());
        fragmentsList.add(new OrderThreeFragment());

        vp_coin.setAdapter(new CoinPagerAdapter(getSupportFragmentManager(), fragmentsList));
        vp_coin.addOnPageChangeListener(new MyOnPageChangeListener());

        // The page listener is already attached, so a starting position of 1 or 2 changes the
        // current item and fires onPageSelected, which queues that page's load message. Position 0
        // is no change, so no message is sent.
        vp_coin.setCurrentItem(position);
        tabLayout.setupWithViewPager(vp_coin);

        // Rewrites each tab label by index after setupWithViewPager, so the three labels come from
        // the string resources whatever the setup assigned.
        for(int i=0;i<tabLayout.getTabCount();i++){
            if(i==0){
                tabLayout.getTabAt(i).setText(getResources().getString(R.string.cur_order));
            }else if(i==1){
                tabLayout.getTabAt(i).setText(getResources().getString(R.string.cur_record));
            }else if(i==2){
                tabLayout.getTabAt(i).setText(getResources().getString(R.string.success_record));
            }
        }

        datas = new ArrayList<>();
        currentRightData = new ArrayList<>();
        // Cached JSON under "coinList" lets the filter show content before the network call
        // returns.
        String coinJson = preferencesUtil.getString("coinList", null);
        if (coinJson != null) {
            data = JSON.parseObject(coinJson, CoinListData.class);
            for (CoinListData.CoinData tmpData : data.data) {
                datas.add(new TypeData(tmpData.base_symbol.toUpperCase()));


                // For the "usdt" base, every pair whose symbol contains "btc_usdt" stores its pair
                // id and name in preferences. If several match, the last one wins.
                if(tmpData.base_symbol.equals("usdt")) {
                    //处理 标记 比特币的 id
                    for (CoinType type : tmpData.plist) {
                        if (type.symbol.contains("btc_usdt")) {
                            preferencesUtil.setInt("btc_coin_id", type.pair_id);
                            preferencesUtil.setString("btc_coin_name", type.name);
                        }
                    }
                }
            }
            // The message is queued rather than handled now, so it runs after initData has created
            // both adapters further down.
            handler.sendEmptyMessage(99);
        }
        String uuid = Utils.getDeviceUUID(this);
        ApiUtils.getCoinListUSDT(this, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("zwh", "获取币种列表" + result);
                // On a non-null parse the response replaces data and is cached under "coinList"
                // for the next launch.
                data = JSON.parseObject(result, CoinListData.class);
                if (data != null) {
                    preferencesUtil.setString("coinList", result);
                    // Clearing keeps the same list object that the left adapter was built with, so
                    // the rebuilt rows reach it.
                    if (datas != null && datas.size() > 0) {
                        datas.clear();
                    }
                    for (CoinListData.CoinData tmpData : data.data) {
                        datas.add(new TypeData(tmpData.base_symbol.toUpperCase()));


                        if(tmpData.base_symbol.equals("usdt")) {
                            //处理 标记 比特币的 id
                            for (CoinType type : tmpData.plist) {
                                if (type.symbol.contains("btc_usdt")) {
                                    preferencesUtil.setInt("btc_coin_id", type.pair_id);
                                    preferencesUtil.setString("btc_coin_name", type.name);
                                }
                            }
                        }
                    }
                    handler.sendEmptyMessage(99);
                    // The list is cached and rebuilt even when ok is false. The reason is only
                    // shown as a toast afterwards.
                    if (!data.ok) {
                        Utils.showOrderToast(OrderListActivity.this, data.reason);
                    }
                } else {
                    LogUtils.d("zwh", "null");
                }
            }

            // Errors and cancellation are ignored, so the filter keeps the cached list or stays
            // empty.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        }, uuid);


        leftList = (ListView) findViewById(R.id.leftList);
        rightGridview = (GridView) findViewById(R.id.rightGridview);
        adapter = new TypeListAdapter(this, datas);
        leftList.setAdapter(adapter);

        changeTypeGridAdapter = new ChangeTypeGridAdapter(this, currentRightData);
        rightGridview.setAdapter(changeTypeGridAdapter);


        rightGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position here is the grid cell, not the activity's starting tab, and it
                // indexes the pair list currently shown.
                coinType = currentRightData.get(position);

                // Tagging the event with the visible page index lets subscribers tell which tab
                // the filter choice is for.
                coinType.EventBusType = vp_coin.getCurrentItem();
                EventBus.getDefault().post(coinType);
                selectLy.setVisibility(View.GONE);
            }
        });
        leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single selection: the loop sets the clicked row true and every other row false.
                datas.get(position).isSel = true;
                for (int i = 0; i < datas.size(); i++) {
                    TypeData tmp = datas.get(i);
                    if (position == i) {
                        tmp.isSel = true;
                    } else {
                        tmp.isSel = false;
                    }
                }
                adapter.setDatas(datas);
                adapter.notifyDataSetChanged();
                // Left rows map to data.data by index. An index past its end shows an empty grid
                // instead of throwing.
                if (position <= data.data.size() - 1) {
                    currentRightData = data.data.get(position).plist;
                } else {
                    currentRightData = new ArrayList<>();
                }
                changeTypeGridAdapter.setDatas(currentRightData);
                changeTypeGridAdapter.notifyDataSetChanged();

            }
        });


    }

    /**
     * Keeps the pair most recently picked in the grid.
     */
    CoinType coinType;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.saixuanTv:
                // The filter button toggles the drop-down panel between shown and gone.
                if(selectLy.isShown()){
                    selectLy.setVisibility(View.GONE);
                }else{
                    selectLy.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
    /**
     * Forwards page selections to the handler and ignores scroll events.
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageSelected(final int position) {
            // The page index is used directly as the message code, matching handler cases 0 to 2.
            // It is sent after 300 ms.
            handler.sendEmptyMessageDelayed(position,300);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

}
