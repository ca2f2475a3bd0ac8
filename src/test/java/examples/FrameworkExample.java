/*
 * Exercises the cn.dorrarel.framework library against a loopback HTTP server. FrameworkLoader is
 * given the application context, the server's /api URL and one ORMLite table class, and init must
 * run before getDatabaseHandler is called. The shared DatabaseHandler then stores a User and reads
 * it back. An AsyncLoadTask sends TickerParams, and the parsed Ticker reaches
 * Screen.resolveResultData, which the test polls for. The server is stopped in finally even when
 * an assertion fails.
 */
package examples;

import cn.dorrarel.framework.FrameworkLoader;
import cn.dorrarel.framework.Loopback;
import cn.dorrarel.framework.dao.DatabaseHandler;
import cn.dorrarel.framework.pojos.IParams;
import cn.dorrarel.framework.pojos.IResult;
import cn.dorrarel.framework.task.AsyncLoadTask;
import cn.dorrarel.framework.ui.DefaultActivity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;

/**
 * The cn.dorrarel.framework library in use: bootstrap, a database round trip and a GET request
 * parsed into a result class. Run with: mvn -B -ntp test -Dtest=FrameworkExample
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkExample {

    @DatabaseTable(tableName = "user")
    public static class User {
        @DatabaseField(generatedId = true)
        public int id;
        @DatabaseField
        public String name;
    }

    /**
     * The class the reply is parsed into: symbol and last match the JSON keys the handler writes,
     * and the Result field read later is inherited from IResult.
     */
    public static class Ticker extends IResult {
        public String symbol;
        public double last;
    }

    static class TickerParams extends IParams {
        String symbol = "BTC";

        /**
         * These fields are inherited from IParams; mResultClass names the class the reply is
         * turned into, which is why the activity can cast to Ticker.
         */
        TickerParams() {
            mAction = "act=ticker";
            mVersion = "1";
            mDoType = 1; // GET
            mResultClass = Ticker.class;
        }
    }

    public static class Screen extends DefaultActivity {
        Ticker ticker;

        @Override
        public void resolveResultData(IResult data) {
            // Storing the result here is the only signal the test waits on, since the task
            // delivers it asynchronously.
            ticker = (Ticker) data;
        }
    }

    @Test
    public void run() throws Exception {
        // The handler echoes the symbol query parameter: the regex keeps the word after symbol=,
        // so a query containing symbol=BTC gives "symbol":"BTC" next to Result 0 and last 64000.5.
        HttpServer server = Loopback.start(ex -> Loopback.reply(ex, 200,
                "{\"Result\":0,\"Message\":\"ok\",\"symbol\":\"" + ex.getRequestURI().getQuery().replaceAll(".*symbol=(\\w+).*", "$1")
                        + "\",\"last\":64000.5}"));
        try {
            List<Class<? extends Object>> tables = new ArrayList<Class<? extends Object>>();
            tables.add(User.class);
            // The table list registers User before init, so the handler fetched below can create,
            // query and count rows of the user table.
            FrameworkLoader loader = new FrameworkLoader().setContext(RuntimeEnvironment.getApplication())
                    .setHost(Loopback.url(server, "/api")).setDatabaseTableClass(tables).init();
            System.out.println("bootstrap: host " + Loopback.url(server, "/api") + ", database ready");

            DatabaseHandler db = FrameworkLoader.getDatabaseHandler();
            User user = new User();
            user.name = "alice";
            // With generatedId, create fills user.id, which queryForId then uses to read the same
            // row back.
            db.create(user);
            System.out.println("database: stored user #" + user.id + ", read back '"
                    + db.queryForId(User.class, user.id).name + "', rows " + db.countOf(User.class));

            final Screen screen = Robolectric.buildActivity(Screen.class).create().get();
            new AsyncLoadTask(screen).execute(new TickerParams());
            // Blocks until resolveResultData has set the ticker, so the assertion and print see
            // the delivered result instead of null.
            Loopback.await(() -> screen.ticker != null);
            assertNotNull(screen.ticker);
            System.out.println("AsyncLoadTask: GET ticker -> Result " + screen.ticker.Result + ", "
                    + screen.ticker.symbol + " last " + screen.ticker.last);
            loader.close();
        } finally {
            server.stop(0);
        }
    }
}
