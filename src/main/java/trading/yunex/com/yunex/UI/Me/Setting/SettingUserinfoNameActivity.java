/*
 * Lets the user edit their nickname. The field is prefilled from the cached loginuser record, and
 * saving rejects an empty value, sends the text to the server and, if accepted, writes it back
 * into the cached record and closes the screen. initData must run first, since it creates
 * preferencesUtil and finds the text field that saveUserinfoName reads.
 */
package trading.yunex.com.yunex.UI.Me.Setting;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dravilix.base.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.BaseData;
import trading.yunex.com.yunex.api.LoginData;
import trading.yunex.com.yunex.base.BaseActivity;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.Utils;

/**
 * Desc: 设置---修改昵称
 */

public class SettingUserinfoNameActivity extends BaseActivity{
    private EditText et_user_name;
    private PreferencesUtil preferencesUtil;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_setting_userinfo_name);
    }

    @Override
    public void initData() {
        super.initData();
        preferencesUtil = new PreferencesUtil(this);
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.rl_save).setOnClickListener(this);
        et_user_name = (EditText)findViewById(R.id.et_user_name);
        // Prefill reads the same loginuser cache that the save path later patches. A missing
        // cache, an unparsable record or a null data object leaves the field empty.
        String loginUserJson = new PreferencesUtil(this).getString("loginuser", null);
        if(loginUserJson!=null) {
            LoginData loginuser = JSON.parseObject(loginUserJson, LoginData.class);
            if (loginuser != null&&loginuser.data!=null) {
                et_user_name.setText(loginuser.data.nickname);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.backBtn:
                finish();
                break;
            case R.id.rl_save:
                saveUserinfoName();
                break;
        }
    }

    private void saveUserinfoName() {
        final String userName = et_user_name.getText().toString();
        // Empty input stops here with the my34 toast and sends nothing.
        if(StringUtils.isEmpty(userName)){
            Toast.makeText(this, R.string.my34,Toast.LENGTH_SHORT).show();
            return;
        }
        String deviceUuid = Utils.getDeviceUUID(this);
        // The arguments after the callback are the device id, the token and the new name, in that
        // order. Errors, cancels and a null parse show nothing to the user.
        ApiUtils.fixUserNickname(this, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BaseData data = JSON.parseObject(result, BaseData.class);
                if (data != null) {
                    if (data.ok) {
                        try {
                            PreferencesUtil preferencesUtil = new PreferencesUtil(SettingUserinfoNameActivity.this);
                            String loginuserJson = preferencesUtil.getString("loginuser", null);
                            // Patches data.nickname in the cached JSON rather than re-reading the
                            // user from the server. A JSONException here is swallowed, so the
                            // server-side change stands while the cache write, the toast and the
                            // close are all skipped.
                            JSONObject loginObj = new JSONObject(loginuserJson);
                            loginObj.getJSONObject("data").put("nickname", userName);
                            preferencesUtil.setString("loginuser", loginObj.toString());
                            Toast.makeText(SettingUserinfoNameActivity.this, R.string.my32,Toast.LENGTH_SHORT).show();
                            finish();
                        } catch (JSONException e) {
                        }
                    } else {
                        Utils.showOrderToast(SettingUserinfoNameActivity.this, data.reason);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        }, deviceUuid, preferencesUtil.getToken(), userName);
    }
}
