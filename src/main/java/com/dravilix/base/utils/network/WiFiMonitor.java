/*
 * Listens through one registered broadcast receiver for Wi-Fi on/off, connectivity, hotspot state
 * and scan-result broadcasts, and turns each into a WiFiEvent passed to onNetworkEvent.
 * onNetworkEvent has an empty body here, so events reach callers only when a subclass overrides
 * it. listen builds the set of broadcast actions from a bit mask, resets three first-event flags
 * and registers the inner receiver. Further listen calls are ignored until stopListen clears
 * mIsListening. The receiver reads each flag into an event and then clears it, so only the first
 * event of each group carries firstEvent true.
 */
package com.dravilix.base.utils.network;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.WifiAPUtil;
import com.dravilix.base.utils.network.WiFiEvent.Event;

public class WiFiMonitor {
    /**
     * Bit flags combined with OR for listen; for example 0x1 | 0x4 = 5 selects Wi-Fi state and
     * scan results but not hotspot state.
     */
    public static final int MODE_WIFI_STATE = 0x1;
    public static final int MODE_AP_SATAE = 0x2;
    public static final int MODE_AP_SCAN = 0x4;
    /**
     * The hotspot-state action is given as a raw string and is added to the filter only when
     * MODE_AP_SATAE is set.
     */
    public static final String ACITON_WIFI_AP_STATE_CHANGED = "android.net.wifi.WIFI_AP_STATE_CHANGED";
    static final String TAG = "TTNetworkMonitor";
    /**
     * Each flag stays true until the first event of its group is delivered, and listen sets it
     * back to true.
     */
    private boolean firstWifiEnableDisableEvent = true;
    private boolean firstWifiConnectEvent = true;
    private boolean firstApSateEvent = true;
    private boolean mIsListening = false;

    @SuppressLint("NewApi")
	public void listen(Context context, int mode) {
        Log.d(TAG, "listen mode:" + mode + " mIsListening:" + mIsListening + " this:" + this.hashCode());
        // A second call while listening returns before registering, so a different mode takes
        // effect only after stopListen.
        if (mIsListening) {
            return;
        }
        boolean listenWifi = (mode & MODE_WIFI_STATE) == MODE_WIFI_STATE;
        boolean listenApState = (mode & MODE_AP_SATAE) == MODE_AP_SATAE;
        boolean liistenApScan = (mode & MODE_AP_SCAN) == MODE_AP_SCAN;

        // Reset before registering, so the first broadcast of each group after this call is marked
        // as first.
        firstWifiEnableDisableEvent = true;
        firstWifiConnectEvent = true;
        firstApSateEvent = true;

        Log.d(TAG, "listenWifi:" + listenWifi + " listenApState:" + listenApState
                + " listenApScan:" + liistenApScan);

        // With mode 0 the filter has no actions and no broadcasts arrive, yet mIsListening still
        // becomes true.
        IntentFilter filter = new IntentFilter();
        if (listenWifi) {
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        if (listenApState) {
            filter.addAction(ACITON_WIFI_AP_STATE_CHANGED);
        }
        if (liistenApScan) {
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        }
        // The receiver object is reused only while stopListen has not cleared it.
        if (mWifiListenr == null) {
            mWifiListenr = new WifiListener();
        }
        context.registerReceiver(mWifiListenr, filter);
        mIsListening = true;
    }

    public void stopListen(Context context) {
        Log.d(TAG, "stopListen this:" + this.hashCode());
        if (mWifiListenr != null) {
            // Any exception from unregistering is ignored and the field is cleared anyway, so
            // stopListen can be called more than once.
            try {
                context.unregisterReceiver(mWifiListenr);
            } catch (Exception e) {
            }
            mWifiListenr = null;
        }
        mIsListening = false;
    }

    private WifiListener mWifiListenr;

    class WifiListener extends BroadcastReceiver {

        /**
         * Maps a WifiAPUtil hotspot state to an event; a state that matches no branch leaves event
         * null, and the WiFiEvent is still delivered.
         */
        void notifyApStateChanged(Context ctx, int state, String ssid) {
            Event event = null;
            if (state == WifiAPUtil.WIFI_AP_STATE_DISABLED) {
                Log.i(TAG, "ap_disabled");
                event = Event.EV_AP_CLOSED;
            } else if (state == WifiAPUtil.WIFI_AP_STATE_DISABLING) {
                Log.i(TAG, "ap_disabling");
                event = Event.EV_AP_CLOSING;
            } else if (state == WifiAPUtil.WIFI_AP_STATE_ENABLED) {
                Log.i(TAG, "ap_enabled");
                event = Event.EV_AP_CREATED;
            } else if (state == WifiAPUtil.WIFI_AP_STATE_ENABLING) {
                Log.i(TAG, "ap_enabling");
                event = Event.EV_AP_CREATEING;
            } else if (state == WifiAPUtil.WIFI_AP_STATE_FAILED
                    || state == WifiAPUtil.WIFI_AP_STATE_UNKNOWN) {
                Log.d(TAG, "ap_failed or unknown");
                event = Event.EV_AP_FAILED;
            }
            // The flag is copied into the event before it is cleared, so only the first hotspot
            // event after listen has firstEvent true.
            onNetworkEvent(ctx, new WiFiEvent(event, ssid, firstApSateEvent));
            if (firstApSateEvent) {
                firstApSateEvent = false;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // A missing extra defaults to WIFI_STATE_UNKNOWN, which is reported as disabled;
                // the enabling and disabling states send nothing.
                int wifistate = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                if (wifistate == WifiManager.WIFI_STATE_ENABLED) {
                    Log.d(TAG, "WIFI_STATE_ENABLED");
                    onNetworkEvent(context, new WiFiEvent(Event.EV_WIFI_ENABLE, firstWifiEnableDisableEvent));
                    if (firstWifiEnableDisableEvent) {
                        firstWifiEnableDisableEvent = false;
                    }
                } else if (wifistate == WifiManager.WIFI_STATE_DISABLED || wifistate == WifiManager.WIFI_STATE_UNKNOWN) {
                    Log.d(TAG, "WIFI_STATE_DISABLED");
                    onNetworkEvent(context, new WiFiEvent(Event.EV_WIFI_DISABLE, firstWifiEnableDisableEvent));
                    if (firstWifiEnableDisableEvent) {
                        firstWifiEnableDisableEvent = false;
                    }
                }
            } else if (ACITON_WIFI_AP_STATE_CHANGED.equals(intent.getAction())) {
                try {
                    // The SSID comes from the stored hotspot configuration and the state from a
                    // fresh query, not from the intent; any exception, including one from a null
                    // configuration, is logged and the broadcast is dropped.
                    WifiConfiguration conf = WifiAPUtil.getWifiApConfiguration(context);
                    String ssid = conf.SSID;
                    int state = WifiAPUtil.getWifiApState(context);
                    Log.i(TAG, "ap state chagned ssid:" + ssid + " state:" + state);
                    notifyApStateChanged(context, state, ssid);
                } catch (Exception e) {
                    Log.e(TAG, "ACITON_WIFI_AP_STATE_CHANGED exp:" + e.getMessage());
                }
            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                // Scan events always carry firstEvent false and no SSID; the list is whatever
                // getScanResults returns at this moment.
                WiFiEvent evt = new WiFiEvent(Event.EV_AP_SCANED, false);
                evt.apList = wifi.getScanResults();
                onNetworkEvent(context, evt);
            } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // Supplicant state changes are ignored.
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                Log.e(TAG, "CONNECTIVITY_ACTION");
                ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // A null active network means nothing is connected, which is reported as Wi-Fi
                // disconnected together with the SSID that WifiAPUtil reports.
                NetworkInfo info = connectMgr.getActiveNetworkInfo();
                if (info == null) {
                    Log.e(TAG, "CONNECTIVITY_ACTION no active network");
                    WiFiEvent evt = new WiFiEvent(Event.EV_WIFI_DISCONNECTED, WifiAPUtil.getCurSSID(context), firstWifiConnectEvent);
                    onNetworkEvent(context, evt);
                    if (firstWifiConnectEvent) {
                        firstWifiConnectEvent = false;
                    }
                    // Returns early because the type and state checks below need a non-null info.
                    return;
                }

                // Only a connected Wi-Fi network gives EV_WIFI_CONNECTED; any other connected type
                // is reported as mobile data, and states other than CONNECTED send nothing.
                if (info.getType() == ConnectivityManager.TYPE_WIFI
                        && info.getState() == NetworkInfo.State.CONNECTED) {
                    Log.i(TAG, "CONNECTIVITY_ACTION network wifi connected");
                    WiFiEvent evt = new WiFiEvent(Event.EV_WIFI_CONNECTED, WifiAPUtil.getCurSSID(context), firstWifiConnectEvent);
                    onNetworkEvent(context, evt);
                    if (firstWifiConnectEvent) {
                        firstWifiConnectEvent = false;
                    }
                }else if (info.getState() == NetworkInfo.State.CONNECTED) {
                    WiFiEvent evt = new WiFiEvent(Event.EV_MOBILE_DATA_CONNECTED, WifiAPUtil.getCurSSID(context), firstWifiConnectEvent);
                    onNetworkEvent(context, evt);
                    // Clearing without the check has the same result as the guarded clears
                    // elsewhere.
                    firstWifiConnectEvent = false;
                }
            }
        }
    }


    /**
     * Receives every decoded event on the thread that delivers the broadcast, which is the main
     * thread because listen registers without a handler.
     */
    public void onNetworkEvent(Context ctx, WiFiEvent ev) {

    }
}
