/*
 * Tests the upload manager and its worker against a loopback HTTP server that records the path
 * with raw query, the Range header and the full body of the last request it got. Each test builds
 * a task from a temp file of patterned bytes. It then either queues the task through the shared
 * manager instance or runs a worker directly with work(), and checks the recorded request and the
 * listener's event list. The manager is one shared instance, so tearDown calls release() on it
 * after each test.
 */
package com.dravilix.base.utils.upload;

import android.content.Context;

import com.dravilix.base.LoopbackHttp;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UploadTaskManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The server thread writes these and the test thread reads them, hence volatile; each request
     * overwrites them, so they describe only the last request.
     */
    private volatile byte[] received;
    private volatile String requestLine;
    private volatile String range;

    @After
    public void tearDown() {
        UploadTaskManager.getInstance(context).release();
    }

    /**
     * The handler reads the whole request body in 4096-byte chunks until read returns -1, then
     * answers 200 with the two bytes "ok".
     */
    private HttpServer startServer() throws Exception {
        return LoopbackHttp.start("/up", exchange -> {
            // The raw query keeps its percent-encoding, so the test can see exactly how params
            // were encoded; with no query at all the string ends in "?null".
            requestLine = exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery();
            range = exchange.getRequestHeaders().getFirst("Range");
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            received = body.toByteArray();
            // The fixed length 2 must equal the bytes written below, which are the two bytes of
            // "ok".
            exchange.sendResponseHeaders(200, 2);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write("ok".getBytes());
            }
        });
    }

    /**
     * Builds a task with only the fields these tests need, with netMode set to HttpTools.ALL_NET
     * for every task.
     */
    private UploadTaskBean bean(String taskId, File file, String url) {
        UploadTaskBean bean = new UploadTaskBean();
        bean.taskId = taskId;
        bean.filePath = file.getPath();
        bean.uploadUrl = url;
        bean.netMode = HttpTools.ALL_NET;
        return bean;
    }

    /**
     * Byte i is i * 13 cut to 8 bits, so byte 20 is 260 & 0xFF = 4; the varied pattern lets a
     * byte-for-byte compare catch a shifted or truncated upload.
     */
    private File file(int size) throws Exception {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * 13);
        }
        File file = File.createTempFile("upload", ".bin", context.getCacheDir());
        Files.write(file.toPath(), data);
        return file;
    }

    /** A queued task streams the whole file, its params URL-encoded in the query. */
    @Test
    public void addTaskUploadsTheFile() throws Exception {
        HttpServer server = startServer();
        try {
            File file = file(30000);
            UploadTaskBean bean = bean("t1", file, LoopbackHttp.url(server, "/up"));
            bean.params = new HashMap<String, String>(Collections.singletonMap("name", "a b&c"));
            RecordingUploadListener listener = new RecordingUploadListener();
            UploadTaskManager.getInstance(context).addTask(bean, listener);

            assertTrue(listener.ended.await(10, TimeUnit.SECONDS));
            assertEquals(Arrays.asList("wait:t1", "finish:t1:200"), listener.events);
            assertEquals(30000, listener.maxUploadLen);
            // The value "a b&c" must arrive form-encoded, with the space as + and the & as %26, so
            // it cannot be read as a separator between params.
            assertEquals("/up?name=a+b%26c", requestLine);
            assertArrayEquals(Files.readAllBytes(file.toPath()), received);
            // The task may leave the manager a little after onFinish fires, so this polls instead
            // of checking once.
            assertTrue(LoopbackHttp.waitFor(() -> !UploadTaskManager.getInstance(context).containsTask("t1")));
        } finally {
            server.stop(0);
        }
    }

    /** A task removed while it waits for the pool never runs. */
    @Test
    public void removedWaitingTaskDoesNotRun() throws Exception {
        UploadTaskManager manager = UploadTaskManager.getInstance(context);
        File missing = new File(context.getCacheDir(), "missing.bin");
        final CountDownLatch busy = new CountDownLatch(1);
        final CountDownLatch free = new CountDownLatch(1);
        RecordingUploadListener blocker = new RecordingUploadListener() {
            @Override
            public void onError(String taskId, int errorCode, String errorMsg) {
                busy.countDown();
                try {
                    free.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
        };
        // The file never exists and the URL points at loopback port 1, so every task here ends in
        // onError; this first one blocks inside onError until "free" opens, and the test relies on
        // it holding the worker while later tasks wait.
        manager.addTask(bean("first", missing, "http://127.0.0.1:1/up"), blocker);
        assertTrue(busy.await(10, TimeUnit.SECONDS));

        RecordingUploadListener removed = new RecordingUploadListener();
        manager.addTask(bean("removed", missing, "http://127.0.0.1:1/up"), removed);
        // "removed" is queued but not started, so the manager knows it, and removeTask must drop
        // it before it ever runs.
        assertTrue(manager.containsTask("removed"));
        manager.removeTask("removed", true);
        assertFalse(manager.containsTask("removed"));
        RecordingUploadListener last = new RecordingUploadListener();
        // The test takes the end of "last", queued after "removed", as the point by which
        // "removed" would have run had it not been dropped.
        manager.addTask(bean("last", missing, "http://127.0.0.1:1/up"), last);
        free.countDown();

        assertTrue(last.ended.await(10, TimeUnit.SECONDS));
        assertEquals(Collections.singletonList("wait:removed"), removed.events);
    }

    /** A resumed upload sends only the rest of the file, and says so in Content-Length. */
    @Test
    public void resumeSendsTheRest() throws Exception {
        HttpServer server = startServer();
        try {
            File file = file(3000);
            UploadTaskBean bean = bean("t2", file, LoopbackHttp.url(server, "/up"));
            // A progress of 1000 marks bytes already sent, so the worker must send Range
            // bytes=1000- and only bytes 1000 to 2999, 2000 in all.
            bean.progress = 1000;
            RecordingUploadListener listener = new RecordingUploadListener();
            // work() runs the upload on the calling thread, so its results are ready when it
            // returns; no queue is involved, hence no wait event below.
            new UploadTaskWorker(context, bean, listener, new UploadTaskManager.UploadConfig(1500, 1500, 1500)).work();

            assertEquals(Collections.singletonList("finish:t2:200"), listener.events);
            assertEquals("bytes=1000-", range);
            assertArrayEquals(Arrays.copyOfRange(Files.readAllBytes(file.toPath()), 1000, 3000), received);
        } finally {
            server.stop(0);
        }
    }

    /** After stop() the worker reports onStop and nothing else. */
    @Test
    public void stoppedWorkerReportsOnlyStop() throws Exception {
        HttpServer server = startServer();
        try {
            // A 200000-byte file makes the upload report progress before it ends, and the first
            // onProgress calls stop().
            File file = file(200000);
            UploadTaskBean bean = bean("t3", file, LoopbackHttp.url(server, "/up"));
            // A one-slot array lets the anonymous listener reach the worker, which is assigned
            // only after the listener is built.
            final UploadTaskWorker[] worker = new UploadTaskWorker[1];
            RecordingUploadListener listener = new RecordingUploadListener() {
                @Override
                public void onProgress(String taskId, long uploadLen, long fileLen) {
                    worker[0].stop();
                }
            };
            worker[0] = new UploadTaskWorker(context, bean, listener, new UploadTaskManager.UploadConfig(1500, 1500, 1500));
            worker[0].work();

            // onProgress is overridden and records nothing, so the stop must be the only event,
            // with no finish or error after it.
            assertEquals(Collections.singletonList("stop:t3"), listener.events);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void httpsUrlsUsePort443() {
        assertEquals(443, UploadTaskWorker.getPortForUrl("https://upload.example/file"));
        assertEquals(80, UploadTaskWorker.getPortForUrl("http://upload.example/file"));
        // An explicit port in the URL wins over the scheme default.
        assertEquals(8443, UploadTaskWorker.getPortForUrl("https://upload.example:8443/file"));
    }
}
