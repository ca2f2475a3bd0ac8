/*
 * Screen for sending an internal coin transfer to a saved address. initData fills the header,
 * limits and hint from the Coin and block type passed in the Intent. getData then requests coin
 * info and the address list: coin info replaces CoinData and the fee fields, and the address list
 * replaces datas. Address picks and deletions arrive as EventBus events on the main thread, so the
 * activity registers in onStart and unregisters in onDestroy. Submitting checks the fields and
 * calls subTransfer. The SMS button starts a one-second countdown that a Timer thread sends to
 * handler.
 */
package trading.yunex.com.yunex.tab.tabthree;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.AddressResponse;
import trading.yunex.com.yunex.api.AllCoinData;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.BaseData;
import trading.yunex.com.yunex.api.Coin;
import trading.yunex.com.yunex.api.DelAddrData;
import trading.yunex.com.yunex.api.EventEntity;
import trading.yunex.com.yunex.api.UserData;
import trading.yunex.com.yunex.base.BaseActivity;
import trading.yunex.com.yunex.utils.BigDecimalUtils;
import trading.yunex.com.yunex.utils.KeyboardUtil;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.view.xrefresh.XListView;

/**
 * 转账
 */
public class TransferCoinActivity extends BaseActivity {

    private TextView titleTv,allBtn,sendBtn,num_leftTv,shou_fee_leftTv,arri_num_leftTv,pickCoinTv,addrTv,usableTv,max_price;
    private TextView addTv,cancelv,textSizeTv;
    private EditText numEdt,pswEdt,msgEdt,gCodeEdt,resonEdt;
    private ImageView addBtn,arraw,nodataIco;
    private RelativeLayout backBtn,addrLy;
    private PreferencesUtil preferencesUtil;
    private String token;
    private List<AddrData> datas;
    XListView addrListView;
    AddrListAdapter addrListAdapter;
    private Coin CoinData;
    AddrData addrData;
    /**
     * A single Timer serves every countdown; each press of sendBtn schedules a fresh task on it,
     * and onDestroy cancels it and sets it to null.
     */
    private Timer timer=null;
    private TimerTask task=null;
    /**
     * Countdown value in seconds: handler shows it and then decrements it, and resetSendBtnStatic
     * sets it back to 59.
     */
    private int sec=59;
    private View nodataLy,forbitLy;
    private TextView nodataTv,forbitTv;
    /**
     * The fee fields stay null until getData succeeds, or become "0" when a fee-free address is
     * picked; getShouxuFei treats empty values as 0.
     */
    private String blockType,withdraw_fee,withdraw_fee_rate;
    private LinearLayout nofreeTipLy,googleCodeRl;
    /**
     * Mirrors the cached user profile; when false, the Google code is sent as null on submit.
     */
    private boolean set_gauth=false;
    @Override
    public void initData() {
        super.initData();
        // Created before any click can reach sendBtn, so the countdown always has a live Timer
        // until onDestroy.
        timer=new Timer();
        nofreeTipLy=(LinearLayout)findViewById(R.id.nofreeTipLy);
        googleCodeRl=(LinearLayout)findViewById(R.id.googleCodeRl);
        nodataLy=findViewById(R.id.nodataLy);
        forbitLy=findViewById(R.id.forbitLy);
        nodataIco=(ImageView)findViewById(R.id.nodataIco);
        nodataTv=(TextView)findViewById(R.id.nodataTv);
        forbitTv=(TextView)findViewById(R.id.forbitTv);
        nodataIco.setVisibility(View.GONE);
        nodataTv.setText(R.string.no_add_address_now);
        num_leftTv=(TextView)findViewById(R.id.num_leftTv);
        shou_fee_leftTv=(TextView)findViewById(R.id.shou_fee_leftTv);
        arri_num_leftTv=(TextView)findViewById(R.id.arri_num_leftTv);
        addBtn=(ImageView)findViewById(R.id.addBtn);
        addrTv=(TextView)findViewById(R.id.addrTv);
        usableTv=(TextView)findViewById(R.id.usableTv);
        max_price=(TextView)findViewById(R.id.max_price);
        allBtn=(TextView)findViewById(R.id.allBtn);
        sendBtn=(TextView)findViewById(R.id.sendBtn);
        sendBtn.setOnClickListener(this);
        pickCoinTv=(TextView)findViewById(R.id.pickCoinTv);
        pickCoinTv.setOnClickListener(this);
        gCodeEdt=(EditText)findViewById(R.id.gCodeEdt);
        msgEdt=(EditText)findViewById(R.id.msgEdt);
        pswEdt=(EditText)findViewById(R.id.pswEdt);
        textSizeTv=(TextView)findViewById(R.id.textSizeTv);
        resonEdt=(EditText)findViewById(R.id.resonEdt);
        resonEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Updates the counter only and does not limit input; for example, 12 characters
                // show "12/60".
                textSizeTv.setText(s.length()+"/"+textSize);
            }
        });
        allBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        numEdt=(EditText)findViewById(R.id.numEdt);
        addrListView=(XListView)findViewById(R.id.list);
        // Only pull-to-refresh is used here; the address list has no paging.
        addrListView.setPullLoadEnable(false);
        backBtn=(RelativeLayout)findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        titleTv=(TextView)findViewById(R.id.titleTv);
        preferencesUtil=new PreferencesUtil(this);
        token=preferencesUtil.getString("token",null);
        datas=new ArrayList<>();
        addrListAdapter=new AddrListAdapter(this,datas);
        addrListView.setAdapter(addrListAdapter);
        cancelv=(TextView)findViewById(R.id.cancelTv);
        cancelv.setOnClickListener(this);
        addTv=(TextView)findViewById(R.id.addTv);
        addTv.setOnClickListener(this);
        arraw=(ImageView)findViewById(R.id.arraw);
        arraw.setOnClickListener(this);
        addrLy=(RelativeLayout)findViewById(R.id.addrLy);
        addrLy.setOnClickListener(this);
        // Both extras are optional: with no Coin the header stays unfilled and no fetch is made,
        // and a null block type simply drops the "(…)" suffix.
        CoinData=(Coin) getIntent().getSerializableExtra("CoinData");
        blockType=getIntent().getStringExtra("BlockType");
        if (CoinData!=null){
            String b="";
            if (blockType!=null){
                b="("+blockType.toUpperCase()+")";
            }
            // Language codes 0 and 1 join the label to the symbol with no space, and all others
            // insert one; for example, symbol "eth" with block type "erc20" gives "ETH(ERC20)"
            // followed by the label.
            if (StringUtil.getLanguageNow(this)==0||StringUtil.getLanguageNow(this)==1){
                titleTv.setText(CoinData.symbol.toUpperCase()+b+getString(R.string.send_));
            }else {
                titleTv.setText(CoinData.symbol.toUpperCase()+b+" "+getString(R.string.send_));
            }
            usableTv.setText(CoinData.usable);
            max_price.setText(getString(R.string.max_price)+CoinData.max_withdraw);
            num_leftTv.setText(getString(R.string.num)+"("+CoinData.symbol.toUpperCase()+")");
            shou_fee_leftTv.setText(getString(R.string.shou_fee_btc)+"("+CoinData.symbol.toUpperCase()+")");
            arri_num_leftTv.setText(getString(R.string.arri_num_btc)+"("+CoinData.symbol.toUpperCase()+")");
            numEdt.setHint(getString(R.string.smallest_num)+CoinData.min_withdraw);
            // When inner transfer is not allowed, a banner is shown and the fetch below is
            // skipped, so the address list stays empty until a manual refresh.
            if (CoinData.allow_inner_transfer){
                forbitLy.setVisibility(View.GONE);
            }else {
                forbitLy.setVisibility(View.VISIBLE);
                forbitTv.setText(R.string.forbit_transfercoin);
            }
            // Installs the decimal-limiting watcher with the Intent coin's precision; getData
            // replaces it when the server returns its own precision.
            addTextListener(CoinData.precision);
        }
        // getData reads CoinData.coin_id, so it runs only when a Coin was passed in.
        if (CoinData!=null && CoinData.allow_inner_transfer){
            getData();
        }
        addrListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads both coin info and addresses; the address callbacks call
                // stopRefresh to end the spinner.
                getData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        //判斷有無開啟谷歌驗證
        String user=preferencesUtil.getUserInfo();
        // With no cached profile, or a profile without data, set_gauth stays false and the Google
        // code row keeps its layout visibility.
        if (user!=null) {
            UserData userData = JSON.parseObject(user, UserData.class);
            if (userData != null && userData.data != null) {
                set_gauth=userData.data.set_gauth;
                if (userData.data.set_gauth) {
                    googleCodeRl.setVisibility(View.VISIBLE);
                } else {
                    googleCodeRl.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_transfer_coin);
    }
    /**
     *  獲取幣種資訊及地址列表
     */
    public void getData(){
        // Starts two independent requests whose replies can arrive in either order. Both read
        // CoinData.coin_id when the call is made, so CoinData must be non-null.
        String Uuid= Utils.getDeviceUUID(this);
        ApiUtils.getAllCoinList(this, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("zwh","我的所有资产"+result);
                AllCoinData coinData= JSON.parseObject(result,AllCoinData.class);
                if (coinData!=null) {
                    if (coinData.ok) {
                        // Only the first coin in the reply is used; an empty or null list leaves
                        // CoinData, the fees and the labels unchanged.
                        if (coinData.data.coin != null && coinData.data.coin.size() > 0) {
                            // From here on, CoinData is the server's object, so the transfer check
                            // and the Intents built in onClick use these fresh values.
                            CoinData=coinData.data.coin.get(0);
                            withdraw_fee=coinData.data.coin.get(0).withdraw_fee;
                            withdraw_fee_rate=coinData.data.coin.get(0).withdraw_fee_rate;
                            if (CoinData.allow_inner_transfer){
                                forbitLy.setVisibility(View.GONE);
                            }else {
                                forbitLy.setVisibility(View.VISIBLE);
                                forbitTv.setText(R.string.forbit_transfercoin);
                            }
                            int precision=coinData.data.coin.get(0).precision;
                            LogUtils.d("zwh","小數位是"+precision);
                            // Rebuilds the amount watcher so the decimal limit follows the
                            // server's precision; addTextListener removes the earlier watcher
                            // first.
                            addTextListener(precision);
                            String usable=coinData.data.coin.get(0).usable;
                            usableTv.setText(usable);
                            // After a refresh, the limits shown come from max_give and min_give,
                            // the same fields the submit check in onClick compares against.
                            max_price.setText(getString(R.string.max_price)+coinData.data.coin.get(0).max_give);
                            numEdt.setHint(getString(R.string.smallest_num)+coinData.data.coin.get(0).min_give);
                        }
                    } else {
                        Utils.showOrderToast(TransferCoinActivity.this,coinData.reason);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        },preferencesUtil.getToken(),""+CoinData.coin_id,Uuid,blockType);
        ApiUtils.getAddrList(this, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result){
                LogUtils.d("zwh","獲取提幣地址"+result);
                AddressResponse addressResponse=JSON.parseObject(result,AddressResponse.class);
                if (addressResponse != null && addressResponse.ok) {
                    if (addressResponse != null) {
                        // The empty-state view follows the new list. datas is replaced by the
                        // server's list, and later deletions remove entries from that same list.
                        if (addressResponse.data.addrs != null && addressResponse.data.addrs.size() > 0) {
                            nodataLy.setVisibility(View.GONE);
                        }else {
                            nodataLy.setVisibility(View.VISIBLE);
                        }
                        datas = addressResponse.data.addrs;
                        addrListAdapter.setDatas(datas);
                        addrListAdapter.notifyDataSetChanged();
                    }
                }else if (addressResponse != null) {
                    Utils.showOrderToast(TransferCoinActivity.this,addressResponse.reason);
                }
                // Runs for both an accepted and a rejected reply, so the pull-to-refresh indicator
                // always stops on success; onError stops it too.
                addrListView.stopRefresh();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                addrListView.stopRefresh();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        },preferencesUtil.getToken(),""+CoinData.coin_id,blockType,Uuid,"1");
    }

    @Override
    public void onClick(View v){
        // BaseActivity's handler runs first, and then the cases below handle this screen's views.
        super.onClick(v);
        switch (v.getId()){
            case R.id.allBtn:
                // Fills the field with the full usable balance; setText passes through numWatcher,
                // so digits beyond the precision are trimmed as if typed.
                numEdt.setText(CoinData.usable);
                break;
            case R.id.addBtn:
                // Opens the add-address screen with type 1 plus the current coin and block type;
                // the list is not reloaded on return, only when the picker is reopened.
                Intent intent=new Intent(this,AddAddrActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("CoinData",CoinData);
                intent.putExtra("BlockType",blockType);
                startActivity(intent);
                break;
            case R.id.arraw:
                // Opens the picker overlay, hides the keyboard for all four inputs so the list is
                // not covered, and reloads the list.
                addrLy.setVisibility(View.VISIBLE);
                KeyboardUtil.hideKeyboard(this,numEdt);
                KeyboardUtil.hideKeyboard(this,gCodeEdt);
                KeyboardUtil.hideKeyboard(this,msgEdt);
                KeyboardUtil.hideKeyboard(this,pswEdt);
                getData();
                break;
            case R.id.addrLy:
                // The overlay root is clickable, so a tap outside the list closes it; the cancel
                // case below does the same.
                addrLy.setVisibility(View.GONE);
                break;
            case R.id.backBtn:
                finish();
                break;
            case R.id.cancelTv:
                addrLy.setVisibility(View.GONE);
                break;
            case R.id.addTv:
                addrLy.setVisibility(View.GONE);
                Intent intent2=new Intent(this,AddAddrActivity.class);
                intent2.putExtra("type",1);
                intent2.putExtra("CoinData",CoinData);
                intent2.putExtra("BlockType",blockType);
                startActivity(intent2);
                break;
            case R.id.pickCoinTv://轉賬
                // The checks run in order and stop at the first failure: address, amount present,
                // amount at most max_give, amount at least min_give, password, message code, then
                // the Google code only when set_gauth is true.
                final String num=numEdt.getText().toString().trim();
                String psw=pswEdt.getText().toString().trim();
                String msg=msgEdt.getText().toString().trim();
                String gCode=gCodeEdt.getText().toString().trim();
                String reason=resonEdt.getText().toString().trim();
                if (addrData==null){
                    Toast.makeText(this,R.string.pls_sel_pick_coin_addr,Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isEmpty(num)){
                    Toast.makeText(this,R.string.input_pick_coin_num,Toast.LENGTH_SHORT).show();
                    return;
                }
                // The comparison uses doubles; for example, with max_give "100" and min_give
                // "0.1", "150" fails here and "0.05" fails the next check.
                if (Double.parseDouble(num)>Double.parseDouble(CoinData.max_give)){
                    Toast.makeText(TransferCoinActivity.this,R.string.code308,Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Double.parseDouble(num)<Double.parseDouble(CoinData.min_give)){
                    Toast.makeText(TransferCoinActivity.this,R.string.code309,Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isEmpty(psw)){
                    Toast.makeText(this,R.string.sign19,Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isEmpty(msg)){
                    Toast.makeText(this,R.string.sign20,Toast.LENGTH_SHORT).show();
                    return;
                }
                if (set_gauth) {
                    if (StringUtil.isEmpty(gCode)) {
                        Toast.makeText(this, R.string.input_google_code, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else {
                    // Accounts without Google authentication send null for this argument.
                    gCode=null;
                }
                String Uuid= Utils.getDeviceUUID(this);
                ApiUtils.subTransfer(this, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("zwh","转赠結果："+result);
                        BaseData data= JSON.parseObject(result,BaseData.class);
                        if (data!=null ) {
                            if (data.ok){
                                Toast.makeText(TransferCoinActivity.this,R.string.pick_coin_success,Toast.LENGTH_SHORT).show();
                                // Broadcasts the "transferCoin_success" event so other EventBus
                                // subscribers can react before this screen closes.
                                EventBus.getDefault().post(new EventEntity("transferCoin_success"));
                                finish();
                            }else {
                                Utils.showOrderToast(TransferCoinActivity.this,data.reason);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Utils.showErrorToast(TransferCoinActivity.this, ex);
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                },preferencesUtil.getToken(),addrData.aid,""+CoinData.coin_id,num,psw,msg,reason,gCode,Uuid,blockType);
                break;
            case R.id.sendBtn:
                // The phone number and zone code come from preferences and may be null if they
                // were never stored.
                String mobile = preferencesUtil.getString("mobile", null);
                String zoonum = preferencesUtil.getString("zoonum", null);
                // A new TimerTask is built on every press because a TimerTask that has been
                // cancelled or already scheduled cannot be scheduled again.
                task = new TimerTask() {
                    @Override
                    public void run() {
                        // The task runs on the Timer's thread, so it only posts what 1 and leaves
                        // every view change to handler on the main thread.
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                };
                String Uuid2 = Utils.getDeviceUUID(this);
                ApiUtils.sendMobileNoImgCode(this, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("zwh", "发送验证码" + result);
                        BaseData data = JSON.parseObject(result, BaseData.class);
                        if (data != null) {
                            if (data.ok) {
                                // Starts the countdown only if the button is still enabled and
                                // onDestroy has not cleared timer; scheduling on a cancelled Timer
                                // would throw.
                                if (sendBtn.isEnabled() && timer!=null) {
                                    sendBtn.setEnabled(false);
                                    // A zero delay gives the first tick at once, so "59" appears
                                    // right after the server accepts the request.
                                    timer.schedule(task, 0, 1000);
                                }
                            }else {
                                Utils.showOrderToast(TransferCoinActivity.this, data.reason);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Utils.showErrorToast(TransferCoinActivity.this, ex);
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }
                }, preferencesUtil.getToken(), mobile, zoonum,"wdc", Uuid2);
                break;
            default:
                break;
        }
    }

    /**
     * 刪除地址
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DelAddrData(final DelAddrData data){
        // The server delete runs first; the local entry is removed only after an ok reply.
        if (data!=null){
            String Uuid= Utils.getDeviceUUID(this);
            ApiUtils.delAddr(this, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.d("zwh","删除一个地址"+result);
                    BaseData data1=JSON.parseObject(result,BaseData.class);
                    if (data1!=null){
                        if (data1.ok){
                            Toast.makeText(TransferCoinActivity.this,R.string.delete_success,Toast.LENGTH_SHORT).show();
                            // Removes by the index carried in the event from datas, the same list
                            // the adapter holds, and then sets the empty-state view from the new
                            // size.
                            datas.remove(data.position);
                            if (datas.size()<=0){
                                nodataLy.setVisibility(View.VISIBLE);
                            }else {
                                nodataLy.setVisibility(View.GONE);
                            }
                            addrListAdapter.setDatas(datas);
                            addrListAdapter.notifyDataSetChanged();
                        }else {
                            Utils.showOrderToast(TransferCoinActivity.this,data1.reason);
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
            },preferencesUtil.getToken(),data.data.aid,""+CoinData.coin_id,Uuid);
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, and EventBus throws if the same
        // subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Nulling timer makes a late success from sendMobileNoImgCode skip scheduling (see its
        // timer check).
        if (timer!=null) {
            timer.cancel();
            timer=null;
        }
    }

    /**
     * 選擇地址
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void AddrData(AddrData data) {
        if (data!=null){
            addrData=data;
            // For a fee-free address, both fee parts become "0", and the field is set to its own
            // text so numWatcher runs again with the new fees.
            if (addrData.free_fee){
                withdraw_fee=0+"";
                withdraw_fee_rate=0+"";
                String s=numEdt.getText().toString();
                numEdt.setText(s);
            }
            addrTv.setText(data.address);
            // Closes the picker once an address is chosen; this address is the one that submit
            // sends as aid.
            addrLy.setVisibility(View.GONE);
        }
    }
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // With sec starting at 59, the ticks show 59 down to 1 and reset on the sixtieth
                // tick, about 59 seconds after the first.
                if (sec <= 0) {
                    resetSendBtnStatic();
                } else {
                    sendBtn.setText(sec + "");
                    sec--;
                }
            }
            super.handleMessage(msg);
        }

    };
    private void resetSendBtnStatic() {
        // Cancels only the task, keeping the Timer usable for the next task built by sendBtn.
        task.cancel();
        sec=59;
        sendBtn.setText(R.string.send);
        sendBtn.setTextColor(Utils.getColor(this,R.color.green));
        sendBtn.setEnabled(true);
    }
    /**
     * 根據手續費率算出手續費
     */
    public Double getShouxuFei(double amount){
        // Empty fee or rate strings count as 0; the result adds the flat withdraw_fee to the
        // product of amount and withdraw_fee_rate.
        double fee1=BigDecimalUtils.add(!StringUtil.isEmpty(withdraw_fee)?Double.parseDouble(withdraw_fee):0,
                BigDecimalUtils.mul(amount,!StringUtil.isEmpty(withdraw_fee_rate)?Double.parseDouble(withdraw_fee_rate):0));
        return fee1;
    }
    /**
     * 監聽輸入的數字進行操作
     */
    int textSize=60;
    /**
     * Kept so addTextListener can detach the previous watcher; otherwise two watchers with
     * different precisions would both edit the field.
     */
    private TextWatcher numWatcher;
    public void addTextListener(final int size){
        // addTextListener can be called again from getData, so the old watcher is removed before
        // the new one is added.
        if (numWatcher!=null) {
            numEdt.removeTextChangedListener(numWatcher);
        }
        numWatcher=new TextWatcher() {
            private int count_decimal_points_=0;
            private StringBuffer str_buf_;
            private int selection_start_;
            private boolean ishide=true;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // str_buf_ holds the text after the change and is edited below when a typed
                // character must be dropped.
                str_buf_=new StringBuffer(s.toString().trim());
                // A lone "." typed into an empty field is cleared, so the amount never starts with
                // a decimal point.
                if (before == 0 && s.length()==1 && s.charAt(start) =='.') {
                    numEdt.setText("");
                    return;
                }
                // before == 0 marks an insertion, and count_decimal_points_ was set in
                // beforeTextChanged from the text before the change.
                if (before==0&&count_decimal_points_==1){
                    // Accepts the character only if it is not a second "." and lies at most size
                    // places after the point; for example, with size 2 and "1.23", typing 4 at
                    // start 4 gives 4-1=3, so it is removed.
                    if (s.charAt(start)!='.' && (start-str_buf_.indexOf(".")<=size)){
                        selection_start_=str_buf_.length();
                    } else {
                        ishide=false;
                        // Deleting and calling setText re-enters this watcher; ishide=false tells
                        // afterTextChanged to move the cursor to the end.
                        str_buf_.deleteCharAt(start);
                        numEdt.setText(str_buf_);
                    }
                }else {
                    selection_start_=str_buf_.length();
                }
                String str=str_buf_.toString();
                if (StringUtil.isEmpty(str))return;
                double num=Double.parseDouble(str);
                BigDecimalUtils.sub(num,getShouxuFei(num));

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records whether the text had a decimal point before this change, which
                // onTextChanged uses to decide if an insertion needs checking.
                if (s.toString().contains(".")) {
                    count_decimal_points_=1;
                }else {
                    count_decimal_points_=0;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs only after a character was stripped, and puts the cursor at the end of the
                // text; an out-of-range index is ignored.
                if (!ishide){
                    if (numEdt.getText().length()!=s.length()) {
                       ishide=true;
                    }
                    try{
                        numEdt.setSelection(s.length());
                    }catch (IndexOutOfBoundsException e){

                    }
                }
            }
        };
        numEdt.addTextChangedListener(numWatcher);

    }


}
