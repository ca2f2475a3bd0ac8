/*
 * Robolectric tests of the withdrawal flow against the stub server. withdrawScreen signs a user in
 * and gives them 2 ETH and one saved address. It then taps from the coin's detail screen through
 * to the withdraw screen. It also sets the fields me and detail, which the tests read afterwards,
 * so each test that uses those fields calls it first. The tests cover a successful withdrawal with
 * its fee and frozen balance, the order in which the screen rejects missing or bad fields, the
 * refusals that only the server can give, and the identity dialog shown to an unverified user.
 */
package trading.yunex.com.yunex;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import stubserver.Account;
import stubserver.Assets;
import stubserver.State;
import stubserver.Totp;
import trading.yunex.com.yunex.setting.IdentityActivity;
import trading.yunex.com.yunex.tab.tabthree.AssetDetailActivity;
import trading.yunex.com.yunex.tab.tabthree.PickCoinActivity;
import trading.yunex.com.yunex.view.NoIdAuthDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Withdraw, with the checks the screen and the server make. */
public class WithdrawTest extends FinanceScreens {
    /**
     * The saved address the server stores; the screen must show it once picked and must submit it
     * unchanged.
     */
    static final String ADDRESS = "0x52908400098527886e0f7030069857d2e4169ee7";

    /**
     * Set by withdrawScreen; the tests read it to fetch the SMS code sent to this user's mobile.
     */
    private Account me;
    /**
     * Kept so the success test can check that the detail screen refreshes its frozen balance after
     * the withdraw screen closes.
     */
    private AssetDetailActivity detail;

    /** The withdraw screen of ETH for a verified user with 2 ETH and a saved address, opened from the coin's detail. */
    private PickCoinActivity withdrawScreen(boolean chooseAddress, String googleKey) {
        me = signIn("13800000001");
        // A null secret leaves the account without a Google secret, so the success test never has
        // to type a Google code; a real secret adds that code as the last required field.
        me.gauthSecret = googleKey;
        me.kycStatus = 2;
        server.assets.deposit(me.id, "eth", new BigDecimal("2"));
        // The label "cold wallet" is the text the address list shows and the text the helper later
        // finds the row by.
        server.assets.saveAddress(me.id, 0, "eth", "erc20", ADDRESS, "cold wallet", null);
        detail = assetDetail("ETH");
        detail.findViewById(R.id.pickBtn).performClick();
        // The click only records an intent, and possibly later than the click itself, so the
        // helper waits for it before follow reads it.
        idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        PickCoinActivity pick = follow(detail, PickCoinActivity.class);
        // Without a chosen address the address field stays empty, which lets
        // screenChecksEachFieldInTurn see the first check fail.
        if (!chooseAddress) {
            return pick;
        }
        // arraw opens the saved-address list; the row is tapped only after its label has been
        // drawn.
        pick.findViewById(R.id.arraw).performClick();
        idleUntil(() -> shows(pick, "cold wallet"));
        around(pick, "cold wallet", R.id.item_ly).performClick();
        return pick;
    }

    @Test
    public void withdrawalGoesToTheChosenAddressLessTheFee() {
        PickCoinActivity pick = withdrawScreen(true, null);
        assertEquals(ADDRESS, ((TextView) pick.findViewById(R.id.addrTv)).getText().toString());
        type(pick, R.id.numEdt, "1");
        // For an amount of 1 the fee shows 0.006 and the amount that arrives shows 1 − 0.006 =
        // 0.994.
        assertEquals("0.006", ((TextView) pick.findViewById(R.id.t1_price)).getText().toString());
        assertEquals("0.994", ((TextView) pick.findViewById(R.id.t2_price)).getText().toString());
        type(pick, R.id.pswEdt, TRADE_PASSWORD);
        pick.findViewById(R.id.sendBtn).performClick();
        // The stub knows the SMS code only after the send button's request reaches it, so reading
        // it earlier would give null.
        idleUntil(() -> server.users.lastSmsCode(me.mobile) != null);
        type(pick, R.id.msgEdt, server.users.lastSmsCode(me.mobile));
        pick.findViewById(R.id.pickCoinTv).performClick();
        // On success the withdraw screen finishes itself.
        idleUntil(pick::isFinishing);
        assertEquals(app.getString(R.string.pick_coin_success), toast());
        Assets.Record r = server.assets.withdrawals.get(0);
        assertEquals(ADDRESS, r.address);
        // The record holds the full typed amount of 1, not the 0.994 after the fee.
        assertEquals(0, new BigDecimal("1").compareTo(r.amount));
        // That 1 ETH of the 2 deposited is frozen in the ledger rather than spent.
        assertEquals(0, new BigDecimal("1").compareTo(server.ledger.balance(me.id, "eth").frozen));
        // The detail screen shows the new frozen figure of 1 once it has reloaded.
        idleUntil(() -> "1".equals(((TextView) detail.findViewById(R.id.noFreeTv)).getText().toString()));
    }

    @Test
    public void screenChecksEachFieldInTurn() {
        // A Google secret is set so the sequence ends with a check on the Google code. Each tap is
        // made with exactly one more field filled in, so each message shows that check is reached
        // only after all the earlier ones pass.
        PickCoinActivity pick = withdrawScreen(false, Totp.newSecret());
        assertEquals(app.getString(R.string.pls_sel_pick_coin_addr), toastAfterTap(pick, R.id.pickCoinTv));
        pick.findViewById(R.id.arraw).performClick();
        idleUntil(() -> shows(pick, "cold wallet"));
        around(pick, "cold wallet", R.id.item_ly).performClick();
        assertEquals(app.getString(R.string.input_pick_coin_num), toastAfterTap(pick, R.id.pickCoinTv));
        type(pick, R.id.numEdt, "1001");
        // Too large an amount (1001) and too small an amount (0.001) each give their own message
        // before the password is checked.
        assertEquals(app.getString(R.string.code308), toastAfterTap(pick, R.id.pickCoinTv));
        type(pick, R.id.numEdt, "0.001");
        assertEquals(app.getString(R.string.code309), toastAfterTap(pick, R.id.pickCoinTv));
        type(pick, R.id.numEdt, "1");
        assertEquals(app.getString(R.string.sign19), toastAfterTap(pick, R.id.pickCoinTv));
        type(pick, R.id.pswEdt, TRADE_PASSWORD);
        assertEquals(app.getString(R.string.sign20), toastAfterTap(pick, R.id.pickCoinTv));
        type(pick, R.id.msgEdt, "123456");
        assertEquals(app.getString(R.string.input_google_code), toastAfterTap(pick, R.id.pickCoinTv));
        // Every refusal above came from the screen, because no withdrawal reached the server.
        assertTrue(server.assets.withdrawals.isEmpty());
    }

    @Test
    public void serverRefusesWrongCodesAndShortBalance() {
        // Every field is filled correctly except one, so each toast is a refusal from the server
        // and not from the screen.
        PickCoinActivity pick = withdrawScreen(true, Totp.newSecret());
        pick.findViewById(R.id.sendBtn).performClick();
        idleUntil(() -> server.users.lastSmsCode(me.mobile) != null);
        String sms = server.users.lastSmsCode(me.mobile);
        type(pick, R.id.numEdt, "3");
        type(pick, R.id.pswEdt, TRADE_PASSWORD);
        type(pick, R.id.msgEdt, sms);
        // The code is computed from the stub's clock, so it matches the code the server expects.
        type(pick, R.id.gCodeEdt, Totp.code(me.gauthSecret, State.now()));
        // 3 ETH is more than the 2 held.
        assertEquals(app.getString(R.string.code1002), toastAfterTap(pick, R.id.pickCoinTv));
        type(pick, R.id.numEdt, "1");
        type(pick, R.id.pswEdt, "111111");
        assertEquals(app.getString(R.string.code116), toastAfterTap(pick, R.id.pickCoinTv));
        type(pick, R.id.pswEdt, TRADE_PASSWORD);
        // Types whichever of 000000 and 111111 differs from the current code, so the Google code
        // is wrong in every case.
        type(pick, R.id.gCodeEdt, "000000".equals(Totp.code(me.gauthSecret, State.now())) ? "111111" : "000000");
        assertEquals(app.getString(R.string.code110), toastAfterTap(pick, R.id.pickCoinTv));
        type(pick, R.id.gCodeEdt, Totp.code(me.gauthSecret, State.now()));
        // The same trick makes the SMS code wrong while every other field is correct.
        type(pick, R.id.msgEdt, sms.equals("000000") ? "111111" : "000000");
        assertEquals(app.getString(R.string.code102), toastAfterTap(pick, R.id.pickCoinTv));
        // After four refusals nothing has been recorded, and the screen is still open.
        assertTrue(server.assets.withdrawals.isEmpty() && !pick.isFinishing());
    }

    @Test
    public void unverifiedUserIsOfferedIdentityVerification() {
        // This local me hides the field. kycStatus is never set here, so the withdraw button shows
        // NoIdAuthDialog instead of opening the withdraw screen.
        Account me = signIn("13800000001");
        server.assets.deposit(me.id, "eth", new BigDecimal("2"));
        AssetDetailActivity detail = assetDetail("ETH");
        detail.findViewById(R.id.pickBtn).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NoIdAuthDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.confireTv).performClick();
        Intent identity = shadowOf(detail).getNextStartedActivity();
        assertEquals(IdentityActivity.class.getName(), identity.getComponent().getClassName());
        // The identity screen is opened with a status extra of 0; the −1 default would show that
        // the extra was missing.
        assertEquals(0, identity.getIntExtra("status", -1));
    }
}
