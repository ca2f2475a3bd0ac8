/*
 * Collects the old and new exchange password, an SMS code and, when the saved user profile has
 * set_gauth, a Google code, checks them on the device and sends them through
 * ApiUtils.changeExchangePsw, closing the screen once the server answers ok. The send button asks
 * ApiUtils.sendMobileNoImgCode for the SMS code. Only after an ok reply does the shared Timer run
 * a one-second TimerTask, whose messages the handler turns into a countdown on the button. The
 * click handler, the handler and onDestroy share sec, task and timer, and onDestroy nulls the
 * timer so a late reply cannot schedule on it.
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

import org.xutils.common.Callback;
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

/*
提币的交易密编辑码页面
 */
public class FixExPswActivity extends BaseActivity {

    private RelativeLayout backBtn;
    private TextView registerBtn;
    private TextView sendBtn;
    private PreferencesUtil preferencesUtil;
    private EditText pswEdt;
    private EditText confirePswEdt;
    private EditText mobileCodeEdt;
    private EditText orangePswEdt;
    /**
     * Session token read from preferences in initData and passed to both API calls; it is null if
     * no token was stored.
     */
    private String token;
    /**
     * Created once in initData and cancelled in onDestroy; a cancelled Timer rejects new tasks, so
     * it is set to null there and checked before scheduling.
     */
    private Timer timer = null;
    private TimerTask task = null;
    /**
     * Seconds left in the countdown shown on the send button; set back to 59 when the countdown
     * ends so each send starts from the same value.
     */
    private int sec = 59;
    private EditText googleEdt;
    private RelativeLayout googleCodeRl;
    /**
     * Copied from the stored user's set_gauth; it decides whether a Google code is required and
     * sent, and stays false when no user info is stored.
     */
    private boolean has_gauth = false;

    /**
     * Finds the views, wires clicks and focus checks, creates the countdown timer and reads the
     * token and the cached user JSON; the Google row is shown or hidden from set_gauth, and keeps
     * its layout visibility when the JSON or its data is missing.
     */
    @Override
    public void initData() {
        super.initData();
        backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        registerBtn = findViewById(R.id.registerBtn);
        registerBtn.setOnClickListener(this);
        
        googleCodeRl = findViewById(R.id.googleRl);
        pswEdt = findViewById(R.id.accountPswEdt);
        confirePswEdt = findViewById(R.id.a_confirePswEdt);
        mobileCodeEdt = findViewById(R.id.mobileCodeEdt);
        orangePswEdt = findViewById(R.id.orangePswEdt);
        googleEdt = findViewById(R.id.googleEdt);
        
        // The mobile code field gets the listener too but matches no case in it, so only the two
        // password fields are checked on focus loss.
        pswEdt.setOnFocusChangeListener(onFocusChangeListener);
        confirePswEdt.setOnFocusChangeListener(onFocusChangeListener);
        mobileCodeEdt.setOnFocusChangeListener(onFocusChangeListener);

        Utils.setEdittextSpace(confirePswEdt);
        Utils.setEdittextSpace(orangePswEdt);
        Utils.setEdittextSpace(pswEdt);
        Utils.setEdittextSpace(confirePswEdt);

        sendBtn = findViewById(R.id.sendBtn);
        sendBtn.setOnClickListener(this);
        timer = new Timer();
        preferencesUtil = new PreferencesUtil(this);
        token = preferencesUtil.getString("token", null);
        String  userJson = preferencesUtil.getUserInfo();
        if(userJson!=null){

            // The profile comes from preferences, not the network; a null parse result or null
            // data skips the block and leaves has_gauth false.
            UserData userData = JSON.parseObject(userJson, UserData.class);
            if(userData!=null&&userData.data!=null){
                has_gauth = userData.data.set_gauth;
                if(userData.data.set_gauth == true){
                    googleCodeRl.setVisibility(View.VISIBLE);
                }else {
                    googleCodeRl.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_fixexpsw);
    }

    //点击按钮
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.backBtn:
                FixExPswActivity.this.finish();
                break;
            case R.id.registerBtn:






                // Checks run in screen order and stop at the first failure with a single toast;
                // every value is trimmed first, so "  12345 " counts as 5 characters.
                final String orangeStr = orangePswEdt.getText().toString().trim();
                if(StringUtil.isEmpty(orangeStr)){
                    Toast.makeText(FixExPswActivity.this,R.string.input_org_ex_psw,Toast.LENGTH_SHORT).show();
                    return;
                }
                String pswStr = pswEdt.getText().toString().trim();
                if(StringUtil.isEmpty(pswStr)){
                    Toast.makeText(FixExPswActivity.this,R.string.sign19,Toast.LENGTH_SHORT).show();
                    return;
                }
                // The new password must have at least 6 characters after trimming: "abcde" (5)
                // shows sign12, "abcdef" (6) passes.
                Boolean psw = pswStr.length()<6?false:true;
                if(!psw){
                    Toast.makeText(FixExPswActivity.this,R.string.sign12,Toast.LENGTH_SHORT).show();
                    return;
                }
                String pswAgain = confirePswEdt.getText().toString().trim();
                if(StringUtil.isEmpty(pswAgain)){
                    Toast.makeText(FixExPswActivity.this,R.string.pls_again_ex_psw,Toast.LENGTH_SHORT).show();
                    return;
                }
                // The confirmation gets the same length rule before the equality test, so a short
                // confirmation reports sign12 rather than sign13.
                Boolean conPsw = pswAgain.length()<6?false:true;
                if(!conPsw){
                    Toast.makeText(FixExPswActivity.this,R.string.sign12,Toast.LENGTH_SHORT).show();
                    return;
                }
                
                // Exact, case-sensitive comparison of the two trimmed strings.
                if(!pswStr.equals(pswAgain)){
                    Toast.makeText(FixExPswActivity.this,R.string.sign13,Toast.LENGTH_SHORT).show();
                    return;
                }
                
                String mobileCode = mobileCodeEdt.getText().toString().trim();
                if(StringUtil.isEmpty(mobileCode)){
                    Toast.makeText(FixExPswActivity.this,R.string.sign20,Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stays null when has_gauth is false, so the request then carries null for the
                // Google code; with has_gauth true an empty field stops the submit.
                String ganCode = null;
                if(has_gauth){
                    ganCode = googleEdt.getText().toString().trim();
                    if(StringUtil.isEmpty(ganCode)){
                        Toast.makeText(FixExPswActivity.this,R.string.input_google_code,Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                String uuid = Utils.getDeviceUUID(this);

                // Asynchronous request; the arguments after the callback are token, old password,
                // new password, the literal "mobile", SMS code, Google code and device UUID, and
                // the screen stays open until onSuccess sees ok.
                ApiUtils.changeExchangePsw(this, new Callback.CommonCallback<String>() {


                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("zwh","修改交易密碼"+result);
                        // A null parse result is ignored; a non-ok reply shows the server's reason
                        // and keeps the form filled so the user can correct it.
                        BaseData baseData = JSON.parseObject(result,BaseData.class);
                        if(baseData!=null){
                            if(baseData.ok){
                                Toast.makeText(FixExPswActivity.this, R.string.fix_psw_success,Toast.LENGTH_SHORT).show();
                                FixExPswActivity.this.finish();
                                

                            }else {
                                Utils.showOrderToast(FixExPswActivity.this,baseData.reason);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Request failures only show a toast; the form and the countdown are left
                        // as they are.
                        Utils.showErrorToast(FixExPswActivity.this, ex);
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                } , token,orangeStr,pswStr,"mobile",mobileCode ,ganCode ,uuid);




                break;
            case R.id.sendBtn:

                // Phone number and country code come from preferences rather than from input;
                // either is null if it was never stored.
                final String zoonum = preferencesUtil.getString("zoonum", null);
                final String mobile = preferencesUtil.getString("mobile", null);
                // A new TimerTask is built on every tap because a TimerTask can be scheduled only
                // once; it stays local until the server confirms, so a failed request leaves task
                // unchanged.
                final TimerTask sendTask = new TimerTask() {
                    @Override
                    public void run() {
                        // This runs on the Timer's own thread, so it only posts message 1; the
                        // handler changes the button on the main thread.
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                };

                // Logs the name of each cookie in the xUtils cookie store; nothing is changed.
                for (HttpCookie cookie : DbCookieStore.INSTANCE.getCookies()) {
                    String name = cookie.getName();
                    LogUtils.d("zwh", name);
                }
                final String uuidStr = Utils.getDeviceUUID(this);


                // The fixed string "chtrpwd" is what this screen sends; the login-password screen
                // sends "chpwd" in the same position.
                ApiUtils.sendMobileNoImgCode(this, new Callback.CommonCallback<String>() {


                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("zwh", "发送验证码"+result);
                        BaseData baseData = JSON.parseObject(result, BaseData.class);
                        if (baseData != null) {
                            if (baseData.ok) {
                                // Returns if onDestroy has already nulled the timer or a countdown
                                // is still running (button disabled), so a late or repeated reply
                                // cannot start a second countdown or schedule on a cancelled
                                // Timer.
                                if (timer == null || !sendBtn.isEnabled()) return;
                                task = sendTask;
                                // Delay 0 and period 1000 ms: the first tick shows 59 at once, and
                                // the 60th tick, about 59 s later, finds sec at 0 and resets the
                                // button.
                                timer.schedule(task, 0, 1000);
                                // Disabled until resetSendBtnStatic re-enables it, which blocks
                                // new requests during the countdown.
                                sendBtn.setEnabled(false);
                                sendBtn.setTextColor(Utils.getColor(FixExPswActivity.this, R.color.black_gray));

                            } else {
                                Utils.showOrderToast(FixExPswActivity.this,baseData.reason);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Utils.showErrorToast(FixExPswActivity.this, ex);
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                }, token, mobile ,zoonum ,"chtrpwd" , uuidStr);

                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks so the handler no longer updates a destroyed screen; the
        // null makes the guard in the send callback skip scheduling.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    //倒计时结束时,发送按钮恢复初始状态
    private void resetSendBtnStatic() {
        // Cancels only the current task, so the Timer stays usable for the next send; the handler
        // calls this when sec reaches 0.
        task.cancel();
        sec = 59;
        sendBtn.setText(R.string.send);
        sendBtn.setTextColor(Utils.getColor(FixExPswActivity.this, R.color.green));
        sendBtn.setEnabled(true);
    }

    //验证码倒计时
    final Handler handler = new Handler() {
        // Created with the no-argument constructor while the activity is built on the main thread,
        // so messages are handled on the main looper, where touching the button is allowed.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // Each tick shows sec and then lowers it, giving 59, 58 … 1 over 59 ticks; the
                    // next tick sees 0 and resets, and the <= also covers a negative value.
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
       输入框失去焦点时,校验密码长度
   */

    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

        // Warns only when a password field loses focus while non-empty, so leaving an untouched
        // field gives no toast; here the length is taken before trimming.
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            Boolean isPwd;

            switch (v.getId()){
                case R.id.accountPswEdt:
                    if (!hasFocus) {
                        if (pswEdt.getText().toString().length() > 0) {
                            isPwd = pswEdt.getText().toString().length()<6?false:true;
                            if (!isPwd) {
                                Toast.makeText(FixExPswActivity.this, R.string.sign12, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                case R.id.a_confirePswEdt:
                    if (!hasFocus) {
                        if (confirePswEdt.getText().toString().length() > 0) {
                            isPwd = confirePswEdt.getText().toString().length()<6?false:true;
                            if (!isPwd) {
                                Toast.makeText(FixExPswActivity.this, R.string.sign12, Toast.LENGTH_SHORT).show();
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
     * The int is passed to setBackgroundResource, so it must be a drawable or color resource id,
     * not an ARGB value.
     */
    public void updateLineColor(View view, int color) {

        view.setBackgroundResource(color);
    }

}
