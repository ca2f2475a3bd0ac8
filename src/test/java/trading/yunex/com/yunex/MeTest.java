/*
 * Walks the Me tab's own screens and the settings against the stub server. fromMe launches the
 * main screen, switches to the Me tab and follows the screen an entry starts, and signIn seeds a
 * logged-in user where one is needed. Tests check server-side account state, stored preferences,
 * started or stopped intents, and toasts. subscribed inspects the push server's websocket
 * connections to learn when the chat screen can receive pushed replies. The crash-log test calls
 * the process-wide uncaught exception handler directly and reads the encrypted zip it leads to.
 */
package trading.yunex.com.yunex;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import stubserver.Account;
import trading.yunex.com.yunex.App.YunApplication;
import trading.yunex.com.yunex.UI.Me.ContactUs.ChatContactUsActivity;
import trading.yunex.com.yunex.UI.Me.Setting.SettingActivity;
import trading.yunex.com.yunex.UI.Me.Setting.SettingUserinfoActivity;
import trading.yunex.com.yunex.UI.Me.Setting.SettingUserinfoAvaActivity;
import trading.yunex.com.yunex.UI.Me.Setting.SettingUserinfoNameActivity;
import trading.yunex.com.yunex.setting.ContactUsActivity;
import trading.yunex.com.yunex.setting.TestActivity;
import trading.yunex.com.yunex.setting.activity_language_choose;
import trading.yunex.com.yunex.utils.Constant;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.websocket.GetMsgService;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab's own screens and the settings. */
public class MeTest extends ScreenTest {

    /** Taps the Me tab, then the entry with the id, and opens the screen it starts. */
    private <T extends Activity> T fromMe(int entry, Class<T> type) {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.tabRl3);
        // The tab's content is built by posted work, so idling first makes the entry exist before
        // it is clicked.
        idle(100);
        click(main, entry);
        return follow(main, type);
    }

    @Test
    public void editAvatarAndNickname() {
        Account me = signIn("13500000001");
        SettingUserinfoActivity info = fromMe(R.id.userInfoRl, SettingUserinfoActivity.class);
        click(info, R.id.rl_fix_ava);
        SettingUserinfoAvaActivity ava = follow(info, SettingUserinfoAvaActivity.class);
        RecyclerView grid = ava.findViewById(R.id.rv_ava_list);
        idleUntil(() -> grid.getChildCount() > 2);
        // Picks the third avatar. The assertion below expects the stored path to end in
        // /avatar/2.png.
        grid.getChildAt(2).performClick();
        click(ava, R.id.rl_save);
        idleUntil(ava::isFinishing);
        assertEquals(app.getString(R.string.my32), toast());
        assertTrue(me.avatar.endsWith("/avatar/2.png"));
        click(info, R.id.rl_fix_fickname);
        SettingUserinfoNameActivity name = follow(info, SettingUserinfoNameActivity.class);
        // Saving with an empty name shows my34 and leaves the screen open.
        click(name, R.id.rl_save);
        assertEquals(app.getString(R.string.my34), toast());
        type(name, R.id.et_user_name, "Trader Li");
        click(name, R.id.rl_save);
        idleUntil(name::isFinishing);
        assertEquals("Trader Li", me.nick);
        // A new info screen loads afresh, so the name it shows comes from a new load rather than
        // the old screen's state.
        info = launch(SettingUserinfoActivity.class);
        assertTrue(shows(info, "Trader Li"));
    }

    @Test
    public void chosenLanguageSpeaksAfterRestart() {
        SettingActivity settings = fromMe(R.id.settingRl, SettingActivity.class);
        click(settings, R.id.languageRl);
        activity_language_choose choose = follow(settings, activity_language_choose.class);
        ListView rows = choose.findViewById(R.id.lv_language);
        // Selects the second language row; the assertion expects Traditional Chinese text
        // afterwards.
        rows.performItemClick(null, 1, 1);
        Intent restart = shadowOf(choose).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        ((YunApplication) app).onCreate();
        MainActivity main = launch(MainActivity.class, restart);
        // The expected tab title is resolved in a copy of the configuration set to Traditional
        // Chinese, so no translated literal is needed.
        Configuration tw = new Configuration(app.getResources().getConfiguration());
        tw.setLocale(Locale.TRADITIONAL_CHINESE);
        String market = app.createConfigurationContext(tw).getString(R.string.tab_market);
        assertEquals(market, ((TextView) main.findViewById(R.id.text2)).getText().toString());
    }

    @Test
    public void updateCheckOnSameVersionSaysLatest() {
        SettingActivity settings = fromMe(R.id.settingRl, SettingActivity.class);
        click(settings, R.id.updateRl);
        // The stub server reports the same version as the app, so the check ends in the
        // already-latest toast.
        idleUntil(() -> app.getString(R.string.alread_new).equals(toast()));
    }

    /** An install permission request the system interrupts answers with empty arrays. */
    @Test
    public void interruptedInstallPermissionRequestKeepsSettingsOpen() {
        SettingActivity settings = fromMe(R.id.settingRl, SettingActivity.class);
        // Request code 100 with empty permission and result arrays. The screen must neither finish
        // nor start anything.
        settings.onRequestPermissionsResult(100, new String[0], new int[0]);
        assertFalse(settings.isFinishing());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void contactUsOpensTwitterAndTelegram() {
        SettingActivity settings = fromMe(R.id.settingRl, SettingActivity.class);
        click(settings, R.id.contactRl);
        ContactUsActivity contact = follow(settings, ContactUsActivity.class);
        click(contact, R.id.tuiteRl);
        WebActivity web = follow(contact, WebActivity.class);
        // The web screen must load the URL string resource of the entry that was tapped.
        assertEquals(app.getString(R.string.twitter_url), shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        click(contact, R.id.telegramRl);
        web = follow(contact, WebActivity.class);
        assertEquals(app.getString(R.string.cc72), shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void logOutEndsSession() throws Exception {
        Account me = signIn("13500000002");
        String token = new PreferencesUtil(app).getToken();
        SettingActivity settings = fromMe(R.id.settingRl, SettingActivity.class);
        click(settings, R.id.logoutBtn);
        idleUntil(settings::isFinishing);
        // Logout clears the saved login reply and the token, but keeps the server address set in
        // ScreenTest.
        assertNull(new PreferencesUtil(app).getString("loginuser", null));
        assertEquals("", new PreferencesUtil(app).getToken());
        assertEquals(server.address(), new PreferencesUtil(app).getString("server", null));
        // A signed-out settings screen hides its logout button.
        assertFalse(launch(SettingActivity.class).findViewById(R.id.logoutBtn).isShown());
        // Asks the stub server directly about the old token; a body containing 401 means the
        // server ended that session.
        java.net.HttpURLConnection check = (java.net.HttpURLConnection) new java.net.URL("http://" + server.address() + "/api/user/token/check").openConnection();
        check.setRequestProperty("token", token);
        assertTrue(new String(check.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("401"));
    }

    @Test
    public void logOutWithoutNetworkSaysCheck() {
        signIn("13500000004");
        SettingActivity settings = fromMe(R.id.settingRl, SettingActivity.class);
        // A null active network makes the app see no connection, so logout stops at the toast and
        // the screen stays.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(settings, R.id.logoutBtn);
        assertEquals(app.getString(R.string.no_net_pls_check), toast());
        assertFalse(settings.isFinishing());
    }

    /** A crash the application's handler writes to the log folder comes back out of log.zip, shared, with its password. */
    @Test
    public void uploadLogsSharesZippedCrashLog() throws Exception {
        IllegalStateException boom = new IllegalStateException("boom");
        // Calls the default handler the way the runtime does for an uncaught exception. The
        // handler must log the same throwable under the AndroidRuntime tag.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
        assertSame(boom, ShadowLog.getLogsForTag("AndroidRuntime").get(0).throwable);
        SettingActivity settings = fromMe(R.id.settingRl, SettingActivity.class);
        click(settings, R.id.uploadRl);
        // The zip is written and the chooser started after the click returns, so this waits for
        // the started intent.
        idleUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
        // The started intent is a chooser; the actual share intent is carried as its EXTRA_INTENT.
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/zip", share.getType());
        Uri zip = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(zip.toString().endsWith("/log.zip"));
        StringBuilder reports = new StringBuilder();
        try (ZipFile logs = new ZipFile(new File(Constant.SDPath.PATH_SYSTEM_ROOT, "log.zip"), "YOUR_ZIP_PASSWORD".toCharArray())) {
            assertTrue(logs.isEncrypted());
            for (FileHeader header : logs.getFileHeaders()) {
                // Only crash reports count: files in the crash.log folder named by fourteen
                // digits. Other zip entries are skipped.
                if (header.getFileName().matches("crash\\.log/\\d{14}\\.log")) {
                    reports.append(new String(logs.getInputStream(header).readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        }
        // The report must hold this exception's own trace, with this test method as its first
        // frame.
        assertTrue(reports.toString().contains("java.lang.IllegalStateException: boom\n\tat trading.yunex.com.yunex.MeTest.uploadLogsSharesZippedCrashLog("));
    }

    @Test
    public void chatMessagesKeptAndRepliesPushed() {
        Account me = signIn("13500000003");
        startPushService();
        ChatContactUsActivity chat = fromMe(R.id.contactUsRl, ChatContactUsActivity.class);
        // Sending before the push connection has subscribed to customer_msg could miss the pushed
        // reply.
        idleUntil(() -> subscribed("customer_msg"));
        // Whitespace-only text must not be sent: after a pause the server still has no messages.
        type(chat, R.id.msgEdt, "  ");
        click(chat, R.id.sendBtn);
        idle(200);
        assertTrue(me.messages.isEmpty());
        type(chat, R.id.msgEdt, "Where is my deposit?");
        click(chat, R.id.sendBtn);
        idleUntil(() -> me.messages.size() == 1);
        // The staff reply goes out through the push server, and the open chat must show it.
        assertEquals(1, server.users.staffReply(me.id, "It has arrived"));
        idleUntil(() -> shows(chat, "It has arrived"));
        // A new chat screen loads its history from the server, so both the sent message and the
        // reply must appear.
        ChatContactUsActivity again = launch(ChatContactUsActivity.class);
        idleUntil(() -> shows(again, "Where is my deposit?") && shows(again, "It has arrived"));
    }

    private boolean subscribed(String tag) {
        // Any connection carrying the tag counts. A null result from tagsOf is treated as no tags.
        for (org.java_websocket.WebSocket conn : server.push.getConnections()) {
            java.util.Set<String> tags = server.push.tagsOf(conn);
            if (tags != null && tags.contains(tag)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void switchServerEnvironmentRelaunches() {
        TestActivity test = launch(TestActivity.class);
        // Choosing neiBtn and confirming sets isWai to false in both the preferences and the
        // application object.
        click(test, R.id.neiBtn);
        click(test, R.id.okBtn);
        assertFalse(new PreferencesUtil(app).getBoolean("isWai", true));
        assertFalse(YunApplication.getInstrance().isWai);
        // The switch stops the push service and restarts MainActivity in a cleared task.
        Intent stopped = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(GetMsgService.class.getName(), stopped.getComponent().getClassName());
        Intent restart = shadowOf(test).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
