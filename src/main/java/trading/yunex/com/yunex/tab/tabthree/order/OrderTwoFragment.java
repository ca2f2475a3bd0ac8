/*
 * Shows a pageable order-history list for one trading pair, fetching pages from the server by a
 * month key and an id cursor. Requests go out through getData, and each reply lands in the shared
 * data field before setData picks one of three outcomes: append it, replace the list, or clear the
 * list. setData can also step back a month and fetch again, using message 0 on handler. EventBus
 * events switch the pair, trigger the first load with a progress dialog, or remove a cancelled
 * order through message 1. After every reply, uiHandler closes that dialog.
 */
package trading.yunex.com.yunex.tab.tabthree.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.EventEntity;
import trading.yunex.com.yunex.api.OrderData;
import trading.yunex.com.yunex.api.OrderHisResponse;
import trading.yunex.com.yunex.base.KJFragment;
import trading.yunex.com.yunex.tab.tabone.CoinType;
import trading.yunex.com.yunex.utils.DateUtil;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.view.ProgressDialog;
import trading.yunex.com.yunex.view.xrefresh.XListView;

public class OrderTwoFragment extends KJFragment {

    private View v = null;

    private List<OrderData> entityList = null;

    private int pageSize = 0;

    private String token = null;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        v = (View) inflater.inflate(R.layout.tab_btc, container, false);
        return v;
    }

    @Override
    protected void initData() {
        super.initData();

        // currentMoth stays fixed at the creation-time key and lastMoth is the month before it; if
        // parsing fails, lastMoth stays null and the lastMoth comparisons in setData never match.
        moth = DateUtil.getDay(new Date(),"");
        currentMoth = moth;
        try {
            lastMoth = DateUtil.getPreMonthex(DateUtil.dateToStamp(currentMoth));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        listView = v.findViewById(R.id.list);
        entityList = new ArrayList<OrderData>();
        preferencesUtil =new PreferencesUtil(getContext());

        token = preferencesUtil.getString("token",null);

        // Falls back to pair 3 when no pair id has been stored yet.
        pair_id = preferencesUtil.getInt("btc_coin_id",3);
        noDataLayout = (RelativeLayout) v.findViewById(R.id.noDataLayout);
        adapter = new OrderOneAdapter(getContext(), entityList);
        adapter.setType(1);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until setData sees a reply that shows more rows can be fetched.
        listView.setPullLoadEnable(false);

        listView.setXListViewListener(new XListView.IXListViewListener() {

            // Resets the cursor and month key to today so the refresh starts from the newest page;
            // add=false makes setData replace rows instead of appending.
            @Override
            public void onRefresh() {
                listView.setPullLoadEnable(false);
                startTime = 0;
                moth = DateUtil.getDay(new Date(),"");
               if (entityList.size()>0){
                  entityList = new ArrayList<OrderData>();
               }
                getData(pair_id,false);
            }

            @Override
            public void onLoadMore() {
                // Continues from the startTime cursor and month key left by the previous setData
                // call.
                getData(pair_id,true);
            }
        });
    }

    /**
     * Passes 10 as the page size, the same number setData compares list sizes against. Success,
     * error and cancel each post message 1 to uiHandler to close the progress dialog, and
     * onSuccess runs setData before that.
     */
    private void getData(int id, final boolean add) {
        String uuid = Utils.getDeviceUUID(getContext());
        ApiUtils.getOrderHisList(getContext(), new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtils.d("dev","查詢委托的歷史"+result);

                data = JSON.parseObject(result,OrderHisResponse.class);
                setData(add);
                uiHandler.sendEmptyMessageDelayed(1,0);
                if (null != data) {
                    // Shows a toast only for a failure with no payload; a failure that carries a
                    // payload is toasted inside setData, so each failed reply shows one toast.
                    if (data.ok == false && null == data.data) {
                        Utils.showOrderToast(getContext(), data.reason);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only this path stops the refresh animation here; on success setData stops it.
                listView.stopRefresh();
                uiHandler.sendEmptyMessageDelayed(1,0);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                uiHandler.sendEmptyMessageDelayed(1,0);
            }

            @Override
            public void onFinished() {

            }
        },preferencesUtil.getToken(),id,startTime,10,0,uuid,moth);

    }

    private OrderOneAdapter adapter;
    XListView listView;

    /**
     * Id of the last row of the previous page, used as the paging cursor; 0 asks for the start of
     * the month in moth.
     */
    private long startTime = 0;
    private int pair_id;

    private PreferencesUtil preferencesUtil;

    private RelativeLayout noDataLayout;

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment returns to the foreground, and EventBus throws if
        // the same subscriber registers twice, so the check is needed.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering only in onDestroy means events still arrive while the fragment is stopped.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Always resets the cursor and month key, but only EventBusType 1 reloads; any other type just
     * changes pair_id for later fetches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selType(CoinType type) {
        startTime = 0;
        moth = DateUtil.getDay(new Date(),"");
        if (type!=null){
            pair_id = type.pair_id;
            if (type.EventBusType==1){
                if (entityList.size()>0){
                    entityList = new ArrayList<OrderData>();
                }
                getData(type.pair_id,false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void firstLoad(EventEntity data) {
        boolean isData = (data != null);
        // The event name filter ignores EventEntity events meant for other listeners.
        if (isData & data.name.equals("first_load_order2")) {
            showProgress();
            startTime = 0;
            if (entityList.size()>0){
                entityList = new ArrayList<OrderData>();
            }
            moth = DateUtil.getDay(new Date(),"");
            getData(pair_id,false);
        }
    }

    private String moth ;
    private String currentMoth;
    private String lastMoth;


    private ProgressDialog dialog = null;

    /**
     * Posts to the main-thread handler and dismisses any dialog already showing, so only one
     * progress dialog is open at a time.
     */
    public void showProgress() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = new ProgressDialog(getContext());
                dialog.show();
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            // Steps moth back one month and restarts the cursor; if rows are already shown, it
            // appends so older months follow newer ones, otherwise it replaces.
            if (msg.what==0){
                startTime = 0;
                try {
                    moth = DateUtil.getPreMonthex(DateUtil.dateToStamp(moth));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
               if (entityList.size()>0){
                   getData(pair_id,true);
               }else {
                   getData(pair_id,false);
               }
            }else {
                if (null != entityList) {
                    if (entityList.size() > 0) {
                        // The "oderObj" key must match the one written in CancelOrderListener.
                        OrderData entity = (OrderData) msg.getData().getSerializable("oderObj");
                        int index = -1;
                        if (null != entity) {
                            for (int i = 0; i < entityList.size(); i++) {
                                // Rows are matched by order_id, and only the first match is
                                // removed.
                                if (entityList.get(i).order_id.equals(entity.order_id)) {
                                    index = i;
                                    break;
                                }
                            }
                        }

                        if (index != -1) {
                            if (entityList.size() > index) {
                                entityList.remove(index);
                                adapter.setDatas(entityList);
                                listView.setAdapter(adapter);
                            }
                        }


                        adapter.notifyDataSetChanged();


                        // Once the last row is removed, setNulldata decides whether to show the
                        // empty layout.
                        if (entityList.size() <= 0) {
                            setNulldata();
                        }
                    }
                }
            }

        }
    };

    /**
     * Closes the progress dialog after each reply; the isAdded check skips replies that arrive
     * after the fragment has detached.
     */
    private Handler uiHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (!isAdded()) {
                return;
            }
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        }

        ;
    };

    /**
     * Sends the cancelled order to the main handler as message 1, so the removal runs in handler
     * instead of in this subscriber.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void CancelOrderListener(OrderData orderEntity) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putSerializable("oderObj", orderEntity);
        message.setData(bundle);
        message.what = 1;
        handler.sendMessage(message);
    }

    /**
     * Holds the most recent reply, written by the getData callback and read by setData.
     */
    OrderHisResponse data = null ;
    public void setData(boolean add){
        if (null != data) {
            if (null != data.data) {
                if (data.ok) {

                    // More than one page exists this month. With rows present, the last row's id
                    // becomes the next cursor; an empty list with that count moves the key back a
                    // month instead.
                    if (data.data.count > 10){

                        if (null != data.data.list && data.data.list.size() > 0) {
                            startTime = data.data.list.get(data.data.list.size() - 1).id;
                            listView.setPullLoadEnable(true);
                        }else {

                            try {
                                startTime = 0;
                                moth = DateUtil.getPreMonthex(DateUtil.dateToStamp(moth));
                                LogUtils.d("test", "上個月" + moth);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            listView.setPullLoadEnable(true);
                        }


                    }else if (data.data.count > 0){
                        // Between 1 and 10 rows this month. A full page of 10 (or a missing list)
                        // moves to the previous month and keeps load-more on; a shorter page turns
                        // it off.
                        if (null==data.data.list || data.data.list.size()>=10){
                            try {
                                startTime = 0;
                                moth = DateUtil.getPreMonthex(DateUtil.dateToStamp(moth));
                                LogUtils.d("test","上個月"+moth);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            listView.setPullLoadEnable(true);
                        }else {
                            listView.setPullLoadEnable(false);
                        }
                    }
                    else {

                        // With no rows in the current month or the month before, this asks handler
                        // to fetch one month further back and returns early, skipping the list
                        // update and stopRefresh.
                        if (moth.equals(currentMoth)){
                            handler.sendEmptyMessage(0);
                            return;
                        }

                        if (moth.equals(lastMoth)){
                            handler.sendEmptyMessage(0);
                            return;
                        }

                        listView.setPullLoadEnable(false);
                    }


                    // Appends on load-more and replaces on refresh or first load; an empty page
                    // only clears the list when not appending.
                    if (null != data.data.list && data.data.list.size() > 0) {

                        if (add){
                            entityList.addAll(data.data.list);
                            adapter.setDatas(entityList);
                        }else {
                            entityList = data.data.list;
                            adapter.setDatas(entityList);
                        }


                       noDataLayout.setVisibility(View.GONE);
                    }else {
                        if (!add){
                            LogUtils.d("dev","走的这里的设置为null");
                            setNulldata();
                        }
                    }

                    adapter.notifyDataSetChanged();

                    // For example, a current-month reply with count 3 and 3 rows is shown, then
                    // since 3 < 10 and moth equals currentMoth, message 0 fetches lastMoth and
                    // appends it. If that page is short too, it fetches one more month back, and
                    // the chain stops there because moth no longer matches either key.
                    if (null!=data.data.list){
                        if (data.data.list.size()<10 && (data.data.count<=10 || data.data.list.size()>0)){
                            if (moth.equals(currentMoth)){
                                handler.sendEmptyMessage(0);
                                return;
                            }

                            if (moth.equals(lastMoth)){
                                handler.sendEmptyMessage(0);
                                return;
                            }
                        }
                    }



                } else {
                    Utils.showOrderToast(getContext(), data.reason);
                }
            }else {
                LogUtils.d("dev","设置为null---------------------------");
                setNulldata();
            }

        }else {
            LogUtils.d("dev","设置为null---------------------------");
            setNulldata();
        }

        // Reached only when no chained fetch was sent; on the early returns, the next reply's
        // setData stops the refresh.
        listView.stopRefresh();
    }

    /**
     * In the current month it always clears the list and shows the empty layout. For earlier
     * months it keeps rows already shown for the same pair, so an empty older month never wipes
     * newer results; rows left from another pair, or no rows at all, are cleared.
     */
    public void setNulldata(){
        if (moth.equals(currentMoth)){
            entityList = new ArrayList<OrderData>();
            adapter.setDatas(entityList);
            adapter.notifyDataSetChanged();
            noDataLayout.setVisibility(View.VISIBLE);
        }else {

            if (entityList!=null){

                if (entityList.size()>0){

                    // The first row stands in for the whole list's pair, since all of its rows are
                    // reloaded together whenever the pair changes.
                    if (entityList.get(0).pair_id==pair_id){

                    }else {
                        entityList = new ArrayList<OrderData>();
                        adapter.setDatas(entityList);
                        adapter.notifyDataSetChanged();
                        noDataLayout.setVisibility(View.VISIBLE);
                    }

                }else {
                    entityList = new ArrayList<OrderData>();
                    adapter.setDatas(entityList);
                    adapter.notifyDataSetChanged();
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }else {
                entityList = new ArrayList<OrderData>();
                adapter.setDatas(entityList);
                adapter.notifyDataSetChanged();
                noDataLayout.setVisibility(View.VISIBLE);
            }




        }


    }
}
