/*
 * Lets the user either set a new gesture pattern (type "reset") or prove identity by drawing the
 * stored one, with the login password as a fallback. A drawn pattern becomes a JSON string of its
 * cells, and that string is compared as plain text with the "g_psw" preference. Reset mode needs
 * two matching draws of at least five cells before it saves. Verify mode clears the identity flag
 * on success and reports back either through setResult or through an EventBus post, as chosen by
 * returnType. The handler and playAnim show, hide and shake the notice text.
 */
package trading.yunex.com.yunex;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import trading.yunex.com.yunex.api.EventEntity;
import trading.yunex.com.yunex.base.BaseActivity;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.MD5Util;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.view.locker.view.ShapeLocker;

public class LockerActivity extends BaseActivity {

	private ShapeLocker slocker;
	private TextView noticTv, cancelLockTv, otherloginTv;
	private TextView confireTv;
	/**
	 * Overwritten in initData by the intent extra, which may be null; null or any value but
	 * "reset" selects verify mode.
	 */
	private String type = "normal";// reset
	private RelativeLayout mainLy;
	private PreferencesUtil preferencesUtil;
	private ImageView closeImg;

	private EditText pswEdt;

	private RelativeLayout closeImgRl;
	private View pswLy;

	/**
	 * In reset mode psw1 holds the first accepted draw as JSON, and null means the first draw is
	 * still awaited; psw2 holds the confirming draw.
	 */
	private String psw1 = null, psw2 = null;
	private TextView noticTvTop;
	private RelativeLayout cancelLy;
	private TextView topCancelTv;
	private TextView top_title;

	/**
	 * Any value other than 0 or 1 finishes the activity without reporting success at all.
	 */
	private int returnType = 0;// 0是通过setResult返回的结果，1是eventBus返回的结果

	/**
	 * Taken from the intent and only echoed back in the result or event; -1 when the extra is
	 * absent.
	 */
	private int index = -1;

	private String psw;
	/**
	 * Counts wrong patterns in verify mode; the third mismatch ends the activity.
	 */
	private int errorTime = 0;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_locker);

	}

	/**
	 * Message 0 hides the notice and message 1 shows it; the verify listener sends 0 when a new
	 * draw starts so the last error disappears.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				noticTv.setVisibility(View.GONE);
				break;
			case 1:
				noticTv.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	@Override
	public void initData() {
		super.initData();
		preferencesUtil = new PreferencesUtil(this);
		// Read once here, so a pattern saved while this screen is open is not seen by
		// verification.
		psw = preferencesUtil.getString("g_psw", "");
		noticTv = (TextView) findViewById(R.id.noticTv2);
		cancelLy = (RelativeLayout) findViewById(R.id.cancelLy);
		cancelLy.setOnClickListener(this);
		topCancelTv = (TextView) findViewById(R.id.topCancelTv);
		top_title = (TextView) findViewById(R.id.top_title);
		slocker = (ShapeLocker) findViewById(R.id.slocker);
		type = getIntent().getStringExtra("type");
		returnType = getIntent().getIntExtra("returnType", 0);
		cancelLockTv = (TextView) findViewById(R.id.cancelLockTv);
		otherloginTv = (TextView) findViewById(R.id.otherloginTv);
		cancelLockTv.setOnClickListener(this);
		mainLy = (RelativeLayout) findViewById(R.id.mainLy);
		pswLy = findViewById(R.id.pswLy);
		// 输入登录密码
		noticTvTop = (TextView) findViewById(R.id.noticTv);
		pswEdt = (EditText) findViewById(R.id.pswEdt);
		confireTv = (TextView) findViewById(R.id.confireTv);
		confireTv.setOnClickListener(this);
		closeImg = (ImageView) findViewById(R.id.closeImg);
		closeImg.setOnClickListener(this);
		closeImgRl = (RelativeLayout) findViewById(R.id.closeImgRl);
		closeImgRl.setOnClickListener(this);
		noticTvTop.setText(getString(R.string.sign5) + ":");

		if (type != null) {
			if (type.equals("reset")) {
			}
		}
		slocker.loadLightTheme();
		if (type != null && type.equals("reset")) {
			// 重设
			// 设置监听事件
			noticTv.setTextColor(Utils.getColor(this, R.color.green));// 绿色
			noticTv.setText(R.string.as_lease_five_point);// 出至最少五个圆点
			slocker.setOnPatternListener(new ShapeLocker.OnPatternListener() {

				@Override
				public void onPatternStart() {
				}

				@Override
				public void onPatternCleared() {

				}

				@Override
				public void onPatternCellAdded(List<ShapeLocker.Cell> pattern) {

				}

				@Override
				public void onPatternDetected(List<ShapeLocker.Cell> pattern) {
					// 秘鑰點少於5个圓點
					LogUtils.d("tmx", "秘鑰的數量是+" + pattern.size());
					// Short patterns are rejected before anything is stored, so psw1 keeps
					// whatever it held.
					if (pattern.size() < 5) {
						noticTv.setVisibility(View.VISIBLE);
						noticTv.setTextColor(Utils.getColor(LockerActivity.this, R.color.text_color_red));
						noticTv.setText(R.string.as_lease_five_point);// 出至最少五个圆点
						playAnim(noticTv);
						slocker.clearPattern();
						return;
					}
					// Equality later depends on the same cells in the same order serialising to
					// the same text.
					String result = JSON.toJSONString(pattern);
					
					// First valid draw: store it and turn the top button into "up step", which
					// lets onClick discard it.
					if (psw1 == null) {
						topCancelTv.setText(R.string.up_step);
						cancelLy.setVisibility(View.VISIBLE);
						topCancelTv.setTextColor(Utils.getColor(LockerActivity.this, R.color.green));
						noticTv.setVisibility(View.INVISIBLE);
						psw1 = result;
						top_title.setText(R.string.re_g_psw);
						slocker.clearPattern();
						return;
					}
					psw2 = result;
					// 设置新的密码，存在沙盒
					if (psw1.equals(psw2)) {
						preferencesUtil.setString("g_psw", psw1);// 手势密码
						preferencesUtil.setShouldIdentity(false);
						Toast.makeText(LockerActivity.this, R.string.set_success, Toast.LENGTH_SHORT).show();
						finish();
					} else {
						// On a mismatch psw1 is kept, so only the confirming draw has to be
						// repeated.
						noticTv.setVisibility(View.VISIBLE);
						noticTv.setTextColor(Utils.getColor(LockerActivity.this, R.color.text_color_red));
						noticTv.setText(R.string.g_psw_dif);// 两次绘制不一致
						playAnim(noticTv);
						slocker.clearPattern();
					}
				}
			});

		} else {
			// 验证
			index = getIntent().getIntExtra("index", -1);
			otherloginTv.setVisibility(View.VISIBLE);
			noticTv.setText(getString(R.string.verify_login_psw) + ":");
			// Opens the login-password panel as an alternative to drawing the pattern.
			otherloginTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					pswLy.setVisibility(View.VISIBLE);
				}
			});
			cancelLockTv.setVisibility(View.GONE);
			top_title.setText(R.string.welc_back);
			noticTv.setVisibility(View.INVISIBLE);
			cancelLy.setVisibility(View.VISIBLE);
			slocker.setOnPatternListener(new ShapeLocker.OnPatternListener() {

				@Override
				public void onPatternStart() {
					handler.sendEmptyMessage(0);
				}

				@Override
				public void onPatternDetected(List<ShapeLocker.Cell> pattern) {
					String ss = JSON.toJSONString(pattern);
					// Exact string match against the stored JSON.
					if (ss.equals(psw)) {
						preferencesUtil.setShouldIdentity(false);// 取消需要验证的标志
						if (returnType == 0) {
							// The caller receives the index it passed plus an "indentityOk" flag.
							LockerActivity.this.setResult(RESULT_OK, new Intent(LockerActivity.this, MainActivity.class).putExtra("index", index)
									.putExtra("indentityOk", true));
						} else if (returnType == 1) {
							EventBus.getDefault().post(new EventEntity("identity_ok",index));
						}
						finish();
					} else {
					
						slocker.clearPattern();
						noticTv.setText(R.string.g_psw_error);
						noticTv.setTextColor(Utils.getColor(LockerActivity.this, R.color.text_color_red));
						playAnim(noticTv);
						handler.sendEmptyMessage(1);

						errorTime += 1;
						// After the third wrong draw, for example, errorTime goes 1, 2, 3, and
						// only then is "psw_error_timeout" posted and the screen closed.
						if (errorTime == 3) {
							EventBus.getDefault().post(new EventEntity("psw_error_timeout"));
							finish();
						}
					}
				}

				@Override
				public void onPatternCellAdded(List<ShapeLocker.Cell> pattern) {

				}

				@Override
				public void onPatternCleared() {

				}
			});

		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.cancelLockTv:
			// Posts a bare String, so subscribers must take a String to receive this cancel
			// signal.
			EventBus.getDefault().post(new String("CancelSetPsw"));
			finish();
			break;
		case R.id.cancelLy:// 根据按钮文字进行取消
			// The action is chosen by comparing the button text with string resources; text
			// matching neither does nothing.
			if (topCancelTv.getText().equals(getString(R.string.sign3))) {
				finish();
			} else if (topCancelTv.getText().equals(getString(R.string.up_step))) {
				// 回到第一次绘制
				cancelLy.setVisibility(View.INVISIBLE);
				noticTv.setTextColor(Utils.getColor(LockerActivity.this, R.color.green));
				noticTv.setText(R.string.as_lease_five_point);
				noticTv.setVisibility(View.VISIBLE);
				top_title.setText(R.string.pls_draw_g_psw);
				// Clearing both drafts sends the next onPatternDetected back to the first-draw
				// branch.
				psw1 = null;
				psw2 = null;
				slocker.clearPattern();
			}

			break;
		case R.id.confireTv:
			// 验证密码是否正确
			String loginPsw = pswEdt.getText().toString().trim();
			if (StringUtil.isEmpty(loginPsw)) {
				Toast.makeText(this, R.string.sign18, Toast.LENGTH_SHORT).show();// 请输入密码
				return;
			}
			// The stored value is compared as an MD5 hash of the trimmed input, so surrounding
			// spaces in the typed password are ignored.
			if (!preferencesUtil.getString("login_psw", null).equals(MD5Util.getMD5(loginPsw))) {
				Toast.makeText(this, R.string.login_psw_error_pls_re, Toast.LENGTH_SHORT).show();
				return;
			}
			// Clears the typed password before the panel closes.
			pswEdt.setText("");
			pswLy.setVisibility(View.GONE);
			preferencesUtil.setShouldIdentity(false);// 取消需要验证的标志
			// 根据returnType 判断是setResult返回还是eventBus返回
			if (returnType == 0) {
				Intent intent = new Intent();
				intent.putExtra("index", index);
				intent.putExtra("indentityOk", true);
				setResult(RESULT_OK, intent);
			} else if (returnType == 1) {
				LogUtils.d("tmx", "驗證成功發了幾次" + returnType);
				EventBus.getDefault().post(new EventEntity("identity_ok", index));
			}
			finish();
			break;
		case R.id.closeImg:
		// Closing the panel only hides it; the pattern can still be drawn.
		case R.id.closeImgRl:
			pswLy.setVisibility(View.GONE);
			break;
		}

	}

	// 抖动动画
	private void playAnim(final View v) {
		// Posted to the handler so the animation starts from its message queue rather than inside
		// the caller.
		handler.post(new Runnable() {

			@Override
			public void run() {
				// 向左移动后往返
				TranslateAnimation animation = new TranslateAnimation(0, -10, 0, 0);
				animation.setInterpolator(new OvershootInterpolator());
				animation.setDuration(50);
				animation.setRepeatCount(3);// 动画的反复次数
				animation.setRepeatMode(Animation.REVERSE);
				v.startAnimation(animation);
			}
		});

	}

}
