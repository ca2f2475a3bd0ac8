/*
 * Checks BigDecimalUtils' quantity and display helpers against values worked out by hand: amounts
 * are truncated rather than rounded, and shown text keeps its scale and rounds half up.
 */
package trading.yunex.com.yunex.utils;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class BigDecimalUtilsTest {

    @Test
    public void buyAndSellQuantitiesOfEachFractionAreCutDown() {
        double[] fractions = {0.25, 0.5, 0.75, 1};
        String[] buys = new String[4], sales = new String[4];
        for (int i = 0; i < 4; i++) {
            // 1 USDT at 0.3 with a 0.2% fee buys 1 / 0.3006 = 3.32667...: rounding up would cost more than the balance.
            buys[i] = BigDecimalUtils.bugNum("1", "0.002", "0.3", 4, fractions[i]);
            // 0.669 * 0.25 = 0.16725, which is cut to 0.16. The full fraction gives 0.66, not
            // 0.67.
            sales[i] = BigDecimalUtils.saleNum("0.669", 2, fractions[i]);
        }
        // 3.32667 * 0.25 = 0.83166, which is cut to 0.8316. Each fraction is cut down at the
        // fourth place.
        assertArrayEquals(new String[]{"0.8316", "1.6633", "2.4950", "3.3266"}, buys);
        assertArrayEquals(new String[]{"0.16", "0.33", "0.50", "0.66"}, sales);
        // A zero price gives "0" instead of a division error, and an empty balance also gives "0".
        assertEquals("0", BigDecimalUtils.bugNum("100", "0.002", "0", 4, 1));
        assertEquals("0", BigDecimalUtils.saleNum("", 4, 1));
    }

    @Test
    public void shownValuesKeepTheScaleAndRoundHalfUp() {
        assertEquals("700.00", BigDecimalUtils.doubleToTextScale(BigDecimalUtils.mul2(7.0, 100, 2), 2));
        assertEquals("1.2346", BigDecimalUtils.doubleToTextScale("1.23455", 4));
        assertEquals("0.00001", BigDecimalUtils.doubleToText(1.0E-5));
        // A plain double sum of 0.1 and 0.2 is not exactly 0.3, so the exact match with tolerance
        // 0 shows that add sums in decimal.
        assertEquals(0.3, BigDecimalUtils.add(0.1, 0.2), 0);
        // Dividing by zero yields 0.
        assertEquals(0, BigDecimalUtils.div(100, 0, 8), 0);
    }
}
