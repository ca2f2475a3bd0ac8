/*
 * Lets the user buy from one C2C order, picked by the "orderid" intent extra. initData binds the
 * views, then loads the order asynchronously and fills the labels. That load also sets bean, min
 * and max, which the text watchers and onClick read later. Two text watchers keep the quantity
 * field (priceEdt) and the fiat amount field (cnyEdt) in step through bean.price, and each limits
 * decimals to price_precision. The buy button checks the quantity against min and max, gets a
 * trade password from PswDialog or the cached one, and calls takeOrder, which opens
 * C2COrderDetailActivity when the order succeeds.
 */
package trading.yunex.com.yunex.tab;

import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dravilix.base.utils.StringUtils;

import org.xutils.common.Callback;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.C2COrderData;
import trading.yunex.com.yunex.api.C2CTakeOrderData;
import trading.yunex.com.yunex.api.C2Coin;
import trading.yunex.com.yunex.base.BaseActivity;
import trading.yunex.com.yunex.utils.BigDecimalUtils;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.MD5Util;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.utils.statusbar.StatusBarCompat;
import trading.yunex.com.yunex.view.PswDialog;

public class C2CBuyActivity extends BaseActivity {
    private PreferencesUtil preferencesUtil;

    private TextView titleTv;
    private TextView name;
    private TextView name2;
    private TextView cnyTv;
    private TextView numTv;
    private TextView fanweiTv;
    private TextView precent;
    private TextView numTip;
    private TextView fanweiTip;
    private TextView t1;
    private TextView t2;
    private RelativeLayout backBtn;
    private TextView buyBtn;
    private TextView submitBtn;
    private EditText priceEdt;
    private EditText cnyEdt;


    /**
     * The loaded order; stays null until getC2cOrderInfo succeeds, and both watchers skip
     * conversion while it is null.
     */
    C2Coin bean;
    /**
     * Number of decimals allowed in both input fields, also used as the scale of each conversion
     * result.
     */
    private int price_precision = 3;
    private String orderid;
    /**
     * Quantity bounds for the buy check; both stay 0 until the order loads, so any positive
     * quantity entered before then is rejected as over max.
     */
    private double min;
    private double max;

    @Override
    public void setRootView() {
        // Translucent status and navigation bars are requested only on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        StatusBarCompat.setStatusBarLightMode(this, false);
        setContentView(R.layout.c2c_buy_activity);
    }

    @Override
    public void initData() {
        super.initData();

        titleTv=(TextView) findViewById(R.id.titleTv);
        name=(TextView)findViewById(R.id.name);
        name2=(TextView)findViewById(R.id.name2);
        cnyTv=(TextView)findViewById(R.id.cny);
        precent=(TextView)findViewById(R.id.precent);
        numTv=(TextView)findViewById(R.id.numTv);
        fanweiTv=(TextView)findViewById(R.id.fanweiTv);
        numTip=(TextView)findViewById(R.id.numTip);
        fanweiTip=(TextView)findViewById(R.id.fanweiTip);
        t1=(TextView)findViewById(R.id.t1);
        t2=(TextView)findViewById(R.id.t2);
        backBtn=(RelativeLayout) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        buyBtn=(TextView)findViewById(R.id.buyBtn);
        buyBtn.setOnClickListener(this);
        submitBtn=(TextView)findViewById(R.id.submitBtn);
        submitBtn.setVisibility(View.INVISIBLE);
        priceEdt=(EditText)findViewById(R.id.priceEdt);
        cnyEdt=(EditText)findViewById(R.id.cnyEdt);
        preferencesUtil=new PreferencesUtil(this);

        // Kept in a field because takeOrder sends the same order id when the buy is submitted.
        orderid = getIntent().getStringExtra("orderid");
        String UUID = Utils.getDeviceUUID(this);
        ApiUtils.getC2cOrderInfo(this, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("zwh", "订单信息" + s);
                C2COrderData data = JSON.parseObject(s, C2COrderData.class);
                if (data != null && data.data != null) {
                    bean = data.data.order;
                    name.setText(bean.realName);
                    cnyTv.setText(bean.currency.toUpperCase());
                    precent.setText(bean.price);
                    fanweiTip.setText(bean.symbol.toUpperCase());
                    numTip.setText(bean.symbol.toUpperCase());
                    String s3 = String.format(getString(R.string.buy_xx_num), bean.symbol.toUpperCase());
                    t1.setText(s3);
                    // Missing volume strings are treated as "0" instead of being passed to
                    // parseDouble.
                    min = Double.parseDouble(bean.minVolume == null ? "0" : bean.minVolume);
                    max = Double.parseDouble(bean.maxVolume == null ? "0" : bean.maxVolume);
                    // Remaining tradable volume is volume minus tradeVolume. For example, volume
                    // 100 and tradeVolume 30 give 70.
                    double syTradeNum = Double.parseDouble(bean.volume == null ? "0" : bean.volume)
                            - Double.parseDouble(bean.tradeVolume == null ? "0" : bean.tradeVolume);
                    // If the remaining 70 is at least maxVolume 50, the shown range is the
                    // server's min and max. If maxVolume is 80, max is lowered to 70 so the buy
                    // check cannot exceed what is left.
                    if (syTradeNum >= max) {
                        fanweiTv.setText(bean.minVolume + "-" + bean.maxVolume);
                    } else {
                        max = syTradeNum;
                        fanweiTv.setText(bean.minVolume + "-" + StringUtil.double2String(max, 2));
                    }
                    // Shows the remaining volume, not the per-order maximum.
                    numTv.setText(StringUtil.double2String(syTradeNum, 2)+"");
                    titleTv.setText(getString(R.string.c2c_buy) + bean.symbol.toUpperCase());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Utils.showErrorToast(C2CBuyActivity.this, throwable);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        }, UUID, preferencesUtil.getToken(), orderid);


        //根据输入数量计算法币价格
        priceEdt.addTextChangedListener(new TextWatcher() {
            // Per-watcher state: the trimmed text after the change, whether a "." existed before
            // it, and ishide, which is false only after the watcher rewrote the text itself.
            private StringBuffer str_buf_;
            private int count_decimal_points_ = 0;
            private int selection_start_;
            private boolean ishide = true;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                str_buf_ = new StringBuffer(s.toString().trim());
                //如果第一位是"."
                if (before == 0 && s.length() == 1 && s.charAt(start) == '.') {
                    priceEdt.setText("");
                    return;
                }
                //已有"."，并且不是退格键才能进去执行
                if (before == 0 && count_decimal_points_ == 1) {
                    //输入的不是"."并且小数位数不超过price_precision才允许输入，否则删除刚输入的字符
                    if (s.charAt(start) != '.' && start - str_buf_.indexOf(".") <= price_precision) {
                        selection_start_ = str_buf_.length();
                    } else {
                        ishide = false;
                        int tempInt = start;
                        str_buf_.deleteCharAt(tempInt);
                        // Setting the shortened text fires this watcher again, and that shorter
                        // text passes the check.
                        priceEdt.setText(str_buf_);
                    }
                } else {
                    selection_start_ = str_buf_.length();
                }
                String s1 = str_buf_.toString();
                // Empty text or a lone "." counts as quantity 0, so parseDouble does not fail on
                // them.
                double p = Double.parseDouble((StringUtil.isEmpty(s1) || ".".equals(s1) ? "0" : s1) + "");
                if (bean == null) {
                    return;
                }
                // Fiat amount is quantity times the order price at price_precision scale; for
                // example, 2 at price 6.5 gives 13.
                double cnyPrice = BigDecimalUtils.mul2(p, Double.parseDouble(bean.price + ""), price_precision);
                // Only the field being typed in updates the other one. When cnyEdt's watcher
                // writes here, this field is not focused, so the value is not written back and the
                // two watchers do not loop.
                if (priceEdt.isFocused()) {
                    cnyEdt.setText(BigDecimalUtils.doubleToTextScale(cnyPrice, price_precision));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //记录输入前是否已有小数点
                if (s.toString().contains(".")) {
                    count_decimal_points_ = 1;
                } else {
                    count_decimal_points_ = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // After a rejected character was removed, the cursor is moved to the end of the
                // text. An out-of-range position is ignored.
                if (!ishide) {
                    if (priceEdt.getText().length() != s.length()) {
                        ishide = true;
                    }
                    try {
                        priceEdt.setSelection(s.length());
                    } catch (IndexOutOfBoundsException ee) {
                    }
                }
            }
        });


        //根据输入法币金额计算数量
        cnyEdt.addTextChangedListener(new TextWatcher() {
            // Same input rules as the quantity watcher, applied to the fiat amount field.
            private StringBuffer str_buf_;
            private int count_decimal_points_ = 0;
            private int selection_start_;
            private boolean ishide = true;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                str_buf_ = new StringBuffer(s.toString().trim());
                //如果第一位是"."
                if (before == 0 && s.length() == 1 && s.charAt(start) == '.') {
                    cnyEdt.setText("");
                    return;
                }
                //已有"."，并且不是退格键才能进去执行
                if (before == 0 && count_decimal_points_ == 1) {
                    //输入的不是"."并且小数位数不超过price_precision才允许输入，否则删除刚输入的字符
                    if (s.charAt(start) != '.' && start - str_buf_.indexOf(".") <= price_precision) {
                        selection_start_ = str_buf_.length();
                    } else {
                        ishide = false;
                        int tempInt = start;
                        str_buf_.deleteCharAt(tempInt);
                        cnyEdt.setText(str_buf_);
                    }
                } else {
                    selection_start_ = str_buf_.length();
                }
                String s1 = str_buf_.toString();
                double p = Double.parseDouble((StringUtil.isEmpty(s1) || ".".equals(s1) ? "0" : s1) + "");
                if (bean == null) {
                    return;
                }
                // Quantity is the fiat amount divided by the order price; for example, 13 at price
                // 6.5 gives 2.
                double cnyPrice = BigDecimalUtils.div(p, Double.parseDouble(bean.price + ""), price_precision);
                // Same focus guard as the quantity watcher, so writing into priceEdt does not echo
                // back into this field.
                if (cnyEdt.isFocused()) {
                    priceEdt.setText(BigDecimalUtils.doubleToTextScale(cnyPrice, price_precision));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //记录输入前是否已有小数点
                if (s.toString().contains(".")) {
                    count_decimal_points_ = 1;
                } else {
                    count_decimal_points_ = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!ishide) {
                    if (cnyEdt.getText().length() != s.length()) {
                        ishide = true;
                    }
                    try {
                        cnyEdt.setSelection(s.length());
                    } catch (IndexOutOfBoundsException ee) {
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            // Validates the entered quantity, then submits the buy with a trade password.
            case R.id.buyBtn: {//提交申购订单
                String priceStr = priceEdt.getText().toString().trim();
                String cnyStr = cnyEdt.getText().toString().trim();
                // Only emptiness is checked here; anything else in the field goes straight to
                // parseDouble.
                if (StringUtil.isEmpty(priceStr)) {
                    Toast.makeText(this, R.string.c2c_buy_tip, Toast.LENGTH_SHORT).show();
                    return;
                }
                double price = Double.parseDouble(priceStr);
                // max may already be capped to the remaining volume when the order loaded.
                if (price > max) {
                    Toast.makeText(this, R.string.c2c_out_max, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (price < min) {
                    Toast.makeText(this, R.string.c2c_out_min, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Time at which the cached C2C password was last saved; takeOrder resets it to "0"
                // on reason 116.
                long expswTime = StringUtil.getC2CExpswTime(preferencesUtil);
                // A password older than two hours (7,200,000 ms) must be typed again in PswDialog;
                // otherwise the cached one is reused without prompting.
                if ((System.currentTimeMillis() - expswTime) > 2 * 3600 * 1000) {
                    PswDialog dialog = new PswDialog(this);
                    dialog.show();
                    dialog.showKeyBoard();
                    dialog.setOKBtnListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A typed password is submitted with savePsw true, so it is cached
                            // only if the order succeeds.
                            if (!StringUtils.isEmpty(dialog.getpswText())) {
                                takeOrder(orderid, dialog.getpswText(), true);
                            } else {
                                Toast.makeText(C2CBuyActivity.this, R.string.sign7, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    // Reuses the cached password; savePsw is false, so its timestamp is not
                    // refreshed.
                    takeOrder(orderid, StringUtil.getC2CExpsw(preferencesUtil), false);
                }
            }
            break;
        }
    }


    /**
     * 提交c2c订单
     */
    private void takeOrder(String orderid, String pwd, boolean savePsw) {
        // The quantity is read again from the field at submit time, not reused from the value
        // onClick checked.
        String number = priceEdt.getText().toString();
        String uuid = Utils.getDeviceUUID(C2CBuyActivity.this);
        // The password is sent as its MD5 hash, along with the device UUID, the login token, the
        // order id and the quantity.
        ApiUtils.C2CBuy(C2CBuyActivity.this, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("zwh", "提交订单" + s);
                C2CTakeOrderData ordersData = JSON.parseObject(s, C2CTakeOrderData.class);
                if (ordersData != null) {
                    if (ordersData.ok) {
                        // Saving the password with the current time starts a new two-hour window
                        // in which onClick skips the dialog.
                        if (savePsw) {
                            preferencesUtil.setC2CExpsw(pwd, System.currentTimeMillis() + "");
                        }
                        Intent intent = new Intent(C2CBuyActivity.this, C2COrderDetailActivity.class);
                        // The detail screen gets the new trade_id, not the original order id, with
                        // type 1.
                        intent.putExtra("orderid", ordersData.data.trade_id);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                        finish();
                    } else {
                        // Reason "116" stores the password with time "0", so the next buy always
                        // opens the password dialog.
                        if ("116".equals(ordersData.reason)) {
                            preferencesUtil.setC2CExpsw(pwd, "0");
                        }
                        Utils.showOrderToast(C2CBuyActivity.this, ordersData.reason);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Utils.showErrorToast(C2CBuyActivity.this, throwable);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        }, uuid, preferencesUtil.getToken(), orderid, number, MD5Util.getMD5(pwd));
    }
}
