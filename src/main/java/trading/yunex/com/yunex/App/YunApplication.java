package trading.yunex.com.yunex.App;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.x;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

import trading.yunex.com.yunex.utils.Constant;
import trading.yunex.com.yunex.utils.FileUtils;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.utils.StringUtil;

/**
 * The application: holds the shared switches the screens read, and sets up the crash log, xUtils,
 * the image loader and the saved language once at start.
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
    /**
     * The trade passwords kept for reuse with their time (PreferencesUtil's exp and C2C exp), held
     * in memory only so that no password is written to the preferences file.
     */
    public String expsw;
    public String c2cExpsw;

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
        // Each crash's stack trace goes to a new file in the log folder (Settings' upload logs zips
        // it), named by its time, before the handler set before this one takes it on.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                FileUtils.makeDir(Constant.SDPath.PATH_LOG);
                try {
                    PrintWriter out = new PrintWriter(new File(Constant.SDPath.PATH_LOG, StringUtil.timestamp2Date(System.currentTimeMillis() + "", "yyyyMMddHHmmss") + ".log"));
                    e.printStackTrace(out);
                    out.close();
                } catch (FileNotFoundException ex) {
                    ex.printStackTrace();
                }
                previous.uncaughtException(thread, e);
            }
        });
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
