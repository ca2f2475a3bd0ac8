/*
 * Checks what MainActivity sets up around its tabs: the login gate on the finance tab, the update
 * dialog and APK install, the maintenance notice, the first-use chest promo, expired sessions,
 * chest opening, and the push WebSocket connection. Each test changes the stub server's state,
 * launches the app, and polls with idleUntil until the app reacts. The static helpers dialog and
 * find are package-visible, and SecurityTest reuses dialog. The private helpers visible, started
 * and tags read, in turn, fragment visibility, the next started activity, and the tags that every
 * push connection has registered.
 */
package trading.yunex.com.yunex;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import org.java_websocket.WebSocket;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stubserver.Account;
import stubserver.StubServer;
import trading.yunex.com.yunex.App.YunApplication;
import trading.yunex.com.yunex.UI.Me.TabThree;
import trading.yunex.com.yunex.api.BaoXiangData;
import trading.yunex.com.yunex.tab.TabOne;
import trading.yunex.com.yunex.tab.TabTwo;
import trading.yunex.com.yunex.tab.TabTwoThree;
import trading.yunex.com.yunex.tab.tabthree.AssetListActivity;
import trading.yunex.com.yunex.utils.Constant;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.view.FirstBXDialog;
import trading.yunex.com.yunex.view.OpenBXDialog;
import trading.yunex.com.yunex.view.ServiceDialog;
import trading.yunex.com.yunex.view.UpdateDialog;
import trading.yunex.com.yunex.websocket.ConnectSingle;
import trading.yunex.com.yunex.websocket.GetMsgService;
import trading.yunex.com.yunex.websocket.entity.SendTags;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Area A: the app's shell as MainActivity starts it. */
public class ShellTest extends ScreenTest {

    /**
     * Answers for the first fragment of that type in main.fragments. Returns false when no
     * fragment is of that type.
     */
    private static boolean visible(MainActivity main, Class<? extends Fragment> tab) {
        for (Fragment f : main.fragments) {
            if (tab.isInstance(f)) {
                return f.isVisible();
            }
        }
        return false;
    }

    /** The showing dialog of the type, or null. */
    static <T extends Dialog> T dialog(Class<T> type) {
        // The shown-dialogs list can still hold dialogs that have since closed, so isShowing is
        // checked as well. The first match in the list wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return type.cast(d);
            }
        }
        return null;
    }

    /**
     * Consumes the next started intent, so a second call sees the one after it. Returns null when
     * nothing was started or the intent has no component.
     */
    private static String started(android.app.Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void fourTabsAndFinanceAsksForLogin() {
        MainActivity main = launch(MainActivity.class);
        idle(300);
        // With no tab clicked, TabTwo is the fragment shown after start.
        assertTrue(visible(main, TabTwo.class));
        main.findViewById(R.id.tabRl1).performClick();
        idle(100);
        assertTrue(visible(main, TabOne.class));
        main.findViewById(R.id.tabRl3).performClick();
        idle(100);
        assertTrue(visible(main, TabThree.class));
        main.findViewById(R.id.tabRlMoney).performClick();
        // While signed out, the finance tab doesn't switch. It starts LoginActivity with the
        // pls_login toast instead, and after signIn the same click shows TabTwoThree.
        assertEquals(LoginActivity.class.getName(), started(main));
        assertEquals(app.getString(R.string.pls_login), toast());
        signIn("13800000001");
        main.findViewById(R.id.tabRlMoney).performClick();
        idle(100);
        assertTrue(visible(main, TabTwoThree.class));
    }

    @Test
    public void newerVersionOffersUpdateDownloadsAndInstalls() throws Exception {
        // A version_code of 2 on the server leads the app to show UpdateDialog, and describe is
        // the text that the dialog displays.
        server.state.appVersion.put("version_code", "2");
        server.state.appVersion.put("version_name", "2.0");
        server.state.appVersion.put("describe", "Faster charts");
        MainActivity main = launch(MainActivity.class);
        idleUntil(() -> dialog(UpdateDialog.class) != null);
        UpdateDialog update = dialog(UpdateDialog.class);
        assertTrue(shows(update.getWindow().getDecorView(), "Faster charts"));
        update.findViewById(R.id.confireTv).performClick();
        // Confirming the dialog first requests the install permission. The grant is delivered by
        // calling onRequestPermissionsResult directly with request code 100.
        idleUntil(() -> shadowOf(main).getLastRequestedPermission() != null);
        assertEquals(Manifest.permission.REQUEST_INSTALL_PACKAGES, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        main.onRequestPermissionsResult(100, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant the app starts a VIEW intent of the package-archive type and finishes
        // main.
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(main.isFinishing());
        // The downloaded file is opened as a zip. Its version entry holding 2 shows that the
        // server's new build was saved at PATH_SYSTEM_ROOT + "yunex.apk".
        try (ZipFile apk = new ZipFile(Constant.SDPath.PATH_SYSTEM_ROOT + "yunex.apk")) {
            assertEquals("2", new String(apk.getInputStream(apk.getEntry("version")).readAllBytes()));
        }
    }

    @Test
    public void maintenanceNoticeShowsWhileItLasts() {
        // Notice times are Unix seconds, so a window from now-60 to now+3600 has been active for a
        // minute and lasts another hour.
        long now = System.currentTimeMillis() / 1000;
        server.users.notice("Upgrade tonight", now - 60, now + 3600);
        launch(MainActivity.class);
        idleUntil(() -> dialog(ServiceDialog.class) != null);
        assertTrue(shows(dialog(ServiceDialog.class).getWindow().getDecorView(), "Upgrade tonight"));
        // Moving the end to one second in the past and sending the pull broadcast makes the app
        // fetch the notice again and close the dialog.
        server.users.notice("Upgrade tonight", now - 60, now - 1);
        app.sendBroadcast(new Intent("android.intent.action.yunex.system.pull.msg"));
        idleUntil(() -> dialog(ServiceDialog.class) == null);
    }

    @Test
    public void firstUseShowsChestPromoOnce() {
        MainActivity main = launch(MainActivity.class);
        // The wait ends once URL data is saved in preferences, and the promo dialog is expected to
        // be showing by then.
        idleUntil(() -> new PreferencesUtil(app).getUrlData() != null);
        FirstBXDialog promo = dialog(FirstBXDialog.class);
        promo.findViewById(R.id.openBtn).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The intent from the open button is launched as InvateWebActivity, and its WebView is
        // found by walking the view tree.
        InvateWebActivity web = launch(InvateWebActivity.class, open);
        WebView page = (WebView) find(web.getWindow().getDecorView(), v -> v instanceof WebView);
        // The page URL is built from the server address with lang=en and pf=app.
        assertEquals("http://" + server.address() + "/page/chest?lang=en&pf=app", shadowOf(page).getLastLoadedUrl());
        promo.findViewById(R.id.cancelTv).performClick();
        // Clearing the recorded dialogs means the null check after the second launch proves that
        // no new promo appeared, not only that the old one closed.
        ShadowDialog.reset();
        launch(MainActivity.class);
        assertNull(dialog(FirstBXDialog.class));
    }

    @Test
    public void expiredTokenSendsToLogin() {
        Account me = signIn("13800000002");
        // Ending the account's sessions on the server leaves the app holding a stale token. The
        // finance tab's next request then gets the relogin toast, LoginActivity, and the stored
        // loginuser cleared.
        server.users.endSessionsOf(me.id);
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.tabRlMoney).performClick();
        idleUntil(() -> app.getString(R.string.relogin).equals(toast()));
        assertEquals(LoginActivity.class.getName(), started(main));
        assertNull(new PreferencesUtil(app).getString("loginuser", null));
    }

    /** The chest the server draws is followed to OpenBXDialog, whose open button opens it there and shows the amount. */
    @Test
    public void chestFoundOpensDialogAndOpeningCreditsIt() {
        Account me = signIn("13800000003");
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.tabRlMoney).performClick();
        // The wait ends once the application-wide flag isOpenBaoxiang is set after the finance tab
        // opens.
        idleUntil(() -> YunApplication.getInstrance().isOpenBaoxiang);
        main.findViewById(R.id.assertLy).performClick();
        launch(AssetListActivity.class, shadowOf(main).getNextStartedActivity());
        // The chest screen is started from the application context, so it is peeked on the
        // application's shadow rather than on an activity's.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OpenBXDialog.class.getName(), open.getComponent().getClassName());
        // The chest arrives as the serializable extra result, and its event_id must match the
        // into_my_balance chest that the server holds for this account.
        BaoXiangData.BX chest = (BaoXiangData.BX) open.getSerializableExtra("result");
        assertEquals(me.chests.get("into_my_balance").eventId, chest.event_id);
        OpenBXDialog box = launch(OpenBXDialog.class, open);
        box.findViewById(R.id.openBtn).performClick();
        idleUntil(() -> shows(box, app.getString(R.string.congratulation)));
        assertTrue(shows(box, chest.coin_volume + "USDT"));
        assertTrue(me.chests.get("into_my_balance").opened);
        // The account is new, so after opening the chest its usable USDT balance equals the
        // coin_volume that the dialog showed.
        assertEquals(new BigDecimal(chest.coin_volume), server.ledger.balance(me.id, "usdt").usable);
    }

    @Test
    public void pushConnectionSubscribesBeatsReconnectsAndRefetchesNotice() {
        Account me = signIn("13800000004");
        MainActivity main = launch(MainActivity.class);
        // Robolectric records the service start without running the service, so the test starts
        // the push service itself.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GetMsgService.class.getName(), service.getComponent().getClassName());
        startPushService();
        // The connection registers the tag token: plus the stored token. Waiting for that tag
        // checks the subscription, not only the socket.
        String token = "token:" + new PreferencesUtil(app).getToken();
        idleUntil(() -> server.push.connectionCount() == 1 && tags().contains(token));
        SendTags chat = new SendTags(new PreferencesUtil(app).getToken());
        chat.addChatContactUs();
        // A broadcast carrying a SendTags with the contact-us tag makes the connection add
        // customer_msg to its tags.
        app.sendBroadcast(new Intent("android.intent.action.yunex.addtagmsg").putExtra("addtag", chat));
        idleUntil(() -> tags().contains("customer_msg"));
        long now = System.currentTimeMillis() / 1000;
        // A notice created while the app is connected is expected to show in ServiceDialog,
        // although the test sends no pull broadcast.
        server.users.notice("Pushed notice", now, now + 600);
        idleUntil(() -> dialog(ServiceDialog.class) != null);
        assertTrue(shows(dialog(ServiceDialog.class).getWindow().getDecorView(), "Pushed notice"));
        // Closing every server-side socket and waiting until the client sees its connection closed
        // sets up the reconnect. The Heartbeat broadcast then reconnects, which shows as the token
        // tag coming back.
        for (WebSocket conn : server.push.getConnections()) {
            conn.close();
        }
        idleUntil(() -> !ConnectSingle.getInstance().getmConnect().isOpen());
        app.sendBroadcast(new Intent("android.intent.action.yunex.Heartbeat"));
        idleUntil(() -> tags().contains(token));
    }

    /** A push service started after the server address changed connects to the new one. */
    @Test
    public void pushServiceFollowsNewServerAddress() throws Exception {
        startPushService();
        idleUntil(() -> server.push.connectionCount() == 1);
        // Waiting for zero connections makes sure the old connection is gone, so the single
        // connection on other can only come from the service started after the change.
        stopPushServices();
        idleUntil(() -> server.push.connectionCount() == 0);
        StubServer other = StubServer.start();
        try {
            // The push service reads the server address from preferences under the key server when
            // it starts.
            new PreferencesUtil(app).setString("server", other.address());
            startPushService();
            idleUntil(() -> other.push.connectionCount() == 1);
        } finally {
            // other is stopped even when the wait fails, so it doesn't outlive the test.
            other.stop();
        }
    }

    /**
     * Collects the union of tags over all current connections. Connections with no tags recorded
     * yet give null and are skipped.
     */
    private Set<String> tags() {
        Set<String> all = new HashSet<>();
        for (WebSocket conn : server.push.getConnections()) {
            Set<String> own = server.push.tagsOf(conn);
            if (own != null) {
                all.addAll(own);
            }
        }
        return all;
    }

    /**
     * Searches depth-first, testing a view before its children, and returns the first match or
     * null.
     */
    static android.view.View find(android.view.View view, Predicate<android.view.View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
