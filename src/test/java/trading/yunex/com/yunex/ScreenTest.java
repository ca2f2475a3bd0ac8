package trading.yunex.com.yunex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.Account;
import stubserver.StubServer;
import trading.yunex.com.yunex.utils.MD5Util;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.websocket.AppPrefs;
import trading.yunex.com.yunex.websocket.ConnectSingle;
import trading.yunex.com.yunex.websocket.GetMsgService;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: a stub server on loopback with the app's `server` setting pointing at it, a
 * device id (Robolectric leaves it empty), and ways to wait for the server's answers to be handled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    protected static final String LOGIN_PASSWORD = "Abc12345";
    protected static final String TRADE_PASSWORD = "654321";
    protected StubServer server;
    protected Context app;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        new PreferencesUtil(app).setString("server", server.address());
    }

    /**
     * A new default EventBus for each test: screens of earlier tests stay registered on the old one
     * (the sandbox keeps static fields) and would answer this test's events with their own state.
     */
    @Before
    public void newEventBus() throws Exception {
        java.lang.reflect.Field instance = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Screens launched by the test: closed after it, so their timers and callbacks don't run into later tests. */
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> screens = new java.util.ArrayList<>();

    @After
    public void stopServer() {
        stopPushServices();
        for (org.robolectric.android.controller.ActivityController<?> screen : screens) {
            screen.close();
        }
        server.stop();
    }

    /**
     * Stops the push services the test started. The push connection keeps the listener of the service
     * that made it, which restarts that service's heartbeat timer on each open: it is dropped first, so
     * no timer outlives the test and the next service sets its own.
     */
    protected void stopPushServices() {
        ConnectSingle.getInstance().setListener(null);
        for (org.robolectric.android.controller.ServiceController<GetMsgService> push : pushServices) {
            push.destroy();
        }
        pushServices.clear();
    }

    private final java.util.List<org.robolectric.android.controller.ServiceController<GetMsgService>> pushServices = new java.util.ArrayList<>();

    /** Starts the push service (GetMsgService) as the system would on the app's request; it is stopped after the test. */
    protected void startPushService() {
        pushServices.add(Robolectric.buildService(GetMsgService.class).create().startCommand(0, 1));
    }

    /** Runs the main looper, frames included, until the condition holds (at most ten seconds). */
    protected void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(50);
        }
        assertTrue("waited ten seconds in vain", done.getAsBoolean());
    }

    /** Runs the main looper for the given time, letting other threads work meanwhile. */
    protected void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Closes a screen the test launched, as leaving it does. */
    protected void close(Activity activity) {
        for (org.robolectric.android.controller.ActivityController<?> screen : screens) {
            if (screen.get() == activity) {
                screen.close();
                screens.remove(screen);
                return;
            }
        }
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app, type));
    }

    /** The screen the given one started last, launched; it must be of the type. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
        return launch(type, next);
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    protected static void type(Activity screen, int id, String text) {
        screen.findViewById(id).requestFocus();
        ((android.widget.EditText) screen.findViewById(id)).setText(text);
    }

    /** The text of the latest toast, or null. */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Whether the view tree shows the text in a visible TextView. */
    protected static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The first visible TextView in the tree whose text contains the given text, or null. */
    protected static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible market row (item_ly) of the coin, or null. */
    protected static View row(View view, String coin) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == R.id.item_ly && view.findViewById(R.id.name) instanceof TextView
                && ((TextView) view.findViewById(R.id.name)).getText().toString().equals(coin)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), coin);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /** A user of the server, signed in on the app as a login leaves it (token and the login's reply kept). */
    protected Account signIn(String mobile) {
        Account account = server.users.addAccount("86", mobile, MD5Util.getMD5(LOGIN_PASSWORD), MD5Util.getMD5(TRADE_PASSWORD));
        String token = "token-" + account.id;
        server.users.startSession(token, account.id);
        AppPrefs.putSharedString(app, "token", token);
        PreferencesUtil prefs = new PreferencesUtil(app);
        prefs.setString("loginuser", "{\"ok\":true,\"reason\":0,\"data\":{\"token\":\"" + token + "\",\"userId\":\""
                + account.id + "\",\"mobile\":\"" + mobile + "\",\"zone_num\":\"86\",\"create_ts\":\"" + account.created + "\"}}");
        prefs.setString("token", token);
        prefs.setString("login_psw", MD5Util.getMD5(LOGIN_PASSWORD));
        prefs.setString("zoonum", "86");
        prefs.setString("mobile", mobile);
        prefs.setString("userId", String.valueOf(account.id));
        prefs.setString("create_ts", String.valueOf(account.created));
        return account;
    }
}
