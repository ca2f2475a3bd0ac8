/*
 * Exercises ETH transfers to another user and the saved-address flow on the withdraw and transfer
 * screens, against the ledger and asset state held by the stub server. The @Before setup signs in
 * a user, adds a friend, sets kycStatus 2 and deposits 2 ETH. screen() then opens ETH's asset
 * detail and follows the withdraw or transfer button to its activity. Each test checks the toast
 * shown and also the server-side result: balances, gives, and savedAddresses.
 */
package trading.yunex.com.yunex;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import java.math.BigDecimal;

import stubserver.Account;
import trading.yunex.com.yunex.tab.tabthree.AddAddrActivity;
import trading.yunex.com.yunex.tab.tabthree.AssetDetailActivity;
import trading.yunex.com.yunex.tab.tabthree.PickCoinActivity;
import trading.yunex.com.yunex.tab.tabthree.TransferCoinActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Transfer to another user and the saved addresses of withdrawals and transfers. */
public class TransferTest extends FinanceScreens {
    private Account me;
    private Account friend;

    /** A verified user with 2 ETH, and a friend to give to. */
    @Before
    public void users() {
        me = signIn("13800000001");
        // The friend's mobile is what saveFriendsAddress stores as the address, so a transfer to
        // it lands on this account.
        friend = server.users.addAccount("86", "13800000002", "x", "y");
        me.kycStatus = 2;
        server.assets.deposit(me.id, "eth", new BigDecimal("2"));
    }

    /**
     * The friend's address saved before the screen opens: the screen's first load and the reload of its
     * address panel then give the same list, whichever answer comes last.
     */
    private void saveFriendsAddress() {
        // Stores the friend's mobile with the remark friend, and the tests find that row by the
        // remark.
        server.assets.saveAddress(me.id, 1, "eth", "erc20", friend.mobile, "friend", null);
    }

    /** The withdraw (pickBtn) or transfer (transferBtn) screen of ETH. */
    private <T extends Activity> T screen(int button, Class<T> type) {
        AssetDetailActivity detail = assetDetail("ETH");
        detail.findViewById(button).performClick();
        // The button starts its screen asynchronously, so the test waits for a started activity
        // before following it.
        idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        return follow(detail, type);
    }

    @Test
    public void transferMovesTheAmountToTheFriend() {
        saveFriendsAddress();
        TransferCoinActivity give = screen(R.id.transferBtn, TransferCoinActivity.class);
        // arraw opens the panel of saved addresses. The row is then found by its remark and chosen
        // through its item_ly.
        give.findViewById(R.id.arraw).performClick();
        idleUntil(() -> shows(give, "friend"));
        around(give, "friend", R.id.item_ly).performClick();
        type(give, R.id.numEdt, "1");
        type(give, R.id.resonEdt, "lunch");
        type(give, R.id.pswEdt, TRADE_PASSWORD);
        give.findViewById(R.id.sendBtn).performClick();
        // Any code counts here, because this test sends only one code to this mobile.
        idleUntil(() -> server.users.lastSmsCode(me.mobile) != null);
        type(give, R.id.msgEdt, server.users.lastSmsCode(me.mobile));
        give.findViewById(R.id.pickCoinTv).performClick();
        idleUntil(give::isFinishing);
        assertEquals(app.getString(R.string.pick_coin_success), toast());
        // Starting from 2 ETH and sending 1 leaves 1 with each user. compareTo is used so that a
        // different scale, such as 1.00 against 1, still matches.
        assertEquals(0, BigDecimal.ONE.compareTo(server.ledger.balance(friend.id, "eth").usable));
        assertEquals(0, BigDecimal.ONE.compareTo(server.ledger.balance(me.id, "eth").usable));
        assertEquals("lunch", server.assets.gives.get(0).info);
    }

    @Test
    public void addressIsScannedSavedChosenAndDeleted() {
        PickCoinActivity pick = screen(R.id.pickBtn, PickCoinActivity.class);
        pick.findViewById(R.id.addBtn).performClick();
        AddAddrActivity add = follow(pick, AddAddrActivity.class);
        add.findViewById(R.id.qrBtn).performClick();
        // The QR button starts the scanner for a result. The test supplies that result by hand
        // through the SCAN_RESULT extra.
        Intent scan = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(com.journeyapps.barcodescanner.CaptureActivity.class.getName(), scan.getComponent().getClassName());
        String scanned = "0x52908400098527886e0f7030069857d2e4169ee7";
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", scanned));
        assertEquals(scanned, ((TextView) add.findViewById(R.id.addrEdt)).getText().toString());
        type(add, R.id.infoEdt, "cold wallet");
        add.findViewById(R.id.confireTv).performClick();
        idleUntil(add::isFinishing);
        assertEquals(app.getString(R.string.addr_add_success), toast());
        // Saving on AddAddrActivity puts the new address into the pick screen's addrTv.
        assertEquals(scanned, ((TextView) pick.findViewById(R.id.addrTv)).getText().toString());
        assertEquals("cold wallet", server.assets.savedAddresses.get(0).info);

        pick.findViewById(R.id.arraw).performClick();
        idleUntil(() -> shows(pick, "cold wallet"));
        // The delete control sits in the row's swipe layout, which is found around the remark.
        around(pick, "cold wallet", R.id.swip).findViewById(R.id.delLy).performClick();
        idleUntil(() -> app.getString(R.string.delete_success).equals(toast()));
        assertTrue(server.assets.savedAddresses.isEmpty());
    }

    @Test
    public void newTransferAddressIsChecked() {
        // Setting addrExKey for ETH makes the add screen ask for a memo, which the
        // pls_input_memo_addr step relies on.
        server.assets.settings("eth").addrExKey = "Memo";
        TransferCoinActivity give = screen(R.id.transferBtn, TransferCoinActivity.class);
        give.findViewById(R.id.addBtn).performClick();
        AddAddrActivity add = follow(give, AddAddrActivity.class);
        // The remark is 21 characters long and is refused. Each later step fixes one field so that
        // the click reaches the next check.
        type(add, R.id.infoEdt, "a remark of 21 chars!");
        assertEquals(app.getString(R.string.backup_cant_long_20_char), toastAfterTap(add, R.id.confireTv));
        type(add, R.id.infoEdt, "");
        assertEquals(app.getString(R.string.input_backup_name), toastAfterTap(add, R.id.confireTv));
        type(add, R.id.infoEdt, "friend");
        assertEquals(app.getString(R.string.input_pick_coin_addr), toastAfterTap(add, R.id.confireTv));
        type(add, R.id.addrEdt, "13900000000");
        assertEquals(app.getString(R.string.pls_input_memo_addr), toastAfterTap(add, R.id.confireTv));
        type(add, R.id.memoEdt, "1");
        // Even with every field filled the screen refuses with code312, and the empty
        // savedAddresses shows that nothing was stored.
        assertEquals(app.getString(R.string.code312), toastAfterTap(add, R.id.confireTv));
        assertTrue(server.assets.savedAddresses.isEmpty());
    }

    @Test
    public void transferScreenChecksEachFieldAgainstTheTransferLimits() {
        saveFriendsAddress();
        TransferCoinActivity give = screen(R.id.transferBtn, TransferCoinActivity.class);
        assertEquals(app.getString(R.string.pls_sel_pick_coin_addr), toastAfterTap(give, R.id.pickCoinTv));
        give.findViewById(R.id.arraw).performClick();
        idleUntil(() -> shows(give, "friend"));
        around(give, "friend", R.id.item_ly).performClick();
        assertEquals(app.getString(R.string.input_pick_coin_num), toastAfterTap(give, R.id.pickCoinTv));
        // 1000.5 gets code308 and 0.0005 gets code309, while 0.005 passes the amount checks. The
        // next refusals then come with the password empty and, after that, with the SMS code
        // empty.
        type(give, R.id.numEdt, "1000.5");
        assertEquals(app.getString(R.string.code308), toastAfterTap(give, R.id.pickCoinTv));
        type(give, R.id.numEdt, "0.0005");
        assertEquals(app.getString(R.string.code309), toastAfterTap(give, R.id.pickCoinTv));
        type(give, R.id.numEdt, "0.005");
        assertEquals(app.getString(R.string.sign19), toastAfterTap(give, R.id.pickCoinTv));
        type(give, R.id.pswEdt, TRADE_PASSWORD);
        assertEquals(app.getString(R.string.sign20), toastAfterTap(give, R.id.pickCoinTv));
        assertTrue(server.assets.gives.isEmpty());
    }
}
