/*
 * Shows one coin's balances (total, usable, frozen) from the Coin passed in the "CoinData" intent
 * extra, and hosts three record pages (deposit, withdrawal, transfer) in a pager. Tapping a tab or
 * swiping keeps the tab colours, the header label and the pager position in step, and each page
 * change posts an EventBus EventEntity named for that page. Deposit opens ReChargeActivity
 * directly, while withdrawal and transfer first call ApiUtils.checkIdentity and continue only when
 * the returned status is 2. When a "pickcoin_success" event arrives, getDetail fetches the coin
 * again and rewrites the three amount views. EventBus registration happens in onStart and removal
 * in onDestroy.
 */
package trading.yunex.com.yunex.tab.tabthree;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.AllCoinData;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.Coin;
import trading.yunex.com.yunex.api.EventEntity;
import trading.yunex.com.yunex.api.IdentityResponse;
import trading.yunex.com.yunex.base.BaseFragmentActivity;
import trading.yunex.com.yunex.setting.IdentityActivity;
import trading.yunex.com.yunex.tab.tabone.CoinPagerAdapter;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.view.NoIdAuthDialog;
import trading.yunex.com.yunex.view.NoClickViewPager;
import trading.yunex.com.yunex.view.SelBlockTypeDialog;

/**
 * 资产详情
 */
public class AssetDetailActivity extends BaseFragmentActivity implements View.OnClickListener{
    /**
     * Pager holding the three record fragments in a fixed order: deposit at 0, withdrawal at 1,
     * transfer at 2. onClick and MyOnPageChangeListener both rely on these indices.
     */
    NoClickViewPager vp_coin;
    private ImageView downArr;
    private TextView selTypeTv;//充币记录，提币记录，划转记录切换
    private LinearLayout selLy;
    private TextView totlaTv,usableTv,noFreeTv;
    private TextView pickBtn;//提币
    private TextView rechargeBtn;//充币
    private TextView transferBtn;//划转
    /**
     * Read from the intent in initData and may be null if the extra is missing, so the click
     * handlers check it before use. The same object goes to every fragment and is forwarded as an
     * extra to the screens opened from here.
     */
    private Coin CoinData;//币种详情
    private ArrayList fragmentsList;
    private PreferencesUtil preferencesUtil;
    private TextView chongCoin,tiCoin,transferCoin;
    private RelativeLayout backBtn;
    private TextView titleTv;
    /**
     * Spacer view whose height initData sets to the status bar height on API 23 and above.
     */
    private View mLy;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setThemeTran(this);
        setContentView(R.layout.activity_asset_detail);
        // All view lookups, listeners and the pager are set up here, so the views exist before any
        // click or page event can reach them.
        initData();
    }

    public void initData(){
        vp_coin = (NoClickViewPager) findViewById(R.id.vp_coin);
        mLy = (View) findViewById(R.id.mLy);
        // On API 23+ the spacer gets the status bar's height, so the content below it starts under
        // the bar. On older versions the spacer keeps its layout height.
        if(Build.VERSION.SDK_INT>=23){
            int height = Utils.getStatusBarHeight(this);
            RelativeLayout.LayoutParams mLyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            mLy.setLayoutParams(mLyParams);
        }
        selTypeTv = (TextView) findViewById(R.id.selTypeTv);
        downArr = (ImageView) findViewById(R.id.downArr);
        selLy = (LinearLayout) findViewById(R.id.selLy);
        selTypeTv.setOnClickListener(this);
        downArr.setOnClickListener(this);
        pickBtn = (TextView) findViewById(R.id.pickBtn);
        pickBtn.setOnClickListener(this);
        rechargeBtn = (TextView) findViewById(R.id.rechargeBtn);
        rechargeBtn.setOnClickListener(this);
        transferBtn = (TextView) findViewById(R.id.transferBtn);
        transferBtn.setOnClickListener(this);
        // CoinData must be read before InitViewPager runs, because each fragment is created with
        // it.
        CoinData = (Coin) getIntent().getSerializableExtra("CoinData");
        chongCoin = (TextView) findViewById(R.id.chongCoin);
        tiCoin = (TextView) findViewById(R.id.tiCoin);
        transferCoin = (TextView) findViewById(R.id.transferCoin);
        transferCoin.setOnClickListener(this);
        chongCoin.setOnClickListener(this);
        tiCoin.setOnClickListener(this);
        preferencesUtil = new PreferencesUtil(this);
        backBtn = (RelativeLayout)findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);

        totlaTv  = (TextView) findViewById(R.id.totlaTv);
        usableTv  = (TextView) findViewById(R.id.usableTv);
        noFreeTv = (TextView) findViewById(R.id.noFreeTv);
        titleTv = (TextView) findViewById(R.id.titleTv);
        // Amounts are shown as the Coin's own strings, unformatted. With no CoinData the views
        // keep whatever text the layout gives them.
        if(CoinData!=null){
            totlaTv.setText(CoinData.total);
            usableTv.setText(CoinData.usable);
            noFreeTv.setText(CoinData.freezed);
            titleTv.setText(CoinData.symbol.toUpperCase());
        }

        InitViewPager();
    }
    /**
     * Builds the three fragments from CoinData, attaches the adapter and page listener, and
     * schedules the first refresh event.
     */
    private void InitViewPager() {
        fragmentsList = new ArrayList();
        fragmentsList.add(ChongCoinRecordFragment.newInstance(CoinData));
        fragmentsList.add(PickCoinRecordFragment.newInstance(CoinData));
        fragmentsList.add(TransfCoinRecordFragment.newInstance(CoinData));
        // A limit of 2 keeps the current page and both others alive, so with three pages no
        // fragment is destroyed when switching.
        vp_coin.setOffscreenPageLimit(2);
        vp_coin.setAdapter(new CoinPagerAdapter(getSupportFragmentManager(), fragmentsList));
        vp_coin.addOnPageChangeListener(new MyOnPageChangeListener());
        vp_coin.setCurrentItem(0);
        // After 500 ms the handler posts "chongCoin_success", the same event that selecting page 0
        // posts. The message code 1 is not checked by handleMessage.
        handler.sendEmptyMessageDelayed(1,500);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Deposit, withdrawal and transfer act only when
        // CoinData is non-null.
        switch (v.getId()){
            case R.id.rechargeBtn:
                //充币
                if(CoinData!=null){
                    // block_types is used as a map keyed by block type. With two or more entries a
                    // dialog lets the user pick one. With exactly one, its only key is sent as
                    // "BlockType". When the map is empty or null, ReChargeActivity gets no
                    // "BlockType" extra.
                    if(CoinData.block_types!=null){
                        if(CoinData.block_types.size()>=2){
                                SelBlockTypeDialog dialog = new SelBlockTypeDialog(this);
                                dialog.setCoinType(CoinData.symbol.toUpperCase(),CoinData.block_types);
                                dialog.setCallback(new SelBlockTypeDialog.ICallback() {
                                    @Override
                                    public void onClickType(String type) {
                                        Intent intent = new Intent(AssetDetailActivity.this, ReChargeActivity.class);
                                        intent.putExtra("CoinData", CoinData);
                                        intent.putExtra("BlockType",type);
                                        startActivity(intent);
                                    }
                                });
                                dialog.show();
                        }else if(CoinData.block_types.size()==1){
                            Intent intent = new Intent(this, ReChargeActivity.class);
                            intent.putExtra("CoinData", CoinData);
                            // With a single entry this loop runs once, so it just extracts the
                            // only key.
                            for (String type:CoinData.block_types.keySet()) {
                                intent.putExtra("BlockType",type);
                            }
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(this, ReChargeActivity.class);
                            intent.putExtra("CoinData", CoinData);
                            startActivity(intent);
                        }
                    }else{
                        Intent intent = new Intent(this, ReChargeActivity.class);
                        intent.putExtra("CoinData", CoinData);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.pickBtn:
                    if(CoinData!=null){
                        // Type 1 means withdrawal: checkIdentity opens PickCoinActivity once the
                        // identity check passes.
                        checkIdentity(1);
                    }
                break;
            case R.id.downArr:
            case R.id.selTypeTv:
                // Toggles the dropdown that holds the three record-type choices.
                if(selLy.isShown()){
                    selLy.setVisibility(View.GONE);
                }else{
                    selLy.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.chongCoin:
                chongCoin.setTextColor(Utils.getColor(this, R.color.green));
                tiCoin.setTextColor(Utils.getColor(this,R.color.black_gray));
                transferCoin.setTextColor(Utils.getColor(this,R.color.black_gray));
                // If this changes the page, MyOnPageChangeListener also fires, repeats the
                // colouring and posts that page's refresh event. The dropdown is hidden and the
                // label updated here as well.
                vp_coin.setCurrentItem(0);
                selLy.setVisibility(View.GONE);
                selTypeTv.setText(getString(R.string.pullin_coin_record));
                break;
            case R.id.tiCoin:
                chongCoin.setTextColor(Utils.getColor(this,R.color.black_gray));
                transferCoin.setTextColor(Utils.getColor(this,R.color.black_gray));
                tiCoin.setTextColor(Utils.getColor(this, R.color.green));
                vp_coin.setCurrentItem(1);
                selLy.setVisibility(View.GONE);
                selTypeTv.setText(getString(R.string.pick_coin_record));
                break;
            case R.id.transferCoin:
                transferCoin.setTextColor(Utils.getColor(this,R.color.green));
                chongCoin.setTextColor(Utils.getColor(this,R.color.black_gray));
                tiCoin.setTextColor(Utils.getColor(this,R.color.black_gray));
                vp_coin.setCurrentItem(2);
                selLy.setVisibility(View.GONE);
                selTypeTv.setText(getString(R.string.send_record));
                break;
            case R.id.backBtn:
                finish();
                break;
            case R.id.transferBtn:
                if(CoinData!=null){
                    // Type 2 means transfer: checkIdentity opens TransferCoinActivity once the
                    // check passes.
                    checkIdentity(2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检测是否实名认证
     */
    public void checkIdentity(int type){
        // Sends the stored token and the device UUID with the request. The result is handled
        // asynchronously in the callback. Callers must ensure CoinData is non-null, since the
        // success path reads it without checking.
        String uuid = Utils.getDeviceUUID(this);
        ApiUtils.checkIdentity(this, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtils.d("zwh","获取实名认证结果"+result);
                // If the response has no data object, nothing happens and the user gets no
                // feedback.
                final IdentityResponse response = JSON.parseObject(result,IdentityResponse.class);
                if(response.data!=null){
                    // Only status 2 lets the flow continue. Any other status shows NoIdAuthDialog
                    // instead.
                    if(response.data.status==2){//认证成功
                        if(CoinData.block_types!=null){
                            // Uses the same block-type choice as deposit. The target depends on
                            // type: 1 opens PickCoinActivity, and any other value opens
                            // TransferCoinActivity.
                            if(CoinData.block_types.size()>=2){
                                SelBlockTypeDialog dialog = new SelBlockTypeDialog(AssetDetailActivity.this);
                                dialog.setCoinType(CoinData.symbol.toUpperCase(),CoinData.block_types);
                                dialog.setCallback(new SelBlockTypeDialog.ICallback() {
                                    @Override
                                    public void onClickType(String s) {
                                        Intent intent;
                                        // type is the method parameter, captured by the anonymous
                                        // callback, so it keeps the value from the original click.
                                        if(type==1){
                                            intent = new Intent(AssetDetailActivity.this, PickCoinActivity.class);
                                        }else{
                                            intent = new Intent(AssetDetailActivity.this, TransferCoinActivity.class);
                                        }

                                        intent.putExtra("BlockType",s);
                                        intent.putExtra("CoinData", CoinData);
                                        startActivity(intent);
                                    }
                                });
                                dialog.show();
                            }else{
                                Intent intent;
                                if(type==1){
                                    intent = new Intent(AssetDetailActivity.this, PickCoinActivity.class);
                                }else{
                                    intent = new Intent(AssetDetailActivity.this, TransferCoinActivity.class);
                                }
                                if(CoinData.block_types.size()==1){
                                    for (String t:CoinData.block_types.keySet()) {
                                        intent.putExtra("BlockType",t);
                                    }
                                }else{
                                    // For an empty map, "BlockType" is put as the int 0 instead of
                                    // a key string.
                                    intent.putExtra("BlockType",0);
                                }
                                intent.putExtra("CoinData", CoinData);
                                startActivity(intent);
                            }
                        }else{
                            if(type==1){
                                Intent intent = new Intent(AssetDetailActivity.this, PickCoinActivity.class);
                                intent.putExtra("CoinData", CoinData);
                                startActivity(intent);
                            }else{
                                Intent intent = new Intent(AssetDetailActivity.this, TransferCoinActivity.class);
                                intent.putExtra("CoinData", CoinData);
                                startActivity(intent);
                            }
                        }
                    }else{
                        final NoIdAuthDialog dialog = new NoIdAuthDialog(AssetDetailActivity.this);
                        dialog.show();
                        // The confirm button opens IdentityActivity with the server's status and
                        // reason; the reason is sent under the key "reson".
                        dialog.setConfireBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(AssetDetailActivity.this, IdentityActivity.class);
                                intent.putExtra("status",response.data.status);
                                intent.putExtra("reson",response.data.reason);
                                startActivity(intent);
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors only show a toast. Cancellation and finish are ignored.
                Utils.showErrorToast(AssetDetailActivity.this, ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        },preferencesUtil.getToken(),uuid);
    }

    /**
     * Runs for both swipes and setCurrentItem calls that change the page. It recolours the tabs,
     * sets the header label, and posts a per-page event: "chongCoin_success" for 0,
     * "pickCoin_refresh" for 1, "transferCoin_refresh" for 2.
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * 页面滑动时调用
         */
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        /**
         * 页面切换后调用
         *
         * @param arg0
         *            :当前被选中页面的定位
         */
        public void onPageSelected(int arg0) {
            switch (arg0) {
                case 0:
                    chongCoin.setTextColor(Utils.getColor(AssetDetailActivity.this,R.color.green));
                    transferCoin.setTextColor(Utils.getColor(AssetDetailActivity.this,R.color.black_gray));
                    tiCoin.setTextColor(Utils.getColor(AssetDetailActivity.this,R.color.black_gray));
                    selTypeTv.setText(getString(R.string.pullin_coin_record));
                    EventBus.getDefault().post(new EventEntity("chongCoin_success"));
                    break;
                case 1:
                    chongCoin.setTextColor(Utils.getColor(AssetDetailActivity.this,R.color.black_gray));
                    transferCoin.setTextColor(Utils.getColor(AssetDetailActivity.this,R.color.black_gray));
                    tiCoin.setTextColor(Utils.getColor(AssetDetailActivity.this,R.color.green));
                    selTypeTv.setText(getString(R.string.pick_coin_record));
                    EventBus.getDefault().post(new EventEntity("pickCoin_refresh"));
                    break;
                case 2:
                    transferCoin.setTextColor(Utils.getColor(AssetDetailActivity.this,R.color.green));
                    chongCoin.setTextColor(Utils.getColor(AssetDetailActivity.this,R.color.black_gray));
                    tiCoin.setTextColor(Utils.getColor(AssetDetailActivity.this,R.color.black_gray));
                    selTypeTv.setText(getString(R.string.send_record));
                    EventBus.getDefault().post(new EventEntity("transferCoin_refresh"));
                    break;
            }

        }
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity comes back to the foreground, and EventBus throws if
        // a subscriber registers twice, so registration is guarded.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering only in onDestroy keeps events arriving while the activity is stopped, for
        // example while PickCoinActivity is on top.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 提币成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PickCoinSuccess(EventEntity event){
        // This subscriber also receives the events this activity posts itself, but only the name
        // "pickcoin_success" (lowercase c) triggers a refresh.
        if(event!=null&&"pickcoin_success".equals(event.name)){
            LogUtils.d("zwh","提币成功");
            getDetail();
        }
    }

    /**
     * 获取该币种最新详情
     */
    public void getDetail() {
        String device = Utils.getDeviceUUID(this);
        // Requests the coin list filtered by this coin's id and treats the first returned entry as
        // this coin. An empty list leaves the amounts as they were.
        ApiUtils.getAllCoinList(this, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("zwh", "更新资产信息" + result);
                AllCoinData data = JSON.parseObject(result, AllCoinData.class);
                if (data != null) {
                    // When ok is false the server's reason is shown as a toast. Errors and
                    // cancellation are ignored silently.
                    if (data.ok) {
                        if (data.data.coin != null) {
                            if (data.data.coin.size() > 0) {
                                String useable = data.data.coin.get(0).usable;
                                usableTv.setText(useable);
                                totlaTv.setText(data.data.coin.get(0).total);
                                noFreeTv.setText(data.data.coin.get(0).freezed);
                            }
                        }
                    } else {
                        Utils.showOrderToast(AssetDetailActivity.this, data.reason);
                    }
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }
        },preferencesUtil.getToken(),CoinData.coin_id+"",device,null);
    }

    /**
     * Created on the main thread, so handleMessage runs there. Any message, whatever its code,
     * posts the page-0 event.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EventBus.getDefault().post(new EventEntity("chongCoin_success"));
        }
    };

}
