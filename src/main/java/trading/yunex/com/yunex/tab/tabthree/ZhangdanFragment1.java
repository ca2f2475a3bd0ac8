/*
 * Shows a paged list of bill records, optionally filtered by one coin. On its first load, getData
 * also fetches the coin list into the grid and puts an "all" entry with coin_id -1 at its front.
 * Tapping a grid cell marks that cell selected, sets cid, resets paging to page 1 and reloads.
 * Pull-to-refresh also reloads from page 1, while load-more appends the next page. The shared
 * fields page, currentSize, cid and entityList carry paging state between calls. EventBus messages
 * toggle the filter panel or force a reload.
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
import trading.yunex.com.yunex.api.ZhangdanResponse;
import trading.yunex.com.yunex.base.KJFragment;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.NetUtil;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.view.ProgressDialog;
import trading.yunex.com.yunex.view.xrefresh.XListView;

/**
 * 账单记录
 */
public class ZhangdanFragment1 extends KJFragment {
    private View v=null;
    XListView listView;

    /**
     * A raw list, because the same reference is handed to ZhangdanListAdapter and is later
     * replaced by the server's result list.
     */
    private List entityList=null;

    private ZhangdanListAdapter adapter=null;
    /**
     * The next page number to request. It starts at 1 and is incremented only after a non-empty
     * page arrives.
     */
    private int page=1;
    /**
     * Running count of records loaded so far. It is compared with the server total to decide
     * whether load-more stays enabled.
     */
    private int currentSize=0;
    private PreferencesUtil preferencesUtil;
    private String token;
    //顶部标题栏
    private RelativeLayout backBtn;

    /**
     * The coin filter sent with the bill request. Null means all coins.
     */
    private String cid=null;

    private RelativeLayout noDataLy,noWifiLy;

    private GridView gridView;

    private ZTypeGridAdapter gadapter;
    private List<TypeData> datas;

    private LinearLayout selectLy;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v=inflater.inflate(R.layout.activity_zhangdanlist, container, false);
        return v;
    }
    @Override
    protected void initData() {
        super.initData();
        listView=v.findViewById(R.id.list);
        entityList=new ArrayList();
        selectLy=v.findViewById(R.id.selectLy);

        backBtn=v.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        noDataLy=v.findViewById(R.id.noDataLayout);
        noWifiLy=v.findViewById(R.id.noWifiLayout);

		// Starts empty, which makes the first getData call also request the coin list.
		datas=new ArrayList<>();
        gadapter=new ZTypeGridAdapter(getContext(),datas);
        gridView=v.findViewById(R.id.gridview);
        gridView.setAdapter(gadapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Exactly one entry ends up with isSel true. Because the field datas is read at
                // click time, this also works after the coin list callback has replaced the list.
                for(int i=0;i<datas.size();i++){
                    if(i==position){
                        datas.get(i).isSel=true;
                    }else{
                        datas.get(i).isSel=false;
                    }
                }
                gadapter.notifyDataSetChanged();
                selectLy.setVisibility(View.GONE);

                // Paging is reset so the new filter starts from page 1. For example, after two
                // loaded pages, page is 3 and currentSize is 40; both drop back to 1 and 0.
                currentSize=0;
                page=1;
                // The -1 id belongs to the "all" entry inserted at index 0, and it maps to a null
                // cid, meaning no filter.
                if(datas.get(position).coin_id==-1){
                    cid=null;
                }else{
                    cid=""+datas.get(position).coin_id;
                }

                showProgress();
                getData(false);

            }
        });


        //不使用加载更多
        listView.setPullLoadEnable(false);

        adapter=new ZhangdanListAdapter(getContext(),entityList);
        adapter.setLanguageType(StringUtil.getLanguageNow(getContext()));
        listView.setAdapter(adapter);

        preferencesUtil = new PreferencesUtil(getContext());
        // Read once here, so a token saved later is not seen until the view is initialised again.
        token=preferencesUtil.getString("token",null);

        //下拉刷新和加载更多的监听
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                //下拉刷新
                currentSize=0;
                page=1;
                listView.setPullLoadEnable(false);
                getData(false);
            }

            @Override
            public void onLoadMore() {
                //加载更多
                getData(true);
            }
        });
        showProgress();
        getData(false);
    }




    private ProgressDialog dialog=null;
    public void showProgress(){

        // Posted through uiHandler so that showing and dismissing go through the same queue. Any
        // dialog still showing is dismissed first, so at most one is open at a time.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if(dialog!=null&&dialog.isShowing()){
                    dialog.dismiss();
                }
                dialog=new ProgressDialog(getContext());
                dialog.show();
            }
        });
    }
    /**
     * Any message sent to this handler dismisses the current progress dialog. The handler is
     * created without a Looper argument, so it runs on the thread that constructs the fragment.
     */
    private Handler uiHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(dialog!=null&&dialog.isShowing()){
                dialog.dismiss();
            }
        }
    };

    //从网络获取账单列表
    public void getData(boolean isadd){
        // Sent with both requests.
        String deviceId= Utils.getDeviceUUID(getContext());

        // The coin list is requested only while the grid is empty. It is sent alongside the bill
        // request, not before it.
        if(datas.size()<=0){
            ApiUtils.getCoinList(getContext(), new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.d("zwh","幣種列表"+result);
                    CoinBaseData cdata= JSON.parseObject(result,CoinBaseData.class);
                	
                	if(cdata!=null){
	                    if(cdata.data!=null){
	                        // The server's list becomes the grid's backing list. The "all" entry
	                        // is then put at index 0, giving it position 0 in the grid.
	                        datas=cdata.data;
	                        TypeData aodate=new TypeData(getString(R.string.all_new),-1);
	                        aodate.symbol=getString(R.string.all_new);
	                        datas.add(0,aodate);
	                    }
	                    gadapter.setDatas(datas);
	                    gadapter.notifyDataSetChanged();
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
            }, false,null,deviceId);
        }

        ApiUtils.getZhangdanList(getContext(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("zwh","账单记录"+result);
                ZhangdanResponse apiEntity=JSON.parseObject(result,ZhangdanResponse.class);
                if(apiEntity!=null&&apiEntity.data!=null){
                    if(apiEntity.data.res!=null&&apiEntity.data.res.size()>0){
                        // Example: with a total of 45 and pages of 20, the counts after each page
                        // are 20, 40 and 45. Load-more stays on until the third page arrives and
                        // then turns off.
                        currentSize=currentSize+apiEntity.data.res.size();
                        LogUtils.d("zwh","加载的数量是"+currentSize);
                        if(currentSize<apiEntity.data.total){
                            listView.setPullLoadEnable(true);
                        }else{
                            listView.setPullLoadEnable(false);
                        }
                        // Load-more appends to the current list. Any other load replaces the list
                        // with this page.
                        if(isadd){
                            entityList.addAll(apiEntity.data.res);
                        }else{
                            entityList=apiEntity.data.res;
                        }

                        adapter.setDatas(entityList);
                        adapter.notifyDataSetChanged();
                        // Only a non-empty page moves page forward, so an empty reply lets the
                        // same page be asked for again.
                        page++;
                    }else{
                    	// On a fresh load an empty or null result clears the list. On load-more
                    	// the existing rows are kept.
                    	if(!isadd){
                    		entityList=apiEntity.data.res;
                    	}
                        adapter.setDatas(entityList);
                        adapter.notifyDataSetChanged();
                    }

                    // The empty-state layout is shown when the list is null or has no rows.
                    if((entityList==null||entityList.size()<=0)){
                        noDataLy.setVisibility(View.VISIBLE);
                    }else{
                        noDataLy.setVisibility(View.GONE);
                    }

                    if(!apiEntity.ok){
                        Utils.showOrderToast(getContext(), apiEntity.reason);
                    }
                }else if(apiEntity!=null&&!apiEntity.ok){
                    Utils.showOrderToast(getContext(), apiEntity.reason);
                }

                // Dismisses the progress dialog through uiHandler, after which the pull-to-refresh
                // header is stopped.
                uiHandler.sendEmptyMessageDelayed(0,0);
                listView.stopRefresh();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                listView.stopRefresh();
                uiHandler.sendEmptyMessageDelayed(0,0);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                uiHandler.sendEmptyMessageDelayed(0,0);
            }

            @Override
            public void onFinished() {

            }
        },token,page,20,cid,deviceId);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times in the fragment's life, so registering is guarded to avoid a
        // duplicate-registration error from EventBus.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);//注册获取消息
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selType(EventEntity entity){
        if(entity==null){
            return;
        }

        // "sel_zhangdan1" toggles the coin filter panel between shown and gone, and
        // "first_load_zhangdan" reloads from page 1 with the current cid.
        if(entity!=null&&entity.name.equals("sel_zhangdan1")){
            LogUtils.d("test","显示了选择框");
            int visit = selectLy.isShown() ? View.GONE : View.VISIBLE;
            selectLy.setVisibility(visit);

        }else if(entity.name.equals("first_load_zhangdan")){
            currentSize=0;
            page=1;
            showProgress();
            getData(false);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // noWifiLy is null until initData has run, hence the check. Network state is checked again
        // each time the fragment resumes.
        if(noWifiLy!=null){
            boolean isNet=NetUtil.hasNet(getContext());
            if(!isNet){
                noWifiLy.setVisibility(View.VISIBLE);
            }else{
                noWifiLy.setVisibility(View.GONE);
            }
        }
    }
}
