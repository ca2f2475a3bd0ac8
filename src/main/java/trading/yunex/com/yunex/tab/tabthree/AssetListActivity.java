/*
 * Shows the signed-in user's balance for each coin in a pull-to-refresh list, and lets the user
 * hide coins whose total is zero. initData binds the views, reads the saved hide setting into
 * showMeCoin and starts getData. The getData callback replaces entityList, keeps the raw response
 * in resultJson for the adapter, and applies the zero filter again when hiding is on. The hide
 * button switches between the full list and a filtered copy in meCoinList and saves the choice, so
 * the next launch starts in the same mode. When a token is stored, opening the screen also calls
 * ApiUtils.getBaoxiang and forwards any returned data in a broadcast.
 */
package trading.yunex.com.yunex.tab.tabthree;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.List;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.AllCoinData;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.BaoXiangData;
import trading.yunex.com.yunex.api.Coin;
import trading.yunex.com.yunex.base.BaseActivity;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.view.xrefresh.XListView;

public class AssetListActivity extends BaseActivity {

    private RelativeLayout backBtn;
    XListView listView;
    private RelativeLayout noDataLayout;
    private RelativeLayout hideBtn;
    private TextView hideTv;
    private ImageView hideIcon;
    /**
     * Latest coin list from the server, replaced (not copied) on each successful fetch; both
     * filter methods read from it.
     */
    private List<Coin> entityList = null;
    /**
     * Filtered copy holding only the coins that pass the zero test, rebuilt each time the filter
     * is applied.
     */
    private List<Coin> meCoinList = null;
    private PreferencesUtil preferencesUtil;
    /**
     * True while zero-total coins are hidden, and mirrored in PreferencesUtil through setCoinHide
     * so it survives restarts.
     */
    private boolean showMeCoin = false;
    private AssetListAdapter adapter = null;
    /**
     * Raw text of the last successful fetch, handed to the adapter with every list so the C2C
     * screens get the full payload.
     */
    private String resultJson;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_assetlist);
    }

    @Override
    public void initData() {
        super.initData();
        listView = (XListView) findViewById(R.id.list);
        // Only pull-down refresh is used; onLoadMore below does nothing.
        listView.setPullLoadEnable(false);
        hideBtn = (RelativeLayout) findViewById(R.id.hideBtn);
        hideBtn.setOnClickListener(this);
        hideTv = (TextView) findViewById(R.id.hideTv);
        hideIcon = (ImageView) findViewById(R.id.hideIcon);
        noDataLayout = (RelativeLayout) findViewById(R.id.noDataLayout);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        entityList = new ArrayList<>();
        backBtn = (RelativeLayout) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        preferencesUtil = new PreferencesUtil(AssetListActivity.this);
        // Read before getData so that the first response is already filtered if the user left
        // hiding on.
        showMeCoin = preferencesUtil.getCoinHide();
        // The adapter starts on the empty list and gets the server list through setDatas once
        // getData answers.
        adapter = new AssetListAdapter(AssetListActivity.this, entityList);
        listView.setAdapter(adapter);
        getData();

        // The getBaoxiang request is sent only when a token is stored; its error, cancel and
        // finish callbacks do nothing.
        if (!StringUtil.isEmpty(preferencesUtil.getToken())) {
            String device_id = Utils.getDeviceUUID(this);
            ApiUtils.getBaoxiang(AssetListActivity.this, new Callback.CommonCallback<String>() {
                @Override public void onSuccess(String s) {
                    Log.d("zwh", "公告弹出宝箱" + s);
                    BaoXiangData data = JSON.parseObject(s, BaoXiangData.class);
                    if (data == null || data.data == null) {
                        return;
                    }

                    // A response with no data returned above; otherwise the data goes under the
                    // result extra in an explicit broadcast aimed at StaticBroadcastReceiver,
                    // whose class name is built from the runtime package name.
                    Intent timerintent = new Intent("android.intent.action.yunex.baoxiang");
                    //注意，这里需要区分包名
                    timerintent.setComponent(new ComponentName(AssetListActivity.this.getPackageName(),
                        AssetListActivity.this.getPackageName() + ".StaticBroadcastReceiver"));
                    timerintent.putExtra("result", data.data);
                    timerintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    sendBroadcast(timerintent);
                }

                @Override public void onError(Throwable throwable, boolean b) {

                }

                @Override public void onCancelled(Callback.CancelledException e) {

                }

                @Override public void onFinished() {

                }
            }, preferencesUtil.getToken(), device_id, "into_my_balance", StringUtil.getLanguageNow(AssetListActivity.this));
        }
    }

    public void getData() {
        // Reads the token straight from the token preference key; an empty string is passed on
        // unchanged.
        String token = preferencesUtil.getString("token", "");
        String device_id = Utils.getDeviceUUID(this);
        ApiUtils.getAllCoinList(AssetListActivity.this, new Callback.CommonCallback<String>() {
            @Override public void onSuccess(String s) {
                LogUtils.d("zwh", "我的所有资产" + s);
                // Stored before parsing, so the adapter and the C2C intents get the raw text even
                // when the parsed list is empty.
                resultJson = s;
                AllCoinData data = JSON.parseObject(s, AllCoinData.class);
                if (data != null && data.data != null) {
                    // entityList must be replaced before showCoin0List runs, because the filter
                    // iterates it; setDatas first shows the full list, and the filter then swaps
                    // in the subset.
                    entityList = data.data.coin;

                    adapter.setDatas(entityList, s);
                    adapter.notifyDataSetChanged();
                    if (showMeCoin && entityList != null) {
                        showCoin0List();
                    }
                    // A response with ok false still updates the list, and then shows data.reason
                    // as a toast.
                    if (!data.ok) {
                        Utils.showOrderToast(AssetListActivity.this, data.reason);
                    }
                }
                // The refresh indicator is stopped through the handler on success and on error; a
                // cancelled request sends no message.
                handler.sendEmptyMessage(0);
            }

            @Override public void onError(Throwable throwable, boolean b) {
                handler.sendEmptyMessage(0);
            }

            @Override public void onCancelled(Callback.CancelledException e) {
            }

            @Override public void onFinished() {
            }
        }, token, null, device_id, null);
    }

    /**
     * Handles only message 0, which ends the XListView refresh; the null check guards against
     * listView not being bound.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (listView == null) {
                    return;
                }
                listView.stopRefresh();
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.hideBtn:
                setCoinListShow();
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏零币种
     */
    private void showCoin0List() {
        // Builds meCoinList from entityList with the same rule as setCoinListShow, and puts the
        // hide button in its show-zeros state; it runs after each fetch while hiding is on.
        // Example: totals 0, 1.2 and 0 (the last with c2c set) give a list of two.
        meCoinList = new ArrayList<>();
        //显示非零币种
        for (Coin dbCoinBalance : entityList) {
            // A coin is kept if its total parses above zero: "0" is dropped, "0.5" is kept.
            // A zero-total coin with a non-empty c2c is also kept. A total that is not numeric makes parseDouble throw.
            if (!(Double.valueOf(Double.parseDouble(dbCoinBalance.total)) > 0) && StringUtil.isEmpty(dbCoinBalance.c2c)) {
                continue;
            } else {
                meCoinList.add(dbCoinBalance);
            }
        }
        // resultJson goes along with the filtered list, so the buy and sell buttons still get the
        // full response.
        adapter.setDatas(meCoinList, resultJson);
        adapter.notifyDataSetChanged();
        hideTv.setText(R.string.show_zero_coin);
        hideIcon.setImageResource(R.mipmap.eye_icon);
        // The empty-state layout is shown only from this method.
        if (meCoinList.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the zero filter on a hide-button tap and saves the new mode.
     */
    private void setCoinListShow() {
        // Turning hiding on returns early, leaving the mode unchanged, when entityList is null, as
        // after a response with no coin list.
        if (!showMeCoin) {
            meCoinList = new ArrayList<>();
            //显示非零币种
            List<Coin> list = entityList;
            if (list == null) {
                return;
            }
            for (Coin Coin : list) {
                if (!(Double.valueOf(Double.parseDouble(Coin.total)) > 0.0) && StringUtil.isEmpty(Coin.c2c)) {
                    continue;
                } else {
                    meCoinList.add(Coin);
                }
            }
            adapter.setDatas(meCoinList, resultJson);
            adapter.notifyDataSetChanged();
            // The flag and the saved preference are set only after the filtered list is in the
            // adapter.
            showMeCoin = true;
            preferencesUtil.setCoinHide(true);
            hideTv.setText(R.string.show_zero_coin);
            hideIcon.setImageResource(R.mipmap.eye_icon);
        } else {
            // Turning hiding off goes back to entityList and hides the empty-state layout, since
            // the full list is shown.
            showMeCoin = false;
            preferencesUtil.setCoinHide(false);
            //显示所有币种
            adapter.setDatas(entityList, resultJson);
            adapter.notifyDataSetChanged();
            noDataLayout.setVisibility(View.GONE);
            hideTv.setText(R.string.hide_zero_coin);
            hideIcon.setImageResource(R.mipmap.open_eye);
        }
    }
}
