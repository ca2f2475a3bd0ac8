/*
 * Drives the account-safety screens under Robolectric against the stub server: changing the login
 * and trading passwords, resetting the trading password, binding a Google authenticator key and
 * submitting identity photos. Each test signs in its own mobile number, so the Account it gets
 * back belongs to that test alone, and after the screen finishes it checks that Account's
 * server-side fields such as loginPwd, tradePwd, gauthSecret, uploads and kycStatus. The helper
 * safe() reaches the account-safety screen through MainActivity and keeps that activity in main,
 * which the login-password test later reads for the next started activity. The helper sms() sends
 * a fresh code and types it, and photo() answers the camera intent with a small JPEG written by
 * the test.
 */
package trading.yunex.com.yunex;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import stubserver.Account;
import stubserver.Totp;
import trading.yunex.com.yunex.setting.FindExPswActivity;
import trading.yunex.com.yunex.setting.FixExPswActivity;
import trading.yunex.com.yunex.setting.FixLoginPswActivity;
import trading.yunex.com.yunex.setting.IdentityActivity;
import trading.yunex.com.yunex.setting.IdentitySuccessActivity;
import trading.yunex.com.yunex.tab.tabthree.AccountSafeActivity;
import trading.yunex.com.yunex.tab.tabthree.GoogleIdentityActivity;
import trading.yunex.com.yunex.utils.Constant;
import trading.yunex.com.yunex.utils.MD5Util;
import trading.yunex.com.yunex.view.SelectImageDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account-safety screens reached from the Me tab. */
public class SecurityTest extends ScreenTest {

    /**
     * Set only by safe(). Tests that launch a screen directly leave it unset, and
     * boundGoogleKeyIsAskedForTradingPassword declares a local main that hides it.
     */
    private MainActivity main;

    /** Me tab, then account safety. */
    private AccountSafeActivity safe() {
        main = launch(MainActivity.class);
        // The account-safety row is on the third tab, so the tab click and a short idle come
        // before the row click, and follow then returns the activity that main started.
        click(main, R.id.tabRl3);
        idle(100);
        click(main, R.id.accountSafeRl);
        return follow(main, AccountSafeActivity.class);
    }

    /** Sends the SMS code from the screen and types it. */
    private void sms(Activity screen, String mobile) {
        // The previous code is kept so that the wait below ends only when a newer code has
        // arrived, and not on a code left over from an earlier send to the same number.
        String before = server.users.lastSmsCode(mobile);
        click(screen, R.id.sendBtn);
        // Polls the stub server rather than the screen, because the code exists only on the server
        // side.
        idleUntil(() -> server.users.lastSmsCode(mobile) != null && !server.users.lastSmsCode(mobile).equals(before));
        type(screen, R.id.mobileCodeEdt, server.users.lastSmsCode(mobile));
    }

    @Test
    public void changeLoginPasswordForcesRelogin() {
        // signIn returns the server-side Account, whose fields the asserts read directly.
        Account me = signIn("13600000001");
        AccountSafeActivity safe = safe();
        click(safe, R.id.changePswLy);
        FixLoginPswActivity fix = follow(safe, FixLoginPswActivity.class);
        type(fix, R.id.orangePswEdt, LOGIN_PASSWORD);
        type(fix, R.id.accountPswEdt, "Changed123");
        type(fix, R.id.a_confirePswEdt, "Changed123");
        sms(fix, "13600000001");
        click(fix, R.id.registerBtn);
        // The screen finishing marks the end of the request, so the stored hash is checked only
        // after that point and the old value can't be read.
        idleUntil(fix::isFinishing);
        // The server keeps the MD5 of the password, so the expected value is hashed the same way.
        assertEquals(MD5Util.getMD5("Changed123"), me.loginPwd);
        // After a login-password change the app shows the relogin toast and starts LoginActivity
        // from main, the MainActivity that safe() stored.
        idleUntil(() -> app.getString(R.string.relogin).equals(toast()));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changeTradingPassword() {
        Account me = signIn("13600000002");
        AccountSafeActivity safe = safe();
        click(safe, R.id.exchangePswLy);
        FixExPswActivity fix = follow(safe, FixExPswActivity.class);
        type(fix, R.id.orangePswEdt, TRADE_PASSWORD);
        type(fix, R.id.accountPswEdt, "112233");
        type(fix, R.id.a_confirePswEdt, "112233");
        sms(fix, "13600000002");
        click(fix, R.id.registerBtn);
        idleUntil(fix::isFinishing);
        // Unlike the login-password change, this one ends with a success toast and no relogin.
        assertEquals(app.getString(R.string.fix_psw_success), toast());
        assertEquals(MD5Util.getMD5("112233"), me.tradePwd);
    }

    @Test
    public void resetTradingPassword() {
        Account me = signIn("13600000003");
        AccountSafeActivity safe = safe();
        click(safe, R.id.forgetLy);
        FindExPswActivity find = follow(safe, FindExPswActivity.class);
        // Resetting asks for no old password, only the new one typed twice and an SMS code.
        type(find, R.id.accountPswEdt, "778899");
        type(find, R.id.a_confirePswEdt, "778899");
        sms(find, "13600000003");
        click(find, R.id.registerBtn);
        idleUntil(find::isFinishing);
        assertEquals(app.getString(R.string.fix_psw_success), toast());
        assertEquals(MD5Util.getMD5("778899"), me.tradePwd);
    }

    @Test
    public void bindGoogleAuthenticator() {
        Account me = signIn("13600000004");
        AccountSafeActivity safe = safe();
        click(safe, R.id.googleRl);
        GoogleIdentityActivity google = follow(safe, GoogleIdentityActivity.class);
        TextView key = google.findViewById(R.id.keyTv);
        // The key field fills in asynchronously, so the test waits for all 16 characters before it
        // derives a code from the key.
        idleUntil(() -> key.getText().length() == 16);
        // Totp.code computes the current code from the shown key and the current Unix time in
        // seconds.
        type(google, R.id.googleEdt, Totp.code(key.getText().toString(), System.currentTimeMillis() / 1000));
        sms(google, "13600000004");
        click(google, R.id.bindTv);
        idleUntil(() -> app.getString(R.string.bind_success).equals(toast()));
        assertTrue(google.findViewById(R.id.successLy).isShown());
        // The server stores exactly the key that the screen showed.
        assertEquals(key.getText().toString(), me.gauthSecret);
    }

    @Test
    public void googleBindChecksCodesAndServerRefusesWrongOne() {
        Account me = signIn("13600000008");
        // Launched directly instead of through safe(), so the field main stays unset in this test.
        GoogleIdentityActivity google = launch(GoogleIdentityActivity.class);
        TextView key = google.findViewById(R.id.keyTv);
        idleUntil(() -> key.getText().length() == 16);
        click(google, R.id.bindTv);
        // With the code field empty, the screen refuses locally with input_google_code.
        assertEquals(app.getString(R.string.input_google_code), toast());
        String right = Totp.code(key.getText().toString(), System.currentTimeMillis() / 1000);
        // Picks a six-digit code that can't equal the right one: 000000, or 111111 when the right
        // code happens to be 000000.
        type(google, R.id.googleEdt, right.equals("000000") ? "111111" : "000000");
        click(google, R.id.bindTv);
        // With no SMS code typed yet, the screen stops at a later local check with sign20, so the
        // wrong code has not been sent yet.
        assertEquals(app.getString(R.string.sign20), toast());
        sms(google, "13600000008");
        // The server's refusal text isn't asserted, so the test records the toast count and treats
        // any new toast as the reply.
        int toasts = ShadowToast.shownToastCount();
        click(google, R.id.bindTv);
        idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        // A refused bind leaves the secret unset on the server and the success panel hidden.
        assertNull(me.gauthSecret);
        assertFalse(google.findViewById(R.id.successLy).isShown());
    }

    @Test
    public void passwordFormsCheckTheirFields() {
        signIn("13600000005");
        FixLoginPswActivity login = launch(FixLoginPswActivity.class);
        // Each click meets one more check in order. Fields typed earlier stay filled, so each new
        // value moves the click on to the next rule.
        click(login, R.id.registerBtn);
        assertEquals(app.getString(R.string.input_org_login_psw), toast());
        type(login, R.id.orangePswEdt, LOGIN_PASSWORD);
        // short1 is refused by the new-password rule with sign10, while Changed123 passes it.
        type(login, R.id.accountPswEdt, "short1");
        click(login, R.id.registerBtn);
        assertEquals(app.getString(R.string.sign10), toast());
        type(login, R.id.accountPswEdt, "Changed123");
        // A confirmation that differs by one character gives sign11.
        type(login, R.id.a_confirePswEdt, "Changed124");
        click(login, R.id.registerBtn);
        assertEquals(app.getString(R.string.sign11), toast());
        type(login, R.id.a_confirePswEdt, "Changed123");
        click(login, R.id.registerBtn);
        // Once the password fields pass, a click with no SMS code gives sign20.
        assertEquals(app.getString(R.string.sign20), toast());
        FindExPswActivity trade = launch(FindExPswActivity.class);
        // The trading-password form refuses the five-digit 12345 with sign12. 123456 passes, and
        // the mismatched 123457 then gives sign13.
        type(trade, R.id.accountPswEdt, "12345");
        click(trade, R.id.registerBtn);
        assertEquals(app.getString(R.string.sign12), toast());
        type(trade, R.id.accountPswEdt, "123456");
        type(trade, R.id.a_confirePswEdt, "123457");
        click(trade, R.id.registerBtn);
        assertEquals(app.getString(R.string.sign13), toast());
    }

    @Test
    public void boundGoogleKeyIsAskedForTradingPassword() {
        Account me = signIn("13600000006");
        // The secret is set on the server before the app fetches user info, so the info it loads
        // comes from an account with a bound key.
        me.gauthSecret = Totp.newSecret();
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.tabRlMoney);
        // Opening the finance tab makes the app fetch and store user info. FixExPswActivity is
        // launched only once that info is stored, and the asserted demand for a Google code
        // follows from it.
        idleUntil(() -> new trading.yunex.com.yunex.utils.PreferencesUtil(app).getUserInfo() != null);
        FixExPswActivity fix = launch(FixExPswActivity.class);
        type(fix, R.id.orangePswEdt, TRADE_PASSWORD);
        type(fix, R.id.accountPswEdt, "112233");
        type(fix, R.id.a_confirePswEdt, "112233");
        // Any value in the SMS field lets the click get past that check to the Google-code check.
        // sms() below overwrites it with a real code.
        type(fix, R.id.mobileCodeEdt, "000000");
        click(fix, R.id.registerBtn);
        assertEquals(app.getString(R.string.input_google_code), toast());
        sms(fix, "13600000006");
        type(fix, R.id.googleEdt, Totp.code(me.gauthSecret, System.currentTimeMillis() / 1000));
        click(fix, R.id.registerBtn);
        idleUntil(fix::isFinishing);
        assertEquals(MD5Util.getMD5("112233"), me.tradePwd);
    }

    /** Takes the photo the camera intent asks for: a JPEG at its output, then RESULT_OK. */
    private void photo(IdentityActivity kyc, int slot) throws Exception {
        click(kyc, slot);
        SelectImageDialog choose = ShellTest.dialog(SelectImageDialog.class);
        choose.findViewById(R.id.taking_pictures).performClick();
        // The camera never runs. The intent it would have received is read back, and its output
        // Uri is filled by hand.
        Intent camera = shadowOf(kyc).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Maps the Uri path back to a file by appending the part after the leading /yunex/ to
        // PATH_SYSTEM_ROOT. For example, /yunex/a.jpg becomes PATH_SYSTEM_ROOT + "a.jpg".
        File file = new File(Constant.SDPath.PATH_SYSTEM_ROOT + out.getPath().substring("/yunex/".length()));
        try (FileOutputStream jpeg = new FileOutputStream(file)) {
            // A 40 by 30 bitmap compressed as JPEG at quality 90 gives the screen a real image
            // file to read and upload.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        }
        // The result carries no data, so the screen can find the photo only through the file at
        // the output Uri.
        shadowOf(kyc).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void identityVerifiedWithPassportPhotos() throws Exception {
        Account me = signIn("13600000007");
        // The permission is granted before the flow starts, so taking a picture goes straight to
        // the capture intent that photo() reads.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AccountSafeActivity safe = safe();
        click(safe, R.id.idendityRl);
        // The identity row starts its screen only after an asynchronous step, so the test waits
        // for a started activity before following it.
        idleUntil(() -> shadowOf(safe).peekNextStartedActivity() != null);
        IdentityActivity kyc = follow(safe, IdentityActivity.class);
        type(kyc, R.id.nameEdt, "Li Lei");
        type(kyc, R.id.idEdt, "E12345678");
        click(kyc, R.id.selContryTv);
        ListView countries = kyc.findViewById(R.id.countryList);
        // Chooses the list item at position 1. A null view is enough to fire the list's item-click
        // listener.
        countries.performItemClick(null, 1, 1);
        click(kyc, R.id.typeNameTv);
        click(kyc, R.id.typeItem2);
        assertTrue(kyc.findViewById(R.id.nextBtn).isEnabled());
        click(kyc, R.id.nextBtn);
        photo(kyc, R.id.passportLy1);
        // The first photo uploads as soon as it is taken, and a count of 1 confirms it before the
        // second slot is used.
        idleUntil(() -> me.uploads.size() == 1);
        photo(kyc, R.id.passportLy2);
        // The submit button is enabled only after both photos are in.
        idleUntil(() -> kyc.findViewById(R.id.step2subBtn).isEnabled());
        click(kyc, R.id.step2subBtn);
        idleUntil(() -> me.kycStatus == 2);
        assertEquals("Li Lei", me.kyc.get("name"));
        // After the server records status 2, tapping the same row leads to IdentitySuccessActivity
        // instead of the form, and that screen shows the stored name and document number.
        click(safe, R.id.idendityRl);
        idleUntil(() -> shadowOf(safe).peekNextStartedActivity() != null);
        IdentitySuccessActivity done = follow(safe, IdentitySuccessActivity.class);
        assertTrue(shows(done, "Li Lei"));
        assertTrue(shows(done, "E12345678"));
    }
}
