/*
 * Runs AsyncLoadTask and AsyncCommitTask end to end against a loopback server that builds each
 * JSON reply from the request's own parameters. The base URL comes from FrameworkLoader.setHost,
 * the params object chooses the action, version, request kind and result class, and the host
 * activity's callbacks receive either the parsed result or an invalid-token notice. Results come
 * back on the paused main looper, so every step waits with Loopback.await.
 */
package cn.dorrarel.framework.task;

import cn.dorrarel.framework.FrameworkLoader;
import cn.dorrarel.framework.Loopback;
import cn.dorrarel.framework.pojos.IParams;
import cn.dorrarel.framework.pojos.IResult;
import cn.dorrarel.framework.ui.DefaultActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Request, parse and callback dispatch through AsyncLoadTask / AsyncCommitTask. */
@RunWith(RobolectricTestRunner.class)
public class AsyncTaskTest {

    /**
     * An empty subclass: the test reads only Result and Message from IResult.
     */
    public static class Hello extends IResult {
    }

    static class HelloParams extends IParams {
        /**
         * name and code are sent as request parameters, and the server echoes them into Message
         * and Result.
         */
        String name;
        int code;

        HelloParams(int doType, String name, int code) {
            mAction = "act=hello";
            mVersion = "3";
            mDoType = doType;
            mResultClass = Hello.class;
            this.name = name;
            this.code = code;
        }
    }

    /**
     * Records each callback in arrival order, so the size of events tells how many replies have
     * been handled.
     */
    public static class Host extends DefaultActivity {
        final List<Object> events = new ArrayList<Object>();

        @Override
        public void resolveResultData(IResult data) {
            events.add(data);
        }

        @Override
        public void onInvalidTokenException() {
            events.add("token");
        }
    }

    /** Answers {"Result":code,"Message":"hello <name> v<version> by <method>"} from the request's own fields. */
    static HttpServer server() throws Exception {
        return Loopback.start(ex -> {
            Map<String, String> p = new HashMap<String, String>();
            // Query and body are split on "&" and newline alike, so the parameters are found
            // whichever way they were sent.
            for (String pair : Loopback.request(ex).split("[&\n]")) {
                String[] kv = pair.split("=", 2);
                // The "null" left by a missing query has no "=", so it is skipped.
                if (kv.length == 2) p.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
            }
            Loopback.reply(ex, 200, "{\"Result\":" + p.get("code") + ",\"Message\":\"hello " + p.get("name")
                    + " v" + p.get("version") + " by " + ex.getRequestMethod() + "\"}");
        });
    }

    @Test
    public void loadParsesResultAndErrorCodeReachesListener() throws Exception {
        HttpServer server = server();
        try {
            // Only setHost is needed here: the tasks read the base URL that this call sets.
            new FrameworkLoader().setHost(Loopback.url(server, "/api"));
            final Host host = Robolectric.buildActivity(Host.class).create().get();

            // Code 0 is echoed as Result 0 and the parsed Hello is passed to resolveResultData.
            new AsyncLoadTask(host).execute(new HelloParams(1, "bob", 0));
            Loopback.await(() -> host.events.size() == 1);
            Hello hello = (Hello) host.events.get(0);
            // "v3" shows mVersion was sent as the version parameter, and "by GET" shows how this
            // load was requested.
            assertEquals("hello bob v3 by GET", hello.Message);
            assertEquals(0, hello.Result);

            // Result -2 makes the host's onInvalidTokenException run instead of resolveResultData.
            new AsyncCommitTask(host).execute(new HelloParams(0, "amy", -2));
            Loopback.await(() -> host.events.size() == 2);
            assertEquals("token", host.events.get(1));

            // The name contains " & "; it arrives whole only if the value is percent-encoded,
            // because the server splits on "&".
            new AsyncLoadTask(host).execute(new HelloParams(1, "bob & amy", 0));
            Loopback.await(() -> host.events.size() == 3);
            assertEquals("hello bob & amy v3 by GET", ((Hello) host.events.get(2)).Message);
        } finally {
            server.stop(0);
        }
    }
}
