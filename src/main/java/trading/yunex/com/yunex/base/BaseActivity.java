/*
 * Gives subclasses a base Activity whose onCreate runs a fixed setup sequence: no title bar,
 * theme, the subclass root view, view binding, data and widget hooks, the saved-state hook and the
 * broadcast hook. Meanwhile a background thread runs initDataFromThread and then posts WHICH_MSG,
 * so threadDataInited later runs on the main thread. A receiver for connectivity changes and a
 * pull-message broadcast can trigger getPullMsg, which shows, replaces or dismisses a
 * ServiceDialog based on the first returned message. onDestroy undoes the receiver, the queued
 * messages, the request and the dialog, and the navigation helpers start activities, with the skip
 * variants also finishing the caller.
 */
package trading.yunex.com.yunex.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.lang.ref.SoftReference;

import trading.yunex.com.yunex.api.ApiUtils;
import trading.yunex.com.yunex.api.PullMsg;
import trading.yunex.com.yunex.api.PullMsgListData;
import trading.yunex.com.yunex.utils.Constant;
import trading.yunex.com.yunex.utils.NetUtil;
import trading.yunex.com.yunex.utils.StringUtil;
import trading.yunex.com.yunex.utils.Utils;
import trading.yunex.com.yunex.view.ServiceDialog;

public abstract class BaseActivity extends Activity implements I_KJActivity, I_BroadcastReg, View.OnClickListener, I_SkipActivity {

    protected String TAG = "BaseActivity";
    public Bundle savedInstanceState;
    /**
     * Message code the background init thread sends to threadHandle; handleMessage matches it to
     * run the callback.
     */
    public static final int WHICH_MSG = 0x00037210;// 多线程返回值标识
    /**
     * Created during field initialization, before onCreate, so the init thread can already post to
     * it.
     */
    private KJActivityHandle threadHandle = new KJActivityHandle(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
      // Called before setRootView because Android requires window features to be requested before
      // any content view is set.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.savedInstanceState = savedInstanceState;
        Utils.setTheme(this);
        // setRootView runs before view binding and the init hooks, so they work against the layout
        // the subclass sets.
        setRootView();          // init view
        AnnotateUtil.initBindView(this);
        initializer();
        initWithSavedInstanceState(savedInstanceState);
        registerBroadcast();
        super.onCreate(savedInstanceState);
        // Records the starting network state so the handler can later detect an offline-to-online
        // change.
        IS_CONNECT = NetUtil.checkNetwork(this);
        registerBoradcastReceiver();
    }

    /**
     * Starts the thread before calling initData and initWidget on the main thread, so those hooks
     * run alongside initDataFromThread; WHICH_MSG is queued on the main looper and handled only
     * after onCreate returns.
     */
    private void initializer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                initDataFromThread();
                threadHandle.sendEmptyMessage(WHICH_MSG);

            }
        }).start();
        initData();
        initWidget();
    }

    /**
     * 获取多线程数据的回调
     */
    @Override
    public void initDataFromThread() {
        // Assigns the callback that threadHandle invokes on WHICH_MSG; an override must keep this
        // assignment, for example by calling super, or callback is still null when the message
        // arrives.
        callback = new ThreadDataCallBack() {

            @Override
            public void onSuccess() {
                threadDataInited();
            }
        };
    }

    /**
     * tip
     */
    protected void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Takes a View so it can serve as an android:onClick target in layouts.
     */
    public void back(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Routes every click for which this activity is the listener to the widgetClick hook.
        widgetClick(v);
    }

    @Override
    public void skipActivity(Activity aty, Class<?> cls) {
        // Finishes aty, which is not necessarily this activity, after starting the target.
        showActivity(aty, cls);
        aty.finish();
    }

    @Override
    public void skipActivity(Activity aty, Intent it) {
        showActivity(aty, it);
        aty.finish();
    }

    @Override
    public void skipActivity(Activity aty, Class<?> cls, Bundle extras) {
        showActivity(aty, cls, extras);
        aty.finish();
    }

    @Override
    public void showActivity(Activity aty, Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(aty, cls);
        aty.startActivity(intent);
    }

    @Override
    public void showActivity(Activity aty, Intent it) {
        aty.startActivity(it);
    }

    @Override
    public void showActivity(Activity aty, Class<?> cls, Bundle extras) {
        Intent intent = new Intent();
        intent.putExtras(extras);
        intent.setClass(aty, cls);
        aty.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered; swallowing it lets the remaining cleanup run.
        try {
            unregisterReceiver(myBroadcastReciver);
        } catch (IllegalArgumentException e) {
            //如果出现 not registered
        }
        // Dropping queued connectivity messages stops getPullMsg from starting after destruction.
        handler.removeCallbacksAndMessages(null);
        // Cancels only the latest request, because each getPullMsg call overwrites cancelable.
        if (cancelable != null) {
            cancelable.cancel();
        }
        // Dismissing here keeps the dialog window from outliving the activity.
        if (serviceDialog != null && serviceDialog.isShowing()) {
            serviceDialog.dismiss();
        }
    }

        /**
         * Default no-op hooks; subclasses override only the ones they need.
         */
        @Override
    public void initData() {
    }

    @Override
    public void initWidget() {

    }

    public void initWithSavedInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void registerBroadcast() {
    }

    @Override
    public void unRegisterBroadcast() {
    }

    /**
     * Written on the background thread in initDataFromThread and read on the main thread in
     * handleMessage.
     */
    private ThreadDataCallBack callback;

    // 子线程回调
    private interface ThreadDataCallBack {
        void onSuccess();
    }

    /**
     * Runs on the main thread once initDataFromThread has returned on the background thread.
     */
    protected void threadDataInited() {
    }

    /**
     * KJActivity默认Handler
     */
    private static class KJActivityHandle extends Handler {

        /**
         * A soft reference lets the activity be collected while a message is pending, so
         * handleMessage checks for null.
         */
        private final SoftReference<BaseActivity> mOuterInstance;

        KJActivityHandle(BaseActivity activity) {
            this.mOuterInstance = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity kjActivity = mOuterInstance.get();
            switch (msg.what) {
                // The callback runs only if the activity is still reachable; control then falls
                // into case 1, which just breaks, and the other cases do nothing.
                case WHICH_MSG:
                    if (kjActivity != null) {
                        kjActivity.callback.onSuccess();
                    }
                case 1:
                    break;
                case DESTROY:
                    break;
                case RESUME:
                    break;
                case STOP:
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Static, so every BaseActivity instance shares it; each onCreate overwrites it and each
     * connectivity message updates it.
     */
    public static boolean IS_CONNECT;
    org.xutils.common.Callback.Cancelable cancelable = null;
    /**
     * Built on the main thread during construction, so its messages run on the main looper.
     */
    android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            boolean netWorkState = NetUtil.checkNetwork(BaseActivity.this);
            // A request starts only when the state goes from false to true; true to true, true to
            // false, or false to false just store the new state.
            if (!IS_CONNECT) {
                if (netWorkState) {
                    getPullMsg();
                }
            }
            IS_CONNECT = netWorkState;
        }
    };

    /**
     * The filter admits five actions, but onReceive acts only on the pull-message and connectivity
     * actions.
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        myIntentFilter.addAction("android.intent.action.yunex.system.pull.msg");
        myIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        myIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        myIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        myBroadcastReciver = new MyBroadcastReciver();
        // Because of the permission argument, only senders holding
        // Constant.Action.BROADCAST_PERMISSION can deliver broadcasts to this receiver.
        registerReceiver(myBroadcastReciver, myIntentFilter, Constant.Action.BROADCAST_PERMISSION, null);
    }

    /**
     * Holds at most one dialog; each new notice dismisses the previous one before replacing it.
     */
    ServiceDialog serviceDialog = null;

    private void getPullMsg() {
        String deviceUUID = Utils.getDeviceUUID(this);
        String language = "";
        // Language index 0 maps to zh-cn, 1 to zh-hk, and any other value to en.
        if (StringUtil.getLanguageNow(this) == 0) {
            language = "zh-cn";
        } else if (StringUtil.getLanguageNow(this) == 1) {
            language = "zh-hk";
        } else {
            language = "en";
        }
        // onCancelled, onError and onFinished do nothing, so a failed or cancelled request leaves
        // any current dialog as it is.
        cancelable = ApiUtils.getPullMsg(BaseActivity.this, new org.xutils.common.Callback.CommonCallback<String>() {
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
                // A null parse result or missing data leaves the dialog untouched, while an empty
                // or null msg list dismisses it.
                if (pullMsgListData == null || pullMsgListData.data == null) {
                    return;
                } else {
                    if (pullMsgListData.data.msg != null
                            && pullMsgListData.data.msg.size() > 0) {
                        // Only the first message is used; the rest of the list is ignored.
                        PullMsg pullMsg = pullMsgListData.data.msg.get(0);
                        long currentTimeMillis = System.currentTimeMillis() / 1000;
                        // end_ts is compared in seconds since the epoch: with now at 1000 and
                        // end_ts "900" the notice has ended and the dialog is dismissed, while
                        // "1200" shows it; Long.parseLong throws NumberFormatException if end_ts
                        // is not a decimal number.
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
                            // beg_ts is not checked here, so a notice whose start is still ahead
                            // is shown too.
                            serviceDialog = new ServiceDialog(BaseActivity.this, pullMsg.content, pullMsg.beg_ts, pullMsg.end_ts);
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

    private MyBroadcastReciver myBroadcastReciver;

    private class MyBroadcastReciver extends BroadcastReceiver {

        @Override
        public synchronized void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Connectivity changes go through the handler, where handleMessage compares the new
            // state with IS_CONNECT.
            if (action.equals("android.intent.action.yunex.system.pull.msg")) {
                Log.d("devtag", "这里收到推送消息---------");
                getPullMsg();
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                //网络发生变化
                handler.sendEmptyMessage(0);
            }
        }
    }
}
