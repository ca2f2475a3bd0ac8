package trading.yunex.com.yunex.websocket;

import android.content.Context;

import trading.yunex.com.yunex.utils.PreferencesUtil;

/**
 * String values shared with the message service (the login token), kept in the app's "Yunex"
 * preferences next to PreferencesUtil's keys.
 */
public class AppPrefs {

    /**
     * null when the key is not set.
     */
    public static String getSharedString(Context context, String key) {
        return new PreferencesUtil(context).getString(key, null);
    }

    /**
     * A null value removes the key.
     */
    public static void putSharedString(Context context, String key, String value) {
        new PreferencesUtil(context).setString(key, value);
    }
}
