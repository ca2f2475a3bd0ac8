/*
 * Builds a k-line JSON reply by hand and runs DataParse over it in the order the chart uses: parse
 * the reply, then build candle, bar and line data, then compute price and volume averages, then
 * clear everything. Each assertion checks a number worked out from the eight bars the reply holds.
 */
package trading.yunex.com.yunex.tab.kline.bean;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import trading.yunex.com.yunex.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DataParseTest {

    /** A k-line reply of n bars, one minute apart; bar i opens at 10+i and closes at 11+i (rising), the last falls. */
    private static String reply(int n) {
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < n; i++) {
            String open = "" + (10 + i);
            String close = i == n - 1 ? "" + (9 + i) : "" + (11 + i);
            // Each bar is a "ts" string followed by a "v" array of open, close, high, low and
            // volume, with timestamps 60 apart starting at 1700000000.
            data.append(i == 0 ? "" : ",").append("{\"ts\":\"").append(1700000000 + 60 * i).append("\",\"v\":[\"")
                    .append(open).append("\",\"").append(close).append("\",\"").append(20 + i).append("\",\"")
                    .append(5 + i).append("\",\"").append(100 * (i + 1)).append("\"]}");
        }
        return "{\"ok\":true,\"reason\":0,\"ts\":\"1700000600\",\"data\":[" + data + "]}";
    }

    @Test
    public void replyBecomesBarsCandlesVolumesAndAverages() {
        Context context = RuntimeEnvironment.getApplication();
        DataParse parse = new DataParse();
        parse.parseKLineEx(reply(8), 2);
        parse.initLineDatas(parse.getKLineDatas(), context);

        assertEquals(8, parse.getKLineDatas().size());
        KLineBean first = parse.getKLineDatas().get(0);
        // Bar 0 keeps the reply's strings as given: open 10, close 11, high 20, low 5 and volume
        // 100.
        assertEquals(Arrays.asList("10", "11", "20", "5", "100"), Arrays.asList(first.open, first.close, first.high, first.low, first.vol));
        assertEquals("1700000000", first.dateEx);
        // The map is keyed by timestamp and keeps reply order, so its values equal the bar list
        // and key 7 is 1700000000 + 7 * 60.
        assertEquals(new ArrayList<>(parse.getMapData().values()), parse.getKLineDatas());
        assertEquals("1700000420", new ArrayList<>(parse.getMapData().keySet()).get(7));

        // The x values are the bar indexes as strings.
        assertEquals(Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7"), parse.getXVals());
        assertEquals(7f, parse.getCandleEntries().get(7).getX(), 0);
        assertEquals(27f, parse.getCandleEntries().get(7).getHigh(), 0);
        assertEquals(12f, parse.getCandleEntries().get(7).getLow(), 0);
        assertEquals(17f, parse.getCandleEntries().get(7).getOpen(), 0);
        assertEquals(16f, parse.getCandleEntries().get(7).getClose(), 0);
        assertEquals(800f, parse.getBarEntries().get(7).getY(), 0);
        // The largest volume of the eight bars is bar 7's 800.
        assertEquals(800f, parse.getVolmax(), 0);
        // open above close takes increasing_color, the colour of the falling candles.
        assertEquals(ContextCompat.getColor(context, R.color.decreasing_color), (int) parse.getBarColorlist().get(0));
        assertEquals(ContextCompat.getColor(context, R.color.increasing_color), (int) parse.getBarColorlist().get(7));

        parse.initKLineMA(parse.getKLineDatas());
        parse.initVlumeMA(parse.getKLineDatas());
        // The time line is the close itself; MA7 starts at the 7th bar; MA25 needs 25 bars.
        assertEquals(8, parse.getMa5DataL().size());
        assertEquals(16f, parse.getMa5DataL().get(7).getY(), 0);
        // MA7 has entries only for bars 6 and 7. The first averages the closes of bars 0 to 6,
        // which are 11 to 17, giving 14.
        assertEquals(2, parse.getMa7DataL().size());
        assertEquals(6f, parse.getMa7DataL().get(0).getX(), 0);
        assertEquals((11 + 12 + 13 + 14 + 15 + 16 + 17) / 7f, parse.getMa7DataL().get(0).getY(), 1e-4);
        // The entry for bar 7 averages the closes of bars 1 to 7, which are 12 to 16 and then 16
        // again. It must match KMAEntity.getLastMA.
        assertEquals(KMAEntity.getLastMA(parse.getKLineDatas(), 7), parse.getMa7DataL().get(1).getY(), 1e-4);
        assertEquals(0, parse.getMa25DataL().size());
        // Volume MA5 starts at bar 4, so eight bars give four entries. The last averages the
        // volumes 400 to 800, giving 600.
        assertEquals(4, parse.getMa5DataV().size());
        assertEquals((400 + 500 + 600 + 700 + 800) / 5f, parse.getMa5DataV().get(3).getY(), 1e-3);

        // Clearing empties the bar list, the map, the x values, the candles and the averages
        // together.
        parse.clearnAllData();
        assertEquals(0, parse.getKLineDatas().size() + parse.getMapData().size() + parse.getXVals().size()
                + parse.getCandleEntries().size() + parse.getMa7DataL().size());
    }
}
