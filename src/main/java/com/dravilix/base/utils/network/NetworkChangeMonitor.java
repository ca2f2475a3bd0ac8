/*
 * Wraps one registered broadcast receiver for connectivity-change broadcasts and forwards each
 * broadcast to an optional callback, passing the network type looked up from the stored context at
 * that moment. register creates a new receiver object, registers it and keeps it in a field.
 * unregister, also reached through release, removes that receiver and clears the field, so a
 * second unregister does nothing. Each register call replaces the field, so only the receiver from
 * the most recent call can be removed later.
 */
package com.dravilix.base.utils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.dravilix.base.utils.Log;

public class NetworkChangeMonitor {
    private static final String TAG = "NetworkChangeMonitor";
    private Context mContext;
    private NetworkBroadcast mBroadcast;
    private NetworkChangeReceiver mReceiver;

    public interface NetworkChangeReceiver {
        void onNetworkChange(NetworkType type);
    }

    /**
     * Registers at once, so the caller must later call release or unregister.
     */
    public NetworkChangeMonitor(Context context) {
        mContext = context;
        register();
    }

    /**
     * With autoRegister false, nothing is registered until register is called.
     */
    public NetworkChangeMonitor(Context context, boolean autoRegister) {
        mContext = context;
        if (autoRegister) {
            register();
        }
    }

    public void release() {
        unregister();
    }

    /**
     * Can be set or replaced at any time; broadcasts that arrive while it is null are only logged.
     */
    public void setReceiver(NetworkChangeReceiver receiver) {
        mReceiver = receiver;
    }

    public void register() {
        IntentFilter intent = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mBroadcast = new NetworkBroadcast();
        mContext.registerReceiver(mBroadcast, intent);
    }

    public void unregister() {
        if (mContext != null && mBroadcast != null) {
            mContext.unregisterReceiver(mBroadcast);
            mBroadcast = null;
        }
    }

    private class NetworkBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The type is queried from the stored context rather than read from the intent, so the
            // callback sees the state at delivery time.
            NetworkType currType = NetworkUtil.getNetworkType(mContext);
            Log.d(TAG, "onReceive itent: " + intent.getAction() + " currType: " + currType + " mReceiver:" + mReceiver);
            if (mReceiver != null) {
                mReceiver.onNetworkChange(currType);
            }
        }
    }
}
