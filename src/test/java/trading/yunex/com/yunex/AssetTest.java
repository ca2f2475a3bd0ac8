/*
 * Tests the asset screens against the stub server. Each test signs in, seeds balances, addresses
 * or coin settings directly through server.assets, opens the screen and waits for the expected
 * text before clicking further. The tests cover hiding zero balances on the asset list, a coin's
 * detail with its withdrawal and transfer records, the deposit screen's address, memo, QR code,
 * clipboard copies and saved image, and the screen shown when deposits are closed.
 */
package trading.yunex.com.yunex;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigDecimal;

import stubserver.Account;
import stubserver.Assets;
import trading.yunex.com.yunex.tab.tabthree.AssetDetailActivity;
import trading.yunex.com.yunex.tab.tabthree.AssetListActivity;
import trading.yunex.com.yunex.tab.tabthree.MyCoinDetailActivity;
import trading.yunex.com.yunex.tab.tabthree.ReChargeActivity;
import trading.yunex.com.yunex.utils.Constant;
import trading.yunex.com.yunex.utils.PreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The asset list, a coin's detail with its records, deposit. */
public class AssetTest extends FinanceScreens {

    @Test
    public void assetListHidesZeroBalancesButKeepsC2CCoins() {
        Account me = signIn("13800000001");
        server.assets.deposit(me.id, "eth", new BigDecimal("2.5"));
        AssetListActivity list = open(R.id.assertLy, AssetListActivity.class);
        idleUntil(() -> shows(list, "ETH") && shows(list, "LTC"));
        // The 2.5 deposited above must show as the ETH balance before hiding is tried.
        assertTrue(shows(list, "2.5"));

        list.findViewById(R.id.hideBtn).performClick();
        idle(100);
        // After hideBtn, LTC, which has no balance, disappears, while ETH keeps its 2.5 and USDT
        // stays despite having no deposit, the C2C-coin exception the test name states; the choice
        // is persisted and read back through getCoinHide.
        assertFalse(shows(list, "LTC"));
        assertTrue(shows(list, "ETH") && shows(list, "USDT"));
        assertTrue(new PreferencesUtil(app).getCoinHide());
    }

    @Test
    public void assetDetailShowsBalancesAndRecords() {
        Account me = signIn("13800000001");
        Account friend = server.users.addAccount("86", "13800000002", "x", "y");
        server.assets.deposit(me.id, "ltc", new BigDecimal("20"));
        // The first saved address has type 0 and a chain address; 3 of the 20 are withdrawn to it,
        // and completeWithdrawal attaches the hash that the record screen must show later.
        long withdrawal = server.assets.withdraw(me.id, server.assets.saveAddress(me.id, 0, "ltc", "",
                "LdP8Qox1VAhCzLJNqrr74YovaWYyNBUWvL", "cold", null), new BigDecimal("3")).id;
        server.assets.completeWithdrawal(withdrawal, "f00dfeed");
        // The second saved address has type 1 and holds the friend's mobile instead of a chain
        // address; 1.5 is given to it with a note.
        server.assets.give(me.id, server.assets.saveAddress(me.id, 1, "ltc", "", friend.mobile, "friend", null),
                new BigDecimal("1.5"), "lunch");
        AssetDetailActivity detail = assetDetail("LTC");
        idleUntil(() -> shows(detail, "20") && shows(detail, app.getString(R.string.pullin_coin)));
        // 15.5 is the remaining balance: 20 deposited, minus 3 withdrawn, minus 1.5 given.
        assertTrue(shows(detail, "15.5"));

        // tiCoin and transferCoin switch the record list between withdrawals, which show the
        // destination address, and transfers, which show the signed amount -1.5.
        detail.findViewById(R.id.tiCoin).performClick();
        idleUntil(() -> shows(detail, "LdP8Qox1VAhCzLJNqrr74YovaWYyNBUWvL"));
        detail.findViewById(R.id.transferCoin).performClick();
        idleUntil(() -> shows(detail, "-1.5"));
        detail.findViewById(R.id.tiCoin).performClick();
        // Switches back to withdrawals, then around picks the item_ly row holding the address, so
        // its detailTv opens that withdrawal's own record.
        around(detail, "LdP8Qox1VAhCzLJNqrr74YovaWYyNBUWvL", R.id.item_ly).findViewById(R.id.detailTv).performClick();
        MyCoinDetailActivity record = follow(detail, MyCoinDetailActivity.class);
        assertTrue(shows(record, "f00dfeed") && shows(record, app.getString(R.string.done)));
    }


    @Test
    public void depositShowsTheChainsAddressAsTextAndQrCodeAndSavesIt() {
        Account me = signIn("13800000001");
        // Setting addrExKey before the screen opens is what makes a memo part of the deposit
        // address checked below.
        server.assets.settings("usdt").addrExKey = "Memo";
        AssetDetailActivity detail = assetDetail("USDT");
        detail.findViewById(R.id.rechargeBtn).performClick();
        // The deposit button first opens a chain picker; tv_bon is the choice that leads to the
        // OMNI address, as the USDT(OMNI) label and the depositAddress lookup for omni show.
        Dialog chains = ShadowDialog.getLatestDialog();
        chains.findViewById(R.id.tv_bon).performClick();
        ReChargeActivity deposit = follow(detail, ReChargeActivity.class);
        Assets.DepositAddress address = server.assets.depositAddress(me.id, "usdt", "omni");
        idleUntil(() -> shows(deposit, address.address) && shows(deposit, address.memo));
        assertTrue(shows(deposit, "USDT(OMNI)"));
        // The QR code is checked only for presence of a drawable, not for its content.
        assertNotNull(((ImageView) deposit.findViewById(R.id.qrcode)).getDrawable());

        deposit.findViewById(R.id.copyTv).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(address.address, clipboard.getText().toString());
        deposit.findViewById(R.id.memoCopyTv).performClick();
        assertEquals(address.memo, clipboard.getText().toString());
        deposit.findViewById(R.id.saveBtn).performClick();
        assertEquals(app.getString(R.string.save_success), toast());
        // Saving writes the QR image into Constant.SDPath.PATH_SYSTEM_IMG, and a non-empty listing
        // of that directory is the proof.
        assertTrue(new File(Constant.SDPath.PATH_SYSTEM_IMG).list().length > 0);
    }

    @Test
    public void closedDepositsShowTheNoticeAndNoAddress() {
        signIn("13800000001");
        server.assets.settings("ltc").allowDeposit = false;
        AssetDetailActivity detail = assetDetail("LTC");
        detail.findViewById(R.id.rechargeBtn).performClick();
        ReChargeActivity deposit = follow(detail, ReChargeActivity.class);
        idleUntil(() -> shows(deposit, app.getString(R.string.forbit_putcoin)));
        // With allowDeposit false the screen must not request an address, so the stub has issued
        // none.
        assertTrue(server.assets.depositAddresses.isEmpty());
        deposit.findViewById(R.id.saveBtn).performClick();
        // Unlike the open case, which toasts save_success, the save button raises no toast here.
        assertEquals(null, toast());
    }
}
