/*
 * Runs the home tab: a banner carousel, a flipping notice strip, two figures from a log endpoint
 * and a paged news list, each filled by network callbacks. A Timer thread posts a message every
 * three seconds to the fragment's Handler. On that thread the Handler advances the carousel and,
 * every fifth tick, calls netR to reload the two figures. Banner, notice and news requests are
 * queued in httpRequestMap, so pull-to-refresh and hiding the tab can cancel them together.
 * Scrolling the list fades the title bar in from the header's on-screen position. Lifecycle
 * callbacks start and stop the timer and the EventBus registration.
 */
package trading.yunex.com.yunex.tab;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import trading.yunex.com.yunex.App.YunApplication;
import trading.yunex.com.yunex.InvateWebActivity;
import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.BarnerData;
import trading.yunex.com.yunex.api.EventEntity;
import trading.yunex.com.yunex.api.MainData;
import trading.yunex.com.yunex.api.MainLogData;
import trading.yunex.com.yunex.api.MainLogDataEx;
import trading.yunex.com.yunex.api.NewsData;
import trading.yunex.com.yunex.api.NoticeData;
import trading.yunex.com.yunex.base.KJFragment;
import trading.yunex.com.yunex.test.LogData;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.view.ZoomOutPageTransformer;
import trading.yunex.com.yunex.view.xrefresh.XListView;

public class TabOne extends KJFragment implements View.OnClickListener {

    /**
     * Index of the highlighted dot in tips. onPageSelected keeps it within 0..images.size()-1 by
     * taking the pager position modulo the banner count.
     */
    private int currentPage = 0;
    /**
     * Must equal the 1010 case in handler, because the timer task posts this value to advance the
     * carousel.
     */
    private final int SELECT_PAGE = 1010;
    /**
     * 轮播实现
     */
    List<AdEntity> images = null;
    /**
     * Root view built by inflaterView; initHeadView looks up views in it, so inflation must happen
     * before initData.
     */
    View v;
    XListView listview;
    List<NewsData> homeDatas;
    AdAdapter adapter;
    /**
     * Paging cursor for the news request. Empty asks for the first page; after each response it
     * holds the pubTime of the last news item received.
     */
    public String startTime = "";
    public int pageSize = 10;
    ViewPager squatevPager;
    LoopAdPagerAdapter spadapter;
    TimerTask task;
    Timer timer;
    /**
     * Carousel ticks since the last netR call; the 1010 case resets it to 0 when it reaches 4.
     */
    int coutR = 0;
    /**
     * Cancelables for the banner, notice and news requests, in the order they were issued;
     * cancelAllRequest cancels and removes them front to back.
     */
    private LinkedList<org.xutils.common.Callback.Cancelable> httpRequestMap = new LinkedList<>();
    LinearLayout tipsBox;
    private ImageView[] tips;
    /**
     * 更多按钮
     */
    private View moreBtn;
    private RelativeLayout topView;//咨询区域
    private ViewFlipper viewFlipper;
    private TextView name, name1, num, num1;
    LinearLayout tLy;
    LinearLayout noticLy;

    /**
     * Timer ticks arrive on a background thread and are funnelled through this Handler, so
     * carousel, flipper and list changes happen on the thread that created the Handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Cases 0 and 1 do the same thing: they end the pull-refresh animation. onRefresh
                // posts 1 with no delay, so the spinner stops as soon as the requests are sent,
                // not when data arrives.
                case 0:
                    listview.stopRefresh();
                    break;
                case 1:
                    listview.stopRefresh();
                    break;
                case 1010: {
                    // A tick can arrive after the host activity is finishing or gone. isDestroyed
                    // exists only from API 17, hence the version check before calling it.
                    if (getActivity() == null) {
                        return;
                    }
                    if (getActivity().isFinishing()) {
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (getActivity().isDestroyed()) {
                            return;
                        }
                    }
                    if (squatevPager != null) {
                        if (images != null && images.size() > 0) {
                            int currentItem = squatevPager.getCurrentItem();
                            // Moves forward one page, or back to 0 only when the current item is
                            // the last index. Example with 4 banners starting at item 4000 (set in
                            // loadData): ticks go to 4001, 4002 and so on.
                            if (currentItem == images.size() - 1) {
                                //加载第一页
                                squatevPager.setCurrentItem(0);
                            } else {
                                squatevPager.setCurrentItem(currentItem + 1);
                            }
                            lastTime = System.currentTimeMillis();
                        }
                    }
                    // 每轮播五次刷新一次首页记录
                    if (coutR >= 4) {
                        coutR = 0;
                        netR();
                    } else {
                        coutR++;
                    }
                }
                break;
                case 2:
                    // Posted 500 ms after the notice views are rebuilt, and only when there are at
                    // least two notices to flip between.
                    viewFlipper.startFlipping();
                    break;
            }
        }
    };

    private void sendRunnable() {
        initTimer(0);
    }

    /**
     * cancelTimer runs first, so repeated calls from onResume, onHiddenChanged and the banner
     * callback leave just one running timer and task.
     */
    public void initTimer(int address) {
        cancelTimer();
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = SELECT_PAGE;
                handler.sendMessage(msg);
            }
        };

        // First tick after 3 s, then one every 3 s until cancelTimer runs.
        timer.schedule(task, 3000, 3000);
    }

    /**
     * A cancelled Timer cannot be reused, which is why initTimer always builds a new Timer and
     * task instead of rescheduling.
     */
    public void cancelTimer() {
        if (task != null) {
            task.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    PreferencesUtil preferencesUtil;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.tab_one, container, false);
        return v;
    }


    @Override
    protected void initData() {
        super.initData();
        // hwid and lang are passed to every ApiUtils call in this class, so they must be set
        // before loadData or netR runs. getLanguageNow 0 maps to zh-cn, 1 to zh-hk, and anything
        // else to en.
        hwid = Utils.getDeviceUUID(getContext());
        if (StringUtil.getLanguageNow(getContext()) == 0) {
            lang = "zh-cn";
        } else if (StringUtil.getLanguageNow(getContext()) == 1) {
            lang = "zh-hk";
        } else {
            lang = "en";
        }
        initHeadView();
    }

    private View mLy;

    private void initHeadView() {

        // The status-bar spacer is resized only on API 23 and later; on older versions mLy stays
        // unfetched and keeps its layout size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int statusBarHeight = Utils.getStatusBarHeight(getContext());
            mLy = v.findViewById(R.id.mLy);
            mLy.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
        }

        leftBtn = (TextView)  v.findViewById(R.id.leftBtn);
       
        tLy = (LinearLayout)  v.findViewById(R.id.tLy);
        LayoutInflater lay = LayoutInflater.from(getContext());
        View headView = lay.inflate(R.layout.loop_ad_image_layout, null);
        name = (TextView) headView.findViewById(R.id.name);
        name1 = (TextView) headView.findViewById(R.id.name2);
        num = (TextView) headView.findViewById(R.id.num);
        num1 = (TextView) headView.findViewById(R.id.num2);
        viewFlipper = (ViewFlipper) headView.findViewById(R.id.view_flipper);
        moreBtn = headView.findViewById(R.id.moreBtn);
        // Opens the web activity with type 1 and a lang query value chosen by the same three-way
        // language rule as initData.
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), InvateWebActivity.class);
                intent.putExtra("type", 1);
                if (StringUtil.getLanguageNow(getContext()) == 0) {
                    intent.putExtra("url", "http://m.tradingsite.example/cost" + "?lang=zh-cn" + "&pf=app");
                } else if (StringUtil.getLanguageNow(getContext()) == 1) {
                    intent.putExtra("url", "http://m.tradingsite.example/cost" + "?lang=zh-hk" + "&pf=app");
                } else {
                    intent.putExtra("url", "http://m.tradingsite.example/cost" + "?lang=en" + "&pf=app");
                }
                getContext().startActivity(intent);
            }
        });
        topView = (RelativeLayout) headView.findViewById(R.id.topView2);
        // The banner area is sized to the screen width and 0.56 of it in height, e.g. 1080 px wide
        // gives 604 px. The same 0.56 factor is used in onScroll and listViewScorllY, so all three
        // must change together.
        ViewGroup.LayoutParams lp = topView.getLayoutParams();
        lp.width = YunApplication.getInstrance().WIDTH; // 宽度，根据实际情况填写
        lp.height = (int) (YunApplication.getInstrance().WIDTH * 0.56); // 高度，根据实际情况填写
        topView.setLayoutParams(lp);
        preferencesUtil = new PreferencesUtil(getActivity());
        listview = (XListView) v.findViewById(R.id.listview);
        // The banner and notice block becomes the list's header, so it scrolls with the news
        // items.
        listview.addHeaderView(headView);
        // 去掉header的黑線
        listview.setHeaderDividersEnabled(false);
        // Load-more starts off; loadNetGift turns it on only when a full page of news comes back.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(true);
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Stops the carousel and drops pending requests, then resets the cursor so
                // loadData fetches the first news page again. The timer restarts when the banner
                // response arrives.
                cancelTimer();
                cancelAllRequest();
                startTime = "";
                loadData();
                handler.sendEmptyMessageDelayed(1, 0);

                LogUtils.d("zwh", "下拉刷新");
            }

            @Override
            public void onLoadMore() {
                loadMoreMainInfo(true);
            }
        });


        squatevPager = (ViewPager) headView.findViewById(R.id.viewpager_device);
        squatevPager.setPageTransformer(true, new ZoomOutPageTransformer());
        squatevPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Reduces the pager position to a banner index, e.g. position 4001 with 4 banners
                // gives dot 1. An exception while updating the dots is caught and swallowed.
                arg0 %= images.size();
                try {
                    // 遍历小圆点
                    tips[currentPage].setImageResource(R.mipmap.graycircle_ico);

                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(-2, 10);
                    param.leftMargin = 10;
                    param.rightMargin = 10;
                    tips[currentPage].setLayoutParams(param);

                    tips[arg0].setImageResource(R.mipmap.whitecircle_ico);
                    LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(-2, 10);
                    param2.leftMargin = 10;
                    param2.rightMargin = 10;
                    tips[arg0].setLayoutParams(param2);

                    currentPage = arg0;
                } catch (Exception e) {
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        tipsBox = (LinearLayout) headView.findViewById(R.id.tipsBox);

        noticLy=(LinearLayout)headView.findViewById(R.id.noticLy);
        /**
         * 初始化轮播
         */
        initSquarePager();

        homeDatas = new ArrayList<>();
        adapter = new AdAdapter(getContext(), homeDatas);
        listview.setAdapter(adapter);
        listview.setOnScrollListener(new XListView.OnXScrollListener() {

            private int mCurrentfirstVisibleItem = 0;//第一条显示ITEM的下标
            private SparseArray recordSp = new SparseArray(0);//记录使用

            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // height is the banner's window y coordinate. It stays positive while the banner
                // sits below the window top and turns negative once it has scrolled above it. That
                // sign picks the branch in handleTitleBarColorEvaluate.
                int scrollY = listViewScorllY();
                final int[] location = new int[2];
                topView.getLocationInWindow(location);
                height = location[1];
                headViewHeight = (int) (YunApplication.getInstrance().WIDTH * 0.56);
                handleTitleBarColorEvaluate(scrollY);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });


    }

    /**
     * 计算listview滚动距离
     */
    private int listViewScorllY() {
        // Estimates scroll distance from the child at index 1. The result is its negative top plus
        // its adapter position times the banner height. For example, position 2, top −50 and width
        // 1080 give 50 + 2×604 = 1258. With fewer than two children it returns 0.
        View firstChild = listview.getChildAt(1);
        if (null == firstChild) {
            return 0;
        }
        int firstVisiblePosition = listview.getPositionForView(firstChild);
        int top = -firstChild.getTop();
        return top + firstVisiblePosition * (int) (YunApplication.getInstrance().WIDTH * 0.56);
    }

    TextView leftBtn;
    private int height;
    private int headViewHeight;

    /**
     * Sets the title bar's alpha, background and title from the banner's window position (height)
     * and the estimated scroll distance.
     */
    private void handleTitleBarColorEvaluate(int scrollY) {
        float alpha;
        if (height > 0) {
            // Banner still below the top: alpha falls linearly over the first 60 px, e.g. height
            // 30 gives 0.5, and 60 or more clamps to 0.
            alpha = 1 - (float) (height * 1) / 60.f;
            if (alpha < 0) {
                alpha = 0;
            }
            tLy.setAlpha(alpha);
        } else {
            // Banner above the top: alpha is the distance scrolled past over the banner height,
            // clamped to 0..1. For example, height −302 with headViewHeight 604 gives 0.5, which
            // blends the background halfway from transparent to white.
            alpha = (float) (Math.abs(height) * 1) / (float) headViewHeight;
            if (alpha < 0) {
                alpha = 0;
            }
            if (alpha > 1) {
                alpha = 1;
            }
            tLy.setAlpha(1);
            if (alpha >= 1) {
                tLy.setBackgroundColor(Utils.getColor(getContext(), R.color.white));
            } else {
                // The blended background and the cleared title are applied only while scrollY is
                // below 403. Past that, the last colour and title stay.
                if (scrollY < 403) {
                    tLy.setBackgroundColor(Utils.getNewColorByStartEndColor(getContext(), alpha, R.color.transparent, R.color.white));
                }
            }
            // The "first page" title appears only once alpha reaches 0.8, with its colour blended
            // by the same alpha.
            if (alpha >= 0.80f) {
                leftBtn.setTextColor(Utils.getNewColorByStartEndColor(getContext(), alpha, R.color.transparent, R.color.black_gray));
                leftBtn.setText(R.string.first_page);
            } else {
                if (scrollY < 403) {
                    leftBtn.setText("");
                }
            }
        }

    }

    /**
     * Sends the first news page, banner and notice requests, and netR. The first three are queued
     * for cancellation; the two netR requests are not added to the queue.
     */
    public void loadData() {
        loadMoreMainInfo(false);
        org.xutils.common.Callback.Cancelable cancelelableBarner = ApiUtils.getMainBarner(getContext(), new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {

                LogUtils.d("test", "首页数据" + json);
                BarnerData barnerData = JSON.parseObject(json, BarnerData.class);
                if (barnerData != null && barnerData.data != null) {
                    // images is replaced by the response list and reused for the dot count and the
                    // tick wrap-around.
                    images = barnerData.data;
                    spadapter.setImages(images);
                    squatevPager.setAdapter(spadapter);
                    // Starts the pager at banner count × 1000, e.g. 4000 for 4 banners.
                    // currentPage resets to 0 to match, since 4000 % 4 is 0.
                    squatevPager.setCurrentItem(images.size() * 1000);
                    // 默认在中间，使用户看不到边界
                    currentPage = 0;

                    // Dots are rebuilt for the new count, then the timer restarts so the carousel
                    // resumes from the new position.
                    initPoint(images.size());
                    sendRunnable();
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
        }, hwid, lang);

        httpRequestMap.addLast(cancelelableBarner);

        org.xutils.common.Callback.Cancelable Cancelable = ApiUtils.getNotic(getContext(), new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {

                LogUtils.d("zwh", "获取首页公告" + json);
                NoticeData eData = JSON.parseObject(json, NoticeData.class);
                if (eData != null && eData.data != null) {
                    // An empty notice list hides the strip. A null body or null data leaves the
                    // strip as it was.
                    if (eData.data.size() > 0) {
                        noticLy.setVisibility(View.VISIBLE);
                        final List<LogData> mLogDatas = new ArrayList<>();
                        Log.d("zwh", "廣告是双数的" + eData.data.size());
                        for (int i = 0; i < eData.data.size(); i++) {
                            LogData logData = new LogData();
                            logData.ad1 = eData.data.get(i);
                            mLogDatas.add(logData);
                        }
                        Log.d("zwh", "廣告多少个" + mLogDatas.size());
                        // The flipper is stopped and its animations cancelled before its children
                        // are removed, so it never flips while being rebuilt.
                        if (viewFlipper.isFlipping()) {
                            viewFlipper.stopFlipping();
                            viewFlipper.getInAnimation().cancel();
                            viewFlipper.getOutAnimation().cancel();
                        }
                        viewFlipper.removeAllViews();
                        viewFlipper.removeAllViewsInLayout();
                        for (int i = 0; i < mLogDatas.size(); i++) {
                            View v = LayoutInflater.from(getContext()).inflate(R.layout.notic_item, null);
                            final LogData logData = mLogDatas.get(i);
                            TextView t = (TextView) v.findViewById(R.id.memo1);
                            if (logData.ad1 != null) {
                                t.setText(logData.ad1.title);
                            }

                            // Each notice text opens its own notice through gotoAd with the
                            // LogData captured for that row.
                            t.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (logData == null) {
                                        return;
                                    }
                                    gotoAd(logData.ad1);
                                }
                            });
                            viewFlipper.addView(v);
                        }
                        if (mLogDatas.size() >= 2) {
                            handler.sendEmptyMessageDelayed(2, 500);
                        }
                    } else {
                        noticLy.setVisibility(View.GONE);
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
        }, hwid, lang);
        httpRequestMap.addLast(Cancelable);

        netR();
    }

    /**
     * b chooses append (load more) or replace (first page) in loadNetGift; startTime and pageSize
     * go to the request as the cursor and page size.
     */
    public void loadMoreMainInfo(final boolean b) {
        org.xutils.common.Callback.Cancelable cancelable = ApiUtils.getMainInfo(getContext(), new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {

                LogUtils.d("test", "獲取首頁質詢" + json);
                loadNetGift(json, b);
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
        }, hwid, startTime, "" + pageSize, lang);
        httpRequestMap.addLast(cancelable);
    }

    /**
     * Drains the whole queue, cancelling only entries not already cancelled, so calling it twice
     * is harmless.
     */
    private void cancelAllRequest() {
        //取消访问网络
        while (!httpRequestMap.isEmpty()) {
            org.xutils.common.Callback.Cancelable callback = httpRequestMap.getFirst();
            if (!callback.isCancelled()) {
                callback.cancel();
            }
            httpRequestMap.removeFirst();
        }
    }


    /**
     * Only a non-null parsed body with non-null data changes state. Otherwise the list, cursor and
     * refresh spinner are left as they were.
     */
    private void loadNetGift(String json, boolean pub) {
        MainData homeData = JSON.parseObject(json, MainData.class);
        if (homeData != null && homeData.data != null) {
            // With pageSize 10, 10 or more items enable load-more. A shorter page, such as 7
            // items, means no further page is expected.
            if (homeData.data.news.size() >= pageSize) {
                listview.setPullLoadEnable(true);
            } else {
                listview.setPullLoadEnable(false);
            }

            if (pub) {
                homeDatas.addAll(homeData.data.news);
            } else {
                homeDatas = homeData.data.news;
            }

            if (homeData.data.news != null && homeData.data.news.size() > 0) {
                // The cursor moves to the last item's pubTime only when the page is non-empty. An
                // empty page keeps the previous cursor.
                startTime = homeData.data.news.get(homeData.data.news.size() - 1).pubTime;
            }

            adapter.setDatas(homeDatas);
            adapter.notifyDataSetChanged();
            listview.stopRefresh();
        }
    }

    /**
     * Gives the pager an empty adapter up front; loadData later fills it through setImages and
     * reattaches it.
     */
    private void initSquarePager() {
        images = new ArrayList<>();
        spadapter = new LoopAdPagerAdapter(getActivity(), images, false);
        squatevPager.setAdapter(spadapter);
        spadapter.notifyDataSetChanged();
    }

    private void initPoint(int size) {
        // Keeps every banner page alive off screen, as many as there are banners.
        squatevPager.setOffscreenPageLimit(size);
        tips = new ImageView[size];
        if (tipsBox != null) {
            tipsBox.removeAllViews();
        }
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            tips[i] = imageView;
            // The dot at currentPage starts white and all others grey. The two param objects are
            // built identically.
            if (i == currentPage) {
                imageView.setImageResource(R.mipmap.whitecircle_ico);
            } else {
                imageView.setImageResource(R.mipmap.graycircle_ico);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(-2, 10));
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(-2, 10));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams1.leftMargin = 10;
            layoutParams1.rightMargin = 10;
            if (i == currentPage) {
                tipsBox.addView(imageView, layoutParams1);
            } else {
                tipsBox.addView(imageView, layoutParams);
            }
        }
        tipsBox.setGravity(Gravity.CENTER);
        tipsBox.setPadding(0, 0, 60, 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    long lastTime = 0;


    /**
     * The carousel timer runs only while the fragment is resumed; onPause cancels it.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("test", "tabone-----onResume");
        sendRunnable();
    }

    @Override
    public void onHiddenChanged(boolean ish) {
        super.onHiddenChanged(ish);

        if (!ish) {
            sendRunnable();
            LogUtils.d("test", "沒有onHidden");
        } else {
            cancelTimer();
            cancelAllRequest();
            LogUtils.d("test", "onHidden");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d("test", "tabone-----onPause");
        cancelTimer();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check stops a second register from throwing when onStart runs again
        // before onDestroy.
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
     * EventBus delivers this on a background thread. Only the "main_tab_one_refresh" event name
     * triggers a reload, which resets the cursor to fetch the first news page.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void RefreshData(EventEntity event) {
        if (event != null) {
            if (event.name.equals("main_tab_one_refresh")) {
                startTime = "";
                loadData();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    //广告
    private void gotoAd(AdEntity adEntity) {
        Intent intent = new Intent(getContext(), InvateWebActivity.class);
        intent.putExtra("type", 6);
        intent.putExtra("title", adEntity.title);
        if (StringUtil.getLanguageNow(getContext()) == 0) {
            intent.putExtra("url", adEntity.url + "?lang=zh-cn" + "&pf=app");
        } else if (StringUtil.getLanguageNow(getContext()) == 1) {
            intent.putExtra("url", adEntity.url + "?lang=zh-hk" + "&pf=app");
        } else {
            intent.putExtra("url", adEntity.url + "?lang=en" + "&pf=app");
        }
        getContext().startActivity(intent);
    }

    String hwid = null;

    String lang = "en";

    private List<MLog> mLogs = new ArrayList<>();

    /**
     * Fills the two stat labels from two separate requests. The first shows the cost value with a
     * USDT label; the second shows the bonus figure under the news17 label.
     */
    private void netR() {
        ApiUtils.getMainLog(getContext(), new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {
                LogUtils.d("test", "获取首页分红记录" + json);
                MainLogData mainLogData = JSON.parseObject(json, MainLogData.class);

                if (mainLogData != null && mainLogData.data != null) {
                    // mLogs is cleared on every successful response before the labels are set.
                    if (mLogs != null) {
                        mLogs.clear();
                    }
                    name.setText(getString(R.string.main9) + "(USDT)");
                    num.setText(mainLogData.data.yun_cost);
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
        }, hwid, 1);

        ApiUtils.getCoinYuntToday(getContext(), new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String json) {

                MainLogDataEx mainLogData = JSON.parseObject(json, MainLogDataEx.class);

                if (mainLogData != null && mainLogData.getData() != null) {
                    name1.setText(getString(R.string.news17));
                    num1.setText(mainLogData.getData().getBonus_yunt_1wyun());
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
        }, hwid);
    }
}
