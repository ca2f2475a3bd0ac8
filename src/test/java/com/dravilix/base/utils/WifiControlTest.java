/*
 * Checks WifiUtils and WifiAPUtil against Robolectric's shadow WifiManager. Turning wifi off and
 * on, scanning and connecting go through the shadow, and the connect test reads back the saved
 * network settings. Scan results reach the listener only after the results-ready broadcast is sent
 * and the main looper is idled. The hotspot helpers are checked as pure functions.
 */
package com.dravilix.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiControlTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same manager the utilities use, so its shadow can be preset and its saved networks read
     * back.
     */
    private final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

    private static ScanResult scanResult(String ssid, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.capabilities = capabilities;
        return result;
    }

    @Test
    public void wifiSwitchScanAndConnect() {
        WifiUtils wifi = new WifiUtils(context);
        wifi.closeWifi();
        assertFalse(WifiAPUtil.isWifiEnable(context));
        wifi.openWifi();
        assertTrue(wifi.isWifiOpened());

        ShadowWifiManager shadow = shadowOf(wifiManager);
        // The WPA2-PSK capability string matches the WPA_PSK key management checked after
        // connecting.
        shadow.setScanResults(Collections.singletonList(scanResult("home", "[WPA2-PSK-CCMP][ESS]")));
        final List<List<ScanResult>> scans = new ArrayList<>();
        wifi.setWifiScanListener(new WifiUtils.OnWifiScanListener() {
            @Override
            public void onWifiScaned(List<ScanResult> results) {
                scans.add(results);
            }
        });
        wifi.startScan();
        // The broadcast is sent by hand, as the shadow does not send it on a scan.
        context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // Broadcast receivers run on the main looper, which stays paused until this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("home", scans.get(0).get(0).SSID);

        assertTrue(wifi.connectWifi("home", "secret123"));
        WifiConfiguration config = wifiManager.getConfiguredNetworks().get(0);
        // SSID and key are stored wrapped in double quotes.
        assertEquals("\"home\"", config.SSID);
        assertEquals("\"secret123\"", config.preSharedKey);
        assertTrue(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
    }

    @Test
    public void hotspotHelpers() {
        // With the flag true, the config uses NONE key management, an open network.
        WifiConfiguration config = WifiAPUtil.makeWifiParams("MyAp", true);
        assertEquals("\"MyAp\"", config.SSID);
        assertTrue(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        // The lowest byte comes first: C0 = 192, A8 = 168, then 01 and 01.
        assertEquals("192.168.1.1", WifiAPUtil.intToIp(0x0101A8C0));
        assertEquals("ap enabled", WifiAPUtil.getApStateString(WifiAPUtil.WIFI_AP_STATE_ENABLED));
    }
}
