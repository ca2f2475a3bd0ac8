/*
 * Shows a paged list of the user's records from ApiUtils.getUserRedList, filtered by a type picked
 * in a grid filled from getRedListType. initData wires the views and listeners and starts the
 * first load. getData fetches the types while the grid is empty, then one page of 20 records for
 * the current page and symbol filter. Grid taps, refresh, load-more and EventBus events share
 * page, currentSize and symbol, resetting them before a fresh load. The reward request reads the
 * token from preferences each time, and showProgress keeps a dialog that is already showing rather
 * than replacing it.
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
import trading.yunex.com.yunex.api.RewardListData;
import trading.yunex.com.yunex.api.RewardResponse2;
import trading.yunex.com.yunex.base.KJFragment;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.view.ProgressDialog;
import trading.yunex.com.yunex.view.xrefresh.XListView;

public class RewardFragment2 extends KJFragment {
    private View rootView = null;
    XListView listView;
    /**
     * Public list behind the adapter; it is replaced by the response list on a fresh load and
     * appended to on load-more.
     */
    public List<RewardListData> entityList = null;
    private RewardListAdapter2 adapter = null;
    private int page = 1;
    private int currentSize = 0;
    private PreferencesUtil preferencesUtil;
    private String token;
    /**
     * Symbol filter sent with the request; null means all types.
     */
    private String symbol = null;
    private GridView gridView;
    private LinearLayout selectLy;
    private TypeGridAdapter gadapter;
    private List<TypeData> datas;
    private RelativeLayout noDataLy,noWifiLy;
    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_rewardlist2, container,false);
        return rootView;
    }

    @Override
    protected void initData() {
        super.initData();
        listView = (XListView) rootView.findViewById(R.id.list);
        noDataLy = (RelativeLayout) rootView.findViewById(R.id.noDataLayout);
        noWifiLy = (RelativeLayout) rootView.findViewById(R.id.noWifiLayout);
        selectLy = (LinearLayout) rootView.findViewById(R.id.selectLy);
        preferencesUtil = new PreferencesUtil(getContext());
        // The field is set here, but getData passes preferencesUtil.getToken(), so each request
        // reads the token again.
        token = preferencesUtil.getString("token",null);
        entityList = new ArrayList<RewardListData>();
        listView.setPullLoadEnable(false);
        adapter = new RewardListAdapter2(getContext(),entityList);
        listView.setAdapter(adapter);

        datas = new ArrayList<TypeData>();
        gadapter = new TypeGridAdapter(getContext(),datas);
        gridView = (GridView) rootView.findViewById(R.id.gridview);
        gridView.setAdapter(gadapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Marks only the tapped entry as selected, so one type is highlighted at a time.
                for (int j = 0; j < datas.size(); j++) {
                    if(j == i){
                        datas.get(j).isSel = true;
                    }else
                        datas.get(j).isSel = false;
                }
                gadapter.notifyDataSetChanged();
                selectLy.setVisibility(View.GONE);
                currentSize = 0;
                page = 1;
                // The "all" entry still carries coin_id -1 and maps to null; other entries filter
                // by their symbol string rather than their id.
                if(datas.get(i).coin_id == -1){
                    symbol = null;
                }else
                    symbol = "" + datas.get(i).symbol;
                LogUtils.d("test", "选择的symbol=" + symbol);
                showProgress();
                getData(false);
            }
        });


        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1 with load-more off; load-more keeps page and
                // currentSize so the next page is appended.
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
     * b is true for load-more (append) and false for a fresh load (replace); both requests are
     * asynchronous and independent.
     */
    public void getData(final boolean b) {
        String deviceUUID = Utils.getDeviceUUID(getContext());
        // Filter types are requested only while the grid is empty, so after one successful reply
        // later calls skip this.
        if(datas.size() <= 0) {
            ApiUtils.getRedListType(getContext(), new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    LogUtils.d("test","分红记录筛选类型"+s);
                    CoinBaseData data = JSON.parseObject(s,CoinBaseData.class);
                    if(data != null && data.data != null){
                        // An "all" entry is inserted at index 0 of the server list, shifting every
                        // type one place down in the grid.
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
            },deviceUUID);

        }


        ApiUtils.getUserRedList(getContext(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("test","分红记录"+s);
                RewardResponse2 rsp = JSON.parseObject(s,RewardResponse2.class);
                if(rsp != null && rsp.data != null){
                    if(rsp.data.list != null &&rsp.data.list.size() > 0){
                        // With total 30 and pages of 20, currentSize goes 20 then 30: load-more is
                        // on after the first page and off after the second, and page ends at 3.
                        currentSize += rsp.data.list.size();
                        if(currentSize < rsp.data.total)
                            listView.setPullLoadEnable(true);
                        else
                            listView.setPullLoadEnable(false);
                        // Appending keeps earlier pages; a fresh load swaps in the response list,
                        // and the adapter is pointed at the result.
                        if(b){
                            entityList.addAll(rsp.data.list);
                        }else {
                            entityList = rsp.data.list;
                        }
                        adapter.setDatas(entityList);
                        adapter.notifyDataSetChanged();;
                        page ++;
                    }else {
                        // A fresh load with no rows substitutes an empty list when the response
                        // has none, so the size check below always has a list.
                        if(!b){
                            if(rsp.data.list != null) {
                                entityList = rsp.data.list;
                            }else {
                                entityList = new ArrayList<>();
                            }
                        }
                        adapter.setDatas(entityList);
                        adapter.notifyDataSetChanged();;
                        // 無數據狀態
                    }
                    if(entityList.size() > 0){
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
                // Queues the dismiss behind any earlier showProgress runnable and stops the
                // refresh header.
                uiHandler.sendEmptyMessageDelayed(0,0);
                listView.stopRefresh();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Errors also stop the refresh header and close the dialog.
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
        },preferencesUtil.getToken(),page,20,symbol,deviceUUID);
    }

    /**
     * Bound to the thread that builds the fragment; any message dismisses the current dialog,
     * which is how the request callbacks close it.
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
    private ProgressDialog dialog = null;
    /**
     * Posted to uiHandler so the dialog is created on the handler's thread, ahead of any dismiss
     * message queued later.
     */
    public void showProgress(){
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // A new dialog is made only when none is showing; the handler dismisses it.
                if(dialog == null || !dialog.isShowing()){
                    dialog = new ProgressDialog(getContext());
                    dialog.show();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering only when absent lets onStart repeat without a second registration; the
        // subscription lasts until onDestroy.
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
     * Delivered on the main thread: "sel_reward2" toggles the type selector, and
     * "first_load_reward2" resets paging and reloads with the current symbol.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selType(EventEntity event){
        if(event == null)
            return;
        if(event.name.equals("sel_reward2")){
            selectLy.setVisibility(selectLy.isShown() ? View.GONE : View.VISIBLE);
        }else if(event.name.equals("first_load_reward2")){
//            进入首次加载，显示等待加载
            currentSize = 0;
            page = 1;
            showProgress();
            getData(false);
        }
    }

}
