/*
 * Lets the user sell against an existing C2C order. It loads the order named by the intent's
 * "orderid" and shows its price and tradable range. Two linked inputs stay in step, an amount in
 * priceEdt and its value in cnyEdt, each capped at price_precision decimals. The user picks a
 * payout account from a pull-to-refresh list in the addrLy panel; picks and deletions arrive as
 * EventBus events, so the activity registers in onStart and unregisters in onDestroy. Pressing
 * sale checks the amount against min and max and that an account is chosen, then takeOrder submits
 * the sale and opens the order detail screen.
 */
package trading.yunex.com.yunex.tab;

import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dravilix.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.AddrC2CData;
import trading.yunex.com.yunex.api.AddressC2CResponse;
import trading.yunex.com.yunex.api.AllCoinData;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.BaseData;
import trading.yunex.com.yunex.api.C2COrderData;
import trading.yunex.com.yunex.api.C2CTakeOrderData;
import trading.yunex.com.yunex.api.C2Coin;
import trading.yunex.com.yunex.api.Coin;
import trading.yunex.com.yunex.api.DelC2CAddrData;
import trading.yunex.com.yunex.api.IdentityResponse;
import trading.yunex.com.yunex.base.BaseActivity;
import trading.yunex.com.yunex.base.BindView;
import trading.yunex.com.yunex.tab.tabthree.AddrC2CListAdapter;
import trading.yunex.com.yunex.utils.BigDecimalUtils;
import trading.yunex.com.yunex.utils.KeyboardUtil;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.MD5Util;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.utils.statusbar.StatusBarCompat;
import trading.yunex.com.yunex.view.DelBankCardDialog;
import trading.yunex.com.yunex.view.PswDialog;
import trading.yunex.com.yunex.view.xrefresh.XListView;

/**
 * Listeners for backBtn, saleBtn, addrLy, bankEdt, cancelTv and addTv are this activity itself, so
 * every click on them routes through onClick.
 */
public class C2CSaleActivity extends BaseActivity {

    private TextView titleTv;
    private TextView name;
    private TextView name2;
    private TextView cnyTv;
    private TextView precent;
    private TextView numTv;
    private TextView fanweiTv;
    private TextView numTip;
    private TextView fanweiTip;
    /**
     * Order loaded by getC2cOrderInfo in initData; it stays null until that reply arrives, and
     * both text watchers stop before converting while it is null.
     */
    C2Coin bean;
    /**
     * Lower and upper bounds for the amount in priceEdt, parsed from the order's minVolume and
     * maxVolume with a null read as 0; max is lowered to the order's remaining volume when that is
     * smaller.
     */
    private double min;
    private double max;
    private TextView saleBtn;
    private RelativeLayout backBtn;
    /**
     * Order id from the intent; used to load the order and passed to takeOrder as its first
     * argument.
     */
    private String orderid;
    private String coinId;
    private PreferencesUtil preferencesUtil;
    private TextView submitBtn;
    private TextView nodataTv;
    private TextView t1;
    private TextView t2;
    private RelativeLayout addrLy;
    private TextView bankEdt;
    private EditText priceEdt;
    private EditText cnyEdt;
    private TextView addTv;
    XListView addrListView;

    /**
     * Backing list of addrListAdapter; getAddData replaces the reference with each reply's list,
     * and a deletion removes from whichever list is current by the event's position.
     */
    private List<AddrC2CData> datas;
    private TextView cancelTv;
    AddrC2CListAdapter addrListAdapter;
    /**
     * Account chosen from the list through an EventBus event; null means none is chosen, which
     * blocks the sale in onClick, and deleting the chosen account resets it to null.
     */
    AddrC2CData addrData;
    DelC2CAddrData delAddrData;
    private View nodataLy;
    private ImageView nodataIco;
    private String pay_id;

    /**
     * Identity data from the intent, passed on unchanged to AddBankActivity.
     */
    private IdentityResponse.IdentityData user;
    @BindView(id = R.id.usableUnitTv)
    private TextView usableUnitTv;
    @BindView(id = R.id.usableTv)
    private TextView usableTv;

    /**
     * Decimal places allowed while typing in either input, and the scale of the value computed
     * into the other input.
     */
    private int price_precision = 3;

    @Override
    public void setRootView() {
        // 设置状态栏
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        StatusBarCompat.setStatusBarLightMode(this, false);

        setContentView(R.layout.c2c_sale_activity);
    }

    /**
     * Binds views and listeners, then starts two requests, getDetail for the balance and
     * getC2cOrderInfo for the order, and last attaches the text watchers; the replies may arrive
     * in any order, which is why the watchers check bean for null.
     */
    @Override
    public void initData() {
        super.initData();
        titleTv = (TextView) findViewById(R.id.titleTv);
        name = (TextView) findViewById(R.id.name);
        name2 = (TextView) findViewById(R.id.name2);
        cnyTv = (TextView) findViewById(R.id.cny);
        precent = (TextView) findViewById(R.id.precent);
        numTv = (TextView) findViewById(R.id.numTv);
        fanweiTv = (TextView) findViewById(R.id.fanweiTv);
        numTip = (TextView) findViewById(R.id.numTip);
        fanweiTip = (TextView) findViewById(R.id.fanweiTip);
        backBtn = (RelativeLayout) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        saleBtn = (TextView) findViewById(R.id.saleBtn);
        saleBtn.setOnClickListener(this);
        nodataTv = (TextView) findViewById(R.id.nodataTv);
        nodataTv.setTextColor(Utils.getColor(this, R.color.white));
        submitBtn = (TextView) findViewById(R.id.submitBtn);
        submitBtn.setVisibility(View.INVISIBLE);
        coinId = getIntent().getStringExtra("coinId");
        user = (IdentityResponse.IdentityData) getIntent().getSerializableExtra("user");

        t1 = (TextView) findViewById(R.id.t1);
        t2 = (TextView) findViewById(R.id.t2);
        addrLy = (RelativeLayout) findViewById(R.id.addrLy);
        addrLy.setOnClickListener(this);
        bankEdt = (TextView) findViewById(R.id.bankEdt);
        bankEdt.setOnClickListener(this);
        priceEdt = (EditText) findViewById(R.id.priceEdt);
        cnyEdt = (EditText) findViewById(R.id.cnyEdt);
        addTv = (TextView) findViewById(R.id.addTv);
        cancelTv = (TextView) findViewById(R.id.cancelTv);
        cancelTv.setOnClickListener(this);
        addTv.setOnClickListener(this);
        nodataLy = findViewById(R.id.nodataLy);
        nodataIco = (ImageView) findViewById(R.id.nodataIco);
        nodataIco.setVisibility(View.GONE);
        nodataTv.setText(R.string.no_add_bank_now);
        // The account list refreshes only on pull-down; load-more is turned off and its callback
        // is left empty.
        addrListView = (XListView) findViewById(R.id.list);
        addrListView.setPullLoadEnable(false);
        datas = new ArrayList<>();
        addrListAdapter = new AddrC2CListAdapter(this, datas);
        addrListView.setAdapter(addrListAdapter);
        addrListView.setHeadViewBgColor(Utils.getColor(this, R.color.c2c_color));
        addrListView.setFootViewBgColor(Utils.getColor(this, R.color.c2c_color));
        addrListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getAddData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // Token store read by every request below; it is created before getDetail and
        // getC2cOrderInfo call getToken.
        preferencesUtil = new PreferencesUtil(this);
        orderid = getIntent().getStringExtra("orderid");
        final String deviceUUID = Utils.getDeviceUUID(this);
        getDetail();

        ApiUtils.getC2cOrderInfo(this, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("zwh", "订单信息" + s);
                C2COrderData data = JSON.parseObject(s, C2COrderData.class);
                // Only a reply with a data section fills the screen; otherwise the fields keep
                // their layout defaults and bean stays null.
                if (data != null && data.data != null) {
                    bean = data.data.order;
                    name.setText(bean.realName);
                    cnyTv.setText(bean.currency.toUpperCase());
                    precent.setText(bean.price);
                    fanweiTip.setText(bean.symbol.toUpperCase());
                    numTip.setText(bean.symbol.toUpperCase());
                    String s1 = String.format(getString(R.string.sale_xx_num), bean.symbol.toUpperCase());
                    String s2 = String.format(getString(R.string.sale_xx_price), bean.symbol.toUpperCase());
                    t1.setText(s1);
                    min = Double.parseDouble(bean.minVolume == null ? "0" : bean.minVolume);
                    max = Double.parseDouble(bean.maxVolume == null ? "0" : bean.maxVolume);
                    // Remaining volume is total volume minus traded volume, with a missing value
                    // counted as 0. Example: volume "100" and tradeVolume "30" give 70; with
                    // maxVolume "50" the range shows min-50 unchanged, while with maxVolume "80"
                    // max drops to 70 and the range ends with 70 passed through double2String with
                    // 2.
                    double v = Double.parseDouble(bean.volume == null ? "0" : bean.volume) - Double.parseDouble(bean.tradeVolume != null ? bean.tradeVolume : "0");
                    if (v >= max) {
                        fanweiTv.setText(bean.minVolume + "-" + bean.maxVolume);

                    } else {
                        max = v;
                        fanweiTv.setText(bean.minVolume + "-" + StringUtil.double2String(max, 2));

                    }
                    // Shows the remaining volume, not the order's total volume.
                    numTv.setText("" + StringUtil.double2String(v, 2));
                    titleTv.setText(getString(R.string.c2c_sale) + bean.symbol.toUpperCase());
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Utils.showErrorToast(C2CSaleActivity.this, throwable);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        }, deviceUUID, preferencesUtil.getToken(), orderid);
        // Watcher for the amount field: it trims extra decimals as they are typed and, while this
        // field has focus, writes amount times bean.price into cnyEdt.
        priceEdt.addTextChangedListener(new TextWatcher() {
            private StringBuffer str_buf_;
            // Set in beforeTextChanged to 1 when the text already held a '.', so onTextChanged
            // knows a decimal part existed before the new character arrived.
            private int count_decimal_points_ = 0;
            private int selection_start_;
            // Set to false when onTextChanged rewrites the text, so afterTextChanged then moves
            // the cursor to the end; it returns to true only when the field's length differs from
            // the edited text passed in.
            private boolean ishide = true;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                str_buf_ = new StringBuffer(s.toString().trim());
                // A lone '.' typed into an empty field is cleared, so the field never starts with
                // a decimal point.
                if (before == 0 && s.length() == 1 && s.charAt(start) == '.') {
                    priceEdt.setText("");
                    return;
                }
                if (before == 0) {
                    // Only insertions are limited (before == 0). With a '.' already present, the
                    // first inserted character is kept only if it is not another '.' and sits at
                    // most price_precision places after the point. Example with precision 3 and
                    // "1.234": typing '5' at index 5 gives 5 - 1 = 4, over 3, so it is deleted and
                    // the shortened text set back, which fires this watcher again.
                    if (count_decimal_points_ == 1) {

                        if ((s.charAt(start) != '.') && ((start - str_buf_.indexOf(".")) <= price_precision)) {  //少于指定的小数位数

                            selection_start_ = str_buf_.length();
                        } else { //多余指定的小数位数
                            ishide = false;
                            str_buf_.deleteCharAt(start);
                            priceEdt.setText(str_buf_);
                        }
                    } else {
                        selection_start_ = str_buf_.length();
                    }
                } else {
                    selection_start_ = str_buf_.length();
                }
                // Until the order loads there is no price to convert with, so only the decimal
                // trimming applies.
                if (bean == null) {
                    return;
                }
                String price = bean.price;

                //数量处理
                String priceStr = str_buf_.toString();
                // Empty text or a bare '.' counts as 0. Example: amount "2" with bean.price "6.5"
                // gives mul2(2, 6.5, 3), that is 13, written to cnyEdt through doubleToTextScale
                // with scale 3.
                double totalCost=BigDecimalUtils.mul2(Double.parseDouble("" + (StringUtil.isEmpty(priceStr) ? "0" : (priceStr.equals(".") ? "0" : priceStr))), Double.parseDouble("" + price), price_precision);

                // The focus check keeps the two watchers from feeding each other: text written
                // here into cnyEdt fires its watcher, but that watcher writes back only when
                // cnyEdt has focus.
                if (priceEdt.isFocused()) {
                    cnyEdt.setText(BigDecimalUtils.doubleToTextScale(totalCost, price_precision));
                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.toString().contains(".")) {
                    count_decimal_points_ = 1;
                } else {
                    count_decimal_points_ = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Nothing to do unless onTextChanged just rewrote the text; then the cursor goes
                // to the end, and an out-of-range position from a nested rewrite is ignored.
                if (ishide) {
                    return;
                }
                if (priceEdt.getText().length() != s.length()) {
                    ishide = true;
                }
                try {
                    priceEdt.setSelection(s.length());
                } catch (IndexOutOfBoundsException e) {
                }
            }
        });

        // Mirror of the amount watcher for the value field: same decimal trimming, but it divides
        // by bean.price and writes the result into priceEdt while cnyEdt has focus.
        cnyEdt.addTextChangedListener(new TextWatcher() {
            private StringBuffer str_buf_;
            private int count_decimal_points_ = 0;
            private int selection_start_;
            private boolean ishide = true;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                str_buf_ = new StringBuffer(s.toString().trim());
                if (before == 0 && s.length() == 1 && s.charAt(start) == '.') {
                    cnyEdt.setText("");
                    return;
                }
                if (before == 0) {
                    if (count_decimal_points_ == 1) {

                        if ((s.charAt(start) != '.') && ((start - str_buf_.indexOf(".")) <= price_precision)) {  //少于指定的小数位数

                            selection_start_ = str_buf_.length();
                        } else { //多余指定的小数位数
                            ishide = false;
                            str_buf_.deleteCharAt(start);
                            cnyEdt.setText(str_buf_);
                        }
                    } else {
                        selection_start_ = str_buf_.length();
                    }
                } else {
                    selection_start_ = str_buf_.length();
                }
                if (bean == null) {
                    return;
                }
                String price = bean.price;

                //数量处理
                String priceStr = str_buf_.toString();
                // Example: value "13" with bean.price "6.5" gives div(13, 6.5, 3), that is 2,
                // shown in priceEdt with scale 3.
                double totalCost=BigDecimalUtils.div(Double.parseDouble("" + (StringUtil.isEmpty(priceStr) ? "0" : (priceStr.equals(".") ? "0" : priceStr))) ,Double.parseDouble("" + price),price_precision);

                if (cnyEdt.isFocused()) {
                    priceEdt.setText(BigDecimalUtils.doubleToTextScale(totalCost, price_precision));
                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.toString().contains(".")) {
                    count_decimal_points_ = 1;
                } else {
                    count_decimal_points_ = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ishide) {
                    return;
                }
                if (cnyEdt.getText().length() != s.length()) {
                    ishide = true;
                }
                try {
                    cnyEdt.setSelection(s.length());
                } catch (IndexOutOfBoundsException e) {
                }
            }
        });
    }

    /**
     * Loads the user's payout accounts into the panel list. It runs when the panel opens from
     * bankEdt and on pull-to-refresh, and both a reply and an error end the refresh animation.
     */
    private void getAddData() {
        String deviceUUID = Utils.getDeviceUUID(this);
        ApiUtils.getC2CPlayList(this, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("zwh", "获取支付信息列表" + s);
                LogUtils.d("zwh", "獲取提幣地址" + s);
                AddressC2CResponse response = JSON.parseObject(s, AddressC2CResponse.class);
                if (response.ok) {
                    if (response != null) {
                        // An empty list leaves nodataLy as it was; it is only hidden here, and
                        // shown again when a deletion empties the list.
                        if (response.data != null && response.data.size() > 0) {
                            nodataLy.setVisibility(View.GONE);
                        }
                        // The adapter gets the new list, so later removals by position act on this
                        // reply's list.
                        datas = response.data;
                        addrListAdapter.setDatas(datas);
                        addrListAdapter.notifyDataSetChanged();
                    }
                } else {
                    Utils.showOrderToast(C2CSaleActivity.this, response.reason);
                }
                addrListView.stopRefresh();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                addrListView.stopRefresh();
                Utils.showErrorToast(C2CSaleActivity.this, throwable);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        }, deviceUUID, preferencesUtil.getToken(), null);
    }

    /**
     * Single click handler for every view registered in initData.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.saleBtn:
                String s = priceEdt.getText().toString().trim();
                String s1 = cnyEdt.getText().toString().trim();
                if (StringUtil.isEmpty(s)) {
                    Toast.makeText(this, R.string.c2c_sale_tip, Toast.LENGTH_SHORT).show();
                } else {
                    // The amount is checked in order: upper bound, lower bound, then a chosen
                    // account; the first failure shows a toast and stops. Example: with min 10 and
                    // max 70, an amount of 80 reports over-max before the account is looked at.
                    double price = Double.parseDouble(s);
                    if (price > max) {
                        Toast.makeText(this, R.string.c2c_out_max, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (price < min) {
                        Toast.makeText(this, R.string.c2c_out_min, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (addrData == null) {
                        Toast.makeText(this, R.string.pls_sel_bank_addr, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Time at which the trade password was last saved; takeOrder stores it after a
                    // successful sale.
                    long expswTime = StringUtil.getC2CExpswTime(preferencesUtil);
                    // the saved trade password is reused for two hours
                    if ((System.currentTimeMillis() - expswTime) > 2 * 60 * 60 * 1000) {
                        // Past two hours the password is asked for again; this path passes savePsw
                        // true, so a successful sale stores it with the current time. An empty
                        // entry only shows a toast.
                        final PswDialog dialog = new PswDialog(this);
                        dialog.show();
                        dialog.showKeyBoard();
                        dialog.setOKBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!StringUtils.isEmpty(dialog.getpswText())) {
                                    takeOrder(orderid, dialog.getpswText(), true);
                                } else {
                                    Toast.makeText(C2CSaleActivity.this, R.string.sign7, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        // Within two hours the stored password is reused without a prompt and is
                        // not saved again, so the window still counts from the original save.
                        takeOrder(orderid, StringUtil.getC2CExpsw(preferencesUtil), false);
                    }
                }

                break;
            // Tapping the panel background, cancelTv or addTv hides the account panel.
            case R.id.addrLy:
                addrLy.setVisibility(View.GONE);
                break;
            case R.id.bankEdt:
                // Opens the account panel, reloads the list and hides the keyboard from all three
                // inputs so it does not cover the panel.
                addrLy.setVisibility(View.VISIBLE);
                getAddData();
                KeyboardUtil.hideKeyboard(C2CSaleActivity.this, bankEdt);
                KeyboardUtil.hideKeyboard(C2CSaleActivity.this, priceEdt);
                KeyboardUtil.hideKeyboard(C2CSaleActivity.this, cnyEdt);
                break;
            case R.id.cancelTv:
                addrLy.setVisibility(View.GONE);
                break;
            case R.id.addTv:
                addrLy.setVisibility(View.GONE);
                // New accounts are added in AddBankActivity; this screen reloads the list only
                // when the panel is next opened or pulled down.
                Intent intent = new Intent(this, AddBankActivity.class);
                intent.putExtra("user", user);
                startActivity(intent);
                break;

        }
    }

    /**
     * Submits a sale of the amount in priceEdt against the order id passed in, with the MD5 of the
     * password and the chosen account's payId. onClick calls it only after checking addrData is
     * non-null, which the last argument relies on.
     */
    private void takeOrder(String coinRuleId, String pwd, final boolean savePsw) {
        String price = priceEdt.getText().toString();
        String deviceUUID = Utils.getDeviceUUID(this);
        final String finalPwd = pwd;
        ApiUtils.C2CSale(this, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("zwh", "提交订单" + s);
                C2CTakeOrderData data = JSON.parseObject(s, C2CTakeOrderData.class);
                if (data != null) {
                    if (data.ok) {
                        Toast.makeText(C2CSaleActivity.this, R.string.order_success, Toast.LENGTH_SHORT).show();
                        // Saves the password with the current time in milliseconds, starting the
                        // two-hour reuse window checked in onClick.
                        if (savePsw) {
                            preferencesUtil.setC2CExpsw(finalPwd, System.currentTimeMillis()+"");
                        }
                        // On success this screen is replaced by the order detail for the new trade
                        // id, opened with type 2.
                        Intent intent = new Intent(C2CSaleActivity.this, C2COrderDetailActivity.class);
                        intent.putExtra("orderid", data.data.trade_id);
                        intent.putExtra("type", 2);
                        startActivity(intent);
                        finish();
                    } else {
                        // For reason "116" the password is stored with time "0" in place of the
                        // current time, so the saved entry no longer counts as recent.
                        if ("116".equals(data.reason)) {
                            preferencesUtil.setC2CExpsw(finalPwd, "0");
                        }

                        Utils.showOrderToast(C2CSaleActivity.this, data.reason);
                    }
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Utils.showErrorToast(C2CSaleActivity.this, throwable);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        }, deviceUUID, preferencesUtil.getToken(), coinRuleId, price, MD5Util.getMD5(pwd), addrData.payId);
    }

    /**
     * Receives an account picked from the list, on the main thread because it updates views; it
     * becomes the selection takeOrder uses, and the panel closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AddrC2CData(AddrC2CData addrData) {
        if (addrData != null) {
            this.addrData = addrData;
            bankEdt.setText(addrData.account);
            addrLy.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for confirmation before deleting the account in the event, then calls delBankAddr. On
     * success the selection is cleared when the deleted account's payId matches it, and the row at
     * the event's position is removed from datas; nodataLy shows once the list is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DelC2CAddrData(final DelC2CAddrData delAddrData) {
        if (delAddrData != null) {
            final DelBankCardDialog dialog = new DelBankCardDialog(this);
            dialog.setBankNO(delAddrData.data.account);
            dialog.setConfireBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String deviceUUID = Utils.getDeviceUUID(C2CSaleActivity.this);
                    ApiUtils.delBankAddr(C2CSaleActivity.this, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            LogUtils.d("zwh", "删除一个地址" + s);
                            BaseData data = JSON.parseObject(s, BaseData.class);
                            if (data != null) {
                                if (data.ok) {
                                    Toast.makeText(C2CSaleActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                                    if (addrData != null && delAddrData.data.payId == addrData.payId) {
                                        bankEdt.setText(R.string.c2c_bank_idnum);
                                        addrData = null;
                                    }
                                    datas.remove(delAddrData.position);
                                    if (datas.size() <= 0) {
                                        nodataLy.setVisibility(View.VISIBLE);
                                    } else {
                                        nodataLy.setVisibility(View.GONE);
                                    }
                                    addrListAdapter.setDatas(datas);
                                    addrListAdapter.notifyDataSetChanged();
                                } else {
                                    Utils.showOrderToast(C2CSaleActivity.this, data.reason);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable throwable, boolean b) {

                        }

                        @Override
                        public void onCancelled(Callback.CancelledException e) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    }, preferencesUtil.getToken(), delAddrData.data.payId, deviceUUID);
                }
            });
            dialog.show();
        }
    }

    /**
     * onStart runs each time the screen becomes visible, so the isRegistered check keeps register
     * from being called twice; the subscription then lasts until onDestroy.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fetches the coin list for coinId and shows the usable amount and upper-case symbol of the
     * first coin in the reply; an empty list leaves both views unchanged, and a failed request
     * changes nothing on screen.
     */
    public void getDetail() {
        String deviceUUID = Utils.getDeviceUUID(this);
        ApiUtils.getAllCoinList(this, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("zwh", "更新资产信息" + s);
                AllCoinData data = JSON.parseObject(s, AllCoinData.class);
                if (data != null) {
                    if (data.ok) {
                        if (data.data.coin != null && data.data.coin.size() > 0) {
                            Coin coin = data.data.coin.get(0);
                            String usable = coin.usable;
                            usableTv.setText(usable);
                            usableUnitTv.setText(coin.symbol.toUpperCase());
                        }
                    } else {
                        Utils.showOrderToast(C2CSaleActivity.this, data.reason);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        }, preferencesUtil.getToken(), coinId + "", deviceUUID, null);
    }
}
