/*
 * Shows one pager page per coin from the USDT coin-list request, with a tab strip of upper-cased
 * symbols and three sort toggles above it. Every onResume calls getData, whose success callback
 * rebuilds the tabs, reuses page fragments already kept in saveMap by symbol, and hands a new list
 * to the adapter. Pending requests are queued in httpRequestMap and cancelled on pause, stop or
 * hide. The delayed handler message posts a refresh event naming the current pager item, and a
 * "tabtwo_onrefresh" event re-runs getData for the last selected page.
 */
package trading.yunex.com.yunex.tab;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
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
import org.xutils.common.Callback;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.CoinListData;
import trading.yunex.com.yunex.api.EventEntity;
import trading.yunex.com.yunex.api.SortEntity;
import trading.yunex.com.yunex.base.KJFragment;
import trading.yunex.com.yunex.tab.tabone.CoinPagerAdapter;
import trading.yunex.com.yunex.tab.tabone.USDTCopyFragment;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.Utils;

/**
 * 二级页面的币种信息
 */
public class TabTwoCopy extends KJFragment {

	private ViewPager vp_coin;
	private CoinPagerAdapter<USDTCopyFragment> vp_coinAdapter;
	private XTabLayout tabLayout;
	/**
	 * Maps each raw base_symbol, not upper-cased, to the page fragment showing it; getData
	 * replaces it with a freshly built map, so symbols the server no longer returns drop out.
	 */
	private LinkedHashMap<String, USDTCopyFragment> saveMap = new LinkedHashMap<>();
	/**
	 * List given to the adapter; its size decides whether getData builds all pages from scratch
	 * (size 0) or reconciles against existing ones.
	 */
	private ArrayList<USDTCopyFragment> fragmentsList;
	/**
	 * Requests still in flight, appended by getData and drained by cancelAllRequest.
	 */
	private LinkedList<Callback.Cancelable> httpRequestMap = new LinkedList<Callback.Cancelable>();
	View v = null;
	int uiType  = 0; //0 代表1 黑色  1代表白色
	private View mLy;

	private LinearLayout sortLy;
	private LinearLayout sort1,sort2,sort3;
	private ImageView sortImg1,sortImg2,sortImg3;

	/**
	 * Use this factory: onCreate reads uiType from the arguments bundle, which stays null for a
	 * fragment built without one.
	 */
	public static TabTwoCopy newInstance(int type){
		Bundle bundle = new Bundle();
		bundle.putInt("uiType", type);
		TabTwoCopy fragment = new TabTwoCopy();
		fragment.setArguments(bundle);
		return fragment;
	}

	private PreferencesUtil preferencesUtil;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uiType = getArguments().getInt("uiType");

	}

	@Override
	protected View inflaterView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
		 // Kept in a field because initData looks up every child view from it, so inflaterView
		 // must have run first.
		 v = inflate.inflate(R.layout.tab_two_copy,container,false);
		return v;
	}

	@Override
	protected void initData() {
		super.initData();
		tabLayout = (XTabLayout) v.findViewById(R.id.navigation_bar);
		sortLy = (LinearLayout) v.findViewById(R.id.sortLy);



		//行情字体  白色和黑色的
		if (uiType == 0) {
			//黑色
			tabLayout.setBackgroundColor(Utils.getColor(getContext(), R.color.market_dark));
			tabLayout.setTabTextColors(Utils.getColor(getContext(), R.color.white), Utils.getColor(getContext(), R.color.green));
			sortLy.setBackgroundColor(Utils.getColor(getContext(), R.color.black_gray));
		}else{
			tabLayout.setBackgroundColor(Utils.getColor(getContext(), R.color.white));
			tabLayout.setTabTextColors(Utils.getColor(getContext(), R.color.black_gray), Utils.getColor(getContext(), R.color.green));
			sortLy.setBackgroundColor(Utils.getColor(getContext(), R.color.market_light));

			//导航栏和顶部一致
			if (Build.VERSION.SDK_INT >= 23) {
				int statusHeight = Utils.getStatusBarHeight(getContext());
				mLy = v.findViewById(R.id.mLy);
				mLy.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusHeight));
			}
		}

		sort1 = (LinearLayout) v.findViewById(R.id.sort1);
		sort2 = (LinearLayout) v.findViewById(R.id.sort2);
		sort3 = (LinearLayout) v.findViewById(R.id.sort3);
		sort1.setOnClickListener(this);
		sort2.setOnClickListener(this);
		sort3.setOnClickListener(this);

		sortImg1 = (ImageView) v.findViewById(R.id.sortImg1);
		sortImg2 = (ImageView) v.findViewById(R.id.sortImg2);
		sortImg3 = (ImageView) v.findViewById(R.id.sortImg3);

		// Each tag holds its header's cycle state, which onClick casts to Integer, so it must be
		// set before any click.
		sortImg1.setTag(0); //0  -1  1
		sortImg2.setTag(0);
		sortImg3.setTag(0);



		InitViewPager(v);
		// Created after the pager, but before any response or click can reach getData's callback
		// or onClick, both of which write through it.
		preferencesUtil = new PreferencesUtil(getContext());
	}
	private void InitViewPager(View view) {
		fragmentsList = new ArrayList<>();
		vp_coin = (ViewPager) view.findViewById(R.id.vp_coin);
		// Keeps three pages on each side of the current one alive, so reused fragments keep their
		// views between swipes.
		vp_coin.setOffscreenPageLimit(3);
		vp_coinAdapter = new CoinPagerAdapter<USDTCopyFragment>(getChildFragmentManager(), fragmentsList);
		vp_coin.setAdapter(vp_coinAdapter);

		// A placeholder page with an empty symbol and empty plist fills the pager until the first
		// list arrives; it goes to the adapter but not into fragmentsList, which stays empty so
		// the first response takes the build-from-scratch branch.
		CoinListData.CoinData data = new CoinListData.CoinData();
		data.base_symbol = "";
		data.plist = new LinkedList<>();

		ArrayList<USDTCopyFragment> list = new ArrayList<>();
		list.add(USDTCopyFragment.newInstance(data, 0, uiType));
		vp_coinAdapter.setFragmentsList(list);
		vp_coinAdapter.notifyDataSetChanged();

		vp_coin.addOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtils.d("test", "onStop: " );
		cancelAllRequest();
	}

	private void cancelAllRequest(){
		// Empties the queue from the head, cancelling each entry not already cancelled; runs from
		// onPause, onStop and when hidden.
		while (!httpRequestMap.isEmpty()) {
			Callback.Cancelable cancelable = httpRequestMap.getFirst();
			if (!cancelable.isCancelled()) {
				cancelable.cancel();
			}
			httpRequestMap.removeFirst();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtils.d("test", "onPause: " );

		cancelAllRequest();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		LogUtils.d("test", "hidden: " + hidden);
		if(hidden){
			cancelAllRequest();
		}
	}

	/**
	 * index is the page to select once the list is applied; -1 selects page 0 and also schedules a
	 * refresh message.
	 */
	private void getData(final int index){
		final String deviceId = Utils.getDeviceUUID(getContext());
		Callback.Cancelable cancelable = ApiUtils.getCoinListUSDT(getContext(), new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.d("zwh","获取币种列表11111111111"+result);

				// A null parse result is only logged; any parsed response is cached raw under
				// "coinList" before its data is checked.
				final CoinListData coinListData = JSON.parseObject(result, CoinListData.class);
				if (coinListData != null){
					preferencesUtil.setString("coinList",result);
					if (coinListData.data != null && coinListData.data.size() > 0){
						// 0 可滚动  1 固定
						if (coinListData.data.size() >= 4) {
							tabLayout.setTabMode(0);
						} else {
							tabLayout.setTabMode(1);
						}

						String oldCoinSymbol = "";
						String qureyCoinSymbol = "";

						// Concatenates the current tab titles, e.g. "BTCETH", before all tabs are
						// removed and re-added in server order below.
						if (tabLayout.getTabCount() > 0){
							for (int i = 0; i < tabLayout.getTabCount(); i++) {

								oldCoinSymbol += tabLayout.getTabAt(i).getText();
							}
						}
						tabLayout.removeAllTabs();

						switch (fragmentsList.size()){
							// First response: one fragment per coin, numbered in server order,
							// keyed in saveMap and appended to fragmentsList.
							case 0: {
								int i = 0;
								for (CoinListData.CoinData coinData : coinListData.data) {
									tabLayout.addTab(tabLayout.newTab().setText(coinData.base_symbol.toUpperCase()));
									USDTCopyFragment usdtCopyFragment = USDTCopyFragment.newInstance(coinData, i, uiType);
									usdtCopyFragment.setCoinData(coinData);
									saveMap.put(coinData.base_symbol, usdtCopyFragment);
									fragmentsList.add(usdtCopyFragment);
									i++;
								}

								LogUtils.d("test", "每次刷新----" + fragmentsList.size());
								vp_coinAdapter.setFragmentsList(fragmentsList);
								vp_coinAdapter.notifyDataSetChanged();
								// Posted 300 ms after the adapter change; the handler then
								// announces a refresh for whichever page is current.
								handler.sendEmptyMessageDelayed(0,300);
							}
							break;
							default:{

								// save becomes the new page list in server order and map the new
								// symbol index, built side by side so both match.
								ArrayList<USDTCopyFragment> save = new ArrayList<>();
								LinkedHashMap<String,USDTCopyFragment> map = new LinkedHashMap<>();
								int i=0;

								for(CoinListData.CoinData coinData:coinListData.data){

									qureyCoinSymbol += coinData.base_symbol.toUpperCase();
									tabLayout.addTab(tabLayout.newTab().setText(coinData.base_symbol.toUpperCase()));
									// An existing page gets its new position and data, and the
									// coin, stamped with viewpage_index, is posted on EventBus for
									// subscribers to redraw.
									USDTCopyFragment fragment = isHave(coinData.base_symbol);
									if (fragment != null) {
										fragment.setCurrentIndex(i);
										fragment.setCoinData(coinData);
										save.add(fragment);
										LogUtils.d("test", "已经有了---直接刷新ui即可" + coinData.base_symbol);
										map.put(coinData.base_symbol, fragment);

										coinData.viewpage_index = i;
										EventBus.getDefault().post(coinData);
									} else {
										// A new page receives its position both through
										// newInstance and setCurrentIndex, plus a delayed refresh
										// message.
										USDTCopyFragment usdtCopyFragment = USDTCopyFragment.newInstance(coinData, i, uiType);
										usdtCopyFragment.setCurrentIndex(i);
										usdtCopyFragment.setCoinData(coinData);
										save.add(usdtCopyFragment);
										map.put(coinData.base_symbol, usdtCopyFragment);
										coinData.viewpage_index = i;
										LogUtils.d("test", "没有，新增" + coinData.base_symbol);
										handler.sendEmptyMessageDelayed(0,300);
									}
									i++;
								}
								saveMap = map;

								// For example, three pages before and four coins now means a coin
								// was added, so the adapter is forced to rebuild.
								if (fragmentsList.size() != save.size()){
									fragmentsList = save;
									vp_coinAdapter.setFragmentsList(fragmentsList);
									vp_coinAdapter.notifyDataSetChanged();
									handler.sendEmptyMessageDelayed(0,300);
									LogUtils.d("test", "数量不相等，说明增加或者删除了 需要强刷");
								}
								if(!oldCoinSymbol.equals(qureyCoinSymbol)){
								}
								// The list is replaced and the adapter notified even when the
								// count is unchanged, so reordered coins also reach the pager.
								fragmentsList = save;
								vp_coinAdapter.setFragmentsList(fragmentsList);
								vp_coinAdapter.notifyDataSetChanged();
								handler.sendEmptyMessageDelayed(0,300);
								LogUtils.d("zwh", "数量不相等，说明增加或者删除了 需要强刷111");

							}
							break;
						}
						// After binding the tabs to the pager, the loop sets each tab's text from
						// the coin at the same position, which assumes one tab per coin.
						tabLayout.setupWithViewPager(vp_coin);
						for(int i=0;i<coinListData.data.size();i++){
							CoinListData.CoinData coin = coinListData.data.get(i);
							tabLayout.getTabAt(i).setText(coin.base_symbol.toUpperCase());
						}
						LogUtils.d("zwh", "传递过来的index"+index);
						if (index == -1) {
							vp_coin.setCurrentItem(0);
							handler.sendEmptyMessageDelayed(0,300);
						}else{
							vp_coin.setCurrentItem(index);
						}
					}
					// A false ok flag shows the server's reason as a toast, whether or not data
					// came back.
					if (!coinListData.ok) {
						Utils.showOrderToast(getContext(),coinListData.reason);
					}
				}else{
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
		},deviceId);
		// Queued so pause, stop or hide can cancel it before its callback touches the views.
		httpRequestMap.addLast(cancelable);
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.d("test", "onResume: tab2进来就刷新");
		// Refetches while keeping the page the pager is on; vp_coin is still null before initData
		// has assigned it.
		if (vp_coin != null) {
			getData(vp_coin.getCurrentItem());
		}else{
			getData(0);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Guarded because onStart runs each time the fragment starts again, while unregistering
		// happens only in onDestroy.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Last page reported by onPageSelected, starting at 0; the tabtwo_onrefresh event refetches
	 * with it as the page to select.
	 */
	int currentIndex = 0;

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void EventEntity(EventEntity entity){
		if(entity != null && entity.name.equals("tabtwo_onrefresh")){
			getData(currentIndex);
		}
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			currentIndex = position;
			// The message's what is the position, but the handler ignores it and reads the pager's
			// current item when it fires.
			handler.sendEmptyMessageDelayed(position,300);
			LogUtils.d("zwh", "onPageSelected------------");
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	public USDTCopyFragment isHave(String symbol) {
		LogUtils.d("test", "为什么服务器列表"+symbol);
		// Looks up by the raw symbol as the server sends it, returning null when no page exists
		// for it.
		if (saveMap.containsKey(symbol)) {
			return saveMap.get(symbol);
		}
		return null;
	}

	public void isSerHave(List<CoinListData.CoinData> list) {
	}

	/**
	 * Every message, whatever its what, posts "USDTFragment_refresh" with the pager's current item
	 * at delivery time.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			EventBus.getDefault().post(new EventEntity("USDTFragment_refresh",vp_coin.getCurrentItem()));
		}
	};

	/**
	 * Each header cycles its own tag 0 → -1 → 1 → 0, posting a SortEntity and saving the same code
	 * under "market_sort"; for sort1 that is 2, then 3, then 1. Other headers' icons turn gray but
	 * their tags keep their own state.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()){
			case R.id.sort1:
					int type1 = (Integer) sortImg1.getTag();
					if(type1== 0) {

						sortImg1.setTag(-1);
						sortImg1.setImageResource(R.mipmap.updown_green_arr);
						EventBus.getDefault().post(new SortEntity("market_sort",2));
						preferencesUtil.setInt("market_sort",2);
					}else if (type1 == -1){ //降序

						sortImg1.setTag(1);
						sortImg1.setImageResource(R.mipmap.up_green_arr);
						EventBus.getDefault().post(new SortEntity("market_sort",3));
						preferencesUtil.setInt("market_sort",3);
					}else if( type1 == 1){
						sortImg1.setTag(0);
						sortImg1.setImageResource(R.mipmap.updown_gray_arr3x);
						EventBus.getDefault().post(new SortEntity("market_sort",1));
						preferencesUtil.setInt("market_sort",1);

					}
					sortImg2.setImageResource(R.mipmap.updown_gray_arr3x);
					sortImg3.setImageResource(R.mipmap.updown_gray_arr3x);
					break;
			// Same cycle with codes 4, then 5, then back to 1.
			case R.id.sort2:
				int type2 = (Integer) sortImg2.getTag();
				if(type2== 0) {

					sortImg2.setTag(-1);
					sortImg2.setImageResource(R.mipmap.updown_green_arr);
					EventBus.getDefault().post(new SortEntity("market_sort",4));
					preferencesUtil.setInt("market_sort",4);
				}else if(type2 == -1) { //降序
					sortImg2.setTag(1);
					sortImg2.setImageResource(R.mipmap.up_green_arr);
					EventBus.getDefault().post(new SortEntity("market_sort",5));
					preferencesUtil.setInt("market_sort",5);
				}else if(type2 == 1){
					sortImg2.setTag(0);
					sortImg2.setImageResource(R.mipmap.updown_gray_arr3x);
					EventBus.getDefault().post(new SortEntity("market_sort",1));
					preferencesUtil.setInt("market_sort",1);
				}
				sortImg1.setImageResource(R.mipmap.updown_gray_arr3x);
				sortImg3.setImageResource(R.mipmap.updown_gray_arr3x);
				break;
			// Same cycle with codes 6, then 7, then back to 1.
			case R.id.sort3:
				int type3 = (Integer) sortImg3.getTag();
				if(type3== 0) {

					sortImg3.setTag(-1);
					sortImg3.setImageResource(R.mipmap.updown_green_arr);

					EventBus.getDefault().post(new SortEntity("market_sort",6));
					preferencesUtil.setInt("market_sort",6);

				}else if(type3 == -1) { //降序
					sortImg3.setTag(1);
					sortImg3.setImageResource(R.mipmap.up_green_arr);
					EventBus.getDefault().post(new SortEntity("market_sort",7));
					preferencesUtil.setInt("market_sort",7);
				}else if(type3 == 1){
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
