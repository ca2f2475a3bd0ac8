/*
 * Screen for placing a C2C buy order: the user enters a price, an amount and two further numeric
 * values (num1 and num2, whose empty-field toast is c2c_pls_enter_fanwei), and a fee estimate is
 * shown as they type. initData reads the order context from the launching Intent, attaches one
 * decimal-limiting TextWatcher to each of the four inputs, and then calls getDetail to show the
 * available balance. Tapping the buy button checks that every field is filled and then calls
 * takeOrder. takeOrder uses the trade password cached in PreferencesUtil if it is less than two
 * hours old; otherwise a PswDialog asks for it first.
 */
package trading.yunex.com.yunex.tab;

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
import trading.yunex.com.yunex.api.AllCoinData;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.C2CMTakeOrderData;
import trading.yunex.com.yunex.api.Coin;
import trading.yunex.com.yunex.api.IdentityResponse;
import trading.yunex.com.yunex.api.UserTypeData;
import trading.yunex.com.yunex.base.BaseActivity;
import trading.yunex.com.yunex.base.BindView;
import trading.yunex.com.yunex.utils.BigDecimalUtils;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.MD5Util;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.utils.statusbar.StatusBarCompat;
import trading.yunex.com.yunex.view.PswDialog;

public class ManergeBuyActivity extends BaseActivity {

    private RelativeLayout backBtn;
    @BindView(id = R.id.usableTv)
    private TextView usableTv;
    @BindView(id = R.id.usableUnitTv)
    private TextView usableUnitTv;
    @BindView(id = R.id.priceEdt)
    private EditText priceEdt;
    @BindView(id = R.id.numEdt)
    private EditText numEdt;
    @BindView(id = R.id.num1)
    private EditText numEdt1;
    @BindView(id = R.id.num2)
    private EditText numEdt2;
    @BindView(id = R.id.buyBtn)
    private TextView buyBtn;
    @BindView(id = R.id.feeEdt)
    private TextView feeEdt;
    @BindView(id = R.id.tip1)
    private TextView tip1;

    /**
     * Coin id from the Intent; getDetail uses it for the balance query and onClick passes it to
     * takeOrder for the order itself.
     */
    private String coin_id;
    /**
     * Supplies feeRate for the fee estimate in all four watchers, so it must be present in the
     * Intent: the first keystroke in any field dereferences it.
     */
    private UserTypeData.MangerData baseData2;
    IdentityResponse.IdentityData user;
    private PreferencesUtil preferencesUtil;

    //保留几位小数
    private int price_precision = 3;

    @Override
    public void setRootView() {
        // The translucent status and navigation flags only exist from API 19, so older devices
        // keep the default window decoration.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        StatusBarCompat.setStatusBarLightMode(this, false);
        setContentView(R.layout.m_buy_activity);
    }

    public void initData() {
        super.initData();
        backBtn = (RelativeLayout) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);

        // These extras must be set by the caller before the activity starts; only baseData2 and
        // coin_id are read again later in this class.
        baseData2 = (UserTypeData.MangerData) getIntent().getSerializableExtra("data");
        coin_id = getIntent().getStringExtra("coin_id");
        user = (IdentityResponse.IdentityData) getIntent().getSerializableExtra("user");
        preferencesUtil = new PreferencesUtil(this);
        buyBtn.setOnClickListener(this);

        // Caps the price at one decimal point and price_precision (3) fractional digits, and
        // refreshes the fee after each edit; the other three watchers repeat this logic for their
        // own fields.
        priceEdt.addTextChangedListener(new TextWatcher() {
            private int count_decimal_points_ = 0;
            private int selection_start_;
            private StringBuffer str_buf_;
            private boolean ishide = true;

            // Records whether the text already had a dot before this edit, so onTextChanged can
            // tell when an insertion would add a second dot or a fourth decimal.
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.toString().contains(".")) {
                    count_decimal_points_ = 1;
                } else {
                    count_decimal_points_ = 0;
                }
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) { // 当文本框内容发送变化时的回调函数
                str_buf_ = new StringBuffer(s.toString().trim());
                // A lone '.' typed into an empty field is cleared; the setText("") call re-enters
                // this watcher with empty text, and that pass resets the fee to zero, so returning
                // here loses nothing.
                if ((before == 0) && (s.length() == 1) && (s.charAt(start) == '.')) {
                    priceEdt.setText("");// 第一位不能为小数点
                    return;
                }
                // before == 0 means characters were only inserted, never replaced, so start is the
                // position of the new character.
                if ((before == 0) && (count_decimal_points_ == 1)) { // 只允许有一个小数点
                    // Example with price_precision 3: the text is "1.234" and '5' is typed at
                    // start 5; the dot is at index 1 and 5 - 1 = 4 > 3, so the '5' is removed.
                    // Typing a second '.' into "1.2" is removed the same way.
                    if ((s.charAt(start) == '.') || ((start - str_buf_.indexOf(".")) > price_precision)) {// 超过小数位数，限制输入
                        ishide = false;
                        str_buf_.deleteCharAt(start);
                        // setText triggers this watcher again with the shortened text; ishide =
                        // false tells afterTextChanged to move the cursor to the end, because
                        // setText would otherwise reset it.
                        priceEdt.setText(str_buf_);
                    } else {
                        selection_start_ = str_buf_.length();
                    }
                } else {
                    selection_start_ = str_buf_.length();
                }

                // An empty or bare "." value counts as 0, so Double.parseDouble below gets a
                // number while a field is still half-typed.
                String aaa = str_buf_.toString();
                if ((StringUtil.isEmpty(aaa))
                        || (".".equals(aaa))) {
                    aaa = "0";
                }
                String bbb = numEdt.getText().toString();
                if ((StringUtil.isEmpty(bbb))
                        || (".".equals(bbb))) {
                    bbb = "0";
                }
                //计算手续费
                double feeRate = BigDecimalUtils.mul(BigDecimalUtils.mul(Double.parseDouble("" + aaa), Double.parseDouble("" + bbb)), Double.parseDouble("" + baseData2.feeRate));
                feeEdt.setText(BigDecimalUtils.doubleToTextScale(feeRate, price_precision));
            }

            public void afterTextChanged(Editable s) {
                // Runs only after a character was deleted above; it puts the cursor at the end of
                // the corrected text, and the try block ignores a position that is out of range
                // after the nested update.
                if (!ishide) {
                    if (priceEdt.getText().length() != s.length()) {
                        ishide = true;
                    }
                    try {
                        priceEdt.setSelection(s.length()); // 设置新光标所在的位置
                    } catch (IndexOutOfBoundsException e) {
                    }
                }
            }
        });

        // Same rules as the price watcher, but here this field's own text is the amount and the
        // price is read from priceEdt. Amounts are therefore also limited to three decimals,
        // because the limit comes from price_precision.
        numEdt.addTextChangedListener(new TextWatcher() {
            private int count_decimal_points_ = 0;
            private int selection_start_;
            private StringBuffer str_buf_;
            private boolean ishide = true;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.toString().contains(".")) {
                    count_decimal_points_ = 1;
                } else {
                    count_decimal_points_ = 0;
                }
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) { // 当文本框内容发送变化时的回调函数
                str_buf_ = new StringBuffer(s.toString().trim());

                if ((before == 0) && (s.length() == 1) && (s.charAt(start) == '.')) {
                    numEdt.setText("");// 第一位不能为小数点
                    return;
                }
                if ((before == 0) && (count_decimal_points_ == 1)) { // 只允许有一个小数点
                    if ((s.charAt(start) == '.') || ((start - str_buf_.indexOf(".")) > price_precision)) {// 超过小数位数，限制输入
                        ishide = false;
                        str_buf_.deleteCharAt(start);
                        numEdt.setText(str_buf_);
                    } else {
                        selection_start_ = str_buf_.length();
                    }
                } else {
                    selection_start_ = str_buf_.length();
                }
                // Uses the buffer after any removal in the step above, so a rejected digit never
                // enters the fee.
                String aaa = str_buf_.toString();
                if ((StringUtil.isEmpty(aaa))
                        || (".".equals(aaa))) {
                    aaa = "0";
                }
                String bbb = priceEdt.getText().toString();
                if ((StringUtil.isEmpty(bbb))
                        || (".".equals(bbb))) {
                    bbb = "0";
                }
                //计算手续费
                double feeRate = BigDecimalUtils.mul(BigDecimalUtils.mul(Double.parseDouble("" + bbb), Double.parseDouble("" + aaa)), Double.parseDouble("" + baseData2.feeRate));
                feeEdt.setText(BigDecimalUtils.doubleToTextScale(feeRate, price_precision));
            }

            public void afterTextChanged(Editable s) {
                if (!ishide) {
                    if (numEdt.getText().length() != s.length()) {
                        ishide = true;
                    }
                    try {
                        numEdt.setSelection(s.length()); // 设置新光标所在的位置
                    } catch (IndexOutOfBoundsException e) {
                    }
                }
            }
        });

        // num1 gets the same one-dot, three-decimal limit, but its own value is not part of the
        // fee: the fee is recomputed from numEdt and priceEdt, so the shown estimate stays in step
        // with those two fields.
        numEdt1.addTextChangedListener(new TextWatcher() {
            private int count_decimal_points_ = 0;
            private int selection_start_;
            private StringBuffer str_buf_;
            private boolean ishide = true;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.toString().contains(".")) {
                    count_decimal_points_ = 1;
                } else {
                    count_decimal_points_ = 0;
                }
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) { // 当文本框内容发送变化时的回调函数
                str_buf_ = new StringBuffer(s.toString().trim());

                if ((before == 0) && (s.length() == 1) && (s.charAt(start) == '.')) {
                    numEdt1.setText("");// 第一位不能为小数点
                    return;
                }
                if ((before == 0) && (count_decimal_points_ == 1)) { // 只允许有一个小数点

                    if ((s.charAt(start) == '.') || ((start - str_buf_.indexOf(".")) > price_precision)) {// 超过小数位数，限制输入
                        ishide = false;
                        str_buf_.deleteCharAt(start);
                        numEdt1.setText(str_buf_);
                    } else {
                        selection_start_ = str_buf_.length();
                    }
                } else {
                    selection_start_ = str_buf_.length();
                }
                // Reads the amount field, not numEdt1, as the first factor of the fee.
                String aaa = numEdt.getText().toString();
                if ((StringUtil.isEmpty(aaa))
                        || (".".equals(aaa))) {
                    aaa = "0";
                }
                String bbb = priceEdt.getText().toString();
                if ((StringUtil.isEmpty(bbb))
                        || (".".equals(bbb))) {
                    bbb = "0";
                }
                //计算手续费
                double feeRate = BigDecimalUtils.mul(BigDecimalUtils.mul(Double.parseDouble("" + bbb), Double.parseDouble("" + aaa)), Double.parseDouble("" + baseData2.feeRate));
                feeEdt.setText(BigDecimalUtils.doubleToTextScale(feeRate, price_precision));
            }

            public void afterTextChanged(Editable s) {
                if (!ishide) {
                    if (numEdt1.getText().length() != s.length()) {
                        ishide = true;
                    }
                    try {
                        numEdt1.setSelection(s.length()); // 设置新光标所在的位置
                    } catch (IndexOutOfBoundsException e) {
                    }
                }
            }
        });

        // Same as the num1 watcher: num2 input is limited the same way, and the fee shown is
        // always price × amount × feeRate.
        numEdt2.addTextChangedListener(new TextWatcher() {
            private int count_decimal_points_ = 0;
            private int selection_start_;
            private StringBuffer str_buf_;
            private boolean ishide = true;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.toString().contains(".")) {
                    count_decimal_points_ = 1;
                } else {
                    count_decimal_points_ = 0;
                }
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) { // 当文本框内容发送变化时的回调函数
                str_buf_ = new StringBuffer(s.toString().trim());

                if ((before == 0) && (s.length() == 1) && (s.charAt(start) == '.')) {
                    numEdt2.setText("");// 第一位不能为小数点
                    return;
                }
                if ((before == 0) && (count_decimal_points_ == 1)) { // 只允许有一个小数点

                    if ((s.charAt(start) == '.') || ((start - str_buf_.indexOf(".")) > price_precision)) {// 超过小数位数，限制输入
                        ishide = false;
                        str_buf_.deleteCharAt(start);
                        numEdt2.setText(str_buf_);
                    } else {
                        selection_start_ = str_buf_.length();
                    }
                } else {
                    selection_start_ = str_buf_.length();
                }
                String aaa = numEdt.getText().toString();
                if ((StringUtil.isEmpty(aaa))
                        || (".".equals(aaa))) {
                    aaa = "0";
                }
                String bbb = priceEdt.getText().toString();
                if ((StringUtil.isEmpty(bbb))
                        || (".".equals(bbb))) {
                    bbb = "0";
                }
                //计算手续费
                double feeRate = BigDecimalUtils.mul(BigDecimalUtils.mul(Double.parseDouble("" + bbb), Double.parseDouble("" + aaa)), Double.parseDouble("" + baseData2.feeRate));
                feeEdt.setText(BigDecimalUtils.doubleToTextScale(feeRate, price_precision));
            }

            public void afterTextChanged(Editable s) {
                if (!ishide) {
                    if (numEdt2.getText().length() != s.length()) {
                        ishide = true;
                    }
                    try {
                        numEdt2.setSelection(s.length()); // 设置新光标所在的位置
                    } catch (IndexOutOfBoundsException e) {
                    }
                }
            }
        });

        // Called after every listener is attached, so the balance request starts once the screen
        // is ready for input.
        getDetail();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.buyBtn://提交订单
                // Trimmed copies are used only for the emptiness checks; takeOrder reads the
                // fields again without trimming. The four checks run in field order, and only the
                // first empty field is reported.
                String priceTxt = priceEdt.getText().toString().trim();
                String numTxt = numEdt.getText().toString().trim();
                String numTxt1 = numEdt1.getText().toString().trim();
                String numTxt2 = numEdt2.getText().toString().trim();
                if (StringUtil.isEmpty(priceTxt)) {
                    Toast.makeText(this, R.string.c2c_buy_tip, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isEmpty(numTxt)) {
                    Toast.makeText(this, R.string.c2c_pls_enter_buy_price1, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isEmpty(numTxt1)) {
                    Toast.makeText(this, R.string.c2c_pls_enter_fanwei, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isEmpty(numTxt2)) {
                    Toast.makeText(this, R.string.c2c_pls_enter_fanwei, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The cache time is the moment of the last successful order that was placed with a
                // typed password; takeOrder writes it.
                long exptime = StringUtil.getC2CExpswTime(preferencesUtil);
                long now = System.currentTimeMillis();
                // 交易密码缓存超过两小时需重新输入
                if (now - exptime > 7200000L) {
                    PswDialog dialog = new PswDialog(this);
                    dialog.show();
                    dialog.showKeyBoard();
                    // The order is only sent when the dialog has text; an empty entry shows sign7
                    // and keeps the dialog open for another try.
                    dialog.setOKBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!StringUtils.isEmpty(dialog.getpswText())) {
                                //提交订单
                                takeOrder(coin_id, dialog.getpswText(), true);
                            } else {
                                Toast.makeText(ManergeBuyActivity.this, R.string.sign7, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    // Passes false so that reusing the cached password does not restart the
                    // two-hour window.
                    takeOrder(coin_id, StringUtil.getC2CExpsw(preferencesUtil), false);
                }
                break;
        }
    }

    /**
     * Loads the balance for coin_id and fills usableTv, usableUnitTv and tip1; the layout's own
     * text stays if the request fails.
     */
    public void getDetail() {

        String deviceid = Utils.getDeviceUUID(this);
        ApiUtils.getAllCoinList(this, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("c2c", "资产信息" + s);
                if (s != null) {
                    AllCoinData data = JSON.parseObject(s, AllCoinData.class);
                    if (data != null) {
                        if (data.ok) {
                            // Only the first coin in the response is shown, and an empty list
                            // leaves the balance views unchanged.
                            if (data.data.coin != null && data.data.coin.size() > 0) {
                                Coin coin = data.data.coin.get(0);
                                String usable = coin.usable;
                                usableTv.setText(usable);
                                usableUnitTv.setText(coin.symbol.toUpperCase());
                                tip1.setText(getString(R.string.c2c_buy) + coin.symbol.toUpperCase() + getString(R.string.num));
                            }
                        } else {
                            // A response with ok false shows its reason through the shared order
                            // toast.
                            Utils.showOrderToast(ManergeBuyActivity.this, data.reason);
                        }
                    }
                }

            }

            // Network errors and cancellation are ignored here, unlike in takeOrder, which shows
            // an error toast.
            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        }, preferencesUtil.getToken(), coin_id + "", deviceid, null);
    }

    /**
     * Sends the order with the MD5 of the password, never the plain text; psw itself is only kept
     * locally through setC2CExpsw. needSavePsw is true only when the password came from the
     * dialog.
     */
    private void takeOrder(String coinid, final String psw, final boolean needSavePsw) {
        final String priceTxt = priceEdt.getText().toString();
        final String numTxt = numEdt.getText().toString();
        String numTxt1 = numEdt1.getText().toString();
        String numTxt2 = numEdt2.getText().toString();
        String deviceid = Utils.getDeviceUUID(this);
        ApiUtils.C2CManagerBuy(this, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.d("c2c", "提交订单" + s);
                if (s != null) {
                    C2CMTakeOrderData data = JSON.parseObject(s, C2CMTakeOrderData.class);
                    if (data != null) {
                        if (data.ok) {
                            Toast.makeText(ManergeBuyActivity.this, R.string.order_success, Toast.LENGTH_SHORT).show();
                            // Storing the password with the current time starts a new two-hour
                            // reuse window, so the next order within that time skips the dialog.
                            if (needSavePsw) {
                                preferencesUtil.setC2CExpsw(psw, "" + System.currentTimeMillis());
                            }
                            finish();

                        } else {
                            // For reason "116" the stored time is replaced with "0", in place of a
                            // real timestamp; the reason is then shown to the user like any other
                            // failure.
                            if ("116".equals(data.reason)) {
                                preferencesUtil.setC2CExpsw(psw, "0");
                            }
                            Utils.showOrderToast(ManergeBuyActivity.this, data.reason);
                        }
                    }

                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Transport failures show a toast; the activity stays open so the user can try
                // again.
                Utils.showErrorToast(ManergeBuyActivity.this, throwable);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        }, deviceid, preferencesUtil.getToken(), coinid, priceTxt, numTxt, numTxt1, numTxt2, MD5Util.getMD5(psw));
    }
}
