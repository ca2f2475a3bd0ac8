/*
 * Robolectric tests of spot trading on ExchangeActivity, reached the way a user reaches it: from
 * MainActivity's market list, through the k-line screen, by one of its buy, sale or revoke
 * buttons. The tests seed the stub server's ledger and order book. They then drive the buy, sale,
 * revoke and fills pages, and assert both what the screen shows and the orders the stub recorded.
 * The helpers find a page fragment by its type, read a view's text, answer the trading-password
 * dialog, and return the user's latest btc_usdt order. One test also clears the app's connection
 * singleton through reflection, both before and after it runs.
 */
package trading.yunex.com.yunex.tab;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigDecimal;

import stubserver.Account;
import stubserver.Market;
import stubserver.State;
import trading.yunex.com.yunex.MainActivity;
import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.ScreenTest;
import trading.yunex.com.yunex.tab.kline.KLineActivityEx;
import trading.yunex.com.yunex.utils.PreferencesUtil;
import trading.yunex.com.yunex.websocket.ConnectSingle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Spot trading on the pair's exchange screen (ExchangeActivity). */
public class ExchangeScreenTest extends ScreenTest {

    /** The exchange screen as the k-line screen's button (buyBtn, saleBtn or revokeBtn) opens it for the coin's USDT pair. */
    private ExchangeActivity openExchange(String coin, int button) {
        new PreferencesUtil(app).setFirstUSE(false);
        MainActivity main = launch(MainActivity.class);
        // The market list loads asynchronously, so the coin's row may not exist yet.
        idleUntil(() -> row(main.getWindow().getDecorView(), coin) != null);
        row(main.getWindow().getDecorView(), coin).performClick();
        // Robolectric only records the intents an activity starts, so each next screen is launched
        // by hand from the recorded intent.
        KLineActivityEx kline = launch(KLineActivityEx.class, shadowOf(main).getNextStartedActivity());
        kline.findViewById(button).performClick();
        Intent exchange = shadowOf(kline).getNextStartedActivity();
        return launch(ExchangeActivity.class, exchange);
    }

    /**
     * Returns the first fragment of the type whose view has been created, or null if there is
     * none. The null result lets callers poll, as myFills does while the fills tab is still
     * building.
     */
    private static <T extends Fragment> T page(ExchangeActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Types the trading password into the password dialog and confirms it. */
    private static void enterTradePassword(String password) {
        // Takes the most recent dialog, so this must be called right after the tap that opens the
        // password dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pswEdt)).setText(password);
        dialog.findViewById(R.id.confireTv).performClick();
    }

    /** A book row copies its price; a limit buy at a typed price for 25% of the balance (fee included), with the trading password. */
    @Test
    public void limitBuy() {
        Account user = signIn("13700000001");
        server.ledger.credit(user.id, "usdt", new BigDecimal("1000"), "1", "deposit");
        ExchangeActivity screen = openExchange("BTC", R.id.buyBtn);
        View buy = page(screen, BuyFragment.class).getView();
        // Each level is a [price, volume] pair, as the assertions on the copied fields below show.
        String[] bestAsk = server.state.market.levels(server.state.pairs.get("btc_usdt"), Market.SELL, 1, null).get(0);
        ListView asks = buy.findViewById(R.id.p_nList);
        idleUntil(() -> text(buy, R.id.totalCoinTv).equals("1000") && shows(asks, bestAsk[0]));
        // The last row of the ask list holds the best ask, since tapping it copies bestAsk into
        // the fields.
        asks.performItemClick(null, asks.getCount() - 1, 0);
        assertEquals(bestAsk[0], text(buy, R.id.priceEdt));
        assertEquals(bestAsk[1], text(buy, R.id.numEdt));
        ((EditText) buy.findViewById(R.id.priceEdt)).setText("60000");
        buy.findViewById(R.id.p1Tv).performClick();
        assertEquals("0.0166", text(buy, R.id.numEdt)); // 1000 / (60000 * 1.002), 4 places
        buy.findViewById(R.id.p25Tv).performClick();
        // 25% of the balance: 250 / (60000 × 1.002) = 0.004158…, which is cut to 0.0041 rather
        // than rounded up to 0.0042.
        assertEquals("0.0041", text(buy, R.id.numEdt));
        buy.findViewById(R.id.buyBtn).performClick();
        enterTradePassword(TRADE_PASSWORD);
        // The order freezes 60000 × 0.0041 = 246 USDT, leaving 1000 − 246 = 754 usable.
        idleUntil(() -> app.getString(R.string.order_success).equals(toast()) && text(buy, R.id.totalCoinTv).equals("754"));
        State.Order order = last(user);
        assertEquals(Market.BUY, order.type);
        assertEquals(0, new BigDecimal("60000").compareTo(order.price));
        assertEquals(0, new BigDecimal("0.0041").compareTo(order.volume));
    }

    /** A limit sell of half the coin held, at a typed price. */
    @Test
    public void limitSell() {
        Account user = signIn("13700000001");
        server.ledger.credit(user.id, "btc", new BigDecimal("0.02"), "1", "deposit");
        ExchangeActivity screen = openExchange("BTC", R.id.saleBtn);
        View sell = page(screen, SaleFragment.class).getView();
        // The price field fills in by itself once market data arrives; the test waits for it
        // before overwriting it.
        idleUntil(() -> !text(sell, R.id.priceEdt).isEmpty() && text(sell, R.id.totalCoinTv).equals("0.02"));
        ((EditText) sell.findViewById(R.id.priceEdt)).setText("70000");
        // Half of the 0.02 BTC held is 0.01. That is both the order volume and what remains
        // usable.
        sell.findViewById(R.id.p50Tv).performClick();
        sell.findViewById(R.id.saleBtn).performClick();
        enterTradePassword(TRADE_PASSWORD);
        idleUntil(() -> app.getString(R.string.sale_order_success).equals(toast()) && text(sell, R.id.totalCoinTv).equals("0.01"));
        State.Order order = last(user);
        assertEquals(Market.SELL, order.type);
        assertEquals(0, new BigDecimal("0.01").compareTo(order.volume));
    }

    /** An open order of the pair is listed and cancelled with one tap; its funds come back. */
    @Test
    public void cancelOpenOrder() {
        Account user = signIn("13700000001");
        server.ledger.credit(user.id, "usdt", new BigDecimal("100"), "1", "deposit");
        // The order is placed in the stub before the screen opens, so the revoke page's first load
        // lists it.
        State.Order order = server.state.market.place(user.id, server.state.pairs.get("btc_usdt"), Market.BUY,
                new BigDecimal("50000"), new BigDecimal("0.001"));
        ExchangeActivity screen = openExchange("BTC", R.id.revokeBtn);
        View revoke = page(screen, RevokeFragment.class).getView();
        idleUntil(() -> shows(revoke, "50000"));
        revoke.findViewById(R.id.cancelTv).performClick();
        idleUntil(() -> app.getString(R.string.cancel_order_success).equals(toast()) && !shows(revoke, "50000"));
        assertEquals(3, order.status);
        // The 50000 × 0.001 = 50 USDT frozen by the order is back, so all 100 are usable again.
        assertEquals(0, new BigDecimal("100").compareTo(server.ledger.balance(user.id, "usdt").usable));
    }

    /** The user's fills of the pair this month. */
    @Test
    public void myFills() {
        Account user = signIn("13700000001");
        server.ledger.credit(user.id, "usdt", new BigDecimal("1000"), "1", "deposit");
        State.Pair pair = server.state.pairs.get("btc_usdt");
        String ask = server.state.market.levels(pair, Market.SELL, 1, null).get(0)[0];
        // A buy of 0.003 at the best ask; the fills page is expected to show that price and
        // volume.
        server.state.market.place(user.id, pair, Market.BUY, new BigDecimal(ask), new BigDecimal("0.003"));
        ExchangeActivity screen = openExchange("BTC", R.id.buyBtn);
        ((XTabLayout) screen.findViewById(R.id.navigation_bar)).getTabAt(3).select();
        idleUntil(() -> page(screen, BarGainFragment.class) != null && shows(page(screen, BarGainFragment.class).getView(), ask)
                && shows(page(screen, BarGainFragment.class).getView(), "0.003"));
    }

    /** A fill of the user's order pushed while the user's open orders could not be read (the request failed) leaves the buy page working. */
    @Test
    public void fillPushedWithoutOwnOrders() throws Exception {
        // The open-orders request fails, so the client holds no list of its own orders when the
        // fill is pushed.
        server.route("/api/order/unfinished/by/price", req -> State.fail(500));
        Account user = signIn("13700000001");
        server.ledger.credit(user.id, "usdt", new BigDecimal("1000000"), "1", "deposit");
        Field single = ConnectSingle.class.getDeclaredField("instance");
        single.setAccessible(true);
        single.set(null, null); // the app's one connection, left by an earlier test of this JVM
        // openExchange runs while the singleton is empty, so the exchange screen cannot pick up a
        // connection left by another test.
        ExchangeActivity screen = openExchange("BTC", R.id.buyBtn);
        startPushService();
        View asks = page(screen, BuyFragment.class).getView().findViewById(R.id.p_nList);
        State.Pair pair = server.state.pairs.get("btc_usdt");
        String[] ask = server.state.market.levels(pair, Market.SELL, 1, null).get(0);
        // Waits for the ask row and for a push connection tagged with both the pair's depth and
        // the user's token; without both, the fill would not be pushed to this screen.
        idleUntil(() -> shows(asks, ask[0]) && server.push.getConnections().stream().anyMatch(c -> server.push.tagsOf(c) != null
                && server.push.tagsOf(c).contains("depth:btc_usdt") && server.push.tagsOf(c).contains("token:token-" + user.id)));
        // Buying the whole best level at its price takes it off the book; the row disappearing
        // shows the push was handled.
        server.state.market.place(user.id, pair, Market.BUY, new BigDecimal(ask[0]), new BigDecimal(ask[1]));
        idleUntil(() -> !shows(asks, ask[0]));
        // Gives the remaining push work time to run. The singleton is then cleared so later tests
        // do not inherit this test's connection.
        idle(300);
        single.set(null, null);
    }

    /**
     * The order checks: no price, no amount (buy and sell pages), below the pair's minimum (1016), a wrong
     * trading password (116, asked for again on the next order), and a right one kept for the next order.
     */
    @Test
    public void orderChecks() {
        Account user = signIn("13700000001");
        server.ledger.credit(user.id, "usdt", new BigDecimal("1000"), "1", "deposit");
        ExchangeActivity screen = openExchange("BTC", R.id.buyBtn);
        View buy = page(screen, BuyFragment.class).getView();
        idleUntil(() -> !text(buy, R.id.priceEdt).isEmpty());
        EditText price = buy.findViewById(R.id.priceEdt);
        EditText amount = buy.findViewById(R.id.numEdt);
        price.setText("");
        buy.findViewById(R.id.buyBtn).performClick();
        assertEquals(app.getString(R.string.input_buy_price), toast());
        price.setText("60000");
        buy.findViewById(R.id.buyBtn).performClick();
        assertEquals(app.getString(R.string.input_buy_num), toast());
        amount.setText("0.0001");
        buy.findViewById(R.id.buyBtn).performClick();
        enterTradePassword(TRADE_PASSWORD);
        // 0.0001 × 60000 = 6 is below the pair's minimum, which the message shows as 10.
        idleUntil(() -> String.format(app.getString(R.string.code1016), "10").equals(toast()));
        amount.setText("0.001");
        buy.findViewById(R.id.buyBtn).performClick();
        enterTradePassword("111111");
        idleUntil(() -> app.getString(R.string.code116).equals(toast()));
        Dialog asked = ShadowDialog.getLatestDialog();
        buy.findViewById(R.id.buyBtn).performClick();
        // After a wrong password the next order asks again, so a new dialog appears.
        assertTrue(ShadowDialog.getLatestDialog() != asked);
        enterTradePassword(TRADE_PASSWORD);
        idleUntil(() -> app.getString(R.string.order_success).equals(toast()));
        asked = ShadowDialog.getLatestDialog();
        buy.findViewById(R.id.buyBtn).performClick();
        // The sixth toast comes from the second successful order; the first five came from the
        // checks at the earlier taps. No new dialog means the right password was kept.
        idleUntil(() -> ShadowToast.shownToastCount() == 6);
        assertTrue(ShadowDialog.getLatestDialog() == asked);
        // Only the two orders that passed every check were placed; the one below the minimum and
        // the one with the wrong password were not.
        assertEquals(2, server.state.pairs.get("btc_usdt").orders.stream().filter(o -> o.user == user.id).count());
        ((XTabLayout) screen.findViewById(R.id.navigation_bar)).getTabAt(1).select();
        View sell = page(screen, SaleFragment.class).getView();
        ((EditText) sell.findViewById(R.id.priceEdt)).setText("");
        sell.findViewById(R.id.saleBtn).performClick();
        assertEquals(app.getString(R.string.input_sale_price), toast());
        ((EditText) sell.findViewById(R.id.priceEdt)).setText("70000");
        ((EditText) sell.findViewById(R.id.numEdt)).setText("");
        sell.findViewById(R.id.saleBtn).performClick();
        assertEquals(app.getString(R.string.input_sale_num), toast());
    }

    /**
     * Scans the pair's orders and keeps the last one that belongs to the user, in list order;
     * returns null if the user has none.
     */
    private State.Order last(Account user) {
        State.Order last = null;
        for (State.Order o : server.state.pairs.get("btc_usdt").orders) {
            last = o.user == user.id ? o : last;
        }
        return last;
    }
}
