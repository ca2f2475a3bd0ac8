/*
 * Exercises the app lock in front of the Me tab. A saved gesture pattern (g_psw, stored as a JSON
 * list of cells) or a fingerprint setting (f_psw) makes the tab open LockerActivity or
 * FingerIdentityActivity, and AccountSafeActivity turns a lock on or off behind the login
 * password. draw turns cell indices into touch events on the ShapeLocker, and saved builds the
 * exact JSON the app stores, so tests can plant a pattern and also compare against what setup
 * writes.
 */
package trading.yunex.com.yunex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import trading.yunex.com.yunex.App.YunApplication;
import trading.yunex.com.yunex.UI.Me.TabThree;
import trading.yunex.com.yunex.setting.FingerIdentityActivity;
import trading.yunex.com.yunex.tab.tabthree.AccountSafeActivity;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.view.locker.view.ShapeLocker;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Unlock with gesture or fingerprint, set up or turn off the app lock. */
public class LockTest extends ScreenTest {
    /**
     * Five cells, the top row and then down the right column, which meets the five-point minimum
     * checked in lockSetupRules.
     */
    private static final int[] PATTERN = {0, 1, 2, 5, 8};

    /** Draws the pattern (cells 0-8, row by row) with one finger. */
    static void draw(Activity screen, int... cells) {
        ShapeLocker locker = screen.findViewById(R.id.slocker);
        // The locker is split into a 3×3 grid; cell c sits in row c / 3 and column c % 3 and is
        // touched at its centre, so cell 5 (row 1, column 2) is hit at x = 2.5w, y = 1.5h.
        float w = locker.getWidth() / 3f;
        float h = locker.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        // The loop runs one step past the last cell: n cells give a DOWN, n−1 MOVEs and a final
        // UP, with the index clamped so that the UP lands on the last cell; the events are spaced
        // 20 ms apart from one down time.
        for (int i = 0; i <= cells.length; i++) {
            int c = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            locker.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, (c % 3 + 0.5f) * w, (c / 3 + 0.5f) * h, 0));
        }
    }

    /**
     * Builds Cell.of(row, column) in the same cell order that draw uses, so the JSON matches what
     * the app saves after the pattern is drawn.
     */
    private static String saved(int... cells) {
        List<ShapeLocker.Cell> pattern = new ArrayList<>();
        for (int c : cells) {
            pattern.add(ShapeLocker.Cell.of(c / 3, c % 3));
        }
        return JSON.toJSONString(pattern);
    }

    /** Taps the Me tab of a new main screen and returns it. */
    private MainActivity meTab() {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.tabRl3);
        idle(100);
        return main;
    }

    @Test
    public void gestureUnlocksMeTab() {
        signIn("13700000001");
        new PreferencesUtil(app).setShouldIdentity(false);
        new PreferencesUtil(app).setString("g_psw", saved(PATTERN));
        ((YunApplication) app).onCreate();
        MainActivity main = meTab();
        // The Me fragment stays hidden while the lock screen is waiting for its result.
        assertFalse(main.fragments.get(3).isVisible());
        // peek leaves the intent queued so that follow can still open LockerActivity, while gate
        // is kept to answer it through receiveResult.
        Intent gate = shadowOf(main).peekNextStartedActivity();
        LockerActivity lock = follow(main, LockerActivity.class);
        draw(lock, PATTERN);
        assertTrue(lock.isFinishing());
        shadowOf(main).receiveResult(gate, Activity.RESULT_OK, shadowOf(lock).getResultIntent());
        idle(100);
        assertTrue(main.fragments.get(3) instanceof TabThree && main.fragments.get(3).isVisible());
        assertFalse(new PreferencesUtil(app).shouldIdentity());
    }

    @Test
    public void fingerprintUnlockCountsFailures() {
        signIn("13700000002");
        // Fingerprint needs the system feature, hardware that is detected and one enrolled print;
        // together with f_psw this routes the Me tab to FingerIdentityActivity.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        FingerprintManager fingers = app.getSystemService(FingerprintManager.class);
        ((ShadowFingerprintManager) Shadow.extract(fingers)).setIsHardwareDetected(true);
        ((ShadowFingerprintManager) Shadow.extract(fingers)).setDefaultFingerprints(1);
        new PreferencesUtil(app).setString("f_psw", "1");
        new PreferencesUtil(app).setString("g_psw", saved(PATTERN));
        FingerIdentityActivity lock = follow(meTab(), FingerIdentityActivity.class);
        idle(600);
        ((ShadowFingerprintManager) Shadow.extract(fingers)).authenticationFails();
        assertEquals(app.getString(R.string.print_psw_read_fail_pls_re), toast());
        ((ShadowFingerprintManager) Shadow.extract(fingers)).authenticationSucceeds();
        assertTrue(lock.isFinishing());
        // Index 3 matches fragments.get(3), the slot that holds TabThree in gestureUnlocksMeTab.
        assertEquals(3, shadowOf(lock).getResultIntent().getIntExtra("index", -1));
    }

    @Test
    public void wrongGesturesAndPasswordFallback() {
        signIn("13700000003");
        new PreferencesUtil(app).setString("g_psw", saved(PATTERN));
        MainActivity main = meTab();
        LockerActivity lock = follow(main, LockerActivity.class);
        // Switches to password entry: an empty field, a wrong password and the right one each get
        // a different answer.
        click(lock, R.id.otherloginTv);
        click(lock, R.id.confireTv);
        assertEquals(app.getString(R.string.sign18), toast());
        type(lock, R.id.pswEdt, "Wrong1234");
        click(lock, R.id.confireTv);
        assertEquals(app.getString(R.string.login_psw_error_pls_re), toast());
        type(lock, R.id.pswEdt, LOGIN_PASSWORD);
        click(lock, R.id.confireTv);
        assertTrue(shadowOf(lock).getResultIntent().getBooleanExtra("indentityOk", false));
        new PreferencesUtil(app).setShouldIdentity(true);
        lock = follow(meTab(), LockerActivity.class);
        // Three wrong patterns in a row close the lock screen, toast a failure and clear the saved
        // token.
        for (int i = 0; i < 3; i++) {
            // This pattern matches PATTERN for its first three cells and then differs.
            draw(lock, 0, 1, 2, 4, 6);
        }
        assertTrue(lock.isFinishing());
        idle(100);
        assertEquals(app.getString(R.string.print_psw_read_fail), toast());
        assertEquals("", new PreferencesUtil(app).getString("token", ""));
    }

    @Test
    public void setUpAndTurnOffGestureLock() {
        signIn("13700000004");
        MainActivity main = meTab();
        click(main, R.id.accountSafeRl);
        AccountSafeActivity safe = follow(main, AccountSafeActivity.class);
        click(safe, R.id.switch_psw);
        type(safe, R.id.pswEdt, LOGIN_PASSWORD);
        click(safe, R.id.confireTv);
        LockerActivity lock = follow(safe, LockerActivity.class);
        // Setup needs the same pattern drawn twice, and the saved string then equals
        // saved(PATTERN).
        draw(lock, PATTERN);
        draw(lock, PATTERN);
        assertEquals(app.getString(R.string.set_success), toast());
        assertEquals(saved(PATTERN), new PreferencesUtil(app).getString("g_psw", ""));
        // Toggling the switch again and entering the password turns the lock off and empties
        // g_psw.
        click(safe, R.id.switch_psw);
        type(safe, R.id.pswEdt, LOGIN_PASSWORD);
        click(safe, R.id.confireTv);
        assertEquals("", new PreferencesUtil(app).getString("g_psw", ""));
    }

    @Test
    public void lockSetupRules() {
        signIn("13700000005");
        Intent reset = new Intent(app, LockerActivity.class).putExtra("type", "reset");
        LockerActivity lock = launch(LockerActivity.class, reset);
        // Three cells are too few, so the notice states the five-point rule.
        draw(lock, 0, 1, 2);
        assertEquals(app.getString(R.string.as_lease_five_point), ((TextView) lock.findViewById(R.id.noticTv2)).getText().toString());
        draw(lock, PATTERN);
        // A second pattern that differs from the first fails the confirm step.
        draw(lock, 0, 3, 6, 7, 8);
        assertEquals(app.getString(R.string.g_psw_dif), ((TextView) lock.findViewById(R.id.noticTv2)).getText().toString());
        new PreferencesUtil(app).setString("g_psw", saved(PATTERN));
        AccountSafeActivity safe = launch(AccountSafeActivity.class);
        // Without the fingerprint feature the switch only toasts that it is unsupported.
        click(safe, R.id.switch_finger_psw);
        assertEquals(app.getString(R.string.unsupport_print), toast());
        FingerprintManager fingers = app.getSystemService(FingerprintManager.class);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ((ShadowFingerprintManager) Shadow.extract(fingers)).setIsHardwareDetected(true);
        safe = launch(AccountSafeActivity.class);
        click(safe, R.id.switch_finger_psw);
        // Hardware is now present, but a saved gesture lock blocks turning on the fingerprint lock
        // until the gesture lock is closed.
        assertEquals(app.getString(R.string.pls_close_g_psw), toast());
        click(safe, R.id.switch_psw);
        // A wrong password here only toasts the error.
        type(safe, R.id.pswEdt, "Wrong1234");
        click(safe, R.id.confireTv);
        assertEquals(app.getString(R.string.login_psw_error_pls_re), toast());
    }
}
