/*
 * Plain event object that carries a Wi-Fi or hotspot event kind, a flag for the first event of its
 * group, and optionally an SSID held in a Bundle or a list of scan results.
 */
package com.dravilix.base.utils.network;

import android.net.wifi.ScanResult;
import android.os.Bundle;

import java.util.List;

public class WiFiEvent {

    public static final String BUNDLE_KEY_SSID = "ssid";

    public enum Event {
        EV_WIFI_ENABLE,         // 打开wifi
        EV_WIFI_DISABLE,        // 关闭wifi
        EV_WIFI_CONNECTED,      // 连接上wifi
        EV_WIFI_CONNECTING,     // 正在连接上wifi
        EV_WIFI_DISCONNECTED,     // 没有网络连接
        EV_AP_CREATED,          // 创建分享热点成功
        EV_AP_CLOSED,           // 关闭热点成功
        EV_AP_CREATEING,        // 正在创建
        EV_AP_CLOSING,           // 正在关闭热点
        EV_AP_SCANED,            // 扫描到热点
        EV_AP_FAILED,             // 热点创建/关闭失败了
        EV_MOBILE_DATA_CONNECTED
    }

    public Event event;
    public Bundle bundle;
    /**
     * WiFiMonitor sets this true only for the first event of a group after each listen call.
     */
    public boolean firstEvent;
    /**
     * Filled only for scan events, by WiFiMonitor.
     */
    public List<ScanResult> apList;

    public WiFiEvent(Event ev, boolean firstev) {
        event = ev;
        firstEvent = firstev;
    }

    /**
     * Stores the SSID under BUNDLE_KEY_SSID, even when it is null.
     */
    public WiFiEvent(Event ev, String ssid, boolean firstev) {
        this(ev, firstev);
        bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_SSID, ssid);
    }

    /**
     * Returns null for events built with the two-argument constructor, because no bundle exists.
     */
    public String getSSID() {
        if (null == bundle) {
            return null;
        }

        return bundle.getString(BUNDLE_KEY_SSID);
    }
}
