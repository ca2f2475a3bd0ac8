/*
 * Asks the user to prove identity. 500 ms after initData, a delayed Handler message opens a
 * fingerprint dialog and starts FingerprintCore authentication. A password panel is the
 * alternative: it compares the MD5 of the typed login password with the stored one. Either success
 * clears the should-identity flag and reports by the returnType extra: 0 sets an activity result
 * with index and indentityOk, and 1 posts an identity_ok EventBus event with the index. The
 * activity then finishes.
 */
package trading.yunex.com.yunex.setting;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.EventEntity;
import trading.yunex.com.yunex.base.BaseActivity;
import trading.yunex.com.yunex.tab.finger.FingerprintCore;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.MD5Util;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.view.FingerPrintDialog;

public class FingerIdentityActivity extends BaseActivity {
    FingerprintCore mFingerprintCore;
    FingerPrintDialog dialog = null;
    private PreferencesUtil preferencesUtil;
    private RelativeLayout mainLy;

    private EditText pswEdt;
    private ImageView fingerIcon, closeImg;
    private TextView confireTv, noticTv, titleTtt;
    private RelativeLayout backBtn, closeImgRl;
    private TextView otherLoginTv, titleTv;
    private View pswLy;//密码解锁界面
    /**
     * Read from the intent, with -1 as the default, and returned unchanged with the success result
     * or event.
     */
    private int index = -1;
    /**
     * Values other than 0 and 1 report nothing on success; the activity just finishes.
     */
    private int returnType = 0;//返回数据的类型0用intent,1用evntBus
    //重试次数
    private int retrySize = 1;

    @Override
    public void initData() {
        super.initData();
        backBtn = (RelativeLayout) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        mFingerprintCore = new FingerprintCore(this);
        // The listener is set before the delayed startAuth runs, since its callbacks close the
        // dialog and deliver the result.
        mFingerprintCore.setFingerprintManager(mResultListener);
        returnType = getIntent().getIntExtra("returnType", 0);
        LogUtils.d("zwh", "returnType====" + returnType);

        preferencesUtil = new PreferencesUtil(this);

        fingerIcon = (ImageView) findViewById(R.id.fingerIcon);
        fingerIcon.setOnClickListener(this);
        otherLoginTv = (TextView) findViewById(R.id.otherLoginTv);
        otherLoginTv.setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.titleTv);
        titleTv.setText("ID:" + preferencesUtil.getString("userId", ""));
//密码解锁内容
        mainLy = (RelativeLayout) findViewById(R.id.mainLy);
        pswLy = findViewById(R.id.pswLy);
        noticTv = (TextView) findViewById(R.id.noticTv);
        titleTtt = (TextView) findViewById(R.id.ttt);
        titleTtt.setText(R.string.login_invate);
        pswEdt = (EditText) findViewById(R.id.pswEdt);
        confireTv = (TextView) findViewById(R.id.confireTv);
        confireTv.setOnClickListener(this);
        closeImg = (ImageView) findViewById(R.id.closeImg);
        closeImgRl = (RelativeLayout) findViewById(R.id.closeImgRl);
        closeImgRl.setOnClickListener(this);
        closeImg.setOnClickListener(this);

        noticTv.setText(getString(R.string.verify_login_psw) + ":");
        index = getIntent().getIntExtra("index", -1);
        //发送延迟消息
        handler.sendEmptyMessageDelayed(0, 500);

    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_finger_identity);
    }

    /**
     * Builds a new dialog on each call and starts authentication only when the dialog reports
     * status 0. setCancelable(false) blocks dismissal by back, so the close button, which also
     * cancels the fingerprint request, is the way out.
     */
    public void startAuth() {
        dialog = new FingerPrintDialog(this);
        dialog.show();
        if (dialog.getCurrentStatus() == 0) {
            mFingerprintCore.startAuthenticate();
        }
        dialog.setCancelable(false);
        dialog.setCloseBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFingerprintCore.cancelAuthenticate();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            // Ignored while the password panel is visible, so the fingerprint dialog never opens
            // over it.
            case R.id.fingerIcon:
                //如果是显示密码登录时不做任何操作
                if (pswLy.isShown()) {
                    return;
                }
                startAuth();
                break;
            case R.id.otherLoginTv:
                pswLy.setVisibility(View.VISIBLE);
                break;
            case R.id.confireTv:
                //验证登录密码
                String psw = pswEdt.getText().toString().trim();
                if (StringUtil.isEmpty(psw)) {
                    Toast.makeText(this, R.string.sign18, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The entry is hashed with MD5Util and compared with the stored login_psw value.
                // On a mismatch the panel stays open and the typed text is kept.
                if (!preferencesUtil.getString("login_psw", null).equals(MD5Util.getMD5(psw))) {
                    Toast.makeText(this, R.string.login_psw_error_pls_re, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Clears the field and hides the panel, then reports exactly as a fingerprint
                // match does.
                pswEdt.setText("");
                pswLy.setVisibility(View.GONE);
                preferencesUtil.setShouldIdentity(false);
                if (returnType == 0) {
                    Intent intent3 = new Intent();
                    intent3.putExtra("index", index);
                    intent3.putExtra("indentityOk", true);
                    setResult(RESULT_OK, intent3);
                } else if (returnType == 1) {
                    LogUtils.d("zwh", "驗證成功發了幾次" + returnType);
                    EventBus.getDefault().post(new EventEntity("identity_ok", index));
                }
                finish();
                break;
            case R.id.closeImgRl:
            case R.id.closeImg:
                pswLy.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Receives the empty message posted 500 ms after initData. Any message delivered here opens
     * the fingerprint dialog through startAuth.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //调取指纹解锁
            startAuth();
        }
    };
    /**
     * 指纹回调
     */
    private FingerprintCore.IFingerprintResultListener mResultListener = new FingerprintCore.IFingerprintResultListener() {
        @Override
        public void onAuthenticateSuccess() {
            //关闭指纹弹窗
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Matches the password path: the flag is cleared and, for returnType 0, the result
            // intent is set before finish so the caller receives it.
            preferencesUtil.setShouldIdentity(false);
            if (returnType == 0) {
                Intent intent3 = new Intent();
                intent3.putExtra("index", index);
                intent3.putExtra("indentityOk", true);
                setResult(RESULT_OK, intent3);
            }
            if (returnType == 1) {
                EventBus.getDefault().post(new EventEntity("identity_ok", index));
            }
            finish();
        }

        @Override
        public void onAuthenticateFailed(int helpId) {
            LogUtils.d("zwh", "onAuthenticateFailed");
            // retrySize starts at 1, so failures 1 to 4 only show a toast. The fifth failure
            // raises it to 6, stores the current time as the lock and shows the dialog's error
            // view. Each later failure stores the lock time again.
            retrySize++;
            //失败次数过多时锁定并显示锁定界面
            if (retrySize > 5) {
                preferencesUtil.setLockIdentity(System.currentTimeMillis());
                dialog.set30ErrorView();
            }
            Toast.makeText(FingerIdentityActivity.this, R.string.print_psw_read_fail_pls_re, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onAuthenticateError(int errMsgId) {
            LogUtils.d("zwh", "onAuthenticateError");
        }

        @Override
        public void onStartAuthenticateResult(boolean isSuccess) {
            LogUtils.d("zwh", "onStartAuthenticateResult" + isSuccess);
        }
    };

}
