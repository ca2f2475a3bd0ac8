/*
 * Runs the phone-number login screen, from input checks to the login request and what is saved on
 * success. On start it binds the views, fetches a captcha image, builds the country-code list and
 * fills the form from the last number used. The captcha fetch stores a cap_token that the login
 * request later sends back, so each failed attempt fetches a new image and token. On success, a
 * background thread saves the session values in preferences and moves the number to the front of
 * the saved history. It then posts login events on EventBus and closes the screen; SetMobile lets
 * another component fill the form through EventBus.
 */
package trading.yunex.com.yunex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayInputStream;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.cookie.DbCookieStore;

import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.EventEntity;
import trading.yunex.com.yunex.api.LoginCallBack;
import trading.yunex.com.yunex.api.LoginData;
import trading.yunex.com.yunex.api.MobileEntity;
import trading.yunex.com.yunex.api.VCodeData;
import trading.yunex.com.yunex.base.BaseActivity;
import trading.yunex.com.yunex.base.BindView;
import trading.yunex.com.yunex.tab.ZoneAdapter;
import trading.yunex.com.yunex.tab.ZoneData;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.MD5Util;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.SoftKeyBoardListener;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.websocket.AppPrefs;

public class LoginActivity extends BaseActivity {

    private ImageView vcodeImg, selMobileTv;//验证码
    private TextView zooNumTv, backTv, login, registerBtn, forgetBtn;
    private RelativeLayout zooNumRl, zoneLy;
    private ListView zoneList;
    private RelativeLayout mobileLy;
    private ListView mobileList;
    /**
     * Number history as parsed by initMobileData; it backs the drop-down list that mobileList
     * shows.
     */
    List<MobileEntity> mdatas;
    private EditText mobileEdt, vCodeEdt, pswEdt;//手机号,验证码,密码
    /**
     * Rows of the country-code list, in the order the adapter shows them, so a click position
     * indexes straight into this list.
     */
    private List<ZoneData.Zone> datas;
    @BindView(id = R.id.line1)
    private View mobileLine;
    @BindView(id = R.id.line2)
    private View pswLine;
    @BindView(id = R.id.line3)
    private View vcodeLine;

    /**
     * Captcha token from the latest loadVCode response; it is null until that response arrives and
     * is replaced each time a new image is fetched.
     */
    private String cap_token;
    /**
     * Read from the launching Intent, or -1 when the extra is absent, and passed back unchanged in
     * the login_ok EventEntity.
     */
    private int show_dialog_type;
    /**
     * Read from the launching Intent, or -1 when absent; only the value 1 triggers the extra
     * LoginCallBack(2, 1) event after a successful login.
     */
    private int what_activity;

    private PreferencesUtil preferencesUtil;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initData() {
        super.initData();
        preferencesUtil = new PreferencesUtil(this);
        login = (TextView) findViewById(R.id.login);
        vcodeImg = (ImageView) findViewById(R.id.vcodeImg);
        vCodeEdt = (EditText) findViewById(R.id.vCodeEdt);
        zooNumTv = (TextView) findViewById(R.id.zooNumEdt);
        zooNumTv.setOnClickListener(this);
        zooNumRl = (RelativeLayout) findViewById(R.id.zooNumRl);
        zooNumRl.setOnClickListener(this);
        zoneLy = (RelativeLayout) findViewById(R.id.zoneLy);
        zoneList = (ListView) findViewById(R.id.zoneList);
        mobileLy = (RelativeLayout) findViewById(R.id.mobileLy);
        mobileList = (ListView) findViewById(R.id.mobileList);
        pswEdt = (EditText) findViewById(R.id.pswEdt);
        Utils.setEdittextSpace(pswEdt);
        mobileEdt = (EditText) findViewById(R.id.mobileEdt);
        backTv = (TextView) findViewById(R.id.backTv);
        backTv.setOnClickListener(this);
        // The -1 defaults tell callers that gave no extras apart from real values.
        show_dialog_type = getIntent().getIntExtra("show_dialog_type", -1);
        what_activity = getIntent().getIntExtra("what_activity", -1);

        selMobileTv = (ImageView) findViewById(R.id.selMobileTv);
        selMobileTv.setOnClickListener(this);
        //获取键盘高度
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                preferencesUtil.setKeyboardHeight(height);
            }

            @Override
            public void keyBoardHide(int height) {
            }
        });
        login.setOnClickListener(this);
        registerBtn = (TextView) findViewById(R.id.registerBtn);
        registerBtn.setOnClickListener(this);
        forgetBtn = (TextView) findViewById(R.id.forgetBtn);
        forgetBtn.setOnClickListener(this);
        mobileEdt.setOnFocusChangeListener(onFocusChangeListener);
        pswEdt.setOnFocusChangeListener(onFocusChangeListener);
        vCodeEdt.setOnFocusChangeListener(onFocusChangeListener);
        vcodeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击切换验证码
                loadVCode();
            }
        });

        // The captcha, country list and number history are each loaded once here; only the captcha
        // is fetched again later, on image taps and failed logins.
        loadVCode();
        initZoneData();
        initMobileData();
    }

    //手机号码
    public void initMobileData() {
        String mobileHis = preferencesUtil.getString("mobileHis", null);
        if (mobileHis != null) {
            mdatas = JSON.parseArray(mobileHis, MobileEntity.class);
            MobileAdapter mobileAdapter = new MobileAdapter(this, mdatas);
            mobileList.setAdapter(mobileAdapter);
            if (mdatas != null && mdatas.size() > 0) {
                if (mdatas.get(0) != null) {
                    zooNumTv.setText(mdatas.get(0).zoon);
                    mobileEdt.setText(mdatas.get(0).mobile);
                }
            }
        }
    }

    /**
     * Shared by the three input fields: the underline of the focused field turns green and goes
     * back to gray when it loses focus, matched by view id.
     */
    View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.mobileEdt:
                    if (hasFocus) {
                        updateLineColor(mobileLine, R.color.green);
                    } else {
                        updateLineColor(mobileLine, R.color.gray_line);
                    }
                    break;
                case R.id.pswEdt:
                    if (hasFocus) {
                        updateLineColor(pswLine, R.color.green);
                    } else {
                        updateLineColor(pswLine, R.color.gray_line);
                    }
                    break;
                case R.id.vCodeEdt:
                    if (hasFocus) {
                        updateLineColor(vcodeLine, R.color.green);
                    } else {
                        updateLineColor(vcodeLine, R.color.gray_line);
                    }
                    break;
            }
        }
    };

    /**
     * Builds the country list as: a common-section header (type 1), eight fixed common countries
     * (type 0), then an all-countries header (type 2) and the entries from the CountryCodes.json
     * asset. The header is added only when that asset has entries.
     */
    private void initZoneData() {
        datas = new ArrayList<>();
        List<ZoneData.Zone> list = new ArrayList<>();
        ZoneData.Zone common = new ZoneData.Zone();
        common.name = getString(R.string.changyong);
        common.type = 1;
        list.add(common);
        ZoneData.Zone china = new ZoneData.Zone();
        china.name = "China";
        china.dial_code = "+86";
        china.type = 0;
        list.add(china);
        ZoneData.Zone hongKong = new ZoneData.Zone();
        hongKong.name = "Hong Kong(China)";
        hongKong.dial_code = "+852";
        hongKong.type = 0;
        list.add(hongKong);
        ZoneData.Zone taiwan = new ZoneData.Zone();
        taiwan.name = "Taiwan(China)";
        taiwan.dial_code = "+886";
        taiwan.type = 0;
        list.add(taiwan);
        ZoneData.Zone japan = new ZoneData.Zone();
        japan.name = "Japan";
        japan.dial_code = "+81";
        japan.type = 0;
        list.add(japan);
        ZoneData.Zone korea = new ZoneData.Zone();
        korea.name = "Korea(North)";
        korea.dial_code = "+850";
        korea.type = 0;
        list.add(korea);
        ZoneData.Zone unitedKingdom = new ZoneData.Zone();
        unitedKingdom.name = "United Kingdom";
        unitedKingdom.dial_code = "+44";
        unitedKingdom.type = 0;
        list.add(unitedKingdom);
        ZoneData.Zone germany = new ZoneData.Zone();
        germany.name = "Germany";
        germany.dial_code = "+49";
        germany.type = 0;
        list.add(germany);
        ZoneData.Zone canada = new ZoneData.Zone();
        canada.name = "Canada";
        canada.dial_code = "+1";
        canada.type = 0;
        list.add(canada);

        String json = StringUtil.getJson("CountryCodes.json", this);
        ZoneData zoneData = JSON.parseObject(json, ZoneData.class);
        if (zoneData.data != null && zoneData.data.size() > 0) {
            ZoneData.Zone all = new ZoneData.Zone();
            all.name = getString(R.string.all_total);
            all.type = 2;
            zoneData.data.add(0, all);
        }
        // The parsed entries are added first and the common block is then inserted at index 0.
        // This puts positions 0 to 8 on the fixed block, and position 9 on the all-countries
        // header when present.
        datas.addAll(zoneData.data);
        datas.addAll(0, list);
        ZoneAdapter adapter = new ZoneAdapter(this, datas);
        zoneList.setAdapter(adapter);
        zoneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only type 0 rows can be chosen; headers do nothing. For example, position 0 is
                // the common header and is ignored, while position 1 sets "+86" and closes the
                // list.
                ZoneData.Zone zone = datas.get(position);
                if (zone.type == 0) {
                    zooNumTv.setText(zone.dial_code);
                    zoneLy.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // login_cancel tells listeners that the user left without logging in.
            case R.id.backTv:
                EventBus.getDefault().post(new EventEntity("login_cancel"));
                finish();
                break;
            case R.id.zooNumRl:
            case R.id.zooNumEdt:
                // The zone and number lists share screen space, so opening one closes the other.
                // The arrow is reset because the number list is now hidden.
                mobileLy.setVisibility(View.GONE);
                selMobileTv.setImageResource(R.mipmap.up_arr);
                // isShown decides the toggle: a visible list is hidden and a hidden one is shown.
                int visibility = zoneLy.isShown() ? View.GONE : View.VISIBLE;
                zoneLy.setVisibility(visibility);
                break;
            case R.id.selMobileTv:
                zoneLy.setVisibility(View.GONE);
                int visibility_mobile = mobileLy.isShown() ? View.GONE : View.VISIBLE;
                mobileLy.setVisibility(visibility_mobile);
                if (visibility_mobile == View.GONE) {
                    selMobileTv.setImageResource(R.mipmap.up_arr);
                } else {
                    selMobileTv.setImageResource(R.mipmap.down_arr);
                }
                break;
            case R.id.login:

                // The dial code is sent without its plus sign, so "+852" becomes "852". The plus
                // sign is added back when the number is stored in history.
                String zoonum = zooNumTv.getText().toString().replace("+", "");

                final String mobile = mobileEdt.getText().toString();
                // Fields are checked in the order phone, password, captcha; the first empty one
                // shows its own message and stops the login.
                if (StringUtil.isEmpty(mobile)) {
                    Toast.makeText(LoginActivity.this, R.string.sign4, Toast.LENGTH_SHORT).show();
                    return;
                }
                final String psw = pswEdt.getText().toString();
                if (StringUtil.isEmpty(psw)) {
                    Toast.makeText(LoginActivity.this, R.string.sign5, Toast.LENGTH_SHORT).show();
                    return;
                }
                String vcode = vCodeEdt.getText().toString();
                if (StringUtil.isEmpty(vcode)) {
                    Toast.makeText(LoginActivity.this, R.string.sign15, Toast.LENGTH_SHORT).show();
                    return;
                }

                String name_cookie = null;
                String content_cookie = null;
                // The loop leaves name_cookie and content_cookie holding the last cookie in the
                // store, or null when the store is empty. That pair is what the login request
                // receives.
                List<HttpCookie> cookies = DbCookieStore.INSTANCE.getCookies();
                for (HttpCookie cookie : cookies) {
                    name_cookie = cookie.getName();
                    content_cookie = cookie.getValue();
                    LogUtils.d("zwh", name_cookie);
                }
                String deviceUUID = Utils.getDeviceUUID(this);
                // Copied to a final local so the anonymous callback and the background thread can
                // read it.
                final String finalZoonum = zoonum;
                ApiUtils.login(this, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(final String result) {
                        LogUtils.d("zwh", "登錄結果");
                        final LoginData loginData = JSON.parseObject(result, LoginData.class);
                        // A response that parses to null is dropped silently: no toast, no event
                        // and no new captcha.
                        if (loginData == null) return;
                        if (loginData.ok) {
                            Toast.makeText(LoginActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();
                            //保存token到缓存
                            AppPrefs.putSharedString(LoginActivity.this, "token", loginData.data.token);
                            preferencesUtil.setShouldIdentity(false);
                            // The preference writes and the history update run on a new thread,
                            // and finish() is called at its end. The screen therefore closes only
                            // after every value below has been saved.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    preferencesUtil.setString("loginuser", result);
                                    preferencesUtil.setString("token", loginData.data.token);
                                    // Only the MD5 digest of the password is stored, the same
                                    // value sent in the login request.
                                    preferencesUtil.setString("login_psw", MD5Util.getMD5(psw));
                                    preferencesUtil.setString("zoonum", finalZoonum);
                                    preferencesUtil.setString("mobile",
                                            mobile);
                                    preferencesUtil.setString("userId", loginData.data.userId);
                                    preferencesUtil.setString("create_ts", loginData.data.create_ts);
                                    if (what_activity == 1) {
                                        Log.d("zwh", "这里要跳转" + what_activity);
                                        EventBus.getDefault().post(new LoginCallBack(2, 1));
                                    }
                                    //标识保存的数据是否包含手机号
                                    final boolean[] isHave = {false};
                                    final MobileEntity mobileEntity = new MobileEntity(mobile, "+" + finalZoonum);
                                    //取出历史记录中的数据
                                    final String mobileHis = preferencesUtil.getString("mobileHis", null);
                                    // This local list shadows the mdatas field; the field and the
                                    // on-screen list are not changed here.
                                    List<MobileEntity> mdatas = new ArrayList<>();
                                    if (mobileHis != null) {
                                        mdatas = JSON.parseArray(mobileHis, MobileEntity.class);
                                    }
                                    final List<MobileEntity> finalMdatas = mdatas;
                                    // deleteIndex is incremented before each comparison, so it
                                    // ends on the index of the match. For example, with history
                                    // [A, B, C] and login number B, it stops at 1, B is removed
                                    // and then reinserted at 0, giving [B, A, C]. With no match,
                                    // the new entry is simply placed first.
                                    int deleteIndex = -1;
                                    for (MobileEntity data : mdatas) {
                                        //判断要添加的数据是否已经存在于列表中.存在就把该条数据放在第一.不存在则放在第一
                                        deleteIndex++;
                                        // Entries match by phone number only, so a number used
                                        // again with a different dial code replaces the old entry
                                        // and takes its new code.
                                        if (data.mobile.equals(mobileEntity.mobile)) {
                                            isHave[0] = true;
                                            break;
                                        }
                                    }
                                    if (isHave[0]) {
                                        finalMdatas.remove(deleteIndex);
                                        finalMdatas.add(0, mobileEntity);
                                    } else {
                                        finalMdatas.add(0, mobileEntity);
                                    }

                                    String dataJson = JSON.toJSONString(finalMdatas);
                                    preferencesUtil.setString("mobileHis", dataJson);
                                    // Two login_ok events are posted: a bare String for
                                    // subscribers that take String, and an EventEntity that also
                                    // carries show_dialog_type.
                                    EventBus.getDefault().post("login_ok");
                                    //发送登录成功事件,同时带上show_dialog_type
                                    EventBus.getDefault().post(new EventEntity("login_ok", show_dialog_type));

                                    finish();
                                }
                            }).start();
                        } else {
                            // A failed login fetches a new captcha first, so the next attempt
                            // sends a fresh image code and cap_token.
                            loadVCode();
                            Utils.showOrderToast(LoginActivity.this, loginData.reason);
                            // The remaining-attempts warning appears only when the server reports
                            // exactly two tries left; any other count shows just the server's
                            // reason.
                            if (loginData.data != null && loginData.data.left_try == 2) {
                                String string = getResources().getString(R.string.psw_error_time);
                                String format = String.format(string, "2");
                                Toast.makeText(LoginActivity.this, format, Toast.LENGTH_SHORT).show();
                            }
                            EventBus.getDefault().post(new EventEntity("login_fail"));
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        loadVCode();
                        Utils.showErrorToast(LoginActivity.this, ex);
                        EventBus.getDefault().post(new EventEntity("login_fail"));
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                }, vcode, mobile, finalZoonum, MD5Util.getMD5(psw), cap_token, name_cookie, content_cookie, deviceUUID);
                break;
            case R.id.registerBtn:
                // Register replaces this screen, while forgot-password is opened on top so that
                // going back returns here.
                startActivity(new Intent(this, RegisterActivity.class));
                finish();
                break;
            case R.id.forgetBtn:
                startActivity(new Intent(this, ForGetPswActivity.class));
                break;
        }
    }

    /**
     * Fetches a captcha for this device's UUID. On success it shows the Base64 image and saves
     * cap_token for the next login call; errors and cancellations are only logged.
     */
    public void loadVCode() {
        String deviceUUID = Utils.getDeviceUUID(this);
        ApiUtils.GetImage(this, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("zwh", result);
                VCodeData vCodeData = JSON.parseObject(result, VCodeData.class);
                Bitmap bitmap = convertStringToIcon(vCodeData.data.img);
                ByteArrayInputStream bais = new ByteArrayInputStream(vCodeData.data.img.getBytes());
                // cap_token is updated even when the image fails to decode, so the token can
                // change while the old image stays on screen.
                cap_token = vCodeData.data.cap_token;
                if (bitmap != null) {
                    vcodeImg.setImageBitmap(bitmap);
                    LogUtils.d("zwh", "图片加载成功" + vCodeData.data.img);
                }
                List<HttpCookie> cookies = DbCookieStore.INSTANCE.getCookies();
                for (HttpCookie cookie : cookies) {
                    String name = cookie.getName();
                    LogUtils.d("zwh", name);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.d("zwh", "onError" + isOnCallback + "---" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtils.d("zwh", "onCancelled");
            }

            @Override
            public void onFinished() {

            }
        }, deviceUUID);
    }

    /**
     * Decodes a Base64 string into a Bitmap. Any exception, such as malformed Base64, returns
     * null, and BitmapFactory also returns null for bytes that are not a known image format, so
     * callers must check for null.
     */
    public static Bitmap convertStringToIcon(String st) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            //base64位转码
            bitmapArray = Base64.decode(st, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The color argument is a resource id such as R.color.green, set as the view's background.
     */
    public void updateLineColor(View view, int color) {
        view.setBackgroundResource(color);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible again, so the check keeps this object
        // from registering twice; registration lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread whatever thread posts the event, because it changes views: it fills
     * the dial code and number from the posted entry and closes the number list. Null entries are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SetMobile(MobileEntity mobileEntity) {
        if (mobileEntity != null) {
            zooNumTv.setText(mobileEntity.zoon);
            mobileEdt.setText(mobileEntity.mobile);
            mobileLy.setVisibility(View.GONE);
            selMobileTv.setImageResource(R.mipmap.up_arr);
        }
    }
}
