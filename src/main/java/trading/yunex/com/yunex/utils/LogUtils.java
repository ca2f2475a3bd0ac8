package trading.yunex.com.yunex.utils;

import com.dravilix.base.utils.Log;

/**
 * App log calls; they go through the library's Log, which prints only while Log.DEBUG is on.
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String msg) {
        Log.d(Constant.Common.TAG, msg);
    }
}
