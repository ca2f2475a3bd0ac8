/*
 * Resets the trading password. The user enters a new password twice, an SMS code and, when the
 * cached user info has Google authentication set, a Google code. These go with the stored token
 * and device UUID to ApiUtils.resetExchangePsw, and the screen closes on success. The send button
 * requests an SMS code for the mobile number and zone stored in preferences. Once the server
 * answers ok, a Timer ticks every second on a background thread and posts to a main-thread
 * Handler, which counts sec down on the button and re-enables it at zero.
 */
package trading.yunex.com.yunex.setting;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.net.HttpCookie;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.cookie.DbCookieStore;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.BaseData;
import trading.yunex.com.yunex.api.UserData;
import trading.yunex.com.yunex.base.BaseActivity;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;

/**
 * 找回交易密码页
 *
 */
public class FindExPswActivity extends BaseActivity {
    private RelativeLayout backBtn, googleCodeRl;
    private TextView registerBtn;
    private EditText pswEdt, confirePswEdt, mobileCodeEdt, googleEdt;
    private PreferencesUtil preferencesUtil;
    private TextView sendBtn;
    private String token;
    /**
     * Created in initData and cleared in onDestroy. A null timer tells a late SMS callback not to
     * start the countdown.
     */
    private Timer timer = null;
    private TimerTask task = null;
    /**
     * Seconds left in the resend countdown. Each tick shows it and then decrements it, and it is
     * restored to 59 when the countdown ends.
     */
    private int sec = 59;
    /**
     * Loaded from the cached user info in initData. It decides whether a Google code is required
     * and sent.
     */
    private boolean has_gauth = false;

    @Override
    public void initData() {
        super.initData();
        backBtn = (RelativeLayout) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        registerBtn = (TextView) findViewById(R.id.registerBtn);
        registerBtn.setOnClickListener(this);
        googleCodeRl = (RelativeLayout) findViewById(R.id.googleRl);
        pswEdt = (EditText) findViewById(R.id.accountPswEdt);
        confirePswEdt = (EditText) findViewById(R.id.a_confirePswEdt);
        mobileCodeEdt = (EditText) findViewById(R.id.mobileCodeEdt);
        googleEdt = (EditText) findViewById(R.id.googleEdt);
        Utils.setEdittextSpace(pswEdt);
        Utils.setEdittextSpace(confirePswEdt);
        Utils.setEdittextSpace(mobileCodeEdt);
        //输入密码是否符合规则监听
        pswEdt.setOnFocusChangeListener(onFocusChangeListener);
        confirePswEdt.setOnFocusChangeListener(onFocusChangeListener);
        mobileCodeEdt.setOnFocusChangeListener(onFocusChangeListener);


        sendBtn = (TextView) findViewById(R.id.sendBtn);
        sendBtn.setOnClickListener(this);
        timer = new Timer();
        preferencesUtil = new PreferencesUtil(this);
        token = preferencesUtil.getString("token", null);
        //设置google是否开启验证过
        String content = preferencesUtil.getUserInfo();
        // With no cached user info, or info without data, has_gauth stays false and the Google row
        // keeps the layout's visibility, so no Google code is ever required.
        if (content != null) {
            UserData data = JSON.parseObject(content, UserData.class);
            if (data != null && data.data != null) {
                has_gauth = data.data.set_gauth;
                if (data.data.set_gauth) {
                    googleCodeRl.setVisibility(View.VISIBLE);
                } else {
                    googleCodeRl.setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_findexpsw);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.registerBtn:
                // Checks run in this order and stop at the first failure with a toast: password
                // present, password at least 6 characters after trimming, confirmation present and
                // at least 6, both equal, SMS code present, then Google code when required. For
                // example, "abc12" fails the length check before the confirmation is read.
                String psw = pswEdt.getText().toString().trim();
                if (StringUtil.isEmpty(psw)) {
                    Toast.makeText(this, R.string.sign19, Toast.LENGTH_SHORT).show();
                    return;
                }
                boolean isrule = (psw.length() >= 6) ? true : false;
                if (!Boolean.valueOf(isrule)) {
                    Toast.makeText(this, R.string.sign12, Toast.LENGTH_SHORT).show();
                    return;
                }
                String confirmPsw = confirePswEdt.getText().toString().trim();
                if (StringUtil.isEmpty(confirmPsw)) {
                    Toast.makeText(this, R.string.sign8, Toast.LENGTH_SHORT).show();
                    return;
                }
                isrule = (confirmPsw.length() >= 6) ? true : false;
                if (!Boolean.valueOf(isrule)) {
                    Toast.makeText(this, R.string.sign12, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!psw.equals(confirmPsw)) {
                    Toast.makeText(this, R.string.sign13, Toast.LENGTH_SHORT).show();
                    return;
                }
                String validate = mobileCodeEdt.getText().toString().trim();
                if (StringUtil.isEmpty(validate)) {
                    Toast.makeText(this, R.string.sign20, Toast.LENGTH_SHORT).show();
                    return;
                }
                String googleCode = googleEdt.getText().toString().trim();
                if (has_gauth) {
                    if (StringUtil.isEmpty(googleCode)) {
                        Toast.makeText(this, R.string.input_google_code, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    // Without Google authentication the code is sent as null, not whatever text
                    // the hidden field holds.
                    googleCode = null;
                }
                // Arguments after the callback are the token, Google code, new password, the
                // literal "mobile", the SMS code and the device UUID.
                String uuid = Utils.getDeviceUUID(this);
                ApiUtils.resetExchangePsw(this, new CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("zwh", "找回交易密碼" + result);
                        // A null parse result changes nothing on screen. If ok is set, a success
                        // toast shows and the screen closes; otherwise the server's reason is
                        // shown.
                        BaseData data = JSON.parseObject(result, BaseData.class);
                        if (data != null) {
                            if (data.ok) {
                                Toast.makeText(FindExPswActivity.this, R.string.fix_psw_success, Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Utils.showOrderToast(FindExPswActivity.this, data.reason);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Utils.showErrorToast(FindExPswActivity.this, ex);
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                }, preferencesUtil.getToken(), googleCode, psw, "mobile", validate, uuid);
                break;
            case R.id.sendBtn:
                // Zone and number come from preferences, not from this screen, and either may be
                // null if never stored.
                String zoonum = preferencesUtil.getString("zoonum", null);
                String mobile = preferencesUtil.getString("mobile", null);
                // A fresh TimerTask is made per click because a java.util.TimerTask can be
                // scheduled only once. It only posts message 1, since run executes on the Timer's
                // thread and not the UI thread.
                task = new TimerTask() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                };
                // Logs only the names of the cookies in the xUtils cookie store; the request below
                // does not read them.
                for (HttpCookie cookieItem : DbCookieStore.INSTANCE.getCookies()) {
                    String yourCookieName = cookieItem.getName();
                    LogUtils.d("zwh", yourCookieName);
                }
                String sendUuid = Utils.getDeviceUUID(this);
                ApiUtils.sendMobileNoImgCode(this, new CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("zwh", "发送验证码" + result);
                        BaseData data = JSON.parseObject(result, BaseData.class);
                        if (data != null) {
                            if (data.ok) {
                                // Skips scheduling when onDestroy has already cleared the timer,
                                // or when the disabled button shows a countdown is running.
                                if (timer == null || !sendBtn.isEnabled()) return;
                                // With delay 0 and period 1000 ms, the first tick shows 59 at once
                                // and each later tick follows one second apart.
                                timer.schedule(task, 0, 1000);
                                sendBtn.setEnabled(false);
                                sendBtn.setTextColor(Utils.getColor(FindExPswActivity.this, R.color.black_gray));
                            } else {
                                Utils.showOrderToast(FindExPswActivity.this, data.reason);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Utils.showErrorToast(FindExPswActivity.this, ex);
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                }, preferencesUtil.getToken(), mobile, zoonum, "rstrpwd", sendUuid);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks, so the handler no longer updates sendBtn after
        // destruction. Nulling the timer makes the SMS success guard skip scheduling.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    /**
     * Created with the no-argument constructor during construction on the main thread, so messages
     * are handled on the main looper where sendBtn may change. Trace: sec starts at 59; ticks 1 to
     * 59 show 59 down to 1 and leave sec at 0; tick 60 resets the button.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (sec <= 0) {
                    resetSendBtnStatic();
                    return;
                }
                sendBtn.setText((sec) + "");
                sec--;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Cancels the task held in the field, then restores the 59-second start, the send label, the
     * green color and the enabled state, so another code can be requested.
     */
    private void resetSendBtnStatic() {
        task.cancel();
        sec = 59;
        sendBtn.setText(R.string.send);
        sendBtn.setTextColor(Utils.getColor(this, R.color.green));
        sendBtn.setEnabled(true);
    }

    /**
     * 获取输入框焦点变化监听
     * 1密码输入监听，是否符合规则监听
     */
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        boolean isrule;

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.accountPswEdt:
                    // Warns only when the field loses focus holding 1 to 5 characters; empty
                    // fields and gaining focus are ignored. Submit repeats the full check anyway.
                    if (!hasFocus && pswEdt.getText().toString().length() > 0) {
                        isrule = (pswEdt.getText().toString().length() < 6) ? false : true;
                        if (!Boolean.valueOf(isrule)) {
                            Toast.makeText(FindExPswActivity.this, R.string.sign12, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case R.id.a_confirePswEdt:
                    if (!hasFocus && confirePswEdt.getText().toString().length() > 0) {
                        isrule = (confirePswEdt.getText().toString().length() < 6) ? false : true;
                        if (!Boolean.valueOf(isrule)) {
                            Toast.makeText(FindExPswActivity.this, R.string.sign12, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };


    /**
     * 更新线颜色
     **/
    public void updateLineColor(View view, int colorId) {
        view.setBackgroundResource(colorId);
    }
}
