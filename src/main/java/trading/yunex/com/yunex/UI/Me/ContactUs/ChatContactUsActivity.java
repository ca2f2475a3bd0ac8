/*
 * Shows a support chat screen. History comes from ApiUtils.getContantUsList, the user's messages
 * go out through ApiUtils.ContantUsSendMsg, and pushed staff messages arrive as local broadcasts.
 * All three feed the one chatdatas list that the adapter also holds. initData builds the list and
 * loads the first batch, and each pull-to-refresh sends the id of the current first item and
 * prepends what comes back. Between onResume and onPause the screen keeps a receiver registered
 * and a subscription tag broadcast, and onPause undoes both.
 */
package trading.yunex.com.yunex.UI.Me.ContactUs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.List;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.BaseData;
import trading.yunex.com.yunex.api.ChatContactUsData;
import trading.yunex.com.yunex.api.ChatContactUsResponse;
import trading.yunex.com.yunex.api.LoginData;
import trading.yunex.com.yunex.base.BaseActivity;
import trading.yunex.com.yunex.base.BindView;
import trading.yunex.com.yunex.utils.Constant;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.utils.statusbar.StatusBarCompat;
import trading.yunex.com.yunex.view.xrefresh.XListView;
import trading.yunex.com.yunex.websocket.entity.SendTags;

public class ChatContactUsActivity extends BaseActivity {
    @BindView(id = R.id.backBtn)
    RelativeLayout backBtn;
    @BindView(id = R.id.sendBtn)
    TextView sendBtn;
    @BindView(id = R.id.msgEdt)
    EditText msgEdt;
    @BindView(id = R.id.list)
    XListView list;
    ChatContactUsAdapter adapter;
    List<ChatContactUsData> chatdatas;
    /**
     * Filled from the stored login user's userId; stays null when no login JSON is stored.
     */
    String myUid;
    private String topId;
    private MyBroadcastReciver myBroadcastReciver;
    private PreferencesUtil preferencesUtil;
    LoginData loginData;
    /**
     * Scrolls the list to its end. getChatList posts here only after the first non-empty load, so
     * older messages prepended by later pulls do not make the list jump to the bottom.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            list.setSelection(adapter.getCount());

        }
    };

    /**
     * The window flags are added before setContentView so the layout draws under translucent
     * system bars from Android 4.4 (KitKat) on.
     */
    @Override
    public void setRootView() {
        //设置沉浸式状态栏
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.KITKAT ) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); // 透明导航栏
        }
        StatusBarCompat.setStatusBarLightMode(this, false);

        setContentView(R.layout.chat_activity_custom);
    }

    @Override
    public void initData(){
        super.initData();
        backBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        preferencesUtil = new PreferencesUtil(this);
        chatdatas = new ArrayList<>();

        // The adapter keeps this same list instance, so later inserts here appear once
        // notifyDataSetChanged is called.
        adapter = new ChatContactUsAdapter(this,chatdatas);
        list.setAdapter(adapter);
        // Loading at the bottom is off; the only paging is pull-down refresh, which asks for
        // earlier history.
        list.setPullLoadEnable(false);

        String loginuser = preferencesUtil.getString("loginuser",null);
        if (loginuser!=null){
            loginData = JSON.parseObject(loginuser, LoginData.class);
            if (loginData!=null){
                myUid = loginData.data.userId;
            }
        }

        // First load: chatdatas is still empty here, so the request carries an empty id.
        getChatList();
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getChatList();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }
    /**
     * Requests messages using the id of the first shown item, or "" when nothing is shown yet, and
     * prepends a non-empty result. Example: shown [A,B] with A first sends A.id, and a response
     * [X,Y] gives [X,Y,A,B].
     */
    private void getChatList() {
        String deviceUUID = Utils.getDeviceUUID(this);
        ChatContactUsData chatContactUsData = null;
        // The first item is captured before the request starts, so the id sent is that of the top
        // message when the pull began.
        if (chatdatas.size()>0){
            chatContactUsData = chatdatas.get(0);
        }
        ApiUtils.getContantUsList(this, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("zwh","訂單了聊天信息"+result);
                ChatContactUsResponse response = JSON.parseObject(result, ChatContactUsResponse.class);
                if (response != null) {
                    boolean ok = response.ok;
                    if (ok) {
                        if (response.data != null && response.data.size() > 0) {
                            // Checked before the insert. An empty list that receives 20 messages
                            // scrolls to the end, but a later pull adding 10 older ones above does
                            // not scroll.
                            boolean aDefault = chatdatas.isEmpty();
                            chatdatas.addAll(0,response.data);
                            adapter.setmData(chatdatas);
                            adapter.notifyDataSetChanged();

                            if (aDefault){
                                handler.sendEmptyMessage(0);
                            }
                        }
                    } else {
                        String reason = response.reason;
                        Utils.showOrderToast(ChatContactUsActivity.this, reason);
                    }
                }
                // Reached for null, failed and successful responses alike, so the pull indicator
                // is cleared on every onSuccess.
                list.stopRefresh();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                list.stopRefresh();
                Utils.showErrorToast(ChatContactUsActivity.this, ex);
            }
            @Override
            public void onCancelled(CancelledException cex) {
            }
            @Override
            public void onFinished() {
            }
        },deviceUUID,preferencesUtil.getToken(),chatContactUsData==null?"":chatContactUsData.id);

    }
    /**
     * Registration and subscription happen on each resume and are paired with the teardown in
     * onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerBoradcastReceiver();
        DingYue();
    }
    @Override
    protected void onPause() {
        super.onPause();
        cancelDingYue();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; it is swallowed so onPause cannot crash on it.
        try {
            unregisterReceiver(myBroadcastReciver);
        }catch (IllegalArgumentException e){

        }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.backBtn) {
            finish();
        } else if (id == R.id.sendBtn) {
            // The text is trimmed, so whitespace-only input returns before any request is made.
            final String msg = msgEdt.getText().toString().trim();
            String deviceUUID = Utils.getDeviceUUID(this);
            if (StringUtil.isEmpty(msg)) {
                return;
            }

            ApiUtils.ContantUsSendMsg(this, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.d("zwh","发送消息"+result);
                    BaseData response = JSON.parseObject(result, BaseData.class);
                    if (response != null) {
                        boolean ok = response.ok;
                        if (ok) {
                            // The sent message is built locally, not read back from the response.
                            // is_staff false selects the user's own row layout, and the timestamp
                            // is the current epoch milliseconds as a string.
                            ChatContactUsData data = new ChatContactUsData();
                            data.is_staff = false;
                            data.create_time = System.currentTimeMillis()+"";
                            data.content = msg;
                            chatdatas.add(data);
                            adapter.setmData(chatdatas);
                            adapter.notifyDataSetChanged();
                            list.setSelection(adapter.getCount());//scrollToPosition
                            // Input is cleared only on success, so a failed send leaves the text
                            // in place to retry.
                            msgEdt.setText("");
                        } else {
                            String reason = response.reason;
                            Utils.showOrderToast(ChatContactUsActivity.this, reason);
                        }
                    }
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Utils.showErrorToast(ChatContactUsActivity.this, ex);
                }
                @Override
                public void onCancelled(CancelledException cex) {
                }
                @Override
                public void onFinished() {
                }
            },deviceUUID,preferencesUtil.getToken(),msg);
        }
    }
    /**
     * Broadcasts a SendTags holding the token and the contact-us subscription under extra "addtag"
     * on the addtagmsg action. cancelDingYue sends the same action with the subscription
     * cancelled, and the two run paired in onResume and onPause.
     */
    public void DingYue(){
        SendTags data = new SendTags(preferencesUtil.getToken());
        data.addChatContactUs();
        Intent intent = new Intent();
        intent.putExtra("addtag", data);
        intent.setAction("android.intent.action.yunex.addtagmsg");
        sendBroadcast(intent);
    }
    public void cancelDingYue(){
        SendTags data = new SendTags(preferencesUtil.getToken());
        data.cancleChatContactUs();
        Intent intent = new Intent();
        intent.putExtra("addtag", data);
        intent.setAction("android.intent.action.yunex.addtagmsg");
        sendBroadcast(intent);
    }
    /**
     * 注册广播
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // Connectivity changes pass the filter, but onReceive matches only the contact-us action,
        // so they reach the receiver and are dropped.
        myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        myIntentFilter.addAction("android.intent.action.yunex.constact-us");
        // 注册广播
        myBroadcastReciver = new MyBroadcastReciver();
        // From Android 13 (TIRAMISU) a runtime receiver must declare its export state, and
        // RECEIVER_NOT_EXPORTED limits it to this app's broadcasts. Older versions instead require
        // senders to hold Constant.Action.BROADCAST_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myBroadcastReciver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myBroadcastReciver, myIntentFilter, Constant.Action.BROADCAST_PERMISSION, null);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private class MyBroadcastReciver extends BroadcastReceiver {
        @Override
        public synchronized void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("android.intent.action.yunex.constact-us")) {
                    Log.d("zwh","这里收到推送消息---------");
                    Object extra = intent.getSerializableExtra("data");
                    if (!(extra instanceof ChatContactUsData)) {
                        return;
                    }
                    ChatContactUsData data = (ChatContactUsData) extra;
                    data.is_staff = true;
                    chatdatas.add(data);
                    adapter.setmData(chatdatas);
                    adapter.notifyDataSetChanged();

                }
            }
        }
    }

}
