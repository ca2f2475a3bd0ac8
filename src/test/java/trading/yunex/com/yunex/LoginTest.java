/*
 * Runs the log-in, registration and forgotten-password screens against the stub server inherited
 * from ScreenTest. That server records accounts, captcha answers, SMS codes and failed logins.
 * Tests seed accounts with MD5 digests of the shared passwords, fill fields with type, and wait
 * for the captcha image before reading its answer from the server. Afterwards they check the
 * toast, the stored preferences or the server-side account. Replies are handled on later looper
 * turns, so every wait goes through idleUntil.
 */
package trading.yunex.com.yunex;

import android.app.Activity;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import stubserver.Account;
import trading.yunex.com.yunex.tab.TabTwoThree;
import trading.yunex.com.yunex.utils.MD5Util;
import trading.yunex.com.yunex.utils.PreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Log in, register, reset a forgotten login password. */
public class LoginTest extends ScreenTest {

    /** Waits for the captcha image and types its answer. */
    private void captcha(Activity screen, int edit) {
        // Once the image has appeared, the server has generated this screen's captcha, so
        // lastCaptchaAnswer belongs to the current request.
        idleUntil(() -> ((ImageView) screen.findViewById(R.id.vcodeImg)).getDrawable() != null);
        type(screen, edit, server.users.lastCaptchaAnswer());
    }

    @Test
    public void logInFromFinanceTab() {
        server.users.addAccount("86", "13900000001", MD5Util.getMD5(LOGIN_PASSWORD), MD5Util.getMD5(TRADE_PASSWORD));
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.tabRlMoney);
        // Tapping the finance tab while signed out starts LoginActivity, which follow checks and
        // launches.
        LoginActivity login = follow(main, LoginActivity.class);
        type(login, R.id.mobileEdt, "13900000001");
        type(login, R.id.pswEdt, LOGIN_PASSWORD);
        captcha(login, R.id.vCodeEdt);
        click(login, R.id.login);
        idleUntil(login::isFinishing);
        assertEquals(app.getString(R.string.login_success), toast());
        assertEquals("13900000001", new PreferencesUtil(app).getString("mobile", null));
        // After login finishes, the main screen's third fragment must become a visible
        // TabTwoThree; this waits for that switch.
        idleUntil(() -> main.fragments.get(2).isVisible() && main.fragments.get(2) instanceof TabTwoThree);
    }

    @Test
    public void loginChecksFieldsAndCountsDownWrongPasswords() {
        Account a = server.users.addAccount("86", "13900000002", MD5Util.getMD5(LOGIN_PASSWORD), MD5Util.getMD5(TRADE_PASSWORD));
        LoginActivity login = launch(LoginActivity.class);
        // An empty form, then a mobile number only, then a wrong password with no captcha. Each
        // click stops at the first failing check and shows that check's toast.
        click(login, R.id.login);
        assertEquals(app.getString(R.string.sign4), toast());
        type(login, R.id.mobileEdt, "13900000002");
        click(login, R.id.login);
        assertEquals(app.getString(R.string.sign5), toast());
        type(login, R.id.pswEdt, "Wrong1234");
        click(login, R.id.login);
        assertEquals(app.getString(R.string.sign15), toast());
        // Three wrong passwords with correct captchas. Each round waits for the server's failure
        // counter to reach that round and for a fresh captcha to replace the one just used.
        for (int i = 1; i <= 3; i++) {
            // A final copy of i is needed for the lambda.
            int tries = i;
            captcha(login, R.id.vCodeEdt);
            String shown = server.users.lastCaptchaAnswer();
            click(login, R.id.login);
            idleUntil(() -> a.failedLogins == tries && !shown.equals(server.users.lastCaptchaAnswer()));
            idle(100);
        }
        // After the third failure, the toast formats the remaining tries, here 2, into
        // psw_error_time. code105 must also have been shown at some point.
        idleUntil(() -> String.format(app.getString(R.string.psw_error_time), "2").equals(toast()));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.code105)));
    }

    @Test
    public void registerWithCaptchaAndSmsCode() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.registerBtn);
        RegisterActivity reg = follow(login, RegisterActivity.class);
        type(reg, R.id.mobileEdt, "13900000003");
        type(reg, R.id.accountPswEdt, LOGIN_PASSWORD);
        type(reg, R.id.a_confirePswEdt, LOGIN_PASSWORD);
        type(reg, R.id.exchangePswEdt, TRADE_PASSWORD);
        type(reg, R.id.e_confirePswEdt, TRADE_PASSWORD);
        // With step one filled in, this click passes its checks and leads on to the captcha and
        // SMS part.
        click(reg, R.id.registerBtn);
        idle(100);
        captcha(reg, R.id.vcodeEdt);
        click(reg, R.id.sendBtn);
        // The SMS code is recorded by the server when the request arrives, so this waits until one
        // exists for this number.
        idleUntil(() -> server.users.lastSmsCode("13900000003") != null);
        type(reg, R.id.mobileCodeEdt, server.users.lastSmsCode("13900000003"));
        // checkLy is the agreement box. Without it, registration stops with pls_sel_user_agent, as
        // registerChecksBothSteps shows.
        click(reg, R.id.checkLy);
        click(reg, R.id.registerBtn);
        idleUntil(reg::isFinishing);
        assertEquals(app.getString(R.string.sign23), toast());
        Account a = server.users.accountByMobile("13900000003");
        // The server holds the MD5 digests the app sent.
        assertEquals(MD5Util.getMD5(LOGIN_PASSWORD), a.loginPwd);
        assertEquals(MD5Util.getMD5(TRADE_PASSWORD), a.tradePwd);
    }

    @Test
    public void registerChecksBothSteps() {
        RegisterActivity reg = launch(RegisterActivity.class);
        // Each click below corrects the previous error and uncovers the next check. The order is:
        // mobile, password rule, its confirmation, trade password length, its confirmation, then
        // captcha, SMS code and agreement.
        click(reg, R.id.registerBtn);
        assertEquals(app.getString(R.string.sign17), toast());
        type(reg, R.id.mobileEdt, "13900000004");
        // A letters-only password fails with sign10, unlike LOGIN_PASSWORD, which mixes letters
        // and digits.
        type(reg, R.id.accountPswEdt, "abcdefgh");
        click(reg, R.id.registerBtn);
        assertEquals(app.getString(R.string.sign10), toast());
        type(reg, R.id.accountPswEdt, LOGIN_PASSWORD);
        type(reg, R.id.a_confirePswEdt, LOGIN_PASSWORD + "9");
        click(reg, R.id.registerBtn);
        assertEquals(app.getString(R.string.sign11), toast());
        type(reg, R.id.a_confirePswEdt, LOGIN_PASSWORD);
        // Five digits, against the six of TRADE_PASSWORD.
        type(reg, R.id.exchangePswEdt, "12345");
        click(reg, R.id.registerBtn);
        assertEquals(app.getString(R.string.sign12), toast());
        type(reg, R.id.exchangePswEdt, TRADE_PASSWORD);
        type(reg, R.id.e_confirePswEdt, "123456");
        click(reg, R.id.registerBtn);
        assertEquals(app.getString(R.string.sign13), toast());
        type(reg, R.id.e_confirePswEdt, TRADE_PASSWORD);
        // Two clicks are needed: the first passes step one, and the second finds the captcha
        // empty.
        click(reg, R.id.registerBtn);
        click(reg, R.id.registerBtn);
        assertEquals(app.getString(R.string.sign15), toast());
        type(reg, R.id.vcodeEdt, "1234");
        click(reg, R.id.registerBtn);
        assertEquals(app.getString(R.string.sign20), toast());
        type(reg, R.id.mobileCodeEdt, "123456");
        click(reg, R.id.registerBtn);
        assertEquals(app.getString(R.string.pls_sel_user_agent), toast());
    }

    @Test
    public void resetForgottenLoginPassword() {
        Account a = server.users.addAccount("86", "13900000005", MD5Util.getMD5(LOGIN_PASSWORD), MD5Util.getMD5(TRADE_PASSWORD));
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.forgetBtn);
        ForGetPswActivity reset = follow(login, ForGetPswActivity.class);
        type(reset, R.id.mobileEdt, "13900000005");
        type(reset, R.id.accountPswEdt, "Newpass123");
        type(reset, R.id.a_confirePswEdt, "Newpass123");
        captcha(reset, R.id.vcodeEdt);
        click(reset, R.id.sendBtn);
        idleUntil(() -> server.users.lastSmsCode("13900000005") != null);
        type(reset, R.id.mobileCodeEdt, server.users.lastSmsCode("13900000005"));
        click(reset, R.id.registerBtn);
        idleUntil(reset::isFinishing);
        assertEquals(app.getString(R.string.res_psw_success), toast());
        // The reset changes only the login digest on the server; the trade digest is not checked
        // here.
        assertEquals(MD5Util.getMD5("Newpass123"), a.loginPwd);
    }
}
