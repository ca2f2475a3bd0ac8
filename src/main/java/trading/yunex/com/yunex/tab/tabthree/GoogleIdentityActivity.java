/*
 * Binds an authenticator secret to the account. Setup requests the secret and its image from
 * ApiUtils.getGoogleCode, shows the secret in keyTv and the decoded bitmap in keyCodeImg, and
 * shows the bound layout when the cached user info has set_gauth. onClick handles going back,
 * copying the secret, toggling the image, sending a code for the stored mobile number and
 * submitting the bind. Sending a code starts a countdown: a Timer thread posts a message each
 * second to handler, which updates sendBtn on the main thread until resetSendBtnStatic re-enables
 * it. onClick, handler and onDestroy share the fields timer, task and sec.
 */
package trading.yunex.com.yunex.tab.tabthree;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.BaseData;
import trading.yunex.com.yunex.api.GoogleData;
import trading.yunex.com.yunex.api.UserData;
import trading.yunex.com.yunex.base.BaseActivity;
import trading.yunex.com.yunex.base.BindView;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;

public class GoogleIdentityActivity extends BaseActivity {

    /**
     * Layout shown once binding is done. It becomes visible after a successful bind reply, or from
     * set_gauth in the cached user info.
     */
    @BindView(id = R.id.successLy)
    private View successLy;

    @BindView(id = R.id.noticTv)
    private TextView noticTv;

    @BindView(id = R.id.noticIosTv)
    private TextView noticIosTv;


    @BindView(id = R.id.keyTv)
    private TextView keyTv;
    @BindView(id = R.id.keyCodeImg)
    private ImageView keyCodeImg;

    @BindView(id = R.id.copyTv)
    private TextView copyTv;
    @BindView(id = R.id.googleEdt)
    private TextView googleEdt;

    /**
     * Holds the code received for the mobile number; it is bound to the view id mobileCodeEdt
     * despite its field name.
     */
    @BindView(id = R.id.mobileCodeEdt)
    private TextView vcodeEdt;

    @BindView(id = R.id.sendBtn)
    private TextView sendBtn;

    @BindView(id = R.id.bindTv)
    private TextView bindTv;

    private PreferencesUtil preferencesUtil;

    private RelativeLayout backBtn;
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_google_identity);
    }


    String token;

    @Override
    public void initData() {
        super.initData();
        backBtn = (RelativeLayout) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        copyTv.setOnClickListener(this);
        preferencesUtil = new PreferencesUtil(GoogleIdentityActivity.this);
        token = preferencesUtil.getString("token", null);


        String deviceNo = Utils.getDeviceUUID(GoogleIdentityActivity.this);
        // There is one Timer for the whole activity. Each countdown schedules a new task on it,
        // and onDestroy cancels it.
        timer = new Timer();
        sendBtn.setOnClickListener(this);
        bindTv.setOnClickListener(this);

        keyTv.setOnClickListener(this);
        keyCodeImg.setOnClickListener(this);
        String strOne = getString(R.string.user_android);
        String strTwo = getString(R.string.login_to_search_playsotre);
        String strThree = getString(R.string.google_identity_app) + getString(R.string.dont);

        // The three parts are joined and then colored by offset: minute_yellow, text_color_common,
        // minute_yellow. With part lengths 5, 8 and 6, the spans cover 0–5, 5–13 and 13–19. Each
        // range gets its own span object because SpannableStringBuilder moves a span that is set
        // again rather than copying it.
        SpannableStringBuilder style = new SpannableStringBuilder(strOne + strTwo + strThree);

        ForegroundColorSpan orangeSpan = new ForegroundColorSpan(Utils.getColor(GoogleIdentityActivity.this, R.color.minute_yellow));
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(Utils.getColor(GoogleIdentityActivity.this, R.color.text_color_common));
        ForegroundColorSpan orangeSpan2 = new ForegroundColorSpan(Utils.getColor(GoogleIdentityActivity.this, R.color.minute_yellow));

        style.setSpan(orangeSpan, 0, strOne.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The inclusive flags matter only if text is later inserted at this range's edges.
        style.setSpan(blackSpan, strOne.length(), strOne.length() + strTwo.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        style.setSpan(orangeSpan2, strOne.length() + strTwo.length(), strOne.length() + strTwo.length() + strThree.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        noticTv.setText(style);


        String strOneIos = getString(R.string.user_ios);
        String strTwoIos = getString(R.string.login_to_search_appsotre);
        String strThreeIos = getString(R.string.google_identity_app);
        String strTowrIos = getString(R.string.mao_download);
        // Same scheme with four parts; the fourth part (mao_download) is colored text_color_common
        // like the second.
        SpannableStringBuilder styleIos = new SpannableStringBuilder(strOneIos + strTwoIos + strThreeIos + strTowrIos);

        ForegroundColorSpan orangeSpanIos = new ForegroundColorSpan(Utils.getColor(GoogleIdentityActivity.this, R.color.minute_yellow));
        ForegroundColorSpan blackSpanIos = new ForegroundColorSpan(Utils.getColor(GoogleIdentityActivity.this, R.color.text_color_common));
        ForegroundColorSpan orangeSpanIos2 = new ForegroundColorSpan(Utils.getColor(GoogleIdentityActivity.this, R.color.minute_yellow));
        ForegroundColorSpan blackSpanIos2 = new ForegroundColorSpan(Utils.getColor(GoogleIdentityActivity.this, R.color.text_color_common));

        styleIos.setSpan(orangeSpanIos, 0, strOneIos.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styleIos.setSpan(blackSpanIos, strOneIos.length(), strOneIos.length() + strTwoIos.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        styleIos.setSpan(orangeSpanIos2, strOneIos.length() + strTwoIos.length(), strOneIos.length() + strTwoIos.length() + strThreeIos.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styleIos.setSpan(blackSpanIos2, strOneIos.length() + strTwoIos.length() + strThreeIos.length(), strOneIos.length() + strTwoIos.length() + strThreeIos.length() + strTowrIos.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        noticIosTv.setText(styleIos);


        ApiUtils.getGoogleCode(GoogleIdentityActivity.this, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("zwh", "google驗證碼");
                GoogleData googleData = JSON.parseObject(result, GoogleData.class);
                if (googleData != null) {
                    // The secret is shown as plain text so copyTv can put it on the clipboard.
                    keyTv.setText(googleData.data.secret);

                    String b64Str = googleData.data.qr_img_b64;
                    // When the image string contains a comma, the part from the first comma onward
                    // is passed to Utils.convertStringToIcon. A null bitmap leaves the image view
                    // unchanged.
                    if (googleData.data.qr_img_b64.contains(",")) {
                        b64Str = googleData.data.qr_img_b64.substring(googleData.data.qr_img_b64.indexOf(","));
                    }

                    Bitmap bitmap = Utils.convertStringToIcon(b64Str);
                    if (bitmap != null) {
                        keyCodeImg.setImageBitmap(bitmap);
                        LogUtils.d("zwh","图片加载成功");
                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Utils.showErrorToast(GoogleIdentityActivity.this, ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        }, preferencesUtil.getToken(), deviceNo);
        successLy.setOnClickListener(this);


        //判断是否绑定
        String userJson=preferencesUtil.getUserInfo();
        // Bound state comes from the user JSON cached in preferences. Without that JSON or its
        // data, successLy keeps its layout default.
        if (userJson != null) {
            UserData userData = JSON.parseObject(userJson, UserData.class);
            if (userData != null&&userData.data!=null) {
                if(userData.data.set_gauth){
                    successLy.setVisibility(View.VISIBLE);
                }else {

                    successLy.setVisibility(View.GONE);

                }
            }
        }

    }


    @Override
    public void onClick(View v) {
        // super.onClick runs first for every click, then the switch handles this screen's ids.
        // Clicks on keyTv and successLy have no case here and get only the base handling.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            // Both codes must be non-empty after trimming. The first empty one shows its prompt
            // and returns without a request. The request sends both codes with the type "mobile".
            case R.id.bindTv: {
                String googleCode = googleEdt.getText().toString().trim();
                if (StringUtil.isEmpty(googleCode)) {
                    Toast.makeText(GoogleIdentityActivity.this, R.string.input_google_code, Toast.LENGTH_SHORT).show();
                    return;
                }
                String mobileCode = vcodeEdt.getText().toString().trim();
                if (StringUtil.isEmpty(mobileCode)) {
                    Toast.makeText(GoogleIdentityActivity.this, R.string.sign20, Toast.LENGTH_SHORT).show();
                    return;
                }

                String deviceNo = Utils.getDeviceUUID(GoogleIdentityActivity.this);
                ApiUtils.bindGoogleCode(GoogleIdentityActivity.this, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("zwh", result);

                        BaseData baseData=JSON.parseObject(result,BaseData.class);
                        if (baseData != null) {
                            // Only an ok reply shows the success layout; otherwise the server's
                            // reason is toasted and the form stays as it is.
                            if(baseData.ok){
                                successLy.setVisibility(View.VISIBLE);
                                Toast.makeText(GoogleIdentityActivity.this, R.string.bind_success, Toast.LENGTH_SHORT).show();

                            }else {
                                Utils.showOrderToast(GoogleIdentityActivity.this,baseData.reason);

                            }
                        }



                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Utils.showErrorToast(GoogleIdentityActivity.this, ex);
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                }, preferencesUtil.getToken(), googleCode, mobileCode, "mobile", deviceNo);
                break;
            }
            case R.id.copyTv:
                // Copies the trimmed secret text from keyTv.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(keyTv.getText().toString().trim());
                Toast.makeText(GoogleIdentityActivity.this, R.string.copy_success, Toast.LENGTH_SHORT).show();
                break;

            case R.id.keyCodeImg:
                // Toggles the image. isShown is also false when a parent is hidden, and in that
                // case this branch makes the image VISIBLE.
                if (keyCodeImg.isShown()) {
                    keyCodeImg.setVisibility(View.GONE);
                } else {
                    keyCodeImg.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.sendBtn: {
                // Does nothing, with no message, unless both zoonum and mobile are stored in
                // preferences.
                final String zooNo = preferencesUtil.getString("zoonum", null);
                if (StringUtil.isEmpty(zooNo)) {
                    return;
                }

                final String mobileNo = preferencesUtil.getString("mobile", null);
                if (StringUtil.isEmpty(mobileNo)) {
                    return;
                }
                // A new TimerTask is built on every click because java.util.Timer refuses to
                // schedule a task that was already scheduled or cancelled. The task only posts
                // message 1, since it runs on the Timer thread and sendBtn must be changed on the
                // main thread.
                task = new TimerTask() {
                    @Override
                    public void run() {
                        // 需要做的事:发送消息
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                };
                // The callback uses this local copy, not the field, because another click may
                // replace task before the reply arrives.
                final TimerTask sendTask = task;
                String deviceNo = Utils.getDeviceUUID(GoogleIdentityActivity.this);
                // The request sends mobileNo and zooNo with the type "gauth". A reply that is not
                // ok toasts its reason and leaves the button enabled.
                ApiUtils.sendMobileNoImgCode(GoogleIdentityActivity.this, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("zwh", "发送验证码" + result);

                        BaseData baseData=JSON.parseObject(result,BaseData.class);
                        if (baseData != null) {
                            if(baseData.ok){
                                // The task is scheduled only while sendBtn is still enabled, so a
                                // second success during a running countdown does not start a
                                // second task. timer is null after onDestroy, which stops a late
                                // reply from scheduling. The task fires at once and then every
                                // 1000 ms.
                                if (timer != null && sendBtn.isEnabled()) {
                                    task = sendTask;
                                    timer.schedule(task, 0, 1000);
                                }
                                sendBtn.setEnabled(false);
                                sendBtn.setTextColor(Utils.getColor(GoogleIdentityActivity.this, R.color.black_gray));

                            }else {
                                Utils.showOrderToast(GoogleIdentityActivity.this,baseData.reason);

                            }
                        }

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Utils.showErrorToast(GoogleIdentityActivity.this, ex);
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                }, preferencesUtil.getToken(), mobileNo, zooNo, "gauth", deviceNo);
                break;
            }
        }
    }


    private Timer timer = null;
    private TimerTask task = null;

    /**
     * Seconds left in the countdown. Trace: the first tick shows 59 and each later tick shows one
     * less. The tick at 58 s shows 1, and the tick at 59 s finds 0 and resets, so the button stays
     * disabled for about 59 seconds.
     */
    private int sec = 59;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may change sendBtn.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {

                if (sec <= 0) {
                    resetSendBtnStatic();
                    return;
                }

                sendBtn.setText(sec + "");
                sec--;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onDestroy() {
        // Cancelling the timer stops a running countdown task from posting more messages. Setting
        // the field to null keeps a later send reply from scheduling a new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();

    }

    /**
     * Called from handler when sec reaches 0. It cancels the running task, sets sec back to 59 for
     * the next countdown, and re-enables sendBtn with its send text and green color.
     */
    private void resetSendBtnStatic() {
        task.cancel();
        sec = 59;
        sendBtn.setText(R.string.send);
        sendBtn.setTextColor(Utils.getColor(GoogleIdentityActivity.this, R.color.green));
        sendBtn.setEnabled(true);
    }

}
