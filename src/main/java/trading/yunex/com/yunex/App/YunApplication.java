package trading.yunex.com.yunex.App;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.x;

import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;

/**
 * The application: holds the shared switches the screens read, and sets up xUtils, the image
 * loader and the saved language once at start.
 */
public class YunApplication extends Application {

    private static YunApplication instance;
    private static Context appContext;

    /**
     * Outer (https) hosts when true, inner (http) hosts when false; saved by TestActivity under
     * "isWai".
     */
    public boolean isWai = true;
    public boolean isOpenBaoxiang = false;
    public int WIDTH;
    public int HEIGHT;

    public static YunApplication getInstrance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        x.Ext.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        isWai = new PreferencesUtil(this).getBoolean("isWai", true);
        // Each start of the app asks for the app lock again; unlocking (or logging in) clears it.
        new PreferencesUtil(this).setShouldIdentity(true);
        StringUtil.SetLanguageLocale(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        WIDTH = dm.widthPixels;
        HEIGHT = dm.heightPixels;
    }
}
