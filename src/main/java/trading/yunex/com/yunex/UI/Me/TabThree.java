package trading.yunex.com.yunex.UI.Me;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import org.xutils.common.Callback;

import trading.yunex.com.yunex.LoginActivity;
import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.UI.Me.ContactUs.ChatContactUsActivity;
import trading.yunex.com.yunex.UI.Me.Setting.SettingActivity;
import trading.yunex.com.yunex.UI.Me.Setting.SettingUserinfoActivity;
import trading.yunex.com.yunex.UI.Utils.ImageLoadUtil;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.ChatUnreadCount;
import trading.yunex.com.yunex.api.LoginData;
import trading.yunex.com.yunex.base.BindView;
import trading.yunex.com.yunex.base.KJFragment;
import trading.yunex.com.yunex.tab.tabthree.AccountSafeActivity;
import trading.yunex.com.yunex.tab.tabthree.C2CUserOrderListActivity;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.Utils;

/**
 * 我的: the signed-in user (avatar, nickname, UID) and the entries to user info, account safety,
 * my C2C trades, the customer-service chat (with its unread count) and settings. Every entry but
 * settings needs a login and opens the login screen without one.
 */
public class TabThree extends KJFragment {
    private View v;
    private PreferencesUtil preferencesUtil;
    private LoginData loginData;
    private Callback.Cancelable unreadRequest;

    @BindView(id = R.id.userInfoRl, click = true)
    private RelativeLayout userInfoRl;
    @BindView(id = R.id.img_ava)
    private ImageView img_ava;
    @BindView(id = R.id.nameTv)
    private TextView nameTv;
    @BindView(id = R.id.uidTv)
    private TextView uidTv;
    @BindView(id = R.id.accountSafeRl, click = true)
    private RelativeLayout accountSafeRl;
    @BindView(id = R.id.c2cOrderRl, click = true)
    private RelativeLayout c2cOrderRl;
    @BindView(id = R.id.contactUsRl, click = true)
    private RelativeLayout contactUsRl;
    @BindView(id = R.id.unreadTv)
    private TextView unreadTv;
    @BindView(id = R.id.settingRl, click = true)
    private RelativeLayout settingRl;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.tab_three, container, false);
        return v;
    }

    @Override
    protected void initData() {
        super.initData();
        preferencesUtil = new PreferencesUtil(getContext());
        // From API 23 on, the spacer is sized to the status bar so the content starts below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View mLy = v.findViewById(R.id.mLy);
            mLy.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    Utils.getStatusBarHeight(getContext())));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUser();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A tab hidden before it was first added gets shown before its view exists; onResume fills it then.
        if (!hidden && isResumed()) {
            refreshUser();
        }
    }

    /**
     * Shows the stored user, or the login prompt after a logout, and asks the unread count.
     */
    private void refreshUser() {
        loginData = null;
        String userJson = preferencesUtil.getString("loginuser", null);
        if (userJson != null) {
            loginData = JSON.parseObject(userJson, LoginData.class);
        }
        if (loginData == null || loginData.data == null) {
            loginData = null;
            nameTv.setText(R.string.me_login);
            uidTv.setVisibility(View.GONE);
            img_ava.setImageResource(R.mipmap.ico_wode_gray_2x);
            unreadTv.setVisibility(View.GONE);
            return;
        }
        nameTv.setText(loginData.data.nickname);
        uidTv.setVisibility(View.VISIBLE);
        uidTv.setText("UID: " + loginData.data.userId);
        ImageLoadUtil.loadAvatarImage(getContext(), loginData.data.avatar_url, img_ava);
        getUnreadCount();
    }

    private void getUnreadCount() {
        if (unreadRequest != null) {
            unreadRequest.cancel();
        }
        unreadRequest = ApiUtils.queryContactUsChatCount(getContext(), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ChatUnreadCount data = JSON.parseObject(result, ChatUnreadCount.class);
                if (!isAdded()) {
                    return;
                }
                if (data != null && data.ok && data.data != null && data.data.count > 0) {
                    unreadTv.setText(String.valueOf(data.data.count));
                    unreadTv.setVisibility(View.VISIBLE);
                } else {
                    unreadTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        }, Utils.getDeviceUUID(getContext()), preferencesUtil.getToken());
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.settingRl:
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            case R.id.userInfoRl:
                startLogged(SettingUserinfoActivity.class);
                break;
            case R.id.accountSafeRl:
                startLogged(AccountSafeActivity.class);
                break;
            case R.id.c2cOrderRl:
                startLogged(C2CUserOrderListActivity.class);
                break;
            case R.id.contactUsRl:
                startLogged(ChatContactUsActivity.class);
                break;
        }
    }

    private void startLogged(Class<?> cls) {
        if (loginData == null) {
            startActivity(new Intent(getContext(), LoginActivity.class));
            Toast.makeText(getContext(), R.string.pls_login, Toast.LENGTH_SHORT).show();
            return;
        }
        startActivity(new Intent(getContext(), cls));
    }
}
