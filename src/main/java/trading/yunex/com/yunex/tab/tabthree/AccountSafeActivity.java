/*
 * Runs the account security screen, where gesture-password and fingerprint login are switched on
 * or off and the identity, authenticator, login-password and trading-password screens are opened.
 * A click on either switch opens an inline password panel. The panel's tag records which switch is
 * being changed: 1 for gesture, 2 for fingerprint. Confirm checks the typed login password against
 * the stored hash before any setting changes. The "g_psw" and "f_psw" preferences hold the on/off
 * state (empty means off), and the click handlers keep the two features from being on together.
 */
package trading.yunex.com.yunex.tab.tabthree;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;

import trading.yunex.com.yunex.LockerActivity;
import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.IdentityResponse;
import trading.yunex.com.yunex.base.BaseActivity;
import trading.yunex.com.yunex.setting.FindExPswActivity;
import trading.yunex.com.yunex.setting.FixExPswActivity;
import trading.yunex.com.yunex.setting.FixLoginPswActivity;
import trading.yunex.com.yunex.setting.IdentityActivity;
import trading.yunex.com.yunex.setting.IdentitySuccessActivity;
import trading.yunex.com.yunex.tab.finger.FingerprintCore;
import trading.yunex.com.yunex.tab.finger.FingerprintUtil;
import trading.yunex.com.yunex.utils.KeyboardUtil;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.MD5Util;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.view.FingerPrintDialog;

public class AccountSafeActivity extends BaseActivity {
	private RelativeLayout backBtn;
	private TextView titleTtt;
	private CheckBox switch_g_psw,switch_finger_psw;
	private View pswLy;
	private TextView noticTv;
	private EditText pswEdt;
	private TextView confireTv;
	private RelativeLayout exchangePswLy,forgetLy,changePswLy;

	private PreferencesUtil preferencesUtil;
	/**
	 * Cached copies of the stored flags, where an empty string means off. Each handler re-reads
	 * them from preferences before deciding, so a value written by another screen or by the
	 * fingerprint callback is picked up.
	 */
	private String g_psw,f_psw; //记录当前的状态
	private FingerprintCore mFingerprintCore;
	private RelativeLayout mainLy;
	private String token;
	private RelativeLayout idendityRl,googleRl;
	/**
	 * Handle to the in-flight identity request, kept so a new tap or onDestroy can cancel it.
	 */
	org.xutils.common.Callback.Cancelable cancelable = null;

	private RelativeLayout closeImgRl;
	private ImageView closeImg;
	/**
	 * Scan dialog created on confirm for fingerprint. The result listener dismisses it on success
	 * or on any error other than a cancel.
	 */
	private FingerPrintDialog dialog;

	public void initData() {
		super.initData();
		// mResultListener is a field initializer, so it is already set by the time it is handed to
		// the core here.
		mFingerprintCore = new FingerprintCore(this);
		mFingerprintCore.setFingerprintManager(mResultListener);
		switch_g_psw = (CheckBox) findViewById(R.id.switch_psw);
		switch_finger_psw = (CheckBox) findViewById(R.id.switch_finger_psw);
		idendityRl = (RelativeLayout) findViewById(R.id.idendityRl);
		googleRl = (RelativeLayout) findViewById(R.id.googleRl);

		idendityRl.setOnClickListener(this);
		googleRl.setOnClickListener(this);

		preferencesUtil = new PreferencesUtil(this);
		// Both switches start unchecked and are only checked here when their stored flag is
		// non-empty.
		g_psw = preferencesUtil.getString("g_psw","");
		f_psw = preferencesUtil.getString("f_psw","");
		token = preferencesUtil.getString("token","");
		if(!StringUtil.isEmpty(g_psw))
		{
			switch_g_psw.setChecked(true);
		}

		if(!StringUtil.isEmpty(f_psw))
		{
			switch_finger_psw.setChecked(true);
		}
		// Gesture login can't be changed while fingerprint login is stored on. Otherwise the panel
		// opens with tag 1, and nothing is saved until the login password is confirmed.
		switch_g_psw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				f_psw = preferencesUtil.getString("f_psw","");
				if(!StringUtil.isEmpty(f_psw))
				{
					Toast.makeText(AccountSafeActivity.this, R.string.pls_close_print_psw, Toast.LENGTH_SHORT).show();
					switch_g_psw.setChecked(false);
					return;
				}
				pswLy.setVisibility(View.VISIBLE);
				pswLy.setTag(1);


			}
		});
		// Both refusals flip the box back: a device without fingerprint support, and gesture login
		// being on.
		switch_finger_psw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!mFingerprintCore.isSupport())
				{
					Toast.makeText(AccountSafeActivity.this, R.string.unsupport_print, Toast.LENGTH_SHORT).show();
					switch_finger_psw.setChecked(false);
					return ;
				}
     /*手势密码开启时不能开启指纹*/
				g_psw = preferencesUtil.getString("g_psw","");
				if(!StringUtil.isEmpty(g_psw))
				{
					Toast.makeText(AccountSafeActivity.this, R.string.pls_close_g_psw, Toast.LENGTH_SHORT).show();
					switch_finger_psw.setChecked(false);
					return;
				}

				// A CheckBox has already toggled when its click listener runs, so checked means
				// the user is turning the feature on, and that path first checks for an enrolled
				// finger. Turning it off goes straight to the panel with tag 2.
				if(switch_finger_psw.isChecked())
				{
					startFingerprintRecognition();
					return;
				}
				pswLy.setVisibility(View.VISIBLE);
				pswLy.setTag(2);


			}
		});
		backBtn = (RelativeLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		forgetLy = (RelativeLayout) findViewById(R.id.forgetLy);
		forgetLy.setOnClickListener(this);

		changePswLy = (RelativeLayout) findViewById(R.id.changePswLy);
		changePswLy.setOnClickListener(this);
		exchangePswLy = (RelativeLayout) findViewById(R.id.exchangePswLy);
		exchangePswLy.setOnClickListener(this);
		mainLy = (RelativeLayout) findViewById(R.id.mainLy);
		// pswLy is bound after the switch listeners are set. This works because those listeners
		// only touch it on a later click.
		pswLy = (View) findViewById(R.id.pswLy);
		noticTv = (TextView) findViewById(R.id.noticTv);
		titleTtt = (TextView) findViewById(R.id.ttt);
		titleTtt.setText(R.string.login_invate);
		noticTv.setText(getString(R.string.verify_login_psw)+":");
		pswEdt = (EditText) findViewById(R.id.pswEdt);
		confireTv = (TextView) findViewById(R.id.confireTv);
		confireTv.setOnClickListener(this);
		closeImg = (ImageView) findViewById(R.id.closeImg);
		closeImg.setOnClickListener(this);

		closeImgRl = (RelativeLayout) findViewById(R.id.closeImgRl);
		closeImgRl.setOnClickListener(this);

	}

	/**
	 * Asks the server for the real-name status, using the saved token and this device's UUID.
	 * Status 2 opens the success screen with the whole parsed response. Any other status opens the
	 * submission screen with that status and the reason. A response without data opens nothing,
	 * and errors show a toast.
	 */
	public void checkIdentity()
	{

		String key = Utils.getDeviceUUID(this);
		cancelable = ApiUtils.checkIdentity(this, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				LogUtils.d("zwh","获取实名认证结果"+result);
				IdentityResponse temp = JSON.parseObject(result, IdentityResponse.class);
				if(temp.data!=null)
				{
					if(temp.data.status==2)   //已经通过
					{
						Intent intent = new Intent(AccountSafeActivity.this, IdentitySuccessActivity.class);
						intent.putExtra("data",temp);
						startActivity(intent);

					}else
					{
						Intent intent = new Intent(AccountSafeActivity.this, IdentityActivity.class);
						intent.putExtra("status",temp.data.status);
						intent.putExtra("reson",temp.data.reason);
						startActivity(intent);
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.d("zwh","获取实名认证失败"+ex);
				Utils.showErrorToast(AccountSafeActivity.this, ex);
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		},preferencesUtil.getToken(),key);


	}

	//判断是否录入了指纹
	private void startFingerprintRecognition() {
		// With no enrolled finger, the system settings page opens and the switch reverts, so the
		// user must come back and tap again.
		if (!mFingerprintCore.isHasEnrolledFingerprints()) {
			Toast.makeText(this, R.string.no_print_psw_pls_set, Toast.LENGTH_SHORT).show();
			FingerprintUtil.openFingerPrintSettingPage(this);
			switch_finger_psw.setChecked(false);
			return ;
		}
		pswLy.setVisibility(View.VISIBLE);
		pswLy.setTag(2);
	}


	@Override
	public void setRootView() {
		setContentView(R.layout.activity_actsafe);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.backBtn:
				finish();
				break;
			case R.id.changePswLy:
				startActivity(new Intent(this, FixLoginPswActivity.class));
				break;
			case R.id.googleRl:
				startActivity(new Intent(this, GoogleIdentityActivity.class));
				break;
			case R.id.idendityRl:
				// Cancelling the previous request first stops repeated taps from running
				// overlapping identity checks.
				if(cancelable!=null)
					cancelable.cancel();
				checkIdentity();
				break;
			case R.id.closeImgRl:
			case R.id.closeImg:
				KeyboardUtil.hideKeyboard(this, pswEdt);
				// Closing the panel drops the pending change by resetting both switches from the
				// stored flags. CancelSetPsw unchecks both, so with g_psw empty and f_psw set, the
				// fingerprint box is unchecked and then checked again by the next test.
				g_psw = preferencesUtil.getString("g_psw","");
				f_psw = preferencesUtil.getString("f_psw","");

				if(!StringUtil.isEmpty(g_psw))
				{
					switch_g_psw.setChecked(true);
				}else
				{
					CancelSetPsw();
				}

				if(!StringUtil.isEmpty(f_psw))
				{
					switch_finger_psw.setChecked(true);
				}
				pswEdt.setText("");
				pswLy.setVisibility(View.GONE);

				break;
			case R.id.confireTv:

				KeyboardUtil.hideKeyboard(this, pswEdt);
				//校验密码

				String psw = pswEdt.getText().toString().trim();

				if(StringUtil.isEmpty(psw))
				{
					Toast.makeText(this, R.string.sign18, Toast.LENGTH_SHORT).show();
					return;
				}

				// The typed text is passed through MD5Util.getMD5 and compared with the stored
				// login password. Trimming means leading and trailing spaces are ignored.
				String login_psw = preferencesUtil.getString("login_psw",null);
				g_psw = preferencesUtil.getString("g_psw","");
				f_psw = preferencesUtil.getString("f_psw","");

				//先比较登录密码
				if(login_psw.equals(MD5Util.getMD5(psw)))
				{
					if((int)pswLy.getTag()==1)	//修改的是，通过手势密码登录是否改变
					{
						//是否打开了,如果打开了，就跳转到手势密
						//验证密码成功，进入手势密码页面
						if(switch_g_psw.isChecked())
						{
							// Turning gesture login on continues in LockerActivity with type
							// "reset". On this path the screen itself writes nothing to g_psw.
							Intent intent = new Intent(this,LockerActivity.class);
							intent.putExtra("type","reset");
							startActivity(intent);
						}else
						{
							//设置成未打开
							preferencesUtil.setString("g_psw","");
						}


					}else if((int)pswLy.getTag()==2)  //修改指纹登录
					{

						if(switch_finger_psw.isChecked())
						{
							// Only the success callback stores f_psw as "1". Until then
							// fingerprint login stays off in preferences.
							mFingerprintCore.startAuthenticate();
							dialog = new FingerPrintDialog(this);
							dialog.show();
							if(dialog.getCurrentStatus()==0)
								mFingerprintCore.startAuthenticate();
							dialog.setCancelable(false);
							// The close button cancels the scan, clears f_psw and unchecks the
							// switch.
							dialog.setCloseBtnListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									mFingerprintCore.cancelAuthenticate();
									if(dialog.isShowing())
										dialog.dismiss();
									preferencesUtil.setString("f_psw","");
									switch_finger_psw.setChecked(false);
								}
							});
						}else
						{
							//设置成未打开
							preferencesUtil.setString("f_psw","");
						}
					}
					// After a correct password the panel is reset to tag 0 with an empty field,
					// whichever switch it served.
					pswLy.setTag(0);
					pswEdt.setText("");
					pswLy.setVisibility(View.GONE);

				}else
				{
					// A wrong password keeps the panel open with its tag, so the user can retry.
					Toast.makeText(this, R.string.login_psw_error_pls_re, Toast.LENGTH_SHORT).show();
					return;

				}

				break;
			case R.id.exchangePswLy:
				startActivity(new Intent(this, FixExPswActivity.class));
				break;
			case R.id.forgetLy:
				startActivity(new Intent(this, FindExPswActivity.class));
				break;
		}
	}

	/**
	 * Unchecks both switches without touching preferences. Used when the panel is closed and on
	 * the "CancelSetPsw" event.
	 */
	public void CancelSetPsw(){
		switch_g_psw.setChecked(false);
		switch_finger_psw.setChecked(false);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(cancelable!=null)
			cancelable.cancel();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registration happens in onStart but removal in onDestroy, so this check avoids a second
		// registration when a stopped activity starts again.
		if(!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
	}

	/**
	 * Both String subscribers receive every String posted on the default bus and filter on its
	 * text. "CancelSetPsw" only resets the switches on screen.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void CancelOrderListener(String  action){
		if(action.equals("CancelSetPsw"))
		{
			CancelSetPsw();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refreshIdentityStatus(String  action){
		if(action.equals("refreshIdentity"))
		{
			LogUtils.d("zwh","刷新身份驗證狀態");
			checkIdentity();
		}
	}


	/*
		指纹功能回调
	 */
	private FingerprintCore.IFingerprintResultListener mResultListener = new FingerprintCore.IFingerprintResultListener() {
		@Override
		public void onAuthenticateSuccess() {
			//指纹识别成功
			Toast.makeText(AccountSafeActivity.this, R.string.set_success, Toast.LENGTH_SHORT).show();
			// This is the only place fingerprint login is saved as on. It also sets the
			// should-identity preference to false.
			switch_finger_psw.setChecked(true);
			preferencesUtil.setString("f_psw","1");
			preferencesUtil.setShouldIdentity(false);
			if(dialog!=null)
				dialog.dismiss();

		}

		@Override
		public void onAuthenticateFailed(int helpId) {
			//指纹识别失败，请重新识别
			LogUtils.d("zwh","onAuthenticateFailed");
			Toast.makeText(AccountSafeActivity.this, R.string.print_psw_read_fail_pls_re, Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onAuthenticateError(int errMsgId) {
			LogUtils.d("zwh","onAuthenticateError");
			// Cancelling a check, as the close button and each new start do, ends in this error too.
			if(errMsgId==FingerprintManager.FINGERPRINT_ERROR_CANCELED)
				return;
			// Any other error ends the attempt: the dialog closes and the switch unchecks.
			if(dialog!=null && dialog.isShowing())
				dialog.dismiss();
			switch_finger_psw.setChecked(false);

		}

		@Override
		public void onStartAuthenticateResult(boolean isSuccess) {
			LogUtils.d("zwh","onStartAuthenticateResult"+isSuccess);
		}
	};


}
