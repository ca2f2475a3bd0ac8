/*
 * Checks the three parsers and the response cache that DefaultJSONParser fills. RawParser hands
 * the input stream through untouched. ByteParserParser reads the stream and passes its bytes to
 * parse. DefaultJSONParser fills a result of the class set beforehand, and for params flagged
 * cache-newest it stores the parsed result in the CacheBean table, one row per key.
 */
package cn.dorrarel.framework.json;

import cn.dorrarel.framework.FrameworkLoader;
import cn.dorrarel.framework.pojos.CacheBean;
import cn.dorrarel.framework.pojos.IParams;
import cn.dorrarel.framework.pojos.IResult;
import cn.dorrarel.framework.pojos.result.RawResult;
import cn.dorrarel.framework.util.FUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

/** The parsers and the response cache written by DefaultJSONParser. */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    /**
     * Must be public with a public field so the JSON parser can create it and set price.
     */
    public static class Quote extends IResult {
        public double price;
    }

    /**
     * Turns on the newest-result cache with cache type 1; the id, joined after the action, forms
     * the cache key.
     */
    static class QuoteParams extends IParams {
        QuoteParams(String id) {
            mAction = "act=quote";
            mId = id;
            mIsCacheNewest = true;
            mCacheType = 1;
        }
    }

    private static InputStream in(String s) {
        return new ByteArrayInputStream(s.getBytes());
    }

    @Test
    public void rawAndByteParsers() throws Exception {
        InputStream is = in("raw");
        RawParser raw = new RawParser();
        raw.setInputStream(is);
        // assertSame proves the raw result holds the very stream given, not a copy.
        assertSame(is, ((RawResult) raw.getParseResult()).in);

        final List<String> got = new ArrayList<String>();
        ByteParserParser bytes = new ByteParserParser() {
            protected void parse(byte[] datas) {
                got.add(new String(datas));
            }
        };
        StringBuilder big = new StringBuilder();
        // 30,000 bytes, larger than a typical read buffer, so the assertion shows the first parse
        // call already gets the whole content.
        for (int i = 0; i < 3000; i++) big.append("0123456789");
        bytes.setInputStream(in(big.toString()));
        assertEquals(big.toString(), got.get(0));

        DefaultJSONParser json = new DefaultJSONParser();
        json.setResultClass(Quote.class);
        try {
            json.setInputStream(in("{\"Result\":"), new QuoteParams("x"));
            fail();
        } catch (JSONParseException e) {
            // After the JSON fails to parse, getParseResult still returns an object, with Result
            // left at 0.
            assertEquals(0, json.getParseResult().Result);
        }
    }

    @Test
    public void newestResultIsCachedOncePerKey() throws Exception {
        List<Class<? extends Object>> tables = new ArrayList<Class<? extends Object>>();
        tables.add(CacheBean.class);
        // The database must know CacheBean before any parser writes cache rows, so init runs
        // before the loop.
        FrameworkLoader loader = new FrameworkLoader().setContext(RuntimeEnvironment.getApplication())
                .setDatabaseTableClass(tables).init();
        // Two replies for btc and one for eth: a per-key cache must end with two rows, holding
        // btc's later price.
        for (String[] reply : new String[][] {{"btc", "1.5"}, {"btc", "2.5"}, {"eth", "9"}}) {
            DefaultJSONParser parser = new DefaultJSONParser();
            parser.setResultClass(Quote.class);
            parser.setInputStream(in("{\"price\":" + reply[1] + "}"), new QuoteParams(reply[0]));
        }

        List<CacheBean> rows = FrameworkLoader.getDatabaseHandler().queryForEq(CacheBean.class,
                CacheBean.COLUMN_NAME_URL, FUtils.getStringMD5("act=quotebtc"));
        assertEquals(1, rows.size());
        assertEquals(2.5, ((Quote) FUtils.deserializeCache(rows.get(0))).price, 0);
        assertEquals(2, FrameworkLoader.getDatabaseHandler().countOf(CacheBean.class));
        // Closing the loader releases the database it opened.
        loader.close();
    }
}
