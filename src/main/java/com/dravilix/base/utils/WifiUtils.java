/*
 * Wraps WifiManager to switch Wi-Fi on and off, scan and join a network. Scan results reach the
 * listener through a broadcast receiver that startScan registers once and stopScan removes. The
 * receiver stays registered between scans, so later result broadcasts also arrive. connectWifi
 * picks the security type by finding the SSID in the latest scan results, so a scan beforehand
 * decides how the password is applied.
 */
package com.dravilix.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.List;

public class WifiUtils {

    /**
     * Security labels; PSK, EAP and WEP also serve as substrings searched for in a scan result's
     * capabilities.
     */
    public static final String SECURITY_OPEN = "Open";

    public static final String SECURITY_PSK = "PSK";
    public static final String SECURITY_EAP = "EAP";
    public static final String SECURITY_WEP = "WEP";

    public interface OnWifiScanListener {
        void onWifiScaned(List<ScanResult> results);
    }

    private WifiManager mWifiManager;
    private Context mContext;

    private static final String TAG = "WifiUtils";

    /**
     * Null while no scan is registered; it also guards against registering twice.
     */
    private BroadcastReceiver mWifiReceiver;
    private OnWifiScanListener mWifiScanListener;

    public WifiUtils(Context context) {
        mContext = context;
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public void setWifiScanListener(OnWifiScanListener listener) {
        this.mWifiScanListener = listener;
    }

    public boolean isWifiOpened() {
        return mWifiManager.isWifiEnabled();
    }

    public void openWifi() {
        if (!isWifiOpened()) {
            mWifiManager.setWifiEnabled(true);
        }
    }

    public void closeWifi() {
        if (isWifiOpened()) {
            mWifiManager.setWifiEnabled(false);
        }
    }

    /**
     * The receiver is registered before the scan request, so the results broadcast is not missed.
     */
    public void startScan() {
        registerReceiver();
        mWifiManager.startScan();
    }

    private void registerReceiver() {
        if (mWifiReceiver == null) {
            mWifiReceiver = new WifiStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            mContext.registerReceiver(mWifiReceiver, filter);
        }
    }

    private void unRegisterReceiver() {
        if (mWifiReceiver != null) {
            mContext.unregisterReceiver(mWifiReceiver);
            // Cleared so that a later startScan registers again.
            mWifiReceiver = null;
        }
    }

    public void stopScan() {
        unRegisterReceiver();
    }

    /**
     * Returns false for a null SSID or when addNetwork rejects the config. Otherwise it enables
     * the new network with the others disabled, saves the configuration, reassociates and returns
     * enableNetwork's result.
     */
    public boolean connectWifi(String ssid, String pwd) {
        if (ssid == null) {
            return false;
        }

        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.SSID = StringUtils.toQuotedString(ssid);
        // SSID cannot be hex.

        setupSecurity(wifiConfig, pwd, ssid);

        // update the network.
        int netId = mWifiManager.addNetwork(wifiConfig);
        if (netId == -1) {
            return false;
        }

        boolean result = mWifiManager.enableNetwork(netId, true);
        mWifiManager.saveConfiguration();
        mWifiManager.reassociate();
        return result;
    }

    /**
     * Compares against the unquoted SSID, as scans report it. An SSID missing from the last
     * results, or no results at all, counts as Open.
     */
    private String getSecurityBySSID(String ssid) {
        String security = SECURITY_OPEN;
        List<ScanResult> results = mWifiManager.getScanResults();
        if (results != null) {
            for (ScanResult r : results) {
                if (ssid.equals(r.SSID)) {
                    security = getSecurityByCapabilities(r.capabilities);
                    break;
                }
            }
        }
        return security;
    }

    private String getSecurityByCapabilities(String capabilities) {
        if (capabilities != null) {
            // Checked in this order, and the first hit wins: "[WPA2-PSK-CCMP][ESS]" gives PSK,
            // while null or no match gives Open.
            String[] table = { SECURITY_PSK, SECURITY_EAP, SECURITY_WEP };
            for (int index = 0; index < table.length; index++) {
                if (capabilities.contains(table[index])) {
                    return table[index];
                }
            }
        }
        return SECURITY_OPEN;
    }

    private void setupSecurity(WifiConfiguration config, String pwd, String ssid) {

        // Cleared first so that only the bits set by the chosen branch remain on the new config.
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();

        String security = getSecurityBySSID(ssid);

        if (security.equals(SECURITY_WEP)) {
            // Hex passwords that are 40/104/256 bits are completely numeric,
            // maybe the validate should be done before here.
            if (!TextUtils.isEmpty(pwd)) {
                // A key that passes isHexWepKey is stored as is; any other non-empty key goes
                // through toQuotedString, and an empty one leaves slot 0 unset.
                if (StringUtils.isHexWepKey(pwd)) {
                    config.wepKeys[0] = pwd;
                } else {
                    config.wepKeys[0] = StringUtils.toQuotedString(pwd);
                }
            }

            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);

            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

            config.wepTxKeyIndex = 0;
        } else if (security.equals(SECURITY_PSK)) {
            config.wepKeys[0] = null;
            if (!TextUtils.isEmpty(pwd)) {
                // Only exactly 64 hex characters count as a raw key; a 64-character passphrase
                // with any non-hex character still takes the quoted branch.
                if (pwd.length() == 64 && StringUtils.isHex(pwd)) {
                    // Goes unquoted as hex
                    config.preSharedKey = pwd;
                } else {
                    // Goes quoted as ASCII
                    config.preSharedKey = StringUtils.toQuotedString(pwd);
                }
            }
            config.status = WifiConfiguration.Status.ENABLED;
            // Both cipher families and both protocols are allowed, so WPA and WPA2 networks match.
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        } else if (security.equals(SECURITY_EAP)) {
            // EAP gets only its key management bits here.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);

            if (!TextUtils.isEmpty(pwd)) {
            }

        } else if (security.equals(SECURITY_OPEN)) {
            // Open networks use no key management.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
    }

    /**
     * An inner class, so it reads the outer listener at delivery time; changing or clearing it
     * with setWifiScanListener takes effect on the next broadcast.
     */
    class WifiStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored, and with no listener the results are dropped.
            if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                if (mWifiScanListener != null) {
                    List<ScanResult> results = mWifiManager.getScanResults();
                    mWifiScanListener.onWifiScaned(results);
                }
            }
        }
    }
}
