/*
 * Drives the app's C2C screens against the stub server's c2c, ledger and push parts. Merchants,
 * ads, cards and trades are seeded directly on the server, and outcomes are checked both on screen
 * and in server state. Helpers build a verified merchant and user, open screens either through the
 * app's own navigation or by launching them with the intent extras the app would pass, and follow
 * the next activity the app starts. The tests cover browsing and taking ads, bank cards, posting
 * and cancelling merchant ads, confirming trades, payment timeouts and appeal, chat over the push
 * socket, and form refusals.
 */
package trading.yunex.com.yunex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.java_websocket.WebSocket;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.math.BigDecimal;
import java.util.Scanner;
import java.util.Set;

import stubserver.Account;
import stubserver.C2C;
import stubserver.State;
import trading.yunex.com.yunex.setting.IdentityActivity;
import trading.yunex.com.yunex.tab.AddBankActivity;
import trading.yunex.com.yunex.tab.C2CBuyActivity;
import trading.yunex.com.yunex.tab.C2COrderDetailActivity;
import trading.yunex.com.yunex.tab.C2CSaleActivity;
import trading.yunex.com.yunex.tab.ChatActivity;
import trading.yunex.com.yunex.tab.ManergeBuyActivity;
import trading.yunex.com.yunex.tab.ManergeSaleActivity;
import trading.yunex.com.yunex.tab.tabthree.C2CActivity;
import trading.yunex.com.yunex.tab.tabthree.C2COrderListActivity;
import trading.yunex.com.yunex.tab.tabthree.order.C2COrderChatCountMgr;
import trading.yunex.com.yunex.utils.MD5Util;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.view.NoIdAuthDialog;
import trading.yunex.com.yunex.websocket.ConnectSingle;
import trading.yunex.com.yunex.websocket.GetMsgService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C2C: ads, taking them, bank cards, merchant ads, order lists, the trade and its chat. */
public class C2CScreenTest extends ScreenTest {
    /**
     * The sell ad's price: buying 50 USDT at it gives the 350.000 the buy form shows.
     */
    private static final BigDecimal USDT_PRICE = new BigDecimal("7.00");
    /** A verified merchant with 1000 USDT, a bank card and, when asked, a sell ad and a buy ad of USDT. */
    private Account merchant(boolean withAds) {
        // The merchant's passwords are stored as MD5 hashes of the shared test passwords, so
        // signing in as this mobile later works with the plain ones.
        return merchant(server.users.addAccount("86", "13900000009", MD5Util.getMD5(LOGIN_PASSWORD), MD5Util.getMD5(TRADE_PASSWORD)), withAds);
    }

    /**
     * Verification, merchant status, the 1000 USDT credit and the card must all exist before the
     * ads are posted, since the sell ad is backed by that balance and paid to that card.
     */
    private Account merchant(Account m, boolean withAds) {
        verify(m, "Han Meimei");
        server.c2c.makeMerchant(m.id);
        server.ledger.credit(m.id, "usdt", new BigDecimal("1000"), "1", "deposit");
        C2C.Pay card = server.c2c.addPay(m.id, "Bank of Dalian", "6222000011112222", "Xinghai branch");
        if (withAds) {
            // The sell ad offers 500 at 7.00 with limits 10 to 200, shown as "10-200"; posting it
            // freezes the 500, leaving 500 usable, which later balance checks count on.
            server.c2c.postAd(m.id, usdt(), true, USDT_PRICE, new BigDecimal("500"), new BigDecimal("10"), new BigDecimal("200"), card);
            // The buy ad takes 300 at 6.90 with limits 20 to 100 and needs no card, since the user
            // who sells to it supplies one.
            server.c2c.postAd(m.id, usdt(), false, new BigDecimal("6.90"), new BigDecimal("300"), new BigDecimal("20"), new BigDecimal("100"), null);
        }
        return m;
    }

    /** The merchant's ad on the given side. */
    private C2C.Ad ad(Account m, boolean sell) {
        // Returns the first of the merchant's ads on that side, or null, so it relies on at most
        // one ad per side.
        for (C2C.Ad ad : server.c2c.ads.values()) {
            if (ad.user == m.id && ad.sell == sell) {
                return ad;
            }
        }
        return null;
    }

    private C2C.Trade onlyTrade() {
        // Fails unless exactly one trade exists, so every caller also proves that no second trade
        // was created.
        assertEquals(1, server.c2c.trades.size());
        return server.c2c.trades.values().iterator().next();
    }

    private BigDecimal usable(Account a) {
        // stripTrailingZeros makes BigDecimal.equals ignore scale, so a balance of 500.00 matches
        // dec("500").
        return server.ledger.balance(a.id, "usdt").usable.stripTrailingZeros();
    }

    private BigDecimal frozen(Account a) {
        return server.ledger.balance(a.id, "usdt").frozen.stripTrailingZeros();
    }

    private static BigDecimal dec(String s) {
        return new BigDecimal(s).stripTrailingZeros();
    }

    /** The trade's detail screen as the buy (1) or sell (2) screen opens it. */
    private C2COrderDetailActivity detail(C2C.Trade trade, int type) {
        // orderid carries the trade id, not an ad id, and type picks the buyer's or seller's view
        // of the same trade.
        Intent intent = new Intent(app, C2COrderDetailActivity.class);
        intent.putExtra("orderid", trade.tradeId);
        intent.putExtra("type", type);
        return launch(C2COrderDetailActivity.class, intent);
    }

    /** The signed-in user, identity approved. */
    private Account user(String mobile) {
        Account a = signIn(mobile);
        verify(a, "Li Lei");
        return a;
    }

    private static void verify(Account a, String name) {
        // verify sets the approved status and the KYC fields the screens read; the add-card form
        // later shows the stored name as the holder.
        a.kycStatus = 2;
        a.kyc.put("name", name);
        a.kyc.put("id_type", "1");
        a.kyc.put("id_num", "110101199001011234");
        a.kyc.put("id_country", "CN");
    }

    private State.Coin usdt() {
        return server.state.coins.get("usdt");
    }

    /** The app from its start: finance tab, then its C2C entry. */
    private C2CActivity openC2CFromFinance() {
        MainActivity main = launch(MainActivity.class);
        idle(300);
        main.findViewById(R.id.tabRlMoney).performClick();
        // The c2c entry must be both present and shown, since the finance tab fills its content
        // only after the tab click.
        idleUntil(() -> main.findViewById(R.id.c2c) != null && main.findViewById(R.id.c2c).isShown());
        main.findViewById(R.id.c2c).performClick();
        return follow(C2CActivity.class);
    }

    /** C2CActivity as the finance tab opens it on the given page (1 buy, 2 sell), with the balance list it fetched. */
    private C2CActivity openC2C(int page) {
        String balances;
        try {
            // Fetches /api/coin/balance itself with the stored token, as the finance tab would, so
            // the activity gets the same raw JSON in resultJson.
            HttpURLConnection get = (HttpURLConnection) new URL("http://" + server.address() + "/api/coin/balance").openConnection();
            get.setRequestProperty("token", new PreferencesUtil(app).getToken());
            // The \A delimiter makes the Scanner return the whole body as one token.
            balances = new Scanner(get.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        } catch (IOException e) {
            // I/O failures become an AssertionError, so the helper needs no throws clause and the
            // test fails at this point.
            throw new AssertionError(e);
        }
        Intent intent = new Intent(app, C2CActivity.class);
        intent.putExtra("resultJson", balances);
        intent.putExtra("buy_sale_type", page);
        // The coin id goes as a string and the precision as given by the stub's USDT entry,
        // matching the extras the activity reads.
        intent.putExtra("coin_id", String.valueOf(usdt().id));
        intent.putExtra("precision", usdt().precision);
        return launch(C2CActivity.class, intent);
    }

    /** Waits for the screen the app starts next, and brings it up from the app's own intent. */
    private <T extends Activity> T follow(Class<T> type) {
        // The one-element array keeps the found intent across polls, so a later poll returns true
        // at once instead of consuming more intents.
        Intent[] next = new Intent[1];
        idleUntil(() -> {
            if (next[0] != null) {
                return true;
            }
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Started intents are consumed in order, and those for other classes are dropped, so
            // an earlier unrelated start cannot satisfy the wait.
            while (i != null && (i.getComponent() == null || !type.getName().equals(i.getComponent().getClassName()))) {
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            next[0] = i;
            return i != null;
        });
        // Launching from the app's own intent hands the activity the extras exactly as the app set
        // them.
        return launch(type, next[0]);
    }

    /** The visible view with this id whose text is this one, or null. */
    private static TextView find(View view, int id, String text) {
        // Depth-first over visible views only; both texts are trimmed before comparing, and the
        // first match in child order wins.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id && view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text.trim())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView find(Activity activity, int id, String text) {
        return find(activity.getWindow().getDecorView(), id, text);
    }

    /** Waits until the screen shows the view with this id and text. */
    private TextView waitFor(Activity activity, int id, String text) {
        idleUntil(() -> find(activity, id, text) != null);
        return find(activity, id, text);
    }

    /** The row (the ancestor with this id) that holds the view. */
    private static View row(View view, int id) {
        // Climbs from the view itself through its parents; the view or one of its ancestors must
        // carry the id, since the loop has no other stop.
        while (view.getId() != id) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The list row that holds the view. */
    private static View listRow(View view) {
        // Stops at the view directly under an AdapterView, which is the row the adapter produced,
        // so the view must sit inside an AdapterView.
        while (!(view.getParent() instanceof android.widget.AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Presses the confirm button of the dialog shown last (NotiDialogTitle, DelBankCardDialog). */
    private void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Both dialog kinds named above use confireTv for their confirm button; the idle lets the
        // click's work run before the test goes on.
        dialog.findViewById(R.id.confireTv).performClick();
        idle(100);
    }

    /** Types the trading password into the password sheet shown last and confirms it. */
    private void password(String psw) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The sheet must already be showing; the text is set and then confirmed, which submits it
        // with the action that opened the sheet.
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.pswEdt)).setText(psw);
        dialog.findViewById(R.id.confireTv).performClick();
    }

    private String s(int id) {
        return app.getString(id);
    }

    /** The push service as the app runs it, on a fresh connection to this test's server. */
    private ServiceController<GetMsgService> startPush(Account me) throws Exception {
        // resetPush must run first, so that creating the service opens a new socket to this test's
        // server; the wait on the token tag (token:token-7 for user 7) shows the app subscribed
        // with this user's token.
        resetPush();
        ServiceController<GetMsgService> service = Robolectric.buildService(GetMsgService.class).create();
        idleUntil(() -> subscribed("token:token-" + me.id));
        return service;
    }

    /** ConnectSingle keeps one socket for the process: drop the one an earlier test left to its server. */
    private static void resetPush() throws Exception {
        // The private static instance is reached by reflection: its connection is closed when
        // present, then the field is cleared, so no socket from an earlier test remains in it.
        Field instance = ConnectSingle.class.getDeclaredField("instance");
        instance.setAccessible(true);
        ConnectSingle old = (ConnectSingle) instance.get(null);
        if (old != null && old.getmConnect() != null) {
            old.getmConnect().close();
        }
        instance.set(null, null);
    }

    private boolean subscribed(String tag) {
        // Checks every open push connection; tagsOf can give null for a connection, which is then
        // skipped.
        for (WebSocket conn : server.push.getConnections()) {
            Set<String> tags = server.push.tagsOf(conn);
            if (tags != null && tags.contains(tag)) {
                return true;
            }
        }
        return false;
    }

    /** What the app toasts for a refusal with this reason (Utils.showOrderToast). */
    private String reasonText(int reason) {
        // Looks up a string resource named code plus the number, e.g. code12 for reason 12; when
        // no such resource exists the bare number is the expected text.
        int id = app.getResources().getIdentifier("code" + reason, "string", app.getPackageName());
        return id != 0 ? app.getString(id) : String.valueOf(reason);
    }

    @Test
    public void browsesAdsByCoinOnBuyAndSellPages() {
        merchant(true);
        user("13800000001");
        C2CActivity c2c = openC2CFromFinance();
        // The submit button reading c2c_buy shows the ad rows have loaded; the row then shows the
        // 7.00 price and the 10-200 limits.
        idleUntil(() -> find(c2c, R.id.submitBtn, s(R.string.c2c_buy)) != null);
        assertTrue(shows(c2c, "7.00"));
        assertTrue(shows(c2c, "Han Meimei"));
        assertTrue(shows(c2c, "10-200"));
        assertTrue(shows(c2c, "BTC"));
        // The entry merchants use to post ads is gone for this non-merchant user.
        assertEquals(View.GONE, c2c.findViewById(R.id.saixuanTv).getVisibility());
        ((ViewPager) c2c.findViewById(R.id.vp_list)).setCurrentItem(1);
        idleUntil(() -> find(c2c, R.id.submitBtn, s(R.string.c2c_sale)) != null);
        assertTrue(shows(c2c, "6.90"));
        assertTrue(shows(c2c, "20-100"));
    }

    @Test
    public void buysFromAnAdAndCarriesTheTradeToConfirmation() {
        Account m = merchant(true);
        Account me = user("13800000001");
        C2CActivity c2c = openC2C(1);
        waitFor(c2c, R.id.submitBtn, s(R.string.c2c_buy)).performClick();
        C2CBuyActivity buy = follow(C2CBuyActivity.class);
        idleUntil(() -> text(buy, R.id.fanweiTv).equals("10-200"));
        // Typing 50 into the quantity field fills the amount field with 50 × 7.00 = 350.000, at
        // three decimals.
        type(buy, R.id.priceEdt, "50");
        assertEquals("350.000", text(buy, R.id.cnyEdt));
        buy.findViewById(R.id.buyBtn).performClick();
        password(TRADE_PASSWORD);
        C2COrderDetailActivity detail = follow(C2COrderDetailActivity.class);
        C2C.Trade trade = onlyTrade();
        assertEquals(me.id, trade.buyer);
        assertEquals(dec("50"), trade.volume.stripTrailingZeros());
        // The buyer's detail shows unpaid and the merchant's card number to pay to; the countdown
        // ring is up, while the seller-side payOkBtn and noPay are hidden.
        idleUntil(() -> shows(detail, s(R.string.unpaid)) && shows(detail, "6222000011112222"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cpb_countdown2).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.payOkBtn).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.noPay).getVisibility());

        detail.findViewById(R.id.payBtn).performClick();
        confirm();
        // payBtn, after the confirm dialog, marks the trade paid on the server, and payStatus
        // turns 1.
        idleUntil(() -> trade.payStatus == 1);
        // The merchant confirms receipt on the server side; the refresh icon reloads the detail so
        // it shows success.
        server.c2c.confirmReceipt(m.id, trade.tradeId);
        detail.findViewById(R.id.img_refresh).performClick();
        idleUntil(() -> shows(detail, s(R.string.had_success)));
        // The buyer now has the 50; the merchant's 500 usable is untouched, while its frozen 500
        // lost the 50 sold, leaving 450.
        assertEquals(dec("50"), usable(me));
        assertEquals(dec("500"), usable(m));
        assertEquals(dec("450"), frozen(m));
    }

    @Test
    public void sellsToAnAdWithABankCard() {
        Account m = merchant(true);
        Account me = user("13800000001");
        server.ledger.credit(me.id, "usdt", new BigDecimal("100"), "1", "deposit");
        C2C.Pay card = server.c2c.addPay(me.id, "Bank of Qingdao", "6217000033334444", "");
        C2CActivity c2c = openC2C(2);
        waitFor(c2c, R.id.submitBtn, s(R.string.c2c_sale)).performClick();
        C2CSaleActivity sale = follow(C2CSaleActivity.class);
        // usableTv must show the 100 credited above, and the limits come from the buy ad.
        idleUntil(() -> text(sale, R.id.fanweiTv).equals("20-100") && text(sale, R.id.usableTv).equals("100"));
        sale.findViewById(R.id.bankEdt).performClick();
        // The card picker lists cards by account number; clicking the row's item_ly selects the
        // card into bankEdt.
        row(waitFor(sale, R.id.address, "6217000033334444"), R.id.item_ly).performClick();
        idle(100);
        assertEquals("6217000033334444", text(sale, R.id.bankEdt));
        type(sale, R.id.priceEdt, "30");
        sale.findViewById(R.id.saleBtn).performClick();
        password(TRADE_PASSWORD);
        C2COrderDetailActivity detail = follow(C2COrderDetailActivity.class);
        assertEquals(s(R.string.order_success), toast());
        // kept for reuse, but not in the preferences file
        assertFalse(new PreferencesUtil(app).getPreferences().getAll().toString().contains(TRADE_PASSWORD + "_"));
        C2C.Trade trade = onlyTrade();
        assertEquals(me.id, trade.seller);
        // The trade carries the same card that was picked on screen.
        assertEquals(card, trade.pay);
        // Selling 30 freezes exactly 30 of the seller's 100 until the trade completes.
        assertEquals(dec("30"), frozen(me));
        idleUntil(() -> shows(detail, s(R.string.unpaid)) && shows(detail, "Han Meimei"));
    }

    @Test
    public void addsABankCardThatTheSaleScreenSelectsThenDeletesIt() {
        merchant(true);
        Account me = user("13800000001");
        C2CActivity c2c = openC2C(2);
        waitFor(c2c, R.id.submitBtn, s(R.string.c2c_sale)).performClick();
        C2CSaleActivity sale = follow(C2CSaleActivity.class);
        sale.findViewById(R.id.bankEdt).performClick();
        idle(300);
        sale.findViewById(R.id.addTv).performClick();
        AddBankActivity add = follow(AddBankActivity.class);
        // The add-card form shows the holder name set by verify.
        assertEquals("Li Lei", text(add, R.id.nameTv));
        type(add, R.id.bankEdt, "6225000055556666");
        type(add, R.id.nameEdt, "Bank of Ningbo");
        type(add, R.id.brandEdt, "Haishu branch");
        add.findViewById(R.id.subBtn).performClick();
        // The form closes itself on success, and its result puts the new card into the sale
        // screen's bankEdt.
        idleUntil(add::isFinishing);
        assertEquals(s(R.string.addr_add_bank), toast());
        assertEquals(1, server.c2c.pays.stream().filter(p -> p.user == me.id).count());
        C2C.Pay card = server.c2c.pays.stream().filter(p -> p.user == me.id).findFirst().get();
        assertEquals("Bank of Ningbo", card.channelName);
        assertEquals("6225000055556666", text(sale, R.id.bankEdt));

        sale.findViewById(R.id.bankEdt).performClick();
        // Card rows in the picker are swipe layouts (swip); delLy is the delete action inside the
        // row, followed by the confirm dialog.
        row(waitFor(sale, R.id.address, "6225000055556666"), R.id.swip).findViewById(R.id.delLy).performClick();
        idle(100);
        confirm();
        idleUntil(() -> s(R.string.delete_success).equals(toast()));
        assertTrue(server.c2c.pays.stream().noneMatch(p -> p.user == me.id));
        // With no card left, the field goes back to its c2c_bank_idnum prompt.
        assertEquals(s(R.string.c2c_bank_idnum), text(sale, R.id.bankEdt));
    }

    @Test
    public void merchantCancelsOwnAd() {
        Account m = merchant(signIn("13900000009"), true);
        C2CActivity c2c = openC2CFromFinance();
        // On a merchant's own ad the list button reads chedan and cancels the ad.
        waitFor(c2c, R.id.submitBtn, s(R.string.chedan)).performClick();
        idleUntil(() -> s(R.string.cancel_order_success).equals(toast()));
        assertTrue(ad(m, true).cancelled);
        // Cancelling the sell ad releases its frozen 500, bringing usable back to 1000.
        assertEquals(dec("1000"), usable(m));
        idleUntil(() -> !shows(c2c, "7.00"));
    }

    @Test
    public void merchantPostsABuyAd() {
        Account m = merchant(signIn("13900000009"), false);
        C2CActivity c2c = openC2C(1);
        idle(500);
        // saixuanTv opens the merchant menu holding the buy and sell posting buttons.
        c2c.findViewById(R.id.saixuanTv).performClick();
        c2c.findViewById(R.id.buyBtn).performClick();
        ManergeBuyActivity post = follow(ManergeBuyActivity.class);
        idleUntil(() -> text(post, R.id.usableTv).equals("1000"));
        type(post, R.id.priceEdt, "6.8");
        type(post, R.id.numEdt, "100");
        // 1.360 is 0.2% of price times quantity: 6.8 × 100 = 680, and 680 × 0.002 = 1.36.
        assertEquals("1.360", text(post, R.id.feeEdt));
        type(post, R.id.num1, "10");
        type(post, R.id.num2, "50");
        post.findViewById(R.id.buyBtn).performClick();
        password(TRADE_PASSWORD);
        idleUntil(post::isFinishing);
        assertEquals(s(R.string.order_success), toast());
        C2C.Ad ad = ad(m, false);
        assertEquals(dec("6.8"), ad.price.stripTrailingZeros());
        assertEquals(dec("100"), ad.volume.stripTrailingZeros());
        // num1 is the minimum and num2 becomes the ad's max.
        assertEquals(dec("50"), ad.max.stripTrailingZeros());
    }

    @Test
    public void merchantPostsASellAdPaidToItsCard() {
        Account m = merchant(signIn("13900000009"), false);
        C2CActivity c2c = openC2C(1);
        idle(500);
        c2c.findViewById(R.id.saixuanTv).performClick();
        c2c.findViewById(R.id.saleBtn).performClick();
        ManergeSaleActivity post = follow(ManergeSaleActivity.class);
        idleUntil(() -> text(post, R.id.usableTv).equals("1000"));
        type(post, R.id.priceEdt, "7.1");
        type(post, R.id.numEdt, "400");
        type(post, R.id.num1, "20");
        type(post, R.id.num2, "100");
        post.findViewById(R.id.bankEdt).performClick();
        row(waitFor(post, R.id.address, "6222000011112222"), R.id.item_ly).performClick();
        post.findViewById(R.id.saleBtn).performClick();
        password(TRADE_PASSWORD);
        idleUntil(post::isFinishing);
        assertEquals(s(R.string.order_success), toast());
        C2C.Ad ad = ad(m, true);
        assertEquals(dec("400"), ad.volume.stripTrailingZeros());
        assertEquals("6222000011112222", ad.pay.account);
        // Posting the sell ad freezes its full 400 out of the 1000.
        assertEquals(dec("400"), frozen(m));
    }

    @Test
    public void merchantListsOwnAdsCancelsOneAndOpensATradeAsSeller() {
        Account me = user("13800000001");
        Account m = merchant(signIn("13900000009"), true);
        // The user takes 30 of the sell ad before the list opens, so that ad shows as partly
        // filled, 30/500, while the untouched buy ad still shows wait_succes.
        server.c2c.take(me.id, ad(m, true).orderId, true, new BigDecimal("30"), null);
        C2CActivity c2c = openC2C(1);
        idle(500);
        // submitBtn on the C2C screen leads here to the order list, as follow checks.
        c2c.findViewById(R.id.submitBtn).performClick();
        C2COrderListActivity list = follow(C2COrderListActivity.class);
        idleUntil(() -> shows(list, s(R.string.c2c_order_part)) && shows(list, s(R.string.wait_succes)));
        assertTrue(shows(list, "30/500"));
        // Only the buy ad is in the wait_succes state, so this cancels it and not the partly
        // filled sell ad.
        listRow(find(list, R.id.staticTv, s(R.string.wait_succes))).findViewById(R.id.cancelBtn).performClick();
        idleUntil(() -> shows(list, s(R.string.had_che)) && s(R.string.cancel_order_success).equals(toast()));
        assertTrue(ad(m, false).cancelled);
        ((ViewPager) list.findViewById(R.id.vp_list)).setCurrentItem(1);
        View trade = listRow(waitFor(list, R.id.staticTv, s(R.string.unpaid)));
        assertEquals(s(R.string.c2c_sale), ((TextView) trade.findViewById(R.id.buySellType)).getText());
        trade.performClick();
        C2COrderDetailActivity detail = follow(C2COrderDetailActivity.class);
        idleUntil(() -> shows(detail, "Li Lei"));
        assertEquals(s(R.string.c2c_order_buy), text(detail, R.id.usertip));
    }

    @Test
    public void sellerConfirmsThePaymentWithTradingPasswordAndTheCoinMoves() {
        Account m = merchant(true);
        Account me = user("13800000001");
        server.ledger.credit(me.id, "usdt", new BigDecimal("100"), "1", "deposit");
        C2C.Pay card = server.c2c.addPay(me.id, "Bank of Qingdao", "6217000033334444", "");
        // The user sells 40 into the merchant's buy ad, freezing 40 of their 100; once the
        // merchant marks it paid, the seller's view (type 2) offers confirmation.
        C2C.Trade trade = server.c2c.take(me.id, ad(m, false).orderId, false, new BigDecimal("40"), card);
        server.c2c.markPaid(m.id, trade.tradeId);
        C2COrderDetailActivity detail = detail(trade, 2);
        idleUntil(() -> shows(detail, s(R.string.confirm)) && shows(detail, "Han Meimei"));
        detail.findViewById(R.id.payOkBtn).performClick();
        confirm();
        // Releasing the coin needs both the confirm dialog and the trading password.
        password(TRADE_PASSWORD);
        idleUntil(() -> trade.status == 1 && shows(detail, s(R.string.had_success)));
        assertEquals(View.GONE, detail.findViewById(R.id.payOkBtn).getVisibility());
        // 40 leave the seller, so 100 − 40 = 60 usable and nothing frozen; the merchant gains the
        // 40 on its 500 usable, giving 540.
        assertEquals(dec("60"), usable(me));
        assertEquals(0, frozen(me).signum());
        assertEquals(dec("540"), usable(m));
    }

    @Test
    public void payTimeRunsOutOnTheRingAndTheServerCancelsWhileAPaidTradeGoesToAppeal() {
        Account m = merchant(true);
        Account me = user("13800000001");
        C2C.Trade late = server.c2c.take(me.id, ad(m, true).orderId, true, new BigDecimal("100"), null);
        C2COrderDetailActivity buyer = detail(late, 1);
        idleUntil(() -> shows(buyer, s(R.string.unpaid)));
        assertEquals(View.VISIBLE, buyer.findViewById(R.id.cpb_countdown2).getVisibility());
        assertEquals(View.VISIBLE, buyer.findViewById(R.id.payBtn).getVisibility());
        // Backdating the trade to 3 seconds before C2C.PAY_SECONDS ends lets the ring run out on
        // screen, which hides the pay button and the ring.
        late.createTime = State.now() - C2C.PAY_SECONDS + 3;
        buyer.findViewById(R.id.img_refresh).performClick();
        idleUntil(() -> buyer.findViewById(R.id.payBtn).getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, buyer.findViewById(R.id.cpb_countdown2).getVisibility());
        // The server cancels only after its own window has passed, so the second refresh must wait
        // for that before it shows the trade cancelled.
        idleUntil(() -> State.now() - late.createTime > C2C.PAY_SECONDS);
        buyer.findViewById(R.id.img_refresh).performClick();
        idleUntil(() -> shows(buyer, s(R.string.had_cancel)));
        // Status 2 is the cancelled state here, and the 100 go back to the ad, whose remaining
        // amount is 500 again.
        assertEquals(2, late.status);
        assertEquals(dec("500"), ad(m, true).left().stripTrailingZeros());

        server.ledger.credit(me.id, "usdt", new BigDecimal("100"), "1", "deposit");
        C2C.Pay card = server.c2c.addPay(me.id, "Bank of Qingdao", "6217000033334444", "");
        C2C.Trade paid = server.c2c.take(me.id, ad(m, false).orderId, false, new BigDecimal("40"), card);
        server.c2c.markPaid(m.id, paid.tradeId);
        C2COrderDetailActivity seller = detail(paid, 2);
        // For a paid trade the seller gets noPay instead; confirming it moves the trade to status
        // 3, appeal, with the contact link shown and the 40 still frozen.
        idleUntil(() -> seller.findViewById(R.id.noPay).getVisibility() == View.VISIBLE);
        seller.findViewById(R.id.noPay).performClick();
        confirm();
        idleUntil(() -> paid.status == 3 && shows(seller, s(R.string.c2c_appeal)));
        assertEquals(View.VISIBLE, seller.findViewById(R.id.ll_telegram_link).getVisibility());
        assertEquals(dec("40"), frozen(me));
    }

    @Test
    public void chatsWithTheCounterpartyThroughTheServerAndItsPush() throws Exception {
        Account m = merchant(true);
        Account me = user("13800000001");
        C2C.Trade trade = server.c2c.take(me.id, ad(m, true).orderId, true, new BigDecimal("20"), null);
        // A message from the merchant before the app opens counts as one unread, shown as redNum 1
        // on the trade row.
        server.c2c.say(m.id, trade.tradeId, "Pay to my card please");
        // Started before any screen, so the order list and chat can receive pushes; the finally
        // block undoes it.
        ServiceController<GetMsgService> push = startPush(me);
        try {
            C2CActivity c2c = openC2C(1);
            idle(300);
            c2c.findViewById(R.id.submitBtn).performClick();
            C2COrderListActivity list = follow(C2COrderListActivity.class);
            View row = listRow(waitFor(list, R.id.redNum, "1"));
            assertEquals(s(R.string.c2c_buy), ((TextView) row.findViewById(R.id.buySellType)).getText());
            row.performClick();
            C2COrderDetailActivity detail = follow(C2COrderDetailActivity.class);
            assertEquals(View.VISIBLE, detail.findViewById(R.id.redIcon).getVisibility());
            idleUntil(() -> shows(detail, s(R.string.unpaid)));
            assertEquals(View.VISIBLE, detail.findViewById(R.id.payBtn).getVisibility());
            detail.findViewById(R.id.saixuanTv).performClick();
            ChatActivity read = follow(ChatActivity.class);
            idleUntil(() -> shows(read, "Pay to my card please"));
            // Opening the chat marks its messages read on the server.
            assertEquals(0, server.c2c.unread(me.id, trade.tradeId));
            close(read);
            // After the chat closes, the app's per-trade unread count in C2COrderChatCountMgr must
            // drop to 0.
            idleUntil(() -> Integer.valueOf(0).equals(C2COrderChatCountMgr.getInstance().getOrderChatCountMap().get(trade.tradeId)));
            detail.findViewById(R.id.saixuanTv).performClick();
            ChatActivity chat = follow(ChatActivity.class);
            idleUntil(() -> shows(chat, "Pay to my card please"));
            type(chat, R.id.msgEdt, "Sent just now");
            chat.findViewById(R.id.sendBtn).performClick();
            // The sent line reaches the server chat, which then holds two lines and one unread for
            // the merchant.
            idleUntil(() -> trade.chat.size() == 2 && shows(chat, "Sent just now"));
            assertEquals(1, server.c2c.unread(m.id, trade.tradeId));
            // The chat screen subscribes to c2ctrade plus the trade id; waiting for it ensures the
            // next server message arrives as a push the screen shows.
            idleUntil(() -> subscribed("c2ctrade:" + trade.tradeId));
            server.c2c.say(m.id, trade.tradeId, "Received, thanks");
            idleUntil(() -> shows(chat, "Received, thanks"));
        } finally {
            // Destroying the service and clearing the singleton keep this socket out of later
            // tests.
            push.destroy();
            resetPush();
        }
    }

    @Test
    public void buySellAndCardFormsRefuseWithTheirToasts() {
        Account m = merchant(true);
        Account me = user("13800000001");
        Intent intent = new Intent(app, C2CBuyActivity.class);
        intent.putExtra("orderid", ad(m, true).orderId);
        C2CBuyActivity buy = launch(C2CBuyActivity.class, intent);
        idleUntil(() -> text(buy, R.id.fanweiTv).equals("10-200"));
        View buyBtn = buy.findViewById(R.id.buyBtn);
        // Each press with bad input gives its toast in this order: empty quantity, above the 200
        // max, below the 10 min, then an empty password.
        buyBtn.performClick();
        assertEquals(s(R.string.c2c_buy_tip), toast());
        type(buy, R.id.priceEdt, "300");
        buyBtn.performClick();
        assertEquals(s(R.string.c2c_out_max), toast());
        type(buy, R.id.priceEdt, "5");
        buyBtn.performClick();
        assertEquals(s(R.string.c2c_out_min), toast());
        type(buy, R.id.priceEdt, "50");
        buyBtn.performClick();
        password("");
        assertEquals(s(R.string.sign7), toast());
        buyBtn.performClick();
        password("000000");
        // A wrong password gets past the form and is refused by the server, whose code reasonText
        // maps to text; the stored C2C password value then ends in _0, and no trade exists.
        idleUntil(() -> reasonText(C2C.TRADE_PASSWORD_WRONG).equals(toast()));
        assertTrue(new PreferencesUtil(app).getC2CExpsw().endsWith("_0"));
        assertTrue(server.c2c.trades.isEmpty());

        intent = new Intent(app, C2CSaleActivity.class);
        intent.putExtra("orderid", ad(m, false).orderId);
        intent.putExtra("coinId", String.valueOf(usdt().id));
        C2CSaleActivity sale = launch(C2CSaleActivity.class, intent);
        idleUntil(() -> text(sale, R.id.fanweiTv).equals("20-100"));
        sale.findViewById(R.id.saleBtn).performClick();
        // The sale form first asks for a quantity, then, with 30 typed, for a card.
        assertEquals(s(R.string.c2c_sale_tip), toast());
        type(sale, R.id.priceEdt, "30");
        sale.findViewById(R.id.saleBtn).performClick();
        assertEquals(s(R.string.pls_sel_bank_addr), toast());

        AddBankActivity add = launch(AddBankActivity.class);
        // A 12-digit number is refused as a card number; with 16 digits the empty bank name is
        // refused next, and no card reaches the server.
        type(add, R.id.bankEdt, "622500005555");
        type(add, R.id.nameEdt, "Bank of Ningbo");
        add.findViewById(R.id.subBtn).performClick();
        assertEquals(s(R.string.pls_c2c_enter_bank_idnum), toast());
        type(add, R.id.bankEdt, "6225000055556666");
        type(add, R.id.nameEdt, "");
        add.findViewById(R.id.subBtn).performClick();
        assertEquals(s(R.string.pls_c2c_enter_bank), toast());
        assertTrue(server.c2c.pays.stream().noneMatch(p -> p.user == me.id));
    }

    @Test
    public void buyerWhoClearsTheQuantityIsAskedForIt() {
        Account m = merchant(true);
        user("13800000001");
        Intent intent = new Intent(app, C2CBuyActivity.class);
        intent.putExtra("orderid", ad(m, true).orderId);
        C2CBuyActivity buy = launch(C2CBuyActivity.class, intent);
        idleUntil(() -> text(buy, R.id.fanweiTv).equals("10-200"));
        // Typing 50 and then clearing the field must give the empty-quantity toast rather than
        // keep the earlier 50.
        type(buy, R.id.priceEdt, "50");
        type(buy, R.id.priceEdt, "");
        buy.findViewById(R.id.buyBtn).performClick();
        assertEquals(s(R.string.c2c_buy_tip), toast());
        assertTrue(server.c2c.trades.isEmpty());
    }

    @Test
    public void merchantAdFormsRefuseWithTheirToasts() {
        Account m = merchant(signIn("13900000009"), false);
        C2CActivity c2c = openC2C(1);
        idle(500);
        c2c.findViewById(R.id.saixuanTv).performClick();
        c2c.findViewById(R.id.buyBtn).performClick();
        ManergeBuyActivity buy = follow(ManergeBuyActivity.class);
        buy.findViewById(R.id.buyBtn).performClick();
        // The buy-ad form checks price, then quantity, then limits, each with its own toast.
        assertEquals(s(R.string.c2c_buy_tip), toast());
        type(buy, R.id.priceEdt, "6.8");
        buy.findViewById(R.id.buyBtn).performClick();
        assertEquals(s(R.string.c2c_pls_enter_buy_price1), toast());
        type(buy, R.id.numEdt, "100");
        buy.findViewById(R.id.buyBtn).performClick();
        assertEquals(s(R.string.c2c_pls_enter_fanwei), toast());

        c2c.findViewById(R.id.saixuanTv).performClick();
        c2c.findViewById(R.id.saleBtn).performClick();
        ManergeSaleActivity sale = follow(ManergeSaleActivity.class);
        idleUntil(() -> text(sale, R.id.usableTv).equals("1000"));
        type(sale, R.id.priceEdt, "7.1");
        // 1001 is one more than the 1000 usable, refused before the limits are looked at.
        type(sale, R.id.numEdt, "1001");
        sale.findViewById(R.id.saleBtn).performClick();
        assertEquals(s(R.string.c2c_out_num), toast());
        // 400 fits the 1000 usable; at 7.1 it comes to 2840, whose 0.2% is the 5.680 fee checked
        // below.
        type(sale, R.id.numEdt, "400");
        type(sale, R.id.num1, "20");
        type(sale, R.id.num2, "100");
        // the fee stays on price times quantity when the limits are typed
        assertEquals("5.680", text(sale, R.id.feeEdt));
        sale.findViewById(R.id.saleBtn).performClick();
        assertEquals(s(R.string.pls_sel_bank_addr), toast());
        // Neither form sent an ad to the server.
        assertTrue(server.c2c.ads.isEmpty());
    }

    @Test
    public void unverifiedUserIsSentToIdentityVerificationInsteadOfTheAd() {
        merchant(true);
        signIn("13800000001");
        C2CActivity c2c = openC2C(1);
        waitFor(c2c, R.id.submitBtn, s(R.string.c2c_buy)).performClick();
        // Without verify the user gets NoIdAuthDialog instead of the buy screen; confirming it
        // starts IdentityActivity, which is read from the started-activity queue without being
        // launched.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NoIdAuthDialog);
        confirm();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IdentityActivity.class.getName(), next.getComponent().getClassName());
    }
}
