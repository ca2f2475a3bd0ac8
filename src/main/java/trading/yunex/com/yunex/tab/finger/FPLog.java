/*
 * Writes messages to the Android info log under the tag FPLog.
 */
package trading.yunex.com.yunex.tab.finger;

import android.util.Log;

public class FPLog {

    public static void log(String content)
    {
        Log.i("FPLog", content);
    }
}
