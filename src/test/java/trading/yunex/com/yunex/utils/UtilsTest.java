/*
 * Tests Utils and StringUtil helpers with small hand-built inputs: chart type codes for each
 * period tab, market sort codes over three coins, a rate reply without the coin's price, and the
 * trimming and padding of order-book sides. book, prices, coin and names build and read those
 * inputs.
 */
package trading.yunex.com.yunex.utils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import trading.yunex.com.yunex.api.Coin2CoinData;
import trading.yunex.com.yunex.api.ExchangeData;
import trading.yunex.com.yunex.tab.tabone.CoinType;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class UtilsTest {

    @Test
    public void chartTypeFollowsTheTabAndTheMorePick() {
        int[] byTab = new int[5];
        for (int tab = 0; tab < 5; tab++) {
            // The "more" pick is passed on every tab but matters only for tab 5.
            byTab[tab] = Utils.getChartType(tab, "more");
        }
        // time line, 15min, 1hour, 4hour, 1day: the codes of StringUtil.getKlinType and SendTags.
        assertArrayEquals(new int[]{0, 3, 5, 6, 7}, byTab);
        // On tab 5 the code follows the period picked from the "more" menu.
        assertEquals(1, Utils.getChartType(5, "1min"));
        assertEquals(2, Utils.getChartType(5, "5min"));
        assertEquals(4, Utils.getChartType(5, "30min"));
        assertEquals(8, Utils.getChartType(5, "1week"));
    }

    @Test
    public void sortCodesPickColumnAndDirection() {
        // The three coins differ in every column, so each sort code gives a single order. Volumes
        // 5, 20 and 10 compared as text would put "5" first, so the descending result bca shows
        // the sort is numeric.
        List<CoinType> list = Arrays.asList(coin("a", "5", "2.5", 8f), coin("b", "20", "0.9", -3f), coin("c", "10", "100", 7f));
        List<CoinType> rows = new ArrayList<>(list);
        Utils.sortMarket(rows, Constant.Common.SORT_DEFAULT);
        assertEquals("abc", names(rows));
        // Codes 2 and 3 sort by volume, descending then ascending. Codes 4 and 5 do the same by
        // price (c 100, a 2.5, b 0.9), and codes 6 and 7 by rate (a 8, c 7, b -3).
        Utils.sortMarket(rows, 2);
        assertEquals("bca", names(rows));
        Utils.sortMarket(rows, 3);
        assertEquals("acb", names(rows));
        Utils.sortMarket(rows, 4);
        assertEquals("cab", names(rows));
        Utils.sortMarket(rows, 5);
        assertEquals("bac", names(rows));
        Utils.sortMarket(rows, 6);
        assertEquals("acb", names(rows));
        Utils.sortMarket(rows, 7);
        assertEquals("bca", names(rows));
    }

    /** A rate reply that lacks the coin's own price gives 0 for it, and the CNY rate still. */
    @Test
    public void coinRateWithoutTheCoinsPriceIsZero() {
        Coin2CoinData rate = StringUtil.parseCoin2Data("xyz", "{\"ok\":true,\"reason\":0,\"data\":{\"usdt2cny\":7.1}}");
        assertEquals(0, rate.data.currentPrice, 0);
        assertEquals(7.1, rate.data.usdt2cny, 0);
    }

    @Test
    public void depthListIsCutAndPaddedForItsList() {
        // Buy and sell screens: asks turned round, best last and padding on top; bids padded below.
        ExchangeData book = Utils.initDepthList(book(4, 2), 5, true);
        assertEquals(Arrays.asList(null, "5", "3", "2", "1"), prices(book.data.asks));
        assertEquals(Arrays.asList("99", "98", null, null, null), prices(book.data.bids));
        // The k-line book keeps both sides best first, cut to the levels and padded below.
        book = Utils.initDepthList(book(6, 0), 5, false);
        assertEquals(Arrays.asList("1", "2", "3", "5", "8"), prices(book.data.asks));
        assertEquals(Arrays.asList(null, null, null, null, null), prices(book.data.bids));
        ExchangeData failed = new ExchangeData();
        // A reply with no data keeps data null instead of being padded.
        assertNull(Utils.initDepthList(failed, 5, true).data);
    }

    /**
     * Asks run upward from price 1 and bids downward from 99, each level with amount 1. At most
     * six asks are possible, because askPrices holds six prices.
     */
    private static ExchangeData book(int asks, int bids) {
        ExchangeData data = new ExchangeData();
        // Exchange is an inner class, so it is created through the outer ExchangeData instance.
        data.data = data.new Exchange();
        data.data.asks = new ArrayList<>();
        data.data.bids = new ArrayList<>();
        String[] askPrices = {"1", "2", "3", "5", "8", "13"};
        for (int i = 0; i < asks; i++) {
            data.data.asks.add(new String[]{askPrices[i], "1"});
        }
        for (int i = 0; i < bids; i++) {
            data.data.bids.add(new String[]{"" + (99 - i), "1"});
        }
        return data;
    }

    private static List<String> prices(List<String[]> side) {
        List<String> prices = new ArrayList<>();
        for (String[] level : side) {
            // Padding levels are null and come out as null prices.
            prices.add(level == null ? null : level[0]);
        }
        return prices;
    }

    private static CoinType coin(String name, String volume, String price, float rate) {
        CoinType coin = new CoinType();
        coin.name = name;
        coin.volume = volume;
        coin.cur_price = price;
        coin.rate = rate;
        return coin;
    }

    private static String names(List<CoinType> rows) {
        StringBuilder names = new StringBuilder();
        for (CoinType row : rows) {
            names.append(row.name);
        }
        return names.toString();
    }
}
