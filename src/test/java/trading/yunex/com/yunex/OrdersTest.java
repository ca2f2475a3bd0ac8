/*
 * Tests the spot order list screen, with orders seeded directly into the stub server's ledger and
 * market. orders credits a signed-in user and keeps the user in me and the still-open BTC buy in
 * open. Each test opens one tab of OrderListActivity through open and waits with idleUntil for the
 * server's replies. The tests cover cancelling an open order into the history, the pair filter on
 * fills, and paging of open orders.
 */
package trading.yunex.com.yunex;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.Test;

import java.math.BigDecimal;

import stubserver.Account;
import stubserver.Market;
import stubserver.State;
import trading.yunex.com.yunex.tab.tabthree.OrderListActivity;
import trading.yunex.com.yunex.tab.tabthree.order.OrderOneFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Spot order history of all pairs: open orders with cancel, history, fills, the pair filter. */
public class OrdersTest extends FinanceScreens {
    private Account me;
    private State.Order open;

    /** A user with an open BTC buy at 100 and an ETH sell that filled at once. */
    private void orders() {
        me = signIn("13800000001");
        server.ledger.credit(me.id, "usdt", new BigDecimal("1000"), "1", "");
        server.ledger.credit(me.id, "eth", new BigDecimal("1"), "1", "");
        // Kept so the test can read this order's status after the cancel.
        open = server.state.market.place(me.id, server.state.pairs.get("btc_usdt"), Market.BUY, new BigDecimal("100"), BigDecimal.ONE);
        server.state.market.place(me.id, server.state.pairs.get("eth_usdt"), Market.SELL, new BigDecimal("1"), new BigDecimal("0.5"));
    }

    @Test
    public void openOrderIsCancelledIntoTheHistory() {
        orders();
        OrderListActivity list = open(R.id.order1, OrderListActivity.class);
        idleUntil(() -> shows(list, "BTC/USDT"));
        // The ETH order filled at once, so it is not among the open orders.
        assertFalse(shows(list, "ETH/USDT"));
        // Taps the cancel button inside the item_ly row that holds the BTC pair.
        around(list, "BTC/USDT", R.id.item_ly).findViewById(R.id.cancelBtn).performClick();
        idleUntil(() -> app.getString(R.string.cancel_order_success).equals(toast()));
        // The server marks the cancelled order with status 3.
        assertEquals(3, open.status);
        idleUntil(() -> !shows(list, "BTC/USDT"));

        ((ViewPager) list.findViewById(R.id.vp_list)).setCurrentItem(1);
        idleUntil(() -> shows(list, app.getString(R.string.had_che)));
        assertTrue(shows(list, "BTC/USDT"));
    }

    @Test
    public void fillsFollowThePairFilter() {
        orders();
        OrderListActivity list = open(R.id.order3, OrderListActivity.class);
        // Without a filter the ETH fill is not listed; the pair filter below selects it.
        idle(500);
        assertFalse(shows(list, "ETH/USDT"));
        list.findViewById(R.id.saixuanTv).performClick();
        GridView pairs = list.findViewById(R.id.rightGridview);
        idleUntil(() -> shows(pairs, "eth/usdt"));
        // Grid cells are matched by the lower-case pair label and clicked through
        // performItemClick, so the grid's listener runs.
        for (int i = 0; i < pairs.getAdapter().getCount(); i++) {
            if (shows(pairs.getChildAt(i), "eth/usdt")) {
                pairs.performItemClick(pairs.getChildAt(i), i, 0);
            }
        }
        idleUntil(() -> shows(list, "ETH/USDT"));
    }

    @Test
    public void openOrdersLoadMoreEndsAfterTheLastPage() {
        me = signIn("13800000001");
        server.ledger.credit(me.id, "usdt", new BigDecimal("2000"), "1", "");
        // Eleven open orders: one more than the first page of ten.
        for (int i = 0; i < 11; i++) {
            server.state.market.place(me.id, server.state.pairs.get("btc_usdt"), Market.BUY, new BigDecimal("100"), BigDecimal.ONE);
        }
        OrderListActivity screen = open(R.id.order1, OrderListActivity.class);
        ListView list = null;
        // The open-orders list sits in the OrderOneFragment page of the pager.
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (page instanceof OrderOneFragment) {
                list = page.getView().findViewById(R.id.list);
            }
        }
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        idleUntil(() -> rows.getWrappedAdapter().getCount() == 10);
        // The last adapter position is the list footer; clicking it requests the next page.
        View footer = rows.getView(rows.getCount() - 1, null, list);
        footer.performClick();
        idleUntil(() -> rows.getWrappedAdapter().getCount() == 11);
        // With all eleven loaded, the footer no longer shows the normal load-more hint.
        assertFalse(shows(footer, app.getString(R.string.xlistview_footer_hint_normal)));
    }
}
