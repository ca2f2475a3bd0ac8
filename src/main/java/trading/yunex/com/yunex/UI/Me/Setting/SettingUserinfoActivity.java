/*
 * Shows the signed-in user's avatar and nickname and links to the screens that change each one.
 * initData binds the back button and the two edit rows to onClick and looks up the views. onResume
 * then reads the stored "loginuser" JSON each time the screen comes to the front, so edits made in
 * the avatar or nickname screens show up on return.
 */
package trading.yunex.com.yunex.UI.Me.Setting;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.UI.Utils.ImageLoadUtil;
import trading.yunex.com.yunex.api.LoginData;
import trading.yunex.com.yunex.base.BaseActivity;
import trading.yunex.com.yunex.utils.PreferencesUtil;

public class SettingUserinfoActivity extends BaseActivity {

    private ImageView img_ava ;
    private TextView  username;


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_setting_userinfo);
    }

    @Override
    public void initData() {
        super.initData();
        View view = findViewById(R.id.backBtn);
        view.setOnClickListener(this);
        view = findViewById(R.id.rl_fix_ava);
        view.setOnClickListener(this);
        view = findViewById(R.id.rl_fix_fickname);
        view.setOnClickListener(this);

        img_ava = (ImageView) findViewById(R.id.img_ava);
        username = (TextView) findViewById(R.id.username);

    }

    @Override
    public void onResume() {
        super.onResume();

        PreferencesUtil mPreferencesUtil = new PreferencesUtil(this);
        String s = mPreferencesUtil.getString("loginuser", null);
        // Nothing is shown when no user is stored or its data part is missing; the avatar view is
        // made visible only once data exists.
        if (s != null) {
            LoginData loginData = JSON.parseObject(s, LoginData.class);
            if (loginData != null && loginData.data != null) {
                img_ava.setVisibility(View.VISIBLE);
                ImageLoadUtil.loadAvatarImage(this, loginData.data.avatar_url, img_ava);
                username.setText(loginData.data.nickname);
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each row opens its edit screen without finishing this one, so going back returns here
        // and onResume refreshes the values.
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.rl_fix_ava:
                startActivity(new Intent(this, SettingUserinfoAvaActivity.class));
                break;
            case R.id.rl_fix_fickname:
                startActivity(new Intent(this, SettingUserinfoNameActivity.class));
                break;
        }
    }

}
