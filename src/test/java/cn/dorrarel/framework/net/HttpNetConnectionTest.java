/*
 * Drives HttpNetConnection against a loopback server that answers "<method> <query>\n<body>", so
 * each assertion sees exactly what was sent. GET, form POST, multipart upload with progress and
 * download to a file go through real sockets. A 404 path checks that failures come back as
 * NetConnectionException carrying the caller's tag. A new server and connection are made for each
 * test and the server is stopped after it.
 */
package cn.dorrarel.framework.net;

import cn.dorrarel.framework.Loopback;
import cn.dorrarel.framework.net.exception.NetConnectionException;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Raw HTTP calls against a loopback server that echoes what it received. */
@RunWith(RobolectricTestRunner.class)
public class HttpNetConnectionTest {

    private HttpServer server;
    private HttpNetConnection conn;
    private File dir;

    @Before
    public void setUp() throws Exception {
        // /missing is the only path that fails; every other path echoes the method, the raw query
        // and the body.
        server = Loopback.start(ex -> {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/missing")) {
                Loopback.reply(ex, 404, "no");
            } else {
                Loopback.reply(ex, 200, ex.getRequestMethod() + " " + Loopback.request(ex));
            }
        });
        conn = new HttpNetConnection(RuntimeEnvironment.getApplication());
        dir = RuntimeEnvironment.getApplication().getCacheDir();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once so the next test can bind a fresh port.
        server.stop(0);
    }

    private static String text(java.io.InputStream in) throws Exception {
        return new String(Loopback.read(in), "UTF-8");
    }

    @Test
    public void getAndPostReachServer() throws Exception {
        // The tagged doGet returns the body stream; the untagged overload wraps it, so the content
        // is read through getContent.
        assertEquals("GET a=1\n", text(conn.doGet("t", Loopback.url(server, "/x?a=1"))));
        assertEquals("GET b=2\n", text(conn.doGet(Loopback.url(server, "/x?b=2")).getContent()));
        // The URL has no query, hence "null"; "张" is sent as its UTF-8 bytes, percent-encoded in
        // the form body.
        assertEquals("POST null\nname=%E5%BC%A0",
                text(conn.doPost("t", Loopback.url(server, "/x"),
                        Collections.<String, Object>singletonMap("name", "张"), "UTF-8")));
        try {
            conn.doGet("tag404", Loopback.url(server, "/missing"));
            fail();
        } catch (NetConnectionException e) {
            // The exception keeps the tag passed with the request, which lets a caller tell failed
            // requests apart.
            assertEquals("tag404", e.tag);
        }
    }

    @Test
    public void uploadReportsProgressAndDownloadWritesFile() throws Exception {
        File src = new File(dir, "up.txt");
        FileOutputStream fos = new FileOutputStream(src);
        fos.write("file-body".getBytes("UTF-8"));
        fos.close();
        final List<Integer> states = new ArrayList<Integer>();
        String reply = text(conn.doUpload("up", Loopback.url(server, "/u"), "UTF-8",
                (total, tag, transferred, state) -> states.add(state), src.getPath(), true, null));
        // The echoed body must show a multipart part named "upfile" that carries the file's
        // content.
        assertTrue(reply, reply.startsWith("POST null\n") && reply.contains("name=\"upfile\"") && reply.contains("file-body"));
        // Only the last state is checked, so any number of earlier progress calls is accepted.
        assertEquals(OnProgressListener.STATE_FINISH, (int) states.get(states.size() - 1));

        File target = new File(dir, "down/got.txt");
        final List<String> finished = new ArrayList<String>();
        // The server echoes "GET q=7\n", so the file contents show that the query arrived and that
        // the reply was written unchanged.
        conn.doDownload("down", Loopback.url(server, "/d?q=7"), "UTF-8", new OnDownloadProgressListener() {
            public void onDownload(long total, Object tag, long transferred, int state) {
            }

            public void onFinish(String fileName) {
                finished.add(fileName);
            }
        }, target.getPath());
        // onFinish must fire exactly once, with the same path passed as the target.
        assertEquals(Collections.singletonList(target.getPath()), finished);
        assertArrayEquals("GET q=7\n".getBytes("UTF-8"), Loopback.read(new java.io.FileInputStream(target)));
    }
}
