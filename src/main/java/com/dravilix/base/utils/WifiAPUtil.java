/*
 * Controls the Wi-Fi hotspot, the Wi-Fi radio and mobile data, and reads local network details,
 * mostly by reflection on platform classes. A static initializer caches hidden WifiManager methods
 * by name. The hotspot calls invoke those methods and, after logging, turn any failure into false,
 * -1 or null, including a method that was never found. The public WIFI_AP_STATE_* values are
 * shared mutable state that getWifiApState rebases, so getApStateString labels correctly only
 * after that call. The HTC helpers write into a nested mWifiApProfile object of a
 * WifiConfiguration when that field exists.
 */
package com.dravilix.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class WifiAPUtil {
    public final static String TAG = "TTWifiAPControl";
    /**
     * Filled by the static block below; each stays null when WifiManager declares no method of
     * that name.
     */
    private static Method getWifiApState;
    private static Method isWifiApEnabled;
    private static Method setWifiApEnabled;
    private static Method getWifiApConfiguration;
    private static Method setWifiApConfiguration;
    /**
     * Not final: getWifiApState rewrites all of these but UNKNOWN, and getApStateString compares
     * against whatever values they hold.
     */
    public static int WIFI_AP_STATE_UNKNOWN = -1;
    public static int WIFI_AP_STATE_DISABLING = 0;
    public static int WIFI_AP_STATE_DISABLED = 1;
    public static int WIFI_AP_STATE_ENABLING = 2;
    public static int WIFI_AP_STATE_ENABLED = 3;
    public static int WIFI_AP_STATE_FAILED = 4;
    static {
        // Matches by name only, so if a name is overloaded, the last method reflection returns is
        // the one kept.
        for (Method method : WifiManager.class.getDeclaredMethods()) {
            String name = method.getName();
            if (name.equals("getWifiApState")) {
                getWifiApState = method;
            } else if (name.equals("isWifiApEnabled")) {
                isWifiApEnabled = method;
            } else if (name.equals("setWifiApEnabled")) {
                setWifiApEnabled = method;
            } else if (name.equals("setWifiApConfiguration")) {
                setWifiApConfiguration = method;
            } else if (name.equals("getWifiApConfiguration")) {
                getWifiApConfiguration = method;
            }
        }
    }

    /**
     * True only if all four methods that the calls below invoke were found; otherwise those calls
     * fall into their catch blocks.
     */
    public static boolean isApSupported() {
        return getWifiApState != null && isWifiApEnabled != null
                && setWifiApEnabled != null
                && getWifiApConfiguration != null;
    }

    public static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiApEnabled(Context context) {
        try {
            // A missing method gives a NullPointerException here, which the catch turns into
            // false.
            return (Boolean) isWifiApEnabled.invoke(getWifiManager(context));
        } catch (Exception e) {
            Log.v(TAG, e.toString());
        }

        return false;
    }

    public static int getWifiApState(Context context) {
        try {
            int state = (Integer) getWifiApState.invoke(getWifiManager(context));
            // some devices report the states offset by 10
            int add = 0;
            // Example: a raw state of 13 sets add to 10, so ENABLED becomes 13 and
            // getApStateString(13) reads "ap enabled". A later reading below 10 puts the constants
            // back.
            if (state >= 10)
                add = 10;

            WIFI_AP_STATE_DISABLING   = 0 + add ;
            WIFI_AP_STATE_DISABLED    = 1 + add ;
            WIFI_AP_STATE_ENABLING    = 2 + add ;
            WIFI_AP_STATE_ENABLED     = 3 + add ;
            WIFI_AP_STATE_FAILED      = 4 + add ;
            return state;
        } catch (Exception e) {
            Log.v(TAG, e.toString());
        }
        // -1 equals the starting value of WIFI_AP_STATE_UNKNOWN, which no call here changes.
        return -1;
    }

    /**
     * Builds an open network. Every bitset is cleared first so that KeyMgmt.NONE is the only key
     * management allowed. With quoted set, the SSID cam is stored as "cam", quotes included.
     */
    public static WifiConfiguration makeWifiParams(String ssid, boolean quoted) {
        WifiConfiguration config = new WifiConfiguration();
        if (quoted) {
            config.SSID = "\"" + ssid + "\"";
        } else {
            config.SSID = ssid;
        }
        config.hiddenSSID = false;
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        config.wepKeys[0] = "";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        config.wepTxKeyIndex = 0;
        config.status = WifiConfiguration.Status.ENABLED;
        return config;
    }

    public static String getApStateString(int state) {
        // Any value that matches no current constant, for example 7 before rebasing, comes back as
        // "xx".
        String ret = "xx";
        if(state == WIFI_AP_STATE_DISABLED)
            ret = "ap disabled";
        else if(state == WIFI_AP_STATE_DISABLING)
            ret = "ap disabling";
        else if(state == WIFI_AP_STATE_ENABLED)
            ret = "ap enabled";
        else if(state == WIFI_AP_STATE_ENABLING)
            ret = "ap enabling";
        else if(state == WIFI_AP_STATE_FAILED)
            ret = "ap failed";
        else if(state == WIFI_AP_STATE_UNKNOWN)
            ret = "ap unknown";
        return ret;
    }

    /**
     * When the platform returns null, falls back to a new config filled from its mWifiApProfile
     * field. Null therefore comes back only when the call throws, including when the method was
     * not found.
     */
    public static WifiConfiguration getWifiApConfiguration(Context context) {
        try {
            WifiConfiguration config = (WifiConfiguration) getWifiApConfiguration.invoke(getWifiManager(context));
            Log.d(TAG, "getWifiApConfiguration:" + config);
            if (config == null) {
                config = new WifiConfiguration();
                config = getHtcWifiApConfiguration(config);
                Log.d(TAG, "getHtcWifiApConfiguration:" + config);
            }
            return config;
        } catch (Exception e) {
            Log.v(TAG, e.toString());
            return null;
        }
    }

    private static WifiConfiguration getHtcWifiApConfiguration(WifiConfiguration config) {
        try {
            Class<?> cls = config.getClass();
            // getDeclaredField sees only fields declared on the class itself, so a
            // WifiConfiguration without mWifiApProfile throws, and the config is returned
            // unchanged.
            Object obj = getFiledValue(cls, "mWifiApProfile", config);
            if (obj != null) {
                config.SSID = (String) (getFiledValue(obj.getClass(), "SSID", obj));
            }
        } catch (Exception e) {
            Log.e(TAG, "exp:" + e.getMessage());
        }
        return config;
    }

    /**
     * Passes the config and flag to the hidden method and returns its result, or false on any
     * failure, including a missing method.
     */
    public static boolean setWifiApEnabled(Context context, WifiConfiguration config, boolean enable) {
        try {
            return  (Boolean) setWifiApEnabled.invoke(getWifiManager(context), config, enable);
        } catch (Exception e) {
            Log.v(TAG, e.toString());
        }
        return false;
    }

    public static void setWifiEnable(Context context, boolean enable) {
        try {
            WifiManager manager = getWifiManager(context);
            // Exceptions, such as a null service, are logged rather than thrown.
            manager.setWifiEnabled(enable);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "setWifiEnable err:" + e.getMessage());
        }
    }

    /**
     * Reads a field declared directly on clz, not an inherited one, after making it accessible;
     * obj may be null for a static field. Exceptions reach the caller.
     */
    public static Object getFiledValue(Class<?> clz, String feild, Object obj) throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        Field f = clz.getDeclaredField(feild);
        f.setAccessible(true);
        return f.get(obj);
    }

    /**
     * Writes ssid into the nested profile's SSID field. A config without that profile is left
     * alone, and a missing field is only printed.
     */
    public static void setHTCSSID(WifiConfiguration netConfig, String ssid) {
        try {
            Field field = WifiConfiguration.class.getDeclaredField("mWifiApProfile");
            field.setAccessible(true);
            Object o = field.get(netConfig);
            field.setAccessible(false);
            if (o != null) {
                field = o.getClass().getDeclaredField("SSID");
                field.setAccessible(true);
                field.set(o, ssid);
                field.setAccessible(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same path as setHTCSSID, but stores "open" in the profile's secureType field.
     */
    public static void setHTCNonePass(WifiConfiguration netConfig) {
        try {
            Field field = WifiConfiguration.class.getDeclaredField("mWifiApProfile");
            field.setAccessible(true);
            Object o = field.get(netConfig);
            field.setAccessible(false);
            if (o != null) {
                field = o.getClass().getDeclaredField("secureType");
                field.setAccessible(true);
                field.set(o, "open");
                field.setAccessible(false);
            }
        } catch (Exception e) {
            Log.e(TAG, "EXP:setHTCNonePass " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Same path again, setting the profile's dhcpEnable field to 1.
     */
    public static void setHTCDhcpEnable(WifiConfiguration netConfig) {
        try {
            Field field = WifiConfiguration.class.getDeclaredField("mWifiApProfile");
            field.setAccessible(true);
            Object o = field.get(netConfig);
            field.setAccessible(false);
            if (o != null) {
                field = o.getClass().getDeclaredField("dhcpEnable");
                field.setAccessible(true);
                field.set(o, 1);
                field.setAccessible(false);
            }
        } catch (Exception e) {
            Log.e(TAG, "EXP:setHTCNonePass " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Reaches the private mService object of ConnectivityManager and calls its declared
     * setMobileDataEnabled(boolean). No result is returned, so callers cannot tell whether the
     * change took effect.
     */
    public static void setMobileDataStatus(Context context, boolean enable) {
        Log.d(TAG, "setMobileDataStatus enable:" + enable);
        if (context == null) {
            Log.d(TAG, "setMobileDataStatus context is null");
            return;
        }
        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn == null) {
            return;
        }
        try {
            Class<?> conman = Class.forName(conn.getClass().getName());
            Field iConnectivityManagerField = conman
                    .getDeclaredField("mService");
            iConnectivityManagerField.setAccessible(true);

            Object iConnectivityManager = iConnectivityManagerField.get(conn);
            Class<?> iConnectivityManagerClass;
            iConnectivityManagerClass = Class.forName(iConnectivityManager
                    .getClass().getName());

            // getDeclaredMethod searches only the concrete class of the service object, not its
            // supertypes.
            Method setMobileDataEnabledMethod = iConnectivityManagerClass
                    .getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            setMobileDataEnabledMethod.setAccessible(true);
            setMobileDataEnabledMethod.invoke(iConnectivityManager, enable);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "ex:" + e.getMessage());
        }

    }

    /**
     * Calls the no-argument getMobileDataEnabled found by getMethod. Returns false when the
     * context or service is missing or the call fails.
     */
    public static boolean getMobileDataStatus(Context context) {
        if (context == null) {
            Log.d(TAG, "getMobileDataStatus context is null");
            return false;
        }
        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn == null) {
            return false;
        }
        Class cmClass = conn.getClass();
        // Null parameter types and null arguments both mean an empty list, so a no-argument method
        // is looked up and invoked.
        Class[] argClasses = null;
        Object[] argObject = null;
        Boolean isOpen = false;
        try {
            Method method = cmClass.getMethod("getMobileDataEnabled",
                    argClasses);
            isOpen = (Boolean) method.invoke(conn, argObject);
        } catch (Exception e) {
            Log.d(TAG, "getMobileDataStatus ex:" + e.getMessage());
            e.printStackTrace();
        }
        Log.d(TAG, "getMobileDataStatus enable:" + isOpen);
        return isOpen;
    }

    /**
     * Copies cfg.SSID into the nested profile, then marks the profile open with DHCP on. Each step
     * catches its own failure, so later steps still run if an earlier one fails.
     */
    public static void htcHack(WifiConfiguration cfg) {
        setHTCSSID(cfg, cfg.SSID);
        setHTCNonePass(cfg);
        setHTCDhcpEnable(cfg);
    }

    public static String getCurSSID(Context context) {
        String ret = null;
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);

        WifiInfo info = wifiManager.getConnectionInfo();
        try {
            ret = info.getSSID();
            if (ret != null) {
                // Strips surrounding quotes, so "\"Home\"" gives Home; replace drops every quote,
                // inner ones too. A null WifiInfo throws inside the try and yields null.
                if (ret.startsWith("\"") && ret.endsWith("\"")) {
                    ret = ret.replace("\"", "");
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "getCurSSID err:" + e.getMessage());
        }
        return ret;
    }

    /**
     * Reads the int low byte first, so 0x0100A8C0 gives 192.168.0.1. Masking with 0xFF cancels the
     * sign bits that >> brings in.
     */
    public static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + ((i >> 24) & 0xFF);
    }

    private static String findLocalIpAddress1(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            // 0 means Wi-Fi holds no address, so returning null sends the caller on to the
            // interface scan.
            if (ipAddress != 0) {
                String s = intToIp(ipAddress);
                return s;
            }
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Tries the Wi-Fi address first, then returns the first address on any interface that is
     * neither loopback nor link-local, which may be IPv4 or IPv6. Returns null when nothing
     * qualifies or listing fails.
     */
    public static String findLocalIpAddress(Context mContext) {
        String ret = findLocalIpAddress1(mContext);
        if (ret != null)
            return ret;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en != null
                    && en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress ipAddress = enumIpAddr.nextElement();
                    if (!ipAddress.isLoopbackAddress()) {
                        if (!ipAddress.isLinkLocalAddress()) {
                            return ipAddress.getHostAddress().toString();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static boolean isWifiConnected(Context context){
        if (context == null)
            return false;
        ConnectivityManager connectionManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectionManager == null) {
            return false;
        }

        NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
        if (networkInfo == null)
            return false;
        // Only a connected active network of Wi-Fi type counts; mobile data or a Wi-Fi link still
        // connecting gives false.
        return networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiEnable(Context context) {
        try {
            WifiManager mWifiManager = getWifiManager(context);
            // Any exception, such as a null service, gives false.
            return mWifiManager.isWifiEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
