/*
 * Runs the app the way a device would, within one Robolectric test. It starts the stub server,
 * stores its address under the server preference, creates every content provider the manifest
 * declares, and only then builds the launcher activity from the package's launch intent. The main
 * looper is then advanced in 50 ms steps for app.runSeconds seconds while real time also passes,
 * so both scheduled work and background threads progress. Afterwards collect gathers the visible
 * non-empty texts, which are printed, and the decor view is drawn into a PNG under
 * target/screenshots. The server is stopped in finally.
 */
package trading.yunex.com.yunex;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import trading.yunex.com.yunex.utils.PreferencesUtil;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (mvn -Prun test): does the host's part and no more. It starts stubs/server, points
 * the `server` setting at it, launches the manifest's LAUNCHER activity as Android would (Application
 * first), lets it run -Dapp.runSeconds seconds, prints the texts the screen shows and writes
 * target/screenshots/&lt;Activity&gt;.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start();
        try {
            android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
            // A device has an id: Robolectric leaves it empty.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "launcher-device");
            // Written before any provider or activity is created, so the stub's address is already
            // stored when app code first runs.
            new PreferencesUtil(app).setString("server", server.address());
            // Android creates the manifest's content providers before any activity runs.
            int flags = PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA;
            // GET_PROVIDERS fills the providers array and GET_META_DATA adds each provider's
            // meta-data; each one is instantiated by class name and created with its own
            // ProviderInfo, so its authority matches the manifest.
            for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), flags).providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
            // getLaunchIntentForPackage resolves the activity declared with the LAUNCHER category;
            // its component names the class to build, and the same intent is passed on so the
            // activity sees it as its start intent.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives the activity through create, start, post-create, resume and visible, as
            // a real launch does.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(main, launch).setup();
            // Long.getLong reads a system property, so -Dapp.runSeconds=10 gives a 10000 ms
            // window; when the property is absent or not a number, 5 seconds are used.
            long end = System.currentTimeMillis() + 1000L * Long.getLong("app.runSeconds", 5);
            while (System.currentTimeMillis() < end) {
                // idleFor moves the paused main looper's clock 50 ms ahead and runs what falls
                // due, while the sleep lets real threads such as network calls progress; each pass
                // moves both clocks by about the same amount.
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            Activity activity = controller.get();
            View root = activity.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            collect(root, texts);
            System.out.println("Screen " + activity.getClass().getSimpleName() + " shows:");
            for (String text : texts) {
                System.out.println("  " + text);
            }
            File dir = new File(System.getProperty("user.dir"), "target/screenshots");
            dir.mkdirs();
            // Math.max keeps the bitmap at least 1 by 1 pixel, because createBitmap rejects a zero
            // width or height when the decor view was never laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(dir, activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png);
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first in child order: a view that is invisible or gone prunes its whole subtree, and
     * every TextView subclass, buttons and edit fields included, adds its text when it is
     * non-empty.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
