/*
 * Gives FragmentActivity subclasses pull-message and connectivity handling that matches
 * BaseActivity, without its init hooks or navigation helpers. onCreate records the network state
 * and registers a permission-guarded receiver. onResume also requests the pull message each time
 * the activity returns to the foreground. A reply with a current notice replaces any shown
 * ServiceDialog, and an expired notice or an empty list dismisses it. onDestroy cancels the last
 * request, clears queued messages, dismisses the dialog and unregisters the receiver.
 */
package trading.yunex.com.yunex.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.PullMsg;
import trading.yunex.com.yunex.api.PullMsgListData;
import trading.yunex.com.yunex.utils.Constant;
import trading.yunex.com.yunex.utils.NetUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.view.ServiceDialog;

public class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This IS_CONNECT is a separate static from BaseActivity's and is shared only by
        // BaseFragmentActivity instances.
        IS_CONNECT = NetUtil.checkNetwork(this);
        registerBoradcastReceiver();
    }

    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        myIntentFilter.addAction("android.intent.action.yunex.system.pull.msg");
        myIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        myIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        myIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        myBroadcastReciver = new MyBroadcastReciver();
        // Only senders holding Constant.Action.BROADCAST_PERMISSION reach this receiver; it is
        // registered once per onCreate and removed in onDestroy.
        registerReceiver(myBroadcastReciver, myIntentFilter, Constant.Action.BROADCAST_PERMISSION, null);
    }

    private static final String TAG = "BaseFragmentActivity";

    @Override
    protected void onResume() {
        super.onResume();
        //获取推送消息
        getPullMsg();
    }

    MyBroadcastReciver myBroadcastReciver;

    private class MyBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the pull-message and connectivity actions are handled; the three Wi-Fi actions
            // in the filter reach the receiver but are ignored.
            if (action.equals("android.intent.action.yunex.system.pull.msg")) {
                Log.d("devtag", "这里收到推送消息---------");
                getPullMsg();
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                //网络发生变化
                handler.sendEmptyMessage(0);
            }
        }
    }

    public static boolean IS_CONNECT;

    org.xutils.common.Callback.Cancelable cancelable = null;
    android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            boolean netWorkState = NetUtil.checkNetwork(BaseFragmentActivity.this);
            // Requests only when the state goes from false to true; any other pair of old and new
            // states just stores the new value.
            if (!IS_CONNECT) {
                if (netWorkState) {
                    getPullMsg();
                }
            }
            IS_CONNECT = netWorkState;
        }
    };
    ServiceDialog serviceDialog = null;
    private void getPullMsg() {
        String deviceUUID = Utils.getDeviceUUID(this);
        String language = "";
        // Index 0 selects zh-cn, 1 selects zh-hk, and anything else selects en.
        if (StringUtil.getLanguageNow(this) == 0) {
            language = "zh-cn";
        } else if (StringUtil.getLanguageNow(this) == 1) {
            language = "zh-hk";
        } else {
            language = "en";
        }
        cancelable = ApiUtils.getPullMsg(BaseFragmentActivity.this, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cancelledException) {

            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                Log.d("devtag","推送消息" + result);
                PullMsgListData pullMsgListData = JSON.parseObject(result, PullMsgListData.class);
                // A null parse result or missing data keeps the current dialog, while an empty or
                // null msg list dismisses it.
                if (pullMsgListData == null || pullMsgListData.data == null) {
                    return;
                } else {
                    if (pullMsgListData.data.msg != null
                            && pullMsgListData.data.msg.size() > 0) {
                        PullMsg pullMsg = pullMsgListData.data.msg.get(0);
                        long currentTimeMillis = System.currentTimeMillis() / 1000;
                        // Both sides are in seconds: with now at 1000 and end_ts "900" the dialog
                        // is dismissed, while with "1200" a new dialog replaces any shown one.
                        if (currentTimeMillis > Long.parseLong(pullMsg.end_ts)) {
                            //当前已经停机 消失
                            if (serviceDialog != null && serviceDialog.isShowing()) {
                                serviceDialog.dismiss();
                            }
                        } else {
                            //停机消息
                            if (serviceDialog != null && serviceDialog.isShowing()) {
                                serviceDialog.dismiss();
                            }
                            serviceDialog = new ServiceDialog(BaseFragmentActivity.this, pullMsg.content, pullMsg.beg_ts, pullMsg.end_ts);
                            serviceDialog.show();
                        }
                    } else {
                        //不需要停机
                        if (serviceDialog != null && serviceDialog.isShowing()) {
                            serviceDialog.dismiss();
                        }
                    }
                }
            }
        }, deviceUUID, language);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing queued messages stops a pending connectivity check from starting a request
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        if (cancelable != null) {
            cancelable.cancel();
        }
        if (serviceDialog != null && serviceDialog.isShowing()) {
            serviceDialog.dismiss();
        }
        // Swallows the IllegalArgumentException that Android throws for a receiver that is not
        // registered.
        try {
            unregisterReceiver(myBroadcastReciver);
        } catch (IllegalArgumentException e) {
            //如果出现 not registered
        }
    }
}
