/*
 * Keeps a push WebSocket connection alive in a background service and turns its messages into app
 * broadcasts. onCreate picks the endpoint, registers one receiver and calls
 * startSecondServiceHeart. Through start(), that call does one of three things: it creates the
 * ConnectSingle connection with a listener, sends a heartbeat on an open connection, or reconnects
 * a closed one. Once the connection opens, setTimer broadcasts a Heartbeat action every 15
 * seconds, and the receiver turns each one back into startSecondServiceHeart, which closes the
 * loop. The listener maps each incoming JSON frame to a typed broadcast. An exit broadcast clears
 * the token, closes the connection and stops the service.
 */
package trading.yunex.com.yunex.websocket;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.Timer;
import java.util.TimerTask;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

import trading.yunex.com.yunex.App.YunApplication;
import trading.yunex.com.yunex.api.ChatContactUsData;
import trading.yunex.com.yunex.utils.Constant;
import trading.yunex.com.yunex.utils.LogUtils;
import trading.yunex.com.yunex.utils.NetUtil;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.websocket.entity.BasePull;
import trading.yunex.com.yunex.websocket.entity.SendTags;

public class GetMsgService extends Service {
    /**
     * 1000 * 15 = 15000 ms between heartbeat broadcasts; the first one fires at once because
     * setTimer schedules with delay 0.
     */
    private static final long HEARTBEAT_INTERVAL = 1000 * 15;//间隔心跳
    /**
     * Compared with Build.VERSION.SDK_INT to choose the registerReceiver overload that takes a
     * flags argument.
     */
    private static final int SDK_TIRAMISU = 33;
    /**
     * Flags value passed to registerReceiver on API 33 and later, keeping the receiver not
     * exported.
     */
    private static final int RECEIVER_NOT_EXPORTED_FLAG = 0x4;
    private Context context;
    public static final String TAG = GetMsgService.class.getSimpleName();
    private String token;
    /**
     * Shared by setTimer and cancelTimer; it is null after cancelTimer until setTimer creates a
     * new one.
     */
    private Timer timer = new Timer();
    /**
     * The single periodic heartbeat task; setTimer cancels the previous one before scheduling a
     * replacement, so repeated opens replace the heartbeat instead of stacking it.
     */
    private TimerTask task = null;
    /**
     * Overwritten in onCreate by the build choice and the "server" preference before start() hands
     * it to ConnectSingle.
     */
    private String ServiceUrl = "wss://push.example/ws";
    /**
     * Static guard for the connectivity branch of the receiver: a connection start happens there
     * only while it is false. Only onCreate and that branch assign it.
     */
    public static boolean IS_CONNECT = false;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d("websocket", "开启消息服务------外网？=" + YunApplication.getInstrance().isWai);
        IS_CONNECT = NetUtil.checkNetwork(this);
        context = this;
        token = AppPrefs.getSharedString(this, "token");
        // isWai on the application chooses between the two built-in endpoints; the preference
        // check below takes precedence over both.
        if (YunApplication.getInstrance().isWai) {
            ServiceUrl = "wss://push.example/ws";
        } else {
            ServiceUrl = "ws://172.17.6.242:8830/ws";
        }
        // The "server" preference (host:port) points the push connection at that host instead.
        String server = new PreferencesUtil(this).getString("server", null);
        if (!StringUtil.isEmpty(server)) {
            ServiceUrl = "ws://" + server + "/ws";
        }
        // The receiver is registered first because the heartbeat timer, started later on open,
        // drives reconnection only through it.
        registerBoradcastReceiver();
        startSecondServiceHeart(null, null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns null; other components talk to this service only through broadcasts.
        return null;
    }

    private MyBroadcastReciver myBroadcastReciver;
    /**
     * Called from onOpen. If cancelTimer dropped the Timer, a new one is created; otherwise the
     * existing one is reused. Either way the old task is cancelled first. Each tick only
     * broadcasts the Heartbeat action; the real work happens in MyBroadcastReciver.
     */
    public void setTimer() {
        if (timer == null) {
            timer = new Timer();
            if (task != null) {
                task.cancel();
            }
            task = new TimerTask() {
                public void run() {
                    Intent intent = new Intent("android.intent.action.yunex.Heartbeat");
                    context.sendBroadcast(intent);
                }
            };
            // schedule throws IllegalArgumentException only for a negative delay or a non-positive
            // period, which these constants do not produce; the catch swallows it.
            try {
                timer.schedule(task, 0, HEARTBEAT_INTERVAL);//间隔15秒做一次心跳
            } catch (IllegalArgumentException e) {

            }
        } else {
            if (task != null) {
                task.cancel();
            }
            task = new TimerTask() {
                public void run() {
                    Intent intent = new Intent("android.intent.action.yunex.Heartbeat");
                    context.sendBroadcast(intent);
                }
            };
            try {
                timer.schedule(task, 0, HEARTBEAT_INTERVAL);//间隔15秒做一次心跳
            } catch (IllegalArgumentException e) {

            }

        }


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On Android O and later, also starts GrayInnerService and enters the foreground with
        // notification 999 on channel "xxx"; stopForeground(true) right after removes that
        // notification again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startService(new Intent(this, GrayInnerService.class));
            NotificationChannel channel = new NotificationChannel("xxx", "xxx", NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
                startForeground(999, new NotificationCompat.Builder(this, "xxx").setAutoCancel(true).setCategory("service").setOngoing(true).setPriority(NotificationCompat.PRIORITY_MAX).build());
                stopForeground(true);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        LogUtils.d("zwh", "服务被销毁 了");
        //被销毁时重新启动自身
        Intent intent = new Intent();
        intent.setClass(this, GetMsgService.class);
        Utils.startService(this, intent);
        // After requesting the restart, closes the shared connection, stops the heartbeat and
        // unregisters the receiver, in that order.
        if (ConnectSingle.getInstance().getmConnect() != null) {
            ConnectSingle.getInstance().getmConnect().close();
        }
        cancelTimer();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // that case is ignored.
        try {
            unregisterReceiver(myBroadcastReciver);
        } catch (IllegalArgumentException e) {

        }
    }

    //注册广播
    private void registerBoradcastReceiver() {
        // One filter covers connectivity, heartbeat, exit, tag subscription and three Wi-Fi
        // actions. Actions with no branch in MyBroadcastReciver fall through the else chain and
        // the connectivity check without effect.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        myIntentFilter.addAction("cn.dorrarel.yunex.msg.manager.action");
        //心跳
        myIntentFilter.addAction("android.intent.action.yunex.Heartbeat");
        myIntentFilter.addAction("android.intent.action.yunex.exit");
        myIntentFilter.addAction("android.intent.action.yunex.addtagmsg");
        // 注册广播
        myIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        myIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        myIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // The null check keeps a second call on the same instance from registering twice. Below
        // API 33, senders must hold Constant.Action.BROADCAST_PERMISSION, and the null scheduler
        // delivers onReceive on the main thread.
        if (myBroadcastReciver == null) {
            myBroadcastReciver = new MyBroadcastReciver();
            if (Build.VERSION.SDK_INT >= SDK_TIRAMISU) {
                registerReceiver(myBroadcastReciver, myIntentFilter, RECEIVER_NOT_EXPORTED_FLAG);
            } else {
                registerReceiver(myBroadcastReciver, myIntentFilter, Constant.Action.BROADCAST_PERMISSION, null);
            }
        }
    }

    //停止定时器
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    //关闭连接并停止服务
    private void serverException() {
        if (ConnectSingle.getInstance().getmConnect() != null) {
            ConnectSingle.getInstance().getmConnect().close();
        }
        stopService(new Intent(GetMsgService.this, GetMsgService.class));
    }

    /**
     * 发起长连接
     */
    public void startSecondServiceHeart(String URL, String topic) {
        token = AppPrefs.getSharedString(this, "token");
        start();
    }

    /**
     * Token and URL are set on ConnectSingle on every call, before its connection is read. With no
     * connection yet, it installs the listener if none exists and starts one. With an open
     * connection, it sends a heartbeat. With a closed one, it reconnects only when NetUtil reports
     * a network.
     */
    private void start() {
        ConnectSingle.getInstance().setToken(token);
        ConnectSingle.getInstance().setServiceUrl(ServiceUrl);
        WebSocketClient mConnect = ConnectSingle.getInstance().getmConnect();
        if (mConnect == null) {
            LogUtils.d("websocket", "startSecondServiceHeart==null");
            // The listener is installed at most once on ConnectSingle. It belongs to the service
            // instance that installed it and reads that instance's token and ServiceUrl.
            if (ConnectSingle.getInstance().getListener() == null) {
                ConnectSingle.getInstance().setListener(new MsgListener() {
                    @Override
                    public void onOpen(ServerHandshake serverHandshake) {
                        LogUtils.d("websocket1", "onOpen returned: 连接到服务器" + ServiceUrl);
                        // The re-tag action is broadcast on every open, before the first heartbeat
                        // is sent.
                        sendBroadcast(new Intent("android.intent.action.yunex.re-tag"));
                        // Same heartbeat rule as the open branch of start(): without a token, a
                        // WebSocket ping plus a frame tagged "ping" and "platform:android"; with a
                        // token, ConnectSingle.sendHeart.
                        if (token == null) {
                            ConnectSingle.getInstance().getmConnect().sendPing();
                            ConnectSingle.getInstance().getmConnect().send("{\"tags\":[\"ping\",\"platform:android\"]}");
                            Log.d("websocket1", "发送一个sendPing");
                            LogUtils.d("websocket1", "发送心跳sendPing");
                        } else {
                            ConnectSingle.getInstance().sendHeart();
                        }
                        // The periodic heartbeat starts only after a successful open.
                        setTimer();//开启计时器
                    }

                    @Override
                    public void onMessage(String message) {
                        // Every frame is first read as BasePull, and a null result drops it. When
                        // type is set, the type selects the action and the raw frame goes in the
                        // "json" extra; for example, {"type":"depth",...} becomes
                        // android.intent.action.yunex.depth. Types with no branch are ignored.
                        BasePull basePull = JSON.parseObject(message, BasePull.class);
                        if (null == basePull) {
                            return;
                        }
                        LogUtils.d("websocket", "onMessage 推送消息: " + message);
                        if (basePull.type != null) {
                            if (basePull.type.equals("market-coin-quote")) {
                                Intent intent = new Intent("android.intent.action.yunex.market-coin-quote");
                                intent.putExtra("json", message);
                                LogUtils.d("websocket", "onMessage 当前价格: " + message);
                                sendBroadcast(intent);
                            } else if (basePull.type.equals("depth")) {
                                LogUtils.d("websocket", "onMessage 深度盘推送: " + message);
                                Intent intent = new Intent("android.intent.action.yunex.depth");
                                intent.putExtra("json", message);
                                sendBroadcast(intent);
                            } else if (basePull.type.equals("trade")) {
                                Intent intent = new Intent("android.intent.action.yunex.trade");
                                LogUtils.d("websocket", "onMessage 历史成交数据: " + message);
                                intent.putExtra("json", message);
                                sendBroadcast(intent);
                            } else if (basePull.type.equals("market-kline-stat")) {
                                Intent intent = new Intent("android.intent.action.yunex.market-kline-stat");
                                LogUtils.d("websocket", "onMessage k线数据: " + message);
                                intent.putExtra("json", message);
                                sendBroadcast(intent);
                            } else if (basePull.type.equals("get_pushed_msg")) {
                                LogUtils.d("websocket", "onMessage 系统消息: " + message);
                                Intent intent = new Intent("android.intent.action.yunex.system.pull.msg");
                                intent.putExtra("json", message);
                                sendBroadcast(intent);
                            } else if (basePull.type.equals("usertrade")) {
                                LogUtils.d("websocket", "onMessage 成交记录: " + message);
                                Intent intent = new Intent("android.intent.action.yunex.usertrade");
                                intent.putExtra("json", message);
                                sendBroadcast(intent);
                            } else if (basePull.type.equals("cancelorder")) {
                                LogUtils.d("websocket", "onMessage 订单取消: " + message);
                                Intent intent = new Intent("android.intent.action.yunex.cancelorder");
                                intent.putExtra("json", message);

                                sendBroadcast(intent);
                            } else if (basePull.type.equals("neworder")) {
                                LogUtils.d("websocket", "onMessage 挂单: " + message);
                                Intent intent = new Intent("android.intent.action.yunex.neworder");
                                intent.putExtra("json", message);
                                sendBroadcast(intent);
                            }else if (basePull.type.equals("customer_msg")) {
                                LogUtils.d("websocket", "onMessage customer消息: " + message);
                                Intent intent = new Intent("android.intent.action.yunex.constact-us");
                                try {
                                    JSONObject jsonObject = new JSONObject(message);
                                    ChatContactUsData chatContactUsData = JSON.parseObject(jsonObject.getJSONObject("data").toString(),ChatContactUsData.class);
                                    intent.putExtra("data", chatContactUsData);
                                    sendBroadcast(intent);
                                } catch (JSONException e) {
                                }
                            }
                        } else {
                            // Frames without a type are read again as MsgPull; only tag "c2cchat"
                            // produces a broadcast, carrying the parsed ChatData under "data".
                            MsgPull msgPull = JSON.parseObject(message, MsgPull.class);
                            if (null == msgPull) {
                                return;
                            }
                            if (null != msgPull.tag && "c2cchat".equals(msgPull.tag)) {
                                LogUtils.d("websocket", "onMessage chat消息: " + message);
                                Intent intent = new Intent("android.intent.action.yunex.system.chat.msg");
                                intent.putExtra("data", msgPull.data);
                                sendBroadcast(intent);
                            }
                        }
                    }

                    @Override
                    public void onClose(int i, String s, boolean b) {
                        // Close and error only log. Recovery comes from the next heartbeat tick,
                        // which calls start() and reaches its closed-connection branch.
                        LogUtils.d("websocket1", "onClose() returned: " + s);
                    }

                    @Override
                    public void onError(Exception e) {
                        LogUtils.d("websocket1", "onError() returned: " + e);
                    }
                });
            }
            ConnectSingle.getInstance().start();
        } else if (mConnect.isOpen()) {
            LogUtils.d("websocket1", "startSecondServiceHeart!!!!!isOpen");
            if (token == null) {
                mConnect.sendPing();
                mConnect.send("{\"tags\":[\"ping\",\"platform:android\"]}");
                LogUtils.d("websocket", "发送心跳sendPing");
            } else {
                ConnectSingle.getInstance().sendHeart();
            }
        } else {
            LogUtils.d("websocket1", "startSecondServiceHeart!!!!!close");
            // Without a network this tick does nothing, and the next tick tries again.
            if (NetUtil.isNetworkAvailable(this)) {
                mConnect.reconnect();
            }
        }


    }

    /**
     * Runs on the main thread, and synchronized serializes onReceive on this instance. The
     * addtagmsg branch returns early; every other action then reaches the connectivity check at
     * the end.
     */
    private class MyBroadcastReciver extends BroadcastReceiver {
        @Override
        public synchronized void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.intent.action.yunex.NetClosedBroadcast")) {
                Log.e("websocket", "----断网后受到广播重新连接从");
            } else if (action.equals("android.intent.action.yunex.NetOpenedBroadcast")) {
            } else {
                // A heartbeat tick drives start() only while NetUtil reports a network; otherwise
                // the tick is skipped.
                if (action.equals("android.intent.action.yunex.Heartbeat")) {
                    if (NetUtil.isNetworkAvailable(GetMsgService.this)) {
                        startSecondServiceHeart(null, null);
                    }
                } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                    Intent i = new Intent(GetMsgService.this, GetMsgService.class);
                    Utils.startService(GetMsgService.this, i);
                } else if (intent.getAction().equals("android.intent.action.yunex.exit")) {
                    token = null;
                    serverException();
                } else if (intent.getAction().equals("android.intent.action.yunex.addtagmsg")) {
                    // The SendTags extra is serialized with fastjson and sent as is; cancel == 1
                    // only changes the log text. When the connection is missing or not open, the
                    // frame is dropped, not queued. The return skips the connectivity check.
                    SendTags tag = (SendTags) intent.getSerializableExtra("addtag");
                    if (tag == null) {
                        return;
                    }
                    String json = JSON.toJSONString(tag);
                    if (json == null) {
                        return;
                    }
                    if (tag.cancel == 1) {
                        LogUtils.d("websocket", "取消订阅：" + json);
                    } else {
                        LogUtils.d("websocket", "订阅：" + json);
                    }
                    if (ConnectSingle.getInstance().getmConnect() != null && ConnectSingle.getInstance().getmConnect().isOpen()) {
                        ConnectSingle.getInstance().getmConnect().send(json);
                    }
                    return;
                }
            }


            // A start is triggered only on the transition tracked by IS_CONNECT: a connected
            // active network while IS_CONNECT is false starts the connection and sets it to true.
            // If it is already true, the else branch only logs.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();//获取当前可用的网络
                if (networkInfo != null) {//网络状态发生改变，且有可用网络时
                    if (!IS_CONNECT && networkInfo.isConnected()) {
                        startSecondServiceHeart(null, null);
                        IS_CONNECT = true;
                    } else {
                        Log.e(TAG, "当前没有网络连接，请确保你已经打开网络 ");
                    }
                } else {//网络状态发生改变，且当前无可用网络时
                    Log.e("websocket1", "----网络不可以用");
                }
            }

        }
    }

}
