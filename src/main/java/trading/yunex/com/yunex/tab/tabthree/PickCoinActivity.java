/*
 * Runs the screen where a user withdraws one coin to a saved address. The coin passed in the
 * intent fills the labels, and getData then reloads that coin's fee, limits and precision and the
 * saved addresses. EventBus events report the chosen or deleted address. A TextWatcher on the
 * amount field limits decimal places and recomputes the fee and the net arrival amount on each
 * change. An SMS code button starts a countdown driven by a Timer and the handler. The withdraw
 * button checks the inputs in order before sending the request.
 */
package trading.yunex.com.yunex.tab.tabthree;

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
 * Screen state is shared by the network callbacks, the EventBus subscribers and the amount
 * watcher, and all of them read and replace CoinData, withdraw_fee, withdraw_fee_rate and
 * addrData.
 */
public class PickCoinActivity extends BaseActivity {
    XListView addrListView;
    private RelativeLayout backBtn;
    private TextView titleTv;
    private TextView usableTv;
    private ImageView arraw;
    private EditText numEdt;
    private EditText gCodeEdt;
    private EditText msgEdt;
    private EditText pswEdt;
    private TextView num_leftTv;
    private TextView shou_fee_leftTv;
    private TextView arri_num_leftTv;
    private String token;
    /**
     * Backing list for addrListAdapter; getData replaces it with the list from the server, and
     * DelAddrData removes entries by position from it.
     */
    private List<AddrData> datas;
    private View nodataLy;
    private TextView nodataTv;
    private ImageView nodataIco;
    AddrListAdapter addrListAdapter;
    ImageView addBtn;
    private TextView pickCoinTv;
    private View forbitLy;
    private RelativeLayout addrLy;
    private TextView cancelv;
    private TextView addTv;
    private TextView max_price;
    private TextView addrTv;
    private Coin CoinData;
    private PreferencesUtil preferencesUtil;
    /**
     * Address chosen through the AddrData event; stays null until one is picked, and the withdraw
     * request refuses to run without it.
     */
    AddrData addrData;
    private Timer timer = null;
    private TimerTask task = null;
    /**
     * Seconds left on the SMS countdown; the handler decrements it once per tick, and
     * resetSendBtnStatic sets it back to 59.
     */
    private int sec = 59;
    /**
     * Copied from the cached user info; decides whether the Google code row is shown and whether a
     * Google code is required and sent with the withdrawal.
     */
    private boolean set_gauth = false;
    private LinearLayout googleCodeRl;
    private TextView t1_price;
    private TextView t2_price;
    private LinearLayout nofreeTipLy;
    /**
     * Fixed fee and proportional fee rate as strings from the coin list response; getShouxuFei
     * treats an empty or null value as zero.
     */
    private String withdraw_fee;
    private String withdraw_fee_rate;
    private TextView allBtn;
    /**
     * Optional chain type from the intent; it is appended to the title and passed to every request
     * on this screen.
     */
    private String blockType;
    /**
     * The current amount watcher is kept so addTextListener can detach it before attaching one
     * with a new precision, leaving only one watcher on the field.
     */
    private TextWatcher amountWatcher;

    /**
     * Runs on the main thread and receives a message with what == 1 from the TimerTask once per
     * second. It shows sec on the button and counts down, so the button reads 59 down to 1. On the
     * tick where sec reaches 0, it restores the button.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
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
    private TextView sendBtn;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_pick_coin);
    }

    @Override
    public void initData() {
        super.initData();
        // One Timer serves the whole screen; each SMS send schedules a new TimerTask on it,
        // because a TimerTask cannot be scheduled twice.
        timer = new Timer();
        nofreeTipLy = findViewById(R.id.nofreeTipLy);
        googleCodeRl = findViewById(R.id.googleCodeRl);
        nodataLy = findViewById(R.id.nodataLy);
        forbitLy = findViewById(R.id.forbitLy);
        nodataIco = findViewById(R.id.nodataIco);
        nodataTv = findViewById(R.id.nodataTv);
        nodataIco.setVisibility(View.GONE);
        nodataTv.setText(R.string.no_add_address_now);
        num_leftTv = findViewById(R.id.num_leftTv);
        shou_fee_leftTv = findViewById(R.id.shou_fee_leftTv);
        arri_num_leftTv = findViewById(R.id.arri_num_leftTv);
        addBtn = findViewById(R.id.addBtn);
        addrTv = findViewById(R.id.addrTv);
        usableTv = findViewById(R.id.usableTv);
        max_price = findViewById(R.id.max_price);
        allBtn = findViewById(R.id.allBtn);
        t1_price = findViewById(R.id.t1_price);
        t2_price = findViewById(R.id.t2_price);
        sendBtn = findViewById(R.id.sendBtn);
        sendBtn.setOnClickListener(this);
        pickCoinTv = findViewById(R.id.pickCoinTv);
        pickCoinTv.setOnClickListener(this);
        gCodeEdt = findViewById(R.id.gCodeEdt);
        msgEdt = findViewById(R.id.msgEdt);
        pswEdt = findViewById(R.id.pswEdt);
        allBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        numEdt = findViewById(R.id.numEdt);
        addrListView = findViewById(R.id.list);
        // Only pull-to-refresh is used; load-more is turned off, and its listener below is empty.
        addrListView.setPullLoadEnable(false);
        backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        titleTv = findViewById(R.id.titleTv);
        preferencesUtil = new PreferencesUtil(this);
        token = preferencesUtil.getString("token", null);
        datas = new ArrayList<>();
        addrListAdapter = new AddrListAdapter(this, datas);
        addrListView.setAdapter(addrListAdapter);
        cancelv = findViewById(R.id.cancelTv);
        cancelv.setOnClickListener(this);
        addTv = findViewById(R.id.addTv);
        addTv.setOnClickListener(this);
        arraw = findViewById(R.id.arraw);
        arraw.setOnClickListener(this);
        addrLy = findViewById(R.id.addrLy);
        addrLy.setOnClickListener(this);
        // Coin details come in as a Serializable extra. Without them the labels stay unset and no
        // data is loaded at start.
        CoinData = (Coin) getIntent().getSerializableExtra("CoinData");
        blockType = getIntent().getStringExtra("BlockType");
        if (CoinData != null) {
            String bt = "";
            if (blockType != null) {
                bt = "(" + blockType.toUpperCase() + ")";
            }
            // For language indexes 0 and 1 the title text is joined without a space. Other
            // languages get a space before the pick_coin text.
            if (StringUtil.getLanguageNow(this) == 0 || StringUtil.getLanguageNow(this) == 1) {
                titleTv.setText(CoinData.symbol.toUpperCase() + bt + getString(R.string.pick_coin));
            } else {
                titleTv.setText(CoinData.symbol.toUpperCase() + bt + " " + getString(R.string.pick_coin));
            }

            usableTv.setText(CoinData.usable);
            // The maximum, minimum and usable values shown here come from the intent copy; getData
            // overwrites them with server values once the coin list arrives.
            StringBuffer max_price_str = new StringBuffer(getString(R.string.max_price)).append(CoinData.max_withdraw);
            max_price.setText(max_price_str.toString());
            num_leftTv.setText(getString(R.string.num) + "(" + CoinData.symbol.toUpperCase() + ")");
            shou_fee_leftTv.setText(getString(R.string.shou_fee_btc) + "(" + CoinData.symbol.toUpperCase() + ")");
            arri_num_leftTv.setText(getString(R.string.arri_num_btc) + "(" + CoinData.symbol.toUpperCase() + ")");
            numEdt.setHint(getString(R.string.min_pick_coin_num) + CoinData.min_withdraw);
            if (CoinData.allow_withdraw) {
                forbitLy.setVisibility(View.GONE);
            } else {
                forbitLy.setVisibility(View.VISIBLE);
            }
            // The amount field's decimal limit starts at the precision from the intent; getData
            // rebinds it if the server reports a different precision.
            addTextListener(CoinData.precision);
        }
        // Addresses and fees load only when withdrawal is allowed. Otherwise forbitLy stays
        // visible and the lists remain empty.
        if (CoinData != null && CoinData.allow_withdraw) {
            getData();
        }
        addrListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads both the coin data and the address list, and the address
                // callbacks stop the refresh indicator.
                getData();
            }

            @Override
            public void onLoadMore() {

            }
        });

        // User info is cached JSON. If it is missing or has no data, set_gauth keeps its false
        // default and the Google code row keeps its layout visibility.
        String userInfo = preferencesUtil.getUserInfo();
        if (userInfo != null) {
            UserData userData = JSON.parseObject(userInfo, UserData.class);
            if (userData != null && userData.data != null) {
                set_gauth = userData.data.set_gauth;
                if (userData.data.set_gauth) {
                    googleCodeRl.setVisibility(View.VISIBLE);
                } else {
                    googleCodeRl.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Starts two independent requests for the coin in CoinData, which must be set before the call.
     * The coin list request updates fees, limits and precision, and the address list request
     * refills the list. Their callbacks can run in either order.
     */
    public void getData() {
        String deviceUUID = Utils.getDeviceUUID(PickCoinActivity.this);
        ApiUtils.getAllCoinList(this, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtils.d("applog", "我的所有资产" + result);
                AllCoinData allCoinData = JSON.parseObject(result, AllCoinData.class);
                if (allCoinData != null) {
                    if (allCoinData.ok) {
                        if (allCoinData.data.coin != null && allCoinData.data.coin.size() > 0) {
                            // The response is filtered by coin_id, so the first entry is taken as
                            // this coin and replaces CoinData, which later withdraw checks use for
                            // max, min and usable.
                            CoinData = allCoinData.data.coin.get(0);
                            withdraw_fee = allCoinData.data.coin.get(0).withdraw_fee;
                            withdraw_fee_rate = allCoinData.data.coin.get(0).withdraw_fee_rate;
                            if (allCoinData.data.coin.get(0).allow_withdraw_free_fee) {
                                nofreeTipLy.setVisibility(View.VISIBLE);
                            } else {
                                nofreeTipLy.setVisibility(View.GONE);
                            }
                            if (CoinData.allow_withdraw) {
                                forbitLy.setVisibility(View.GONE);
                            } else {
                                forbitLy.setVisibility(View.VISIBLE);
                            }
                            // Shows the fee for a zero amount, which is just the fixed withdraw
                            // fee; the watcher updates it as the amount is typed.
                            t1_price.setText(BigDecimalUtils.doubleToText(getShouxuFei(0.0d)));


                            int precision = allCoinData.data.coin.get(0).precision;
                            LogUtils.d("applog", "小數位是" + precision);

                            //加小數位
                            addTextListener(precision);

                            String usable = allCoinData.data.coin.get(0).usable;
                            usableTv.setText(usable);
                            StringBuffer max_price_str = new StringBuffer(getString(R.string.max_price)).append(allCoinData.data.coin.get(0).max_withdraw);
                            max_price.setText(max_price_str.toString());
                            numEdt.setHint(getString(R.string.min_pick_coin_num) + allCoinData.data.coin.get(0).min_withdraw);
                        }
                    } else {
                        Utils.showOrderToast(PickCoinActivity.this, allCoinData.reason);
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
        }, preferencesUtil.getToken(), "" + CoinData.coin_id, deviceUUID, blockType);
        ApiUtils.getAddrList(this, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtils.d("applog", "獲取提幣地址" + result);
                AddressResponse data = JSON.parseObject(result, AddressResponse.class);
                if (data != null) {
                    if (data.ok) {
                        if (data.data.addrs != null && data.data.addrs.size() > 0) {
                            nodataLy.setVisibility(View.GONE);
                        } else {
                            nodataLy.setVisibility(View.VISIBLE);
                        }

                        // The adapter gets the server's list object itself, so later removals in
                        // DelAddrData act on the same list the adapter shows.
                        datas = data.data.addrs;
                        addrListAdapter.setDatas(datas);
                        addrListAdapter.notifyDataSetChanged();
                    } else {
                        Utils.showOrderToast(PickCoinActivity.this, data.reason);
                    }
                }
                // Called on success and on error, so the pull-to-refresh indicator ends whatever
                // the outcome.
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
        }, preferencesUtil.getToken(), "" + CoinData.coin_id, blockType, deviceUUID, null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sendBtn:
                String mobile = preferencesUtil.getString("mobile", null);
                String zoonum = preferencesUtil.getString("zoonum", null);
                // The button is disabled at once to block repeated sends. It is enabled again on a
                // failed reply, on a network error, or when the countdown ends.
                sendBtn.setEnabled(false);
                task = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);

                    }
                };
                String deviceUUID = Utils.getDeviceUUID(PickCoinActivity.this);

                ApiUtils.sendMobileNoImgCode(PickCoinActivity.this, new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("applog", "发送验证码" + result);
                        BaseData data = JSON.parseObject(result, BaseData.class);
                        if (data != null) {
                            if (data.ok) {
                                if (timer != null) {
                                    // Counting starts only after the server accepts the send.
                                    // Delay 0 makes the first tick show 59 at once. After
                                    // onDestroy sets timer to null, a late reply schedules
                                    // nothing.
                                    timer.schedule(task, 0, 1000);
                                }
                            } else {
                                Utils.showOrderToast(PickCoinActivity.this, data.reason);
                                sendBtn.setEnabled(true);
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Utils.showErrorToast(PickCoinActivity.this, ex);
                        sendBtn.setEnabled(true);
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                }, preferencesUtil.getToken(), mobile, zoonum, "wdc", deviceUUID);


                break;
            case R.id.addBtn:
                Intent addAddrIntent = new Intent(PickCoinActivity.this, AddAddrActivity.class);
                addAddrIntent.putExtra("type", 0);
                addAddrIntent.putExtra("CoinData", CoinData);
                addAddrIntent.putExtra("BlockType", blockType);
                startActivity(addAddrIntent);
                break;
            case R.id.allBtn:
                // setText runs the amount watcher. Because it replaces the whole text, the decimal
                // trimming does not apply, but the fee and arrival fields are recomputed for the
                // full usable balance.
                numEdt.setText(CoinData.usable);
                break;
            case R.id.backBtn:
                finish();
                break;
            // Opens the address picker overlay, hides the keyboard for every input field so the
            // overlay is not covered, and reloads the addresses so newly added ones appear.
            case R.id.arraw:
                addrLy.setVisibility(View.VISIBLE);
                KeyboardUtil.hideKeyboard(this, numEdt);
                KeyboardUtil.hideKeyboard(this, gCodeEdt);
                KeyboardUtil.hideKeyboard(this, msgEdt);
                KeyboardUtil.hideKeyboard(this, pswEdt);
                getData();
                break;
            case R.id.addTv:
                addrLy.setVisibility(View.GONE);
                Intent intent = new Intent(PickCoinActivity.this, AddAddrActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("CoinData", CoinData);
                intent.putExtra("BlockType", blockType);
                startActivity(intent);
                break;
            case R.id.cancelTv:
                addrLy.setVisibility(View.GONE);
                break;
            case R.id.addrLy:
                addrLy.setVisibility(View.GONE);
                break;
            case R.id.pickCoinTv:
                // Checks run in this order and stop at the first failure with a toast: address
                // chosen, amount entered, amount at most max_withdraw, amount at least
                // min_withdraw, password, SMS code, then Google code only when set_gauth is true.
                String nums = numEdt.getText().toString().trim();
                String pws = pswEdt.getText().toString().trim();
                String msg = msgEdt.getText().toString().trim();
                String gCode = gCodeEdt.getText().toString().trim();
                if (addrData == null) {
                    Toast.makeText(this, R.string.pls_sel_pick_coin_addr, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isEmpty(nums)) {
                    Toast.makeText(this, R.string.input_pick_coin_num, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The limits come from the latest CoinData, which is the server copy once getData
                // has finished. Example: with max 100 and min 0.01, an amount of 150 stops here
                // and 0.001 stops at the next check.
                if (Double.parseDouble(nums) > Double.parseDouble(CoinData.max_withdraw)) {
                    Toast.makeText(this, R.string.code308, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Double.parseDouble(nums) < Double.parseDouble(CoinData.min_withdraw)) {
                    Toast.makeText(this, R.string.code309, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isEmpty(pws)) {
                    Toast.makeText(this, R.string.sign19, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isEmpty(msg)) {
                    Toast.makeText(this, R.string.sign20, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (set_gauth) {
                    if (StringUtil.isEmpty(gCode)) {
                        Toast.makeText(this, R.string.input_google_code, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    // Without Google authentication the code is sent as null, whatever the field
                    // contains.
                    gCode = null;
                }

                String deviceUUIDPick = Utils.getDeviceUUID(PickCoinActivity.this);
                ApiUtils.PickCoinRequest(this, new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("applog", "提幣結果：" + result);
                        BaseData baseData = JSON.parseObject(result, BaseData.class);
                        if (baseData != null) {
                            if (baseData.ok) {
                                Toast.makeText(PickCoinActivity.this, R.string.pick_coin_success, Toast.LENGTH_SHORT).show();
                                // On success, other screens are told through EventBus before this
                                // one closes.
                                EventBus.getDefault().post(new EventEntity("pickcoin_success"));
                                finish();
                            } else {
                                Utils.showOrderToast(PickCoinActivity.this, baseData.reason);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Utils.showErrorToast(PickCoinActivity.this, ex);
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                }, preferencesUtil.getToken(), addrData.aid, "" + CoinData.coin_id, nums, pws, msg, gCode, deviceUUIDPick, blockType);
                break;

        }

    }

    /**
     * 提幣地址
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AddrData(AddrData addrData) {
        // The address list posts the chosen address. A free_fee address zeroes both fee values,
        // and setting the amount text to its own value runs the watcher so the fee and arrival
        // amount are recomputed at zero fee.
        if (addrData != null) {
            this.addrData = addrData;
            if (this.addrData.free_fee) {
                withdraw_fee = "0";
                withdraw_fee_rate="0";
               String str =  numEdt.getText().toString();
               numEdt.setText(str);
            }
            addrTv.setText(addrData.address);
            // Choosing an address also closes the picker overlay.
            addrLy.setVisibility(View.GONE);
        }
    }

    DelAddrData delAddrData;

    /**
     * 刪除一個地址
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DelAddrData(DelAddrData data) {
        // The server is asked to delete data.data.aid. Only after it confirms is the entry at
        // data.position removed locally, so the position must still match the list that getData
        // loaded.
        if (data != null) {
            String deviceUUID = Utils.getDeviceUUID(PickCoinActivity.this);
            ApiUtils.delAddr(this, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    LogUtils.d("applog", "删除一个地址" + result);
                    BaseData baseData = JSON.parseObject(result, BaseData.class);
                    if (baseData != null) {
                        if (baseData.ok) {
                            Toast.makeText(PickCoinActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                            datas.remove(data.position);
                            // An empty list after the removal brings back the "no address"
                            // placeholder.
                            if (datas.size() <= 0) {
                                nodataLy.setVisibility(View.VISIBLE);
                            } else {
                                nodataLy.setVisibility(View.GONE);
                            }
                            addrListAdapter.setDatas(datas);
                            addrListAdapter.notifyDataSetChanged();
                        } else {
                            Utils.showOrderToast(PickCoinActivity.this, baseData.reason);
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
            }, preferencesUtil.getToken(), data.data.aid, "" + CoinData.coin_id, deviceUUID);

        }
    }

    /**
     * 重置计时器
     */
    private void resetSendBtnStatic() {
        // Stops the running countdown task. The Timer itself stays usable for the next send, which
        // creates a new task.
        task.cancel();
        sec = 59;
        sendBtn.setText(R.string.send);
        sendBtn.setTextColor(Utils.getColor(this, R.color.green));
        sendBtn.setEnabled(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart can run many times over the activity's life, so the registration check prevents
        // registering twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling the timer stops any countdown. Setting it to null makes a send reply that
        // arrives after destroy skip scheduling.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 获取提幣的手續費
     */
    public Double getShouxuFei(double numEcc) {
        //手續費
        double ex_fee;
        // Works out fee = withdraw_fee + amount × withdraw_fee_rate using the BigDecimal helpers.
        // For example, fee 0.001, rate 0.002 and amount 10 give 0.001 + 0.02 = 0.021. An empty or
        // null fee value counts as 0.
        double withdraw_fee_d = !StringUtil.isEmpty(withdraw_fee) ? Double.parseDouble(withdraw_fee) : 0.0d;
        double withdraw_fee_rate_d = !StringUtil.isEmpty(withdraw_fee_rate) ? Double.parseDouble(withdraw_fee_rate) : 0.0d;

        double wdfeemul = BigDecimalUtils.mul(numEcc, withdraw_fee_rate_d);
        ex_fee = BigDecimalUtils.add(withdraw_fee_d, wdfeemul);
        return ex_fee;
    }

    /**
     * EditText绑定监听小数位
     */
    public void addTextListener(int size) {

        if (amountWatcher != null) {
            numEdt.removeTextChangedListener(amountWatcher);
        }
        // A listener that keeps the amount to at most size decimal places and one decimal point,
        // and updates t1_price (fee) and t2_price (amount minus fee) on every change.
        numEdt.addTextChangedListener(amountWatcher = new TextWatcher() {
            StringBuffer str_buf_;
            private int selection_start_;
            private int count_decimal_points_ = 0;
            private boolean ishide = true;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // str_buf_ holds the new text. If a keystroke is rejected, the rejected character
                // is removed from this buffer, and the fee below is computed from the trimmed
                // text.
                str_buf_ = new StringBuffer(s.toString().trim());

                // A decimal point typed into an empty field is cleared, so the amount cannot start
                // with a point.
                if (before == 0 && s.length() == 1 && s.charAt(start) == '.') {
                    numEdt.setText("");
                    return;
                }


                // count_decimal_points_ was set in beforeTextChanged from the text before this
                // insert. If a point already existed, a second point is rejected, and so is a
                // digit placed more than size places after the point. Example with size 2 and text
                // 1.23: typing 4 gives start 4 and point index 1, and 4 − 1 = 3 > 2, so the 4 is
                // removed and the text goes back to 1.23.
                if (before == 0 && count_decimal_points_ == 1) {
                    if (s.charAt(start) == '.'
                            || (start - str_buf_.indexOf(".")) > size) {
                        // Flags the rejection so afterTextChanged moves the cursor to the end of
                        // the shortened text.
                        ishide = false;
                        str_buf_.deleteCharAt(start);

                        // setText runs this watcher again with the trimmed text, which passes the
                        // checks and updates the price fields.
                        numEdt.setText(str_buf_);

                    } else {
                        selection_start_ = str_buf_.length();
                    }
                } else {
                    selection_start_ = str_buf_.length();
                }
                String numStr = str_buf_.toString();
                // An empty amount shows 0 to arrive and only the fixed fee. Otherwise arrival =
                // amount − fee; for example, amount 10 and fee 0.021 show 9.979.
                if (StringUtil.isEmpty(numStr)) {
                    t2_price.setText("0");
                    t1_price.setText(BigDecimalUtils.doubleToText(getShouxuFei(0.0d)));
                } else {
                    double numEcc = Double.parseDouble(numStr);
                    double t2_price_d = BigDecimalUtils.sub(numEcc,getShouxuFei(numEcc));
                    t2_price.setText(BigDecimalUtils.doubleToText(t2_price_d));
                    t1_price.setText(BigDecimalUtils.doubleToText(getShouxuFei(numEcc)));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // Records whether the text held a point before the change; onTextChanged reads
                // this for the same edit.
                if (s.toString().contains(".")) {
                    count_decimal_points_ = 1;
                } else {
                    count_decimal_points_ = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only after a rejected keystroke is the cursor moved to the end. ishide goes back
                // to true once the field's length differs from the reported text, and a failed
                // setSelection is ignored.
                if (!ishide) {
                    if (numEdt.getText().length() != s.length()) {
                        ishide = true;
                    }
                    try {
                        numEdt.setSelection(s.length());
                    } catch (IndexOutOfBoundsException e) {

                    }
                }
            }
        });
    }


}
