/*
 * Shows a paged list of reward records that can be filtered by coin. initData binds the views and
 * listeners, then makes the first getData call. getData fills the coin grid once, then asks for
 * one page of 20 rewards for the current page and cid. Its callback either grows or replaces
 * entityList, feeds the adapter and decides whether pull-to-load-more stays on. A grid pick, a
 * pull-to-refresh and the first load all reset page and currentSize before a replacing fetch,
 * while load-more appends. showProgress opens the progress dialog, and each request callback
 * closes it by sending a message to uiHandler.
 */
package trading.yunex.com.yunex.tab.tabthree;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.List;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.CoinBaseData;
import trading.yunex.com.yunex.api.RewardResponse;
import trading.yunex.com.yunex.base.BaseActivity;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.NetUtil;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.view.ProgressDialog;
import trading.yunex.com.yunex.view.xrefresh.XListView;

public class RewardListActivity extends BaseActivity {
    XListView listView;

    /**
     * Rows shown by the adapter. A first-page load replaces them and load-more appends to them.
     */
    private List entityList = null;

    private RewardListAdapter adapter = null;
    /**
     * One-based page number sent with the next request. It only advances after a response that
     * brought rows.
     */
    private int page = 1;
    /**
     * Running count of rows received since the last reset. It is compared with the server total to
     * decide whether more pages exist.
     */
    private int currentSize = 0;

    /**
     * Coin filter sent with each reward request. Null means no filter; otherwise it holds the
     * chosen grid entry's id as text.
     */
    private String cid=null;

    private LinearLayout selectLy;
    private RelativeLayout selectTv;
    private GridView gridView;
    private TypeGridAdapter gadapter;

    private List<TypeData> datas;

    private PreferencesUtil preferencesUtil;
    private String token;

    private RelativeLayout backBtn;

    private RelativeLayout noDataLy;
    private RelativeLayout noWifiLy;

    private ProgressDialog dialog=null;

    /**
     * Any message this handler gets simply closes the progress dialog if it is showing. This is
     * how each request callback ends the loading state.
     */
    private Handler uiHandler=new Handler()
    {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(dialog!=null&&dialog.isShowing())
            { dialog.dismiss();};
        }
    };

    @Override
    public void setRootView() {
        this.setContentView(R.layout.activity_rewardlist);
    }

    @Override
    public void initData() {
        super.initData();
        listView = (XListView) findViewById(R.id.list);
        entityList = new ArrayList();

        selectTv=(RelativeLayout)findViewById(R.id.selectTv);
        selectTv.setOnClickListener(this);
        gridView=(GridView)findViewById(R.id.gridview);
        selectLy=(LinearLayout)findViewById(R.id.selectLy);
        backBtn=(RelativeLayout)findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);

        noDataLy=(RelativeLayout)findViewById(R.id.noDataLayout);
        noWifiLy=(RelativeLayout)findViewById(R.id.noWifiLayout);

        datas = new ArrayList<>();
        gadapter= new TypeGridAdapter(this, datas);
        gridView.setAdapter(gadapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //选中后改变状态颜色
                for(int i=0;i<datas.size();i++)
                {
                    if(i==position)
                    {
                        datas.get(i).isSel=true;
                    }else{
                        datas.get(i).isSel=false;
                    }
                }
                gadapter.notifyDataSetChanged();
                selectLy.setVisibility(View.GONE);
                // A new filter starts paging over: page 1, zero rows counted, and load-more off
                // until a response shows more rows exist.
                page=1;
                currentSize = 0;
                listView.setPullLoadEnable(false);
                // The entry with coin_id -1 is the "all" entry added in getData, so it clears the
                // filter. Any other entry sends its id as text; for example, coin_id 3 becomes
                // "3".
                if(datas.get(position).coin_id==-1)
                {
                    cid=null;
                }else{
                    cid=datas.get(position).coin_id+"";
                }
                showProgress();
                getData(false);
            }
        });

        listView.setPullLoadEnable(false);
        adapter = new RewardListAdapter(this, entityList);
        adapter.setLanguageType(StringUtil.getLanguageNow(this));
        listView.setAdapter(adapter);
        preferencesUtil = new PreferencesUtil(this);
        token = preferencesUtil.getString("token", null);
        // Refresh resets paging and replaces the list. Load-more keeps page and cid and appends.
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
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
     * Runs through uiHandler so the dialog is made on the main thread. Each call dismisses a
     * dialog still showing before it makes a new one.
     */
    public void showProgress()
    {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
                dialog = new ProgressDialog(RewardListActivity.this);
                dialog.show();
            }
        });
    }

    /**
     * When isadd is true the response is appended to the current rows; when false it replaces
     * them. page, cid and the stored token are read at call time, so callers must reset page and
     * currentSize before a replacing call.
     */
    public void getData(boolean isadd) {
        String uuid= Utils.getDeviceUUID(this);
        // The coin grid is fetched only while it is empty, so later calls skip it. Its failures
        // are ignored, and the next getData call tries again.
        if(datas.size()<=0) {
            ApiUtils.getCoinList(this, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.d("zwh", "幣種列表" + result);
                    CoinBaseData coindata = JSON.parseObject(result, CoinBaseData.class);
                    if (coindata != null && coindata.data != null) {
                        datas = coindata.data;
                        if(datas!=null){
                            // Puts the "all" entry, with coin_id -1, at the head of the list. The
                            // grid click handler maps that entry to no filter.
                            TypeData t1 = new TypeData(getString(R.string.all_total), -1);
                            t1.symbol = (getString(R.string.all_total));
                            datas.add(0, t1);

                        }
                        gadapter.setDatas(datas);
                        gadapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onFinished() {

                }
            },false,null,uuid);
        }


        ApiUtils.getRewardList(this, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("zwh", "奖励记录" + result);
                RewardResponse cdata = JSON.parseObject(result, RewardResponse.class);
                if(cdata!=null)
                {
                    if (cdata.data != null && cdata.data.log != null && cdata.data.log.size() > 0) {
                        currentSize += cdata.data.log.size();
                        LogUtils.d("zwh", "加载的数量是" + currentSize);
                        // Example with a total of 45: the count goes 20, 40, then 45. Load-more
                        // stays on after the first two pages and turns off once 45 is no longer
                        // below 45.
                        if (currentSize < cdata.data.total) {
                            listView.setPullLoadEnable(true);
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                        if (isadd) {
                            entityList.addAll(cdata.data.log);
                        } else {
                            entityList = cdata.data.log;
                        }
                        adapter.setDatas(entityList);
                        adapter.notifyDataSetChanged();
                        page++;
                    } else {
                        // An empty page on refresh clears the list, using a new empty list when
                        // the response has no log. An empty page on load-more keeps the rows
                        // already shown and leaves page unchanged.
                        if (!isadd) {
                            entityList = (cdata.data != null && cdata.data.log != null) ? cdata.data.log : new ArrayList();
                        }

                        adapter.setDatas(entityList);
                        adapter.notifyDataSetChanged();
                    }
                    // This checks the rows already in the list.
                    if(entityList.size()>0)
                    {
                        noDataLy.setVisibility(View.GONE);
                    }else{
                        noDataLy.setVisibility(View.VISIBLE);
                    }
                    // A response with ok false still shows any rows it brought, then shows its
                    // reason as a toast.
                    if (!cdata.ok) {
                        Utils.showOrderToast(RewardListActivity.this,cdata.reason);
                    }
                }
                // Closes the progress dialog through uiHandler and ends the pull-to-refresh
                // animation, even when parsing gave null.
                uiHandler.sendEmptyMessageDelayed(0, 0l);
                listView.stopRefresh();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                listView.stopRefresh();
                uiHandler.sendEmptyMessageDelayed(0, 0l);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                uiHandler.sendEmptyMessageDelayed(0, 0l);
            }

            @Override
            public void onFinished() {

            }
        }, preferencesUtil.getToken(), page, 20, cid,uuid);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId())
        {
            case R.id.backBtn:
            {
                finish();
            }
            break;
            case R.id.selectTv:
            {
                // Toggles the coin filter panel. Picking a grid entry also hides it.
                int v=selectLy.isShown()?View.GONE:View.VISIBLE;
                selectLy.setVisibility(v);

            }
            break;
        }
    }

    /**
     * Checked on every resume, so the no-network banner follows connectivity changes made while
     * the screen was away. The null check skips the toggle when initData has not yet bound the
     * view.
     */
    protected void onResume() {
        super.onResume();

        if (noWifiLy!=null) {
            if (!NetUtil.hasNet(this)) {
                noWifiLy.setVisibility(View.VISIBLE);
            }else{
                noWifiLy.setVisibility(View.GONE);
            }

        }
    }
}
