package trading.yunex.com.yunex.tab.finger;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class FingerprintUtil {

    /**
     * Opens the system's security settings, where fingerprints are enrolled, or the settings home
     * where the device has no such page.
     */
    public static void openFingerPrintSettingPage(Context context) {
        Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FPLog.log("no security settings page: " + e);
            Intent settings = new Intent(Settings.ACTION_SETTINGS);
            settings.setFlags(intent.getFlags());
            context.startActivity(settings);
        }
    }
}
