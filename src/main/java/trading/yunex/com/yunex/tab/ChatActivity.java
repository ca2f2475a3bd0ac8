/*
 * Shows the chat thread of one C2C trade, identified by the "trade_id" extra, and lets the user
 * post to it. initData builds the list and adapter over the shared chatdatas list and loads the
 * thread through getChatList, which pull-to-refresh reruns. Sent messages and pushed messages from
 * the receiver are appended to that same list. onResume subscribes to the trade and registers the
 * receiver, and onPause undoes both, so pushes only arrive while the screen is in front. onDestroy
 * asks the server for the trade's unread count and writes it into C2COrderChatCountMgr's shared
 * map.
 */
package trading.yunex.com.yunex.tab;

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
import java.util.HashMap;
import java.util.List;

import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.BaseData;
import trading.yunex.com.yunex.api.ChatCountMap;
import trading.yunex.com.yunex.api.ChatData;
import trading.yunex.com.yunex.api.ChatResponse;
import trading.yunex.com.yunex.api.LoginData;
import trading.yunex.com.yunex.base.BaseActivity;
import trading.yunex.com.yunex.base.BindView;
import trading.yunex.com.yunex.tab.tabthree.order.C2COrderChatCountMgr;
import trading.yunex.com.yunex.utils.Constant;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.utils.statusbar.StatusBarCompat;
import trading.yunex.com.yunex.view.xrefresh.XListView;
import trading.yunex.com.yunex.websocket.entity.SendTags;

/**
 * C2C订单聊天界面
 */
public class ChatActivity extends BaseActivity {
    @BindView(id = R.id.backBtn)
    RelativeLayout backBtn;
    @BindView(id = R.id.list)
    XListView list;
    @BindView(id = R.id.sendBtn)
    TextView sendBtn;
    @BindView(id = R.id.msgEdt)
    EditText msgEdt;

    List<ChatData> chatdatas;
    ChatAdapter adapter;
    String trade_id = "";
    String myUid;
    LoginData loginData;
    int uiType = 0;
    /**
     * Ends a refresh and scrolls to the newest row; getChatList posts message 0 here once a reply
     * is handled, so with 5 rows the list selects index 4.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            list.stopRefresh();
            list.setSelection(list.getCount() - 1);
        }
    };

    @Override
    public void setRootView() {
        // Translucent status and navigation bars only exist from KitKat (API 19) on, so older
        // devices keep their opaque bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().
                    addFlags(WindowManager.
                            LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        StatusBarCompat.setStatusBarLightMode(this, false);
        setContentView(R.layout.chat_activity);
    }

    private PreferencesUtil preferencesUtil;

    @Override
    public void initData() {
        super.initData();
        backBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);

        trade_id = getIntent().getStringExtra("trade_id");
        // uiType comes from the "type" extra, defaults to 0, and only decides the peer's label in
        // ChatAdapter: 1 shows the seller string, any other value the buyer string.
        uiType = getIntent().getIntExtra("type", 0);

        preferencesUtil = new PreferencesUtil(this);
        chatdatas = new ArrayList<>();

        adapter = new ChatAdapter(this, chatdatas);
        adapter.setPeerType(uiType);
        list.setAdapter(adapter);
        list.setPullLoadEnable(false);

        // The logged-in user is kept as JSON under "loginuser"; when it is absent myUid stays
        // null, so no fetched row can match it and every row is drawn as the peer's.
        String logindataStr = preferencesUtil.getString("loginuser", null);
        if (logindataStr != null) {
            loginData = JSON.parseObject(logindataStr, LoginData.class);
            if (loginData != null)
                myUid = loginData.data.userId;
        }


        // The first load runs before the refresh listener is attached; later pulls call the same
        // method.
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
     * Fetches the whole thread for trade_id with the device id and token. Rows whose userId, as
     * text, equals myUid get chatType 1 (own, chat_to_item layout), the rest get 2 (peer). The
     * list is cleared only when the reply has at least one row, so an empty or missing data list
     * leaves the rows already shown in place.
     */
    private void getChatList() {
        final String deviceId = Utils.getDeviceUUID(this);
        ApiUtils.getC2COrderChatList(this, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        LogUtils.d("zwh", "訂單了聊天信息" + s);
                        ChatResponse response = JSON.parseObject(s, ChatResponse.class);
                        if (response != null) {
                            if (response.ok) {
                                if (response.data != null && response.data.size() > 0) {
                                    chatdatas.clear();
                                    for (ChatData data : response.data) {
                                        // Prefixing "" lets a numeric or null userId be compared
                                        // as text with myUid; a null myUid never matches.
                                        if (("" + data.userId).equals(myUid)) {
                                            data.chatType = 1;
                                        } else {
                                            data.chatType = 2;

                                        }
                                    }
                                }
                                if (response.data != null) {
                                    chatdatas.addAll(response.data);
                                }
                                adapter.setmData(chatdatas);
                                adapter.notifyDataSetChanged();
                            } else {
                                Utils.showOrderToast(ChatActivity.this, response.reason);
                            }
                        }
                        // Sent even when the reply is not ok or parses to null, so the refresh
                        // spinner stops after every reply; onError stops it directly instead.
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        list.stopRefresh();
                    }

                    @Override
                    public void onCancelled(CancelledException e) {

                    }

                    @Override
                    public void onFinished() {

                    }
                }, deviceId,
                preferencesUtil.getToken(), trade_id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause: each resume registers a fresh receiver and subscribes to the trade
        // again, and each pause cancels both.
        registerBoradcastReceiver();
        DingYue(trade_id);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (trade_id != null) {
            cancelDingYue(trade_id);
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; it is swallowed so onPause still finishes.
        try {
            ChatActivity.this.unregisterReceiver(myBroadcastReciver);
        } catch (IllegalArgumentException e) {

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.backBtn://关闭
                finish();
                break;
            case R.id.sendBtn://发送消息

                // The text is trimmed, so input made only of spaces counts as blank and returns
                // before any request is made.
                final String msg = msgEdt.getText().toString().trim();
                String deviceId = Utils.getDeviceUUID(this);

                if (StringUtil.isEmpty(msg)) {
                    return;
                }
                // On an ok reply the message is appended locally as an own row (chatType 1),
                // stamped with the current epoch milliseconds as a string, and the box is cleared;
                // a failed request leaves the text in place so it can be sent again.
                ApiUtils.C2CSendMsg(this, new Callback.CommonCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                LogUtils.d("zwh", "发送消息" + s);
                                BaseData response = JSON.parseObject(s, BaseData.class);
                                if (response != null) {
                                    if (response.ok) {
                                        ChatData entity = new ChatData();
                                        entity.chatType = 1;
                                        entity.createTime = "" + System.currentTimeMillis();
                                        entity.message = msg;
                                        chatdatas.add(entity);
                                        adapter.setmData(chatdatas);
                                        adapter.notifyDataSetChanged();

                                        msgEdt.setText("");
                                    } else {
                                        Utils.showOrderToast(ChatActivity.this, response.reason);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable throwable, boolean b) {

                            }

                            @Override
                            public void onCancelled(CancelledException e) {

                            }

                            @Override
                            public void onFinished() {

                            }
                        }, deviceId,
                        preferencesUtil.getToken(), trade_id, msg);
                break;

        }
    }

    /**
     * Broadcasts a SendTags built from the token with this trade added, under the "addtag" extra
     * and action "android.intent.action.yunex.addtagmsg"; setPackage limits delivery to receivers
     * inside this app.
     */
    public void DingYue(String order_id) {
        SendTags sendTags = new SendTags(preferencesUtil.getToken());
        sendTags.addTrade(order_id);
        Intent broIntent = new Intent();
        broIntent.putExtra("addtag", sendTags);
        broIntent.setAction("android.intent.action.yunex.addtagmsg");
        broIntent.setPackage(getPackageName());
        sendBroadcast(broIntent);
    }

    /**
     * Sends the same intent as DingYue but with the trade cancelled; onPause calls it only when
     * trade_id is non-null.
     */
    public void cancelDingYue(String order_id) {
        SendTags sendTags = new SendTags(preferencesUtil.getToken());
        sendTags.cancelTrade(order_id);
        Intent broIntent = new Intent();
        broIntent.putExtra("addtag", sendTags);
        broIntent.setAction("android.intent.action.yunex.addtagmsg");
        broIntent.setPackage(getPackageName());
        sendBroadcast(broIntent);
    }

    private ChatActivity.MyBroadcastReciver myBroadcastReciver;

    /**
     * Connectivity changes also pass the filter, yet onReceive only acts on the chat action.
     * Because a permission is given, only senders holding Constant.Action.BROADCAST_PERMISSION can
     * deliver here.
     */
    private void registerBoradcastReceiver() {
        // 注册广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        myIntentFilter.addAction("android.intent.action.yunex.system.chat.msg"); // 系统消息

        myBroadcastReciver = new ChatActivity.MyBroadcastReciver();
        ChatActivity.this.registerReceiver(myBroadcastReciver, myIntentFilter, Constant.Action.BROADCAST_PERMISSION, null);
    }

    private class MyBroadcastReciver extends BroadcastReceiver {

        @Override
        public synchronized void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.yunex.system.chat.msg")) { // 收到聊天消息
                Log.d("zwh", "这里收到推送消息---------");
                ChatData serializable = (ChatData) intent.getSerializableExtra("data");

                serializable.chatType = 2;
                if (("" + serializable.userId).equals(myUid)) {
                    return;
                }
                chatdatas.add(serializable);
                adapter.setmData(chatdatas);
                adapter.notifyDataSetChanged();

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        final String deviceId = Utils.getDeviceUUID(this);
        // The count request is made as the screen goes away, so its callback only touches trade_id
        // and the singleton map. When the manager's map exists, this trade's entry is overwritten
        // and setUpdate is called; a failed or not-ok reply leaves the map unchanged.
        ApiUtils.getC2COrderListChatCount(this, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                ChatCountMap map = JSON.parseObject(s, ChatCountMap.class);
                if (map != null && map.ok) {
                    // A trade the answer leaves out has no unread lines, so a read chat's count drops to 0.
                    Integer count = map.data == null ? null : map.data.get(trade_id);
                    HashMap<String, Integer> countMap = C2COrderChatCountMgr.getInstance().getOrderChatCountMap();
                    if (countMap != null) {
                        countMap.put(trade_id, count == null ? 0 : count);
                        C2COrderChatCountMgr.getInstance().setUpdate();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        }, deviceId, preferencesUtil.getToken(), trade_id);
    }
}
