/*
 * Shows a paged list of reward records from the server, filtered by a coin picked in a grid.
 * initData wires the views and listeners and starts the first load. getData fetches the coin list
 * while the grid is still empty, then fetches one page of 20 records for the current page and coin
 * filter. Grid taps, pull-to-refresh, load-more and EventBus events all share the paging state
 * (page, currentSize) and the filter cid, and each resets that state before a fresh load. A
 * progress dialog is shown through uiHandler and closed by an empty message when a request ends.
 */
package trading.yunex.com.yunex.tab.tabthree;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.CoinBaseData;
import trading.yunex.com.yunex.api.EventEntity;
import trading.yunex.com.yunex.api.RewardResponse;
import trading.yunex.com.yunex.base.KJFragment;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.NetUtil;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.view.ProgressDialog;
import trading.yunex.com.yunex.view.xrefresh.XListView;

public class RewardFragment1 extends KJFragment {

    private View rootView = null;
    XListView listView;
    /**
     * Untyped list behind the adapter; getData appends to it on load-more or replaces it with the
     * response list on a fresh load.
     */
    private List entityList = null;
    private RewardListAdapter adapter = null;
    /**
     * One-based page number sent with the next request; it advances only after a non-empty page
     * arrives.
     */
    private int page = 1;
    /**
     * Records loaded since the last reset, compared with the server total to decide whether
     * load-more stays enabled.
     */
    private int currentSize = 0;
    private PreferencesUtil preferencesUtil;
    private String token;
    /**
     * Coin filter sent with the reward request; null means all coins.
     */
    private String cid = null;
    private GridView gridView;
    private LinearLayout selectLy;
    private TypeGridAdapter gadapter;
    /**
     * Grid entries; once loaded, index 0 is the "all" entry with coin_id -1.
     */
    private List<TypeData> datas;
    private RelativeLayout noDataLy,noWifiLy,backBtn;
    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_rewardlist, container,false);
        return rootView;
    }

    @Override
    protected void initData() {
        super.initData();
        listView = (XListView) rootView.findViewById(R.id.list);
        entityList = new ArrayList();

        selectLy = (LinearLayout) rootView.findViewById(R.id.selectLy);
        backBtn = (RelativeLayout) rootView.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);

        noDataLy = (RelativeLayout) rootView.findViewById(R.id.noDataLayout);
        noWifiLy = (RelativeLayout) rootView.findViewById(R.id.noWifiLayout);

        datas = new ArrayList<TypeData>();
        gadapter = new TypeGridAdapter(getContext(),datas);
        gridView = (GridView) rootView.findViewById(R.id.gridview);
        gridView.setAdapter(gadapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Marks only the tapped entry as selected, so one coin is highlighted at a time.
                for (int j = 0; j < datas.size(); j++) {
                    if(j == i){
                        datas.get(j).isSel = true;
                    }else
                        datas.get(j).isSel = false;
                }
                gadapter.notifyDataSetChanged();
                selectLy.setVisibility(View.GONE);
                // Changing the filter restarts paging at page 1 and hides the selector before the
                // first page for the new coin is fetched.
                currentSize = 0;
                page = 1;
                // The -1 entry maps to a null filter; any other coin id is sent as its decimal
                // string, e.g. 7 becomes "7".
                if(datas.get(i).coin_id == -1){
                    cid = null;
                }else
                    cid = "" + datas.get(i).coin_id;
                showProgress();
                getData(false);
            }
        });

        // Load-more stays off until a response shows more records remain on the server.
        listView.setPullLoadEnable(false);
        adapter = new RewardListAdapter(getContext(),entityList);
        adapter.setLanguageType(StringUtil.getLanguageNow(getContext()));
        listView.setAdapter(adapter);
        preferencesUtil = new PreferencesUtil(getContext());
        // The token is read once here and reused for every reward request this fragment makes.
        token = preferencesUtil.getString("token",null);

        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1 and turns load-more off until the reply arrives;
                // load-more keeps page and currentSize so the next page is appended.
                currentSize = 0;
                page = 1;
                listView.setPullLoadEnable(false);
                getData(false);
            }

            @Override
            public void onLoadMore() {
                getData(true);
            }
        });

        showProgress();
        getData(false);

    }

    /**
     * Bound to the thread that builds the fragment; any message just dismisses the current dialog,
     * which is how getData's callbacks close it.
     */
    private Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
        }
    };
    /**
     * Runs on uiHandler: a dialog still showing is dismissed before a new one replaces it, so the
     * field always refers to the newest dialog.
     */
    public void showProgress(){
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                dialog = new ProgressDialog(getContext());
                dialog.show();
            }
        });
    }
    private ProgressDialog dialog = null;
    /**
     * b is true for load-more (append) and false for a fresh load (replace). Both requests are
     * asynchronous, and the reward request does not wait for the coin list.
     */
    public void getData(final boolean b) {
        String deviceUUID = Utils.getDeviceUUID(getContext());
        // The coin list is requested only while the grid is empty, so once one reply has filled
        // it, later calls skip this request.
        if(datas.size() <= 0){
            ApiUtils.getCoinList(getContext(), new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    LogUtils.d("zwh","幣種列表"+s);
                    CoinBaseData data = JSON.parseObject(s,CoinBaseData.class);
                    if(data != null && data.data != null){
                        // The grid takes the server list itself, and an "all" entry inserted at
                        // index 0 shifts every coin one place down.
                        datas = data.data;
                        if(datas!= null){
                            TypeData allTD = new TypeData(getString(R.string.all_total), -1);
                            allTD.symbol= getString(R.string.all_total);
                            datas.add(0, allTD);
                        }
                        gadapter.setDatas(datas);
                        gadapter.notifyDataSetChanged();;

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
            },false,null,deviceUUID);
        }


        ApiUtils.getRewardList(getContext(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("zwh","奖励记录"+s);
                RewardResponse rsp = JSON.parseObject(s,RewardResponse.class);
                if(rsp != null && rsp.data != null){
                    if(rsp.data.log != null &&rsp.data.log.size() > 0){
                        // With total 45 and pages of 20, currentSize goes 20, 40, 45: load-more
                        // stays on after the first two pages and turns off after the third,
                        // leaving page at 4.
                        currentSize += rsp.data.log.size();
                        LogUtils.d("zwh","加载的数量是"+currentSize);
                        if(currentSize < rsp.data.total)
                            listView.setPullLoadEnable(true);
                        else
                            listView.setPullLoadEnable(false);
                        // Appending keeps earlier pages; a fresh load swaps in the response list,
                        // and the adapter is pointed at whichever list results.
                        if(b){
                            entityList.addAll(rsp.data.log);
                        }else {
                            entityList = rsp.data.log;
                        }
                        adapter.setDatas(entityList);
                        adapter.notifyDataSetChanged();;
                        page ++;
                    }else {
                        // An empty page during load-more leaves the list unchanged; on a fresh
                        // load the response list, empty or null, replaces it.
                        if(!b){
                            entityList = rsp.data.log;
                        }
                        adapter.setDatas(entityList);
                        adapter.notifyDataSetChanged();;
                        // 無數據狀態
                    }
                    // The no-data layout follows the rows collected so far.
                    if(entityList != null && entityList.size() > 0){
                        noDataLy.setVisibility(View.GONE);
                    }else {
                        noDataLy.setVisibility(View.VISIBLE);
                    }
                    // A failure reason is shown as a toast even when data came back.
                    if(!rsp.ok)
                        Utils.showOrderToast(getContext(),rsp.reason);
                }else if(rsp != null && !rsp.ok){
                    Utils.showOrderToast(getContext(),rsp.reason);
                }
                // A zero delay queues the dismiss behind a showProgress runnable posted earlier,
                // so the dialog is created before it is closed.
                uiHandler.sendEmptyMessageDelayed(0,0);
                listView.stopRefresh();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Errors also stop the pull-to-refresh header and close the dialog.
                listView.stopRefresh();
                uiHandler.sendEmptyMessageDelayed(0,0);
            }

            @Override
            public void onCancelled(CancelledException e) {
                uiHandler.sendEmptyMessageDelayed(0,0);
            }

            @Override
            public void onFinished() {

            }
        },token,page,20,cid,deviceUUID);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.backBtn:

                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering only when absent lets onStart run again after a stop without a second
        // registration; the fragment stays subscribed until onDestroy.
        if (! EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);//加订阅
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//解除订阅
    }


    /**
     * Delivered on the main thread: "sel_reward1" toggles the coin selector, and
     * "first_load_reward1" resets paging and reloads with the current filter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selType(EventEntity event){
        if(event == null)
            return;
        if(event != null && event.name.equals("sel_reward1")){
            LogUtils.d("test","显示了选择框");
            selectLy.setVisibility(selectLy.isShown() ? View.GONE : View.VISIBLE);
        }else if(event.name.equals("first_load_reward1")){
//            进入首次加载，显示等待加载
            currentSize = 0;
            page = 1;
            showProgress();
            getData(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the network check while the layout field is still unset.
        if(noWifiLy != null) {
            if(!NetUtil.hasNet(getContext())){
                noWifiLy.setVisibility(View.VISIBLE);
            }else
                noWifiLy.setVisibility(View.GONE);
        }
    }
}
