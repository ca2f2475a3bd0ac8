/*
 * Changes the login password: the old and new password and an SMS code are checked on the device,
 * then sent with the session token and device UUID through ApiUtils.changeAccountPsw. An ok reply
 * shows a toast, posts a "token_timeout" EventEntity on the default EventBus and finishes the
 * screen. The send button requests the SMS code with ApiUtils.sendMobileNoImgCode and, after an ok
 * reply, schedules task on the shared Timer, whose ticks reach the handler as message 1 and count
 * sec down on the button. onDestroy cancels and nulls the timer so later replies cannot schedule
 * on it.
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

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.cookie.DbCookieStore;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.BaseData;
import trading.yunex.com.yunex.api.EventEntity;
import trading.yunex.com.yunex.base.BaseActivity;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;

/*
 修改登录密码
 */
public class FixLoginPswActivity extends BaseActivity {

    private RelativeLayout backBtn;
    private TextView registerBtn;
    private TextView sendBtn;
    private PreferencesUtil preferencesUtil;
    private EditText pswEdt;
    private EditText confirePswEdt;
    private EditText mobileCodeEdt;
    private EditText orangePswEdt;
    /**
     * Read in initData with a null default and passed unchanged to both requests.
     */
    private String token;
    /**
     * One Timer for the screen's life; once onDestroy cancels it, it is set to null, because a
     * cancelled Timer rejects new tasks.
     */
    private Timer timer = null;
    /**
     * Replaced on every send tap, before the server replies; resetSendBtnStatic cancels whichever
     * task was stored last.
     */
    private TimerTask task = null;
    /**
     * Countdown value shown on the send button; reset to 59 when the countdown ends.
     */
    private int sec = 59;

    /**
     * No user profile is read here, so unlike the exchange-password screen there is no Google code
     * step.
     */
    @Override
    public void initData() {
        super.initData();
        backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        registerBtn = findViewById(R.id.registerBtn);
        registerBtn.setOnClickListener(this);
        pswEdt = findViewById(R.id.accountPswEdt);
        confirePswEdt = findViewById(R.id.a_confirePswEdt);
        mobileCodeEdt = findViewById(R.id.mobileCodeEdt);
        orangePswEdt = findViewById(R.id.orangePswEdt);
        Utils.setEdittextSpace(pswEdt);
        Utils.setEdittextSpace(confirePswEdt);
        Utils.setEdittextSpace(orangePswEdt);
        // The mobile code field matches no case in the focus listener, so only the two password
        // fields are checked.
        pswEdt.setOnFocusChangeListener(onFocusChangeListener);
        confirePswEdt.setOnFocusChangeListener(onFocusChangeListener);
        mobileCodeEdt.setOnFocusChangeListener(onFocusChangeListener);
        sendBtn = findViewById(R.id.sendBtn);
        sendBtn.setOnClickListener(this);
        timer = new Timer();
        preferencesUtil = new PreferencesUtil(this);
        token = preferencesUtil.getString("token", null);
       
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_fixloginpsw);
    }

    //点击按钮
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.backBtn:
                FixLoginPswActivity.this.finish();
                break;
            case R.id.registerBtn:

                // Checks run in screen order and stop at the first failure with one toast; every
                // value is trimmed before it is checked.
                final String orangeStr = orangePswEdt.getText().toString().trim();
                if(StringUtil.isEmpty(orangeStr)){
                    Toast.makeText(FixLoginPswActivity.this,R.string.input_org_login_psw,Toast.LENGTH_SHORT).show();
                    return;
                }
                String pswStr = pswEdt.getText().toString().trim();
                if(StringUtil.isEmpty(pswStr)){
                    Toast.makeText(FixLoginPswActivity.this,R.string.sign18,Toast.LENGTH_SHORT).show();
                    return;
                }
                // StringUtil.checkPsw decides the format rule here instead of a plain length test;
                // a false result shows sign10.
                Boolean psw = StringUtil.checkPsw(pswStr);
                if(!psw){
                    Toast.makeText(FixLoginPswActivity.this,R.string.sign10,Toast.LENGTH_SHORT).show();
                    return;
                }
                String pswAgain = confirePswEdt.getText().toString().trim();
                if(StringUtil.isEmpty(pswAgain)){
                    Toast.makeText(FixLoginPswActivity.this,R.string.pls_again_login_psw,Toast.LENGTH_SHORT).show();
                    return;
                }
                // The confirmation passes the same format check before equality, so a bad
                // confirmation reports sign10 rather than sign11.
                Boolean conPsw = StringUtil.checkPsw(pswAgain);
                if(!conPsw){
                    Toast.makeText(FixLoginPswActivity.this,R.string.sign10,Toast.LENGTH_SHORT).show();
                    return;
                }
                // Exact, case-sensitive comparison of the trimmed strings.
                if(!pswStr.equals(pswAgain)){
                    Toast.makeText(FixLoginPswActivity.this,R.string.sign11,Toast.LENGTH_SHORT).show();
                    return;
                }
                String mobileCode = mobileCodeEdt.getText().toString().trim();
                if(StringUtil.isEmpty(mobileCode)){
                    Toast.makeText(FixLoginPswActivity.this,R.string.sign20,Toast.LENGTH_SHORT).show();
                    return;
                }
             

                String uuid = Utils.getDeviceUUID(this);

                // Asynchronous; the arguments after the callback are token, old password, new
                // password, the literal "mobile", SMS code and device UUID, with no Google code.
                ApiUtils.changeAccountPsw(this, new Callback.CommonCallback<String>() {


                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("zwh","修改登錄密碼"+result);
                        // A null parse result is ignored; a non-ok reply shows the server's reason
                        // and keeps the form.
                        BaseData baseData = JSON.parseObject(result,BaseData.class);
                        if(baseData!=null){
                            if(baseData.ok){
                                Toast.makeText(FixLoginPswActivity.this, R.string.fix_psw_success,Toast.LENGTH_SHORT).show();
                                // Posted before finish, so every subscriber on the default bus
                                // receives "token_timeout" while this screen still exists.
                                EventBus.getDefault().post(new EventEntity("token_timeout"));
                                FixLoginPswActivity.this.finish();


                            }else {
                                Utils.showOrderToast(FixLoginPswActivity.this,baseData.reason);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Utils.showErrorToast(FixLoginPswActivity.this, ex);
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                } ,token,orangeStr,pswStr,"mobile",mobileCode ,uuid);





                break;
            case R.id.sendBtn:
                final String zoonum = preferencesUtil.getString("zoonum", null);
                final String mobile = preferencesUtil.getString("mobile", null);
                // A TimerTask can be scheduled only once, so each tap builds a new one; it
                // replaces task at once, even if the request later fails.
                task = new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer's thread, so it only posts message 1 for the handler
                        // to apply on the main thread.
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                };

                // Logs each cookie name from the xUtils cookie store; nothing is changed.
                for (HttpCookie cookie : DbCookieStore.INSTANCE.getCookies()) {
                    String name = cookie.getName();
                    LogUtils.d("zwh", name);
                }
                final String uuidStr = Utils.getDeviceUUID(this);
                // Sends the fixed string "chpwd" where the exchange-password screen sends
                // "chtrpwd".
                ApiUtils.sendMobileNoImgCode(this, new Callback.CommonCallback<String>() {


                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("zwh", "发送验证码"+result);
                        BaseData baseData = JSON.parseObject(result, BaseData.class);
                        if (baseData != null) {
                            if (baseData.ok) {
                                // Schedules only if the timer still exists and no countdown is
                                // running; otherwise the ok reply is accepted without starting a
                                // countdown.
                                if (timer != null && sendBtn.isEnabled()) {
                                    // Delay 0 and period 1000 ms: 59 shows at once, and about 59 s
                                    // later the 60th tick finds sec at 0 and resets the button.
                                    timer.schedule(task, 0, 1000);
                                    sendBtn.setEnabled(false);
                                    sendBtn.setTextColor(Utils.getColor(FixLoginPswActivity.this, R.color.black_gray));
                                }

                            } else {
                                Utils.showOrderToast(FixLoginPswActivity.this,baseData.reason);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Utils.showErrorToast(FixLoginPswActivity.this, ex);
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                }, token, mobile, zoonum ,"chpwd", uuidStr);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so the handler no longer updates a destroyed screen; the null makes
        // the send callback skip scheduling.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    //倒计时结束时,发送按钮恢复初始状态
    private void resetSendBtnStatic() {
        // Cancels the stored task but not the Timer, which is needed again for the next send.
        task.cancel();
        sec = 59;
        sendBtn.setText(R.string.send);
        sendBtn.setTextColor(Utils.getColor(FixLoginPswActivity.this, R.color.green));
        sendBtn.setEnabled(true);
    }

    //验证码倒计时
    final Handler handler = new Handler() {
        // Bound to the main looper because it is created while the activity is built on the main
        // thread.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // Shows sec and then lowers it: 59 down to 1 over 59 ticks, and the next tick
                    // sees 0 and restores the button.
                    if (sec <= 0) {
                        resetSendBtnStatic();
                    } else {
                        sendBtn.setText("" + sec);
                        sec--;
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /*
       输入框失去焦点时,校验密码格式
   */

    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

        // Runs checkPsw only when a password field loses focus with text in it, so an untouched
        // field stays quiet; the result is only a warning, and submit checks again.
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            Boolean isPwd;

            switch (v.getId()){
                case R.id.accountPswEdt:
                    if (!hasFocus) {
                        if (pswEdt.getText().toString().length() > 0) {
                            isPwd = StringUtil.checkPsw(pswEdt.getText().toString().trim());
                            if (!isPwd) {
                                Toast.makeText(FixLoginPswActivity.this, R.string.sign10, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                case R.id.a_confirePswEdt:
                    if (!hasFocus) {
                        if (confirePswEdt.getText().toString().length() > 0) {
                            isPwd = StringUtil.checkPsw(confirePswEdt.getText().toString());
                            if (!isPwd) {
                                Toast.makeText(FixLoginPswActivity.this, R.string.sign10, Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The int goes to setBackgroundResource, so it must be a resource id rather than a color
     * value.
     */
    public void updateLineColor(View view, int color) {

        view.setBackgroundResource(color);
    }

}
