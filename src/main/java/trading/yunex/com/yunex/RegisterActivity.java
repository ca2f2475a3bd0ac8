/*
 * Drives the two-step sign-up screen. Step one collects a phone number plus login and trading
 * passwords; step two collects the image captcha, the SMS code and the user-agreement check, then
 * submits everything to ApiUtils.subRegister. loadVCode stores the cap_token that registration
 * later sends, and the send-code click starts a Timer whose ticks reach the UI through the Handler
 * to run a 59-second countdown. Focus changes and validation recolor the underline views (green
 * focused, red invalid, gray neutral), while the zone picker and the saved-phone list are overlay
 * lists toggled from the same click handler.
 */
package trading.yunex.com.yunex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.cookie.DbCookieStore;

import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.BaseData;
import trading.yunex.com.yunex.api.MobileEntity;
import trading.yunex.com.yunex.api.RegisterData;
import trading.yunex.com.yunex.api.VCodeData;
import trading.yunex.com.yunex.base.BaseActivity;
import trading.yunex.com.yunex.base.BindView;
import trading.yunex.com.yunex.tab.ZoneAdapter;
import trading.yunex.com.yunex.tab.ZoneData;
import trading.yunex.com.yunex.utils.KeyBoardListener;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.NetUtil;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;

/**
 * 注册
 */

public class RegisterActivity extends BaseActivity {
    private ImageView vcodeImg;
    private TextView bacnTv,loginBtn;
    private RelativeLayout step1Rl, step2Rl;
    private EditText e_confirePswEdt;
    private EditText accountPswEdt;
    private EditText a_confirePswEdt;
    private EditText exchangePswEdt;
    private EditText mobileEdt,mobileCodeEdt;
    private EditText vcodeEdt;
    private TextView registerBtn;
    /**
     * Token returned with the latest captcha image in loadVCode; it is passed to subRegister and
     * stays null until a captcha load succeeds.
     */
    private String cap_token;
    // 时间变量
    private Timer timer = null;
    /**
     * Countdown task for the send-code button; a new TimerTask is built on each send click because
     * a TimerTask can be scheduled only once.
     */
    private TimerTask task = null;
    /**
     * Seconds left on the send-code countdown; the Handler shows it and then decrements it, and
     * resetSendBtnStatic puts it back to 59.
     */
    private int sec = 59;

    private TextView zooNumTv;
    private ImageView selMobileTv;
    private RelativeLayout mobileLy, zoneLy,zooNumRl;

    /**
     * Saved phone entries parsed from the "mobileHis" preference in initMobileData; stays null
     * when nothing is saved.
     */
    List<MobileEntity> mdatas;
    private ListView mobileList, zoneList;
    /**
     * Rows behind the zone list adapter, in display order; onItemClick indexes it with the list
     * position, so it must match what the adapter holds.
     */
    private List<ZoneData.Zone> datas;
    private PreferencesUtil preferencesUtil;
    private Button sendBtn;
    @BindView(id = R.id.checkLy)
    private LinearLayout checkLy;
    @BindView(id = R.id.line1)
    private View mobileLine;//手机线
    @BindView(id = R.id.line2)
    private View pswLine;//账号线
    @BindView(id = R.id.line3)
    private View pswLine2;//账号确认线
    @BindView(id = R.id.line4)
    private View exchangePswLine;//交易码线
    @BindView(id = R.id.line5)
    private View exchangePswLine2;//交易吗确认线
    @BindView(id = R.id.line6)
    private View vcodeLine;//验证码线
    @BindView(id = R.id.line7)
    private View mobileCodeLine;//手机验证码线
    @BindView(id = R.id.hideview)
    private RelativeLayout hideview;
    @BindView(id = R.id.mainLy)
    private RelativeLayout mainLy;
    @BindView(id = R.id.scrollView)
    private ScrollView scrollView;
    @BindView(id = R.id.user_check)
    private CheckBox user_check;//用户协议
    @BindView(id = R.id.gotoUserAgentTv)
    private TextView gotoUserAgentTv;//用户协议tv


    /**
     * Runs on the main thread and turns each timer tick (what == 1) into a button update, since
     * the TimerTask runs on the Timer's own thread and cannot touch views.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Worked count: ticks show 59, 58, ... 1 while sec drops to 0, so the 60th
                    // tick lands here and restores the button instead of showing 0.
                    if (sec <= 0) {
                        resetSendBtnStatic();
                        return;
                    }
                    sendBtn.setText("" + sec);
                    sec--;
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Shared by all seven input fields and dispatched on view id: gaining focus turns the field's
     * underline green, and losing focus either validates or just returns it to gray.
     */
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.e_confirePswEdt:
                    if (hasFocus) {
                        updateLineColor(exchangePswLine2, R.color.green);
                    } else {
                        // An empty field on blur is left gray with no toast; length or format
                        // errors are reported only when something was typed.
                        if (e_confirePswEdt.getText().toString().length() > 0) {
                            // Trading-password fields only need 6 or more characters on blur, e.g.
                            // "12345" (5 chars) shows sign12 and a red line.
                            Boolean length = e_confirePswEdt.getText().toString().length() < 6 ? false : true;
                            if (!length) {
                                Toast.makeText(RegisterActivity.this, R.string.sign12, Toast.LENGTH_SHORT).show();
                                updateLineColor(exchangePswLine2, R.color.text_color_red);
                            } else {
                                updateLineColor(exchangePswLine2, R.color.gray_line);
                            }
                        } else {
                            updateLineColor(exchangePswLine2, R.color.gray_line);
                        }
                    }
                    break;
                case R.id.a_confirePswEdt:
                    if (hasFocus) {
                        updateLineColor(pswLine2, R.color.green);
                    } else {
                        if (a_confirePswEdt.getText().toString().length() > 0) {
                            // Login-password fields are checked with StringUtil.checkPsw on the
                            // trimmed text, while PnadunInputContent checks the untrimmed text.
                            Boolean length = StringUtil.checkPsw(a_confirePswEdt.getText().toString().trim());
                            if (!length) {
                                Toast.makeText(RegisterActivity.this, R.string.sign10, Toast.LENGTH_SHORT).show();
                                updateLineColor(pswLine2, R.color.text_color_red);
                            } else {
                                updateLineColor(pswLine2, R.color.gray_line);
                            }
                        } else {
                            updateLineColor(pswLine2, R.color.gray_line);
                        }
                    }
                    break;
                case R.id.exchangePswEdt:
                    if (hasFocus) {
                        updateLineColor(exchangePswLine, R.color.green);
                    } else {
                        if (exchangePswEdt.getText().toString().length() > 0) {
                            Boolean length = exchangePswEdt.getText().toString().length() < 6 ? false : true;
                            if (!length) {
                                Toast.makeText(RegisterActivity.this, R.string.sign12, Toast.LENGTH_SHORT).show();
                                updateLineColor(exchangePswLine, R.color.text_color_red);
                            } else {
                                updateLineColor(exchangePswLine, R.color.gray_line);
                            }
                        } else {
                            updateLineColor(exchangePswLine, R.color.gray_line);
                        }
                    }
                    break;
                case R.id.accountPswEdt:
                    if (hasFocus) {
                        updateLineColor(pswLine, R.color.green);
                    } else {
                        if (accountPswEdt.getText().toString().length() > 0) {
                            Boolean length = StringUtil.checkPsw(accountPswEdt.getText().toString().trim());
                            if (!length) {
                                Toast.makeText(RegisterActivity.this, R.string.sign10, Toast.LENGTH_SHORT).show();
                                updateLineColor(pswLine, R.color.text_color_red);
                            } else {
                                updateLineColor(pswLine, R.color.gray_line);
                            }
                        } else {
                            updateLineColor(pswLine, R.color.gray_line);
                        }
                    }
                    break;
                // The captcha, phone and SMS-code fields have no blur validation and only switch
                // between green and gray.
                case R.id.vcodeEdt:
                    if (hasFocus) {
                        updateLineColor(vcodeLine, R.color.green);
                    } else {
                        updateLineColor(vcodeLine, R.color.gray_line);
                    }
                    break;
                case R.id.mobileEdt:
                    if (hasFocus) {
                        updateLineColor(mobileLine, R.color.green);
                    } else {
                        updateLineColor(mobileLine, R.color.gray_line);
                    }
                    break;
                case R.id.mobileCodeEdt:
                    if (hasFocus) {
                        updateLineColor(mobileCodeLine, R.color.green);
                    } else {
                        updateLineColor(mobileCodeLine, R.color.gray_line);
                    }
                    break;
            }
        }
    };

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_register);
    }

    @Override
    public void initData() {
        super.initData();
        checkLy.setOnClickListener(this);
        preferencesUtil = new PreferencesUtil(this);
        vcodeImg = (ImageView) findViewById(R.id.vcodeImg);
        registerBtn = (TextView) findViewById(R.id.registerBtn);
        vcodeEdt = (EditText) findViewById(R.id.vcodeEdt);
        mobileCodeEdt = (EditText) findViewById(R.id.mobileCodeEdt);
        sendBtn = (Button) findViewById(R.id.sendBtn);
        sendBtn.setOnClickListener(this);
        bacnTv = (TextView) findViewById(R.id.bacnTv);
        bacnTv.setOnClickListener(this);
        selMobileTv = (ImageView) findViewById(R.id.selMobileTv);
        selMobileTv.setOnClickListener(this);
        mobileLy = (RelativeLayout) findViewById(R.id.mobileLy);
        mobileList = (ListView) findViewById(R.id.mobileList);
        loginBtn = (TextView) findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(this);
        zooNumRl = (RelativeLayout) findViewById(R.id.zooNumRl);
        zooNumRl.setOnClickListener(this);
        mobileEdt = (EditText) findViewById(R.id.mobileEdt);
        gotoUserAgentTv.setOnClickListener(this);
        accountPswEdt = (EditText) findViewById(R.id.accountPswEdt);
        a_confirePswEdt = (EditText) findViewById(R.id.a_confirePswEdt);
        exchangePswEdt = (EditText) findViewById(R.id.exchangePswEdt);
        e_confirePswEdt = (EditText) findViewById(R.id.e_confirePswEdt);
        // Applied to all four password fields through Utils.setEdittextSpace.
        Utils.setEdittextSpace(accountPswEdt);
        Utils.setEdittextSpace(a_confirePswEdt);
        Utils.setEdittextSpace(exchangePswEdt);
        Utils.setEdittextSpace(e_confirePswEdt);
        step1Rl = (RelativeLayout) findViewById(R.id.step1Rl);
        step2Rl = (RelativeLayout) findViewById(R.id.step2Rl);
        zooNumTv = (TextView) findViewById(R.id.zooNumEdt);
        zooNumTv.setOnClickListener(this);
        zoneLy = (RelativeLayout) findViewById(R.id.zoneLy);
        zoneList = (ListView) findViewById(R.id.zoneList);
        // The same listener instance handles every field, so each field id needs a case in
        // onFocusChangeListener or it gets no underline feedback.
        mobileEdt.setOnFocusChangeListener(onFocusChangeListener);
        accountPswEdt.setOnFocusChangeListener(onFocusChangeListener);
        a_confirePswEdt.setOnFocusChangeListener(onFocusChangeListener);
        exchangePswEdt.setOnFocusChangeListener(onFocusChangeListener);
        e_confirePswEdt.setOnFocusChangeListener(onFocusChangeListener);
        vcodeEdt.setOnFocusChangeListener(onFocusChangeListener);
        mobileCodeEdt.setOnFocusChangeListener(onFocusChangeListener);

        mainLy = (RelativeLayout) findViewById(R.id.mainLy);
        // Watches the root layout for the soft keyboard so the form can be shifted up while it is
        // open.
        KeyBoardListener.doMonitorSoftKeyWord(mainLy, new KeyBoardListener.OnSoftKeyWordShowListener() {
            @Override
            public void hasShow(final boolean isShow) {
                LogUtils.d("zwh", "是否顯示" + isShow);
                // INVISIBLE keeps hideview's space in the layout, giving the scroll view room;
                // GONE removes that space when the keyboard closes.
                if (isShow) {
                    hideview.setVisibility(View.INVISIBLE);
                    // The scroll is posted so it runs after the layout pass that follows the
                    // visibility change; scrolling earlier could be undone by that pass.
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.scrollTo(0, 100);
                        }
                    });
                } else {
                    hideview.setVisibility(View.GONE);
                }
            }
        });

        initZoneData();
        initMobileData();
        // The first captcha is requested at once so cap_token is ready before the user reaches
        // step two.
        loadVCode();
        vcodeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVCode();
            }
        });
        // One button serves both steps: while step two is hidden a passing validation only
        // advances the form, and once it is shown the same click submits registration.
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String accountPsw = accountPswEdt.getText().toString();
                String a_confirePsw = a_confirePswEdt.getText().toString();
                String exchangePsw = exchangePswEdt.getText().toString();
                String e_confirePsw = e_confirePswEdt.getText().toString();
                // The zone text is shown with a leading plus, so it is stripped before sending,
                // e.g. "+852" becomes "852".
                String zon = zooNumTv.getText().toString();
                //去除+号
                zon = zon.replace("+", "");
                String mobile = mobileEdt.getText().toString();
                String mobileCode = mobileCodeEdt.getText().toString();
                String vcode = vcodeEdt.getText().toString();

                // Step-one fields are validated again on every click, so edits made after going
                // back to step one are caught before submitting.
                if (PnadunInputContent()) {

                    // Visibility of step2Rl is the only record of which step the form is on.
                    if (step2Rl.isShown()) {
                        if (StringUtil.isEmpty(vcode)) {
                            Toast.makeText(RegisterActivity.this, R.string.sign15, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (StringUtil.isEmpty(mobileCode)) {
                            Toast.makeText(RegisterActivity.this, R.string.sign20, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The agreement box is checked last, after both codes are present.
                        if (!user_check.isChecked()){
                            Toast.makeText(RegisterActivity.this, R.string.pls_sel_user_agent, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The same device UUID is passed to the captcha, SMS and register calls.
                        String uuid = Utils.getDeviceUUID(RegisterActivity.this);
                        ApiUtils.subRegister(RegisterActivity.this, new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                LogUtils.d("zwh", "注册结果" + result);
                                // An unparseable or null response falls through silently; only an
                                // explicit ok=false shows the server's reason.
                                RegisterData data = JSON.parseObject(result, RegisterData.class);
                                if (data != null) {
                                    if (data.ok) {
                                        Toast.makeText(RegisterActivity.this, R.string.sign23, Toast.LENGTH_LONG).show();
                                        finish();
                                    } else {
                                        // On a rejected registration the form stays open with all
                                        // input kept.
                                        Utils.showOrderToast(RegisterActivity.this, data.reason);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                LogUtils.d("zwh", "注册错误" + ex.getMessage());
                                // Some exceptions have no message, so the exception's toString is
                                // shown in that case.
                                String msg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
                                Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onCancelled(CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {

                            }
                        }, accountPsw, a_confirePsw, exchangePsw, e_confirePsw, mobileCode, zon, mobile, cap_token, uuid);
                    } else {
                        if (!PnadunInputContent()) {
                            return;
                        }
                        //第二步
                        bacnTv.setText(R.string.up_step);
                        // The back label is set to up_step here; onClick compares bacnTv's text
                        // with that string to tell step two from step one.
                        step1Rl.setVisibility(View.GONE);
                        step2Rl.setVisibility(View.VISIBLE);
                    }

                }
            }
        });
        //定时器容器
        timer = new Timer();
    }

    /**
     * Validates step one in a fixed order and stops at the first failure with a toast: phone,
     * login password (non-empty, checkPsw), its confirmation (non-empty, checkPsw), their match,
     * trading password (non-empty, 6+ chars), its confirmation (same) and their match. Returns
     * true only if every check passes.
     */
    public boolean PnadunInputContent(){
        String accountPsw = accountPswEdt.getText().toString();
        String a_confirePsw = a_confirePswEdt.getText().toString();
        String exchangePsw = exchangePswEdt.getText().toString();
        String e_confirePsw = e_confirePswEdt.getText().toString();

        //判断手机号
        String mobile = mobileEdt.getText().toString();
        // Only emptiness is tested for the phone number; its format is not checked here.
        if (StringUtil.isEmpty(mobile)) {
            Toast.makeText(RegisterActivity.this, R.string.sign17, Toast.LENGTH_LONG).show();
            return false;
        }

        //判断账号密码
        if (StringUtil.isEmpty(accountPsw)) {
            Toast.makeText(RegisterActivity.this, R.string.sign18, Toast.LENGTH_LONG).show();
            return false;
        }
        //验证数据符合密码规则
        if (!StringUtil.checkPsw(accountPsw)) {
            Toast.makeText(RegisterActivity.this, R.string.sign10, Toast.LENGTH_SHORT).show();
            return false;
        }
        //确认账号密码是不是为空
        if (StringUtil.isEmpty(a_confirePsw)) {
            Toast.makeText(RegisterActivity.this, R.string.pls_again_login_psw, Toast.LENGTH_LONG).show();
            return false;
        }
        // The confirmation gets the same format check as the first entry, so a bad format is
        // reported before the mismatch message.
        if (!StringUtil.checkPsw(a_confirePsw)) {
            Toast.makeText(RegisterActivity.this, R.string.sign10, Toast.LENGTH_SHORT).show();
            return false;
        }

        //验证数据一致性
        if (!accountPsw.equals(a_confirePsw)) {
            // A mismatch marks both login underlines red; a match resets both to gray, clearing
            // any red left by an earlier attempt.
            Toast.makeText(RegisterActivity.this, R.string.sign11, Toast.LENGTH_LONG).show();
            //变色错误
            updateLineColor(pswLine, R.color.text_color_red);
            updateLineColor(pswLine2, R.color.text_color_red);
            return false;
        }else{
            updateLineColor(pswLine, R.color.gray_line);
            updateLineColor(pswLine2, R.color.gray_line);
        }

        //判断交易密码
        if (StringUtil.isEmpty(exchangePsw)) {
            Toast.makeText(RegisterActivity.this, R.string.sign19, Toast.LENGTH_LONG).show();
            return false;
        }
        //最少六位
        Boolean length = exchangePsw.length() >= 6 ? true : false;
        // Worked example: "abc12" has 5 characters and fails; "abc123" has 6 and passes to the
        // confirmation checks.
        if (!length) {
            Toast.makeText(RegisterActivity.this, R.string.sign12, Toast.LENGTH_SHORT).show();
            return false;
        }
        //判断确认交易密码
        if (StringUtil.isEmpty(e_confirePsw)) {
            Toast.makeText(RegisterActivity.this, R.string.pls_again_ex_psw, Toast.LENGTH_LONG).show();
            return false;
        }

        length = e_confirePsw.length() >= 6 ? true : false;
        if (!length) {
            Toast.makeText(RegisterActivity.this, R.string.sign12, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Equality is tested only after both trading-password entries passed the length rule.
        if (!exchangePsw.equals(e_confirePsw)) {
            Toast.makeText(RegisterActivity.this, R.string.sign13, Toast.LENGTH_LONG).show();
            //变色错误
            updateLineColor(exchangePswLine, R.color.text_color_red);
            updateLineColor(exchangePswLine2, R.color.text_color_red);
            return false;
        }else{
            updateLineColor(exchangePswLine, R.color.gray_line);
            updateLineColor(exchangePswLine2, R.color.gray_line);
        }
        // Reaching here means both password pairs match, so both underline pairs are gray.
        return true;
    }


    /**
     * 加载验证码
     */
    public void loadVCode() {
        // Requests a new captcha image; used at start-up, on tapping the image, and after a failed
        // SMS-code request.
        String uuid = Utils.getDeviceUUID(this);
        ApiUtils.GetImage(RegisterActivity.this, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("zwh", result);
                VCodeData data = JSON.parseObject(result, VCodeData.class);
                // A missing payload leaves the previous image and cap_token in place.
                if (data == null || data.data == null) {
                    return;
                }
                // The image arrives as a string in data.img and is turned into a Bitmap by
                // Utils.convertStringToIcon.
                Bitmap bitmap = Utils.convertStringToIcon(data.data.img);

                // The token is saved even when the bitmap conversion fails, so the stored token
                // can belong to an image that was never shown.
                cap_token = data.data.cap_token;
                if (bitmap != null) {
                    vcodeImg.setImageBitmap(bitmap);
                    LogUtils.d("zwh", "图片加载成功");
                }
            }

            // Load failures are ignored; the previous image stays and the user can tap it to
            // retry.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        }, uuid);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch then covers the ids registered in
        // initData.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bacnTv:
                // The back label is used as the step flag: showing up_step means step two is open,
                // so go back to step one; otherwise leave the screen.
                if (bacnTv.getText().toString().equals(getString(R.string.up_step))) {
                    bacnTv.setText(R.string.sign3);
                    step1Rl.setVisibility(View.VISIBLE);
                    step2Rl.setVisibility(View.GONE);
                } else {
                    finish();
                }
                break;
            case R.id.loginBtn:
                // The register screen is finished so back from login does not return to it.
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.selMobileTv:
                // Only one overlay list is open at a time, so the zone list is closed before the
                // saved-phone list is toggled.
                zoneLy.setVisibility(View.GONE);
                // Toggles on current visibility: a shown list becomes GONE and shows the up arrow;
                // a hidden one becomes VISIBLE with the down arrow.
                int state = mobileLy.isShown() ? View.GONE : View.VISIBLE;
                mobileLy.setVisibility(state);

                if (state == View.GONE) {
                    selMobileTv.setImageResource(R.mipmap.up_arr);
                } else {
                    selMobileTv.setImageResource(R.mipmap.down_arr);
                }
                break;
            case R.id.zooNumEdt:
            case R.id.zooNumRl:
                // Opening the zone picker closes the saved-phone list and resets its arrow,
                // keeping the two overlays exclusive.
                mobileLy.setVisibility(View.GONE);
                selMobileTv.setImageResource(R.mipmap.up_arr);
                int state2 = zoneLy.isShown() ? View.GONE : View.VISIBLE;
                zoneLy.setVisibility(state2);
                break;
            case R.id.checkLy:
                // Lets a tap anywhere on the agreement row flip the checkbox, not only on the box
                // itself.
                if (user_check.isChecked()){
                    user_check.setChecked(false);
                }else{
                    user_check.setChecked(true);
                }
                break;
            case R.id.gotoUserAgentTv:
                // Opens the agreement page; WebActivity receives type 1 as an extra.
                Intent intent2 = new Intent(this, WebActivity.class);
                intent2.putExtra("type",1);
                startActivity(intent2);
                break;
            case R.id.sendBtn:
                // Sending an SMS code requires the phone number and the image captcha text,
                // checked in that order.
                String code = vcodeEdt.getText().toString();
                String mobile = mobileEdt.getText().toString();
                String zon = zooNumTv.getText().toString();
                // Same plus removal as registration, e.g. "+1" is sent as "1".
                zon = zon.replace("+", "");
                if (StringUtil.isEmpty(mobile)) {
                    Toast.makeText(RegisterActivity.this, R.string.sign17, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isEmpty(code)) {
                    Toast.makeText(RegisterActivity.this, R.string.sign15, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Returns quietly when NetUtil.hasNetEx reports no network.
                if(!NetUtil.hasNetEx(this)){
                    return;
                }
                // Each tick only posts what == 1 to the Handler; all countdown state lives in sec
                // on the main thread.
                final TimerTask newTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                };

                String keyValue = null, cookieValue = null;
                DbCookieStore cookieStore = DbCookieStore.INSTANCE;
                List<HttpCookie> cookies = cookieStore.getCookies();
                // After the loop keyValue and cookieValue hold the last cookie in the store, or
                // stay null if the store is empty; those two values go with the request.
                for (HttpCookie cookie : cookies) {
                    keyValue = cookie.getName();
                    cookieValue = cookie.getValue();
                    LogUtils.d("zwh",keyValue);
                }
                String uuid = Utils.getDeviceUUID(this);
                ApiUtils.sendMobileCode(RegisterActivity.this, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("zwh", "发送验证码" + result);
                        BaseData data = JSON.parseObject(result, BaseData.class);
                        if (data != null) {
                            if (data.ok) {
                                // Guards against starting a second countdown: a destroyed screen
                                // has a null timer, and a disabled button means a countdown is
                                // already running.
                                if (timer == null || !sendBtn.isEnabled()) {
                                    return;
                                }
                                // Kept in task so resetSendBtnStatic can cancel exactly this
                                // countdown.
                                task = newTask;
                                // Delay 0 makes the first tick show 59 at once, then one tick per
                                // second.
                                timer.schedule(task, 0, 1000);
                                sendBtn.setEnabled(false);
                                sendBtn.setTextColor(Utils.getColor(RegisterActivity.this, R.color.black_gray));
                            } else {
                                // A rejected request gets a fresh captcha, so the user enters a
                                // new image code before trying again.
                                Utils.showOrderToast(RegisterActivity.this, data.reason);
                                loadVCode();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Network or server errors also refresh the captcha.
                        Utils.showErrorToast(RegisterActivity.this, ex);
                        loadVCode();
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                }, code, mobile, zon, "reg", keyValue, cookieValue, uuid);
                break;
        }

    }

    /**
     * 重置发送验证码按钮
     */
    private void resetSendBtnStatic() {
        // Cancels only the current task; the shared Timer stays alive for the next countdown.
        task.cancel();
        // Restoring 59 makes the next countdown start from the full length.
        sec = 59;
        sendBtn.setText(R.string.send);
        sendBtn.setTextColor(Utils.getColor(this, R.color.green));
        sendBtn.setEnabled(true);
    }

    public void initMobileData() {
        // Saved phones are stored as a JSON array under "mobileHis"; without it the list gets no
        // adapter and stays empty.
        String mobileJson = preferencesUtil.getString("mobileHis", null);
        if (mobileJson != null) {
            // The parsed entries are kept in mdatas.
            mdatas = JSON.parseArray(mobileJson, MobileEntity.class);
            MobileAdapter adapter = new MobileAdapter(this, mdatas);
            mobileList.setAdapter(adapter);
        }
    }

    private void initZoneData() {
        // The final order is: a "common" header (type 1), eight fixed zones (type 0), an "all"
        // header (type 2), then every zone parsed from CountryCodes.json.
        datas = new ArrayList<>();
        List<ZoneData.Zone> commonList = new ArrayList<>();
        ZoneData.Zone model = new ZoneData.Zone();
        model.name = getString(R.string.changyong);
        model.type = 1;
        // The header row has no dial_code; its type value is what lets the click handler skip it.
        commonList.add(model);

        ZoneData.Zone on1 = new ZoneData.Zone();
        on1.name ="China";
        on1.dial_code ="+86";
        on1.type =0;
        commonList.add(on1);

        ZoneData.Zone on2 = new ZoneData.Zone();
        on2.name ="Hong Kong(China)";
        on2.dial_code ="+852";
        on2.type = 0;
        commonList.add(on2);

        ZoneData.Zone on3 = new ZoneData.Zone();
        on3.name ="Taiwan(China)";
        on3.dial_code ="+886";
        on3.type = 0;
        commonList.add(on3);

        ZoneData.Zone on4 = new ZoneData.Zone();
        on4.name ="Japan";
        on4.dial_code ="+81";
        on4.type = 0;
        commonList.add(on4);

        ZoneData.Zone on5 = new ZoneData.Zone();
        on5.name ="Korea(North)";
        on5.dial_code ="+850";
        on5.type = 0;
        commonList.add(on5);

        ZoneData.Zone on6 = new ZoneData.Zone();
        on6.name ="United Kingdom";
        on6.dial_code ="+44";
        on6.type = 0;
        commonList.add(on6);

        ZoneData.Zone on7 = new ZoneData.Zone();
        on7.name ="Germany";
        on7.dial_code ="+49";
        on7.type = 0;
        commonList.add(on7);

        ZoneData.Zone on8 = new ZoneData.Zone();
        on8.name ="Canada";
        on8.dial_code ="+1";
        on8.type = 0;
        commonList.add(on8);

        // The full zone list is read from the CountryCodes.json file through StringUtil.getJson
        // and parsed into ZoneData.
        String json = StringUtil.getJson("CountryCodes.json", this);
        ZoneData data = JSON.parseObject(json, ZoneData.class);

        // The "all" header is added only when the file produced at least one zone, so an empty
        // file gives no dangling header.
        if (data.data != null && data.data.size() > 0) {
            ZoneData.Zone model2 = new ZoneData.Zone();
            model2.name = getString(R.string.all_total);
            model2.type = 2;
            data.data.add(0, model2);
        }
        // The file's zones are appended first and the common block is then inserted at index 0,
        // putting the common zones above the full list.
        datas.addAll(data.data);
        // With the eight common zones plus the header, the file's "all" header lands at position
        // 9.
        datas.addAll(0, commonList);

        ZoneAdapter adapter = new ZoneAdapter(this, datas);
        zoneList.setAdapter(adapter);
        zoneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Worked example: position 1 is China, so "+86" is written to zooNumTv and the
                // picker closes.
                ZoneData.Zone zone = datas.get(position);
                // Header rows (type 1 and 2) ignore clicks; zones from the file are selectable
                // only if their type is 0.
                if (zone.type == 0) {
                    zooNumTv.setText(zone.dial_code);
                    zoneLy.setVisibility(View.GONE);

                }
            }
        });
    }

    public void updateLineColor(View view, int color) {
        // The value is a resource id used as the view background, so each underline line is
        // recolored by swapping its background.
        view.setBackgroundResource(color);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart can run several times for one instance, so the isRegistered check avoids
        // registering it twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops every pending countdown tick; setting timer to null also makes a late SMS-code
        // success skip starting a new countdown.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
        // Paired with the registration in onStart.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SetMobile(MobileEntity entity) {
        // Receives a MobileEntity on the main thread, fills the zone and phone fields from it, and
        // closes the saved-phone list with the arrow reset to up.
        if (entity != null) {
            zooNumTv.setText(entity.zoon);
            mobileEdt.setText(entity.mobile);
            mobileLy.setVisibility(View.GONE);
            selMobileTv.setImageResource(R.mipmap.up_arr);
        }
    }
}
