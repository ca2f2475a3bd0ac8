/*
 * Robolectric test of the market tab's pages, one per quote coin. It waits for the USDT page's
 * three rows and taps each of the three column heads twice. After each tap it checks that
 * neighbouring rows are ordered the expected way or equal. It then checks the stored sort
 * preference, switches to the BTC page, and compares the dollar estimate with the price times the
 * stub's USDT value of BTC. The static helpers page and rows find a quote coin's page among
 * TabTwo's child fragments and read its row objects from the list adapter.
 */
package trading.yunex.com.yunex.tab;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;

import org.junit.Test;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import trading.yunex.com.yunex.MainActivity;
import trading.yunex.com.yunex.R;
import trading.yunex.com.yunex.ScreenTest;
import trading.yunex.com.yunex.tab.tabone.CoinType;
import trading.yunex.com.yunex.tab.tabone.USDTFragment;
import trading.yunex.com.yunex.utils.PreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The market tab (TabTwo), its pages by quote coin and its sorting. */
public class MarketTabTest extends ScreenTest {

    /** Pairs by quote coin (with the dollar value of a non-USDT quote), each column sorted both ways by tapping its head. */
    @Test
    public void marketQuotesByQuoteCoinSorted() {
        new PreferencesUtil(app).setFirstUSE(false);
        MainActivity main = launch(MainActivity.class);
        idleUntil(() -> rows(main, "usdt").size() == 3);
        // The LTC price shown must be the stub's current quote for ltc_usdt.
        assertTrue(shows(main, "LTC") && shows(main, server.state.quote(server.state.pairs.get("ltc_usdt")).get("cur_price").toString()));
        int[] heads = {R.id.sort1, R.id.sort2, R.id.sort3};
        for (int column = 0; column < 3; column++) {
            // c compares each row with the next, so way 1 expects descending order after the first
            // tap and −1 expects ascending after the second.
            for (int way : new int[]{1, -1}) {
                main.findViewById(heads[column]).performClick();
                // Gives the list time to be sorted again and redrawn before the rows are read.
                idle(100);
                List<CoinType> rows = rows(main, "usdt");
                for (int i = 1; i < rows.size(); i++) {
                    int c = value(rows.get(i - 1), column).compareTo(value(rows.get(i), column));
                    assertTrue("column " + column + " way " + way, c == 0 || Integer.signum(c) == way);
                }
            }
        }
        // After the six taps the stored market_sort value is 7; the 1 passed in is only the
        // default for when nothing is stored.
        assertEquals(7, new PreferencesUtil(app).getInt("market_sort", 1));
        XTabLayout quotes = main.findViewById(R.id.navigation_bar);
        assertEquals("BTC", quotes.getTabAt(1).getText().toString());
        quotes.getTabAt(1).select();
        idleUntil(() -> rows(main, "btc").size() == 1);
        assertEquals("eth/btc", rows(main, "btc").get(0).name);
        // The expected estimate is the ETH/BTC price times the stub's USDT value of one BTC.
        BigDecimal dollars = new BigDecimal(rows(main, "btc").get(0).cur_price).multiply(server.state.usdtValue("btc"));
        TextView estimate = row(page(main, "btc"), "ETH").findViewById(R.id.cny);
        // The screen shows "≈$" and the value cut to 2 decimals; only the start of the text is
        // compared.
        idleUntil(() -> estimate.getText().toString().startsWith("≈$" + dollars.setScale(2, RoundingMode.DOWN)));
    }

    /**
     * Columns 0, 1 and 2 are volume, price and rate, in the same order as the heads sort1 to
     * sort3.
     */
    private static BigDecimal value(CoinType row, int column) {
        return column == 0 ? new BigDecimal(row.volume) : column == 1 ? new BigDecimal(row.cur_price) : new BigDecimal(row.rate);
    }

    /** The market page of the quote coin. */
    static View page(MainActivity main, String quote) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            // Only a TabTwo that is added is searched; within it, the page must have a view and
            // must be for the given quote coin.
            if (tab instanceof TabTwo && tab.isAdded()) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (page instanceof USDTFragment && page.getView() != null
                            && quote.equals(((USDTFragment) page).getCoinData().base_symbol)) {
                        return page.getView();
                    }
                }
            }
        }
        return null;
    }

    /** The rows the market page of the quote coin shows. */
    static List<CoinType> rows(MainActivity main, String quote) {
        // Returns an empty list when the page is not found yet, so size checks inside idleUntil
        // keep polling instead of failing.
        List<CoinType> rows = new ArrayList<>();
        View page = page(main, quote);
        if (page != null) {
            // The list's adapter wraps the real one with headers and footers; the wrapped adapter
            // yields only the coin rows.
            ListAdapter adapter = ((HeaderViewListAdapter) ((ListView) page.findViewById(R.id.list)).getAdapter()).getWrappedAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                rows.add((CoinType) adapter.getItem(i));
            }
        }
        return rows;
    }
}
