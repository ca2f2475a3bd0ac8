/*
 * Checks that two DownloadTaskWrap objects for the same URL and path share a single download. Both
 * start while the server holds its response; the server must then see only one request. Both
 * listeners must get success, and the file must equal the served bytes. DownloadTaskWrap keeps
 * static state, so clearStaticRes runs in finally.
 */
package com.dravilix.base.utils.http.download;

import android.content.Context;

import com.dravilix.base.LoopbackHttp;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskWrapTest {

    /**
     * Success, error and stop each count down done, so awaiting done waits for whichever end
     * comes; the fields are volatile because callbacks arrive on another thread.
     */
    static class Listener implements DownloadTask.OnDownloadListener {
        final CountDownLatch done = new CountDownLatch(1);
        volatile boolean success;
        /**
         * -1 means no progress call has been seen yet.
         */
        volatile int lastProgress = -1;

        public void onDownloadPrepare() {
        }

        public void onDownloadStart() {
        }

        public void onDownloadProgress(int progress) {
            lastProgress = progress;
        }

        public void onDownloadSuccess() {
            success = true;
            done.countDown();
        }

        public void onDownloadError(int code) {
            done.countDown();
        }

        public void onDownloadStop() {
            done.countDown();
        }
    }

    /** Both wrappers register before either starts: one download runs and both hear it end. */
    @Test
    public void wrappersOfOneFileShareOneDownload() throws Exception {
        final byte[] body = new byte[50000];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 7);
        }
        final AtomicInteger hits = new AtomicInteger();
        final CountDownLatch release = new CountDownLatch(1);
        // Each request bumps hits, then blocks until release, so both startDownload calls happen
        // while the first request is still open.
        HttpServer server = LoopbackHttp.start("/img", exchange -> {
            hits.incrementAndGet();
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        try {
            Context context = RuntimeEnvironment.getApplication();
            String url = LoopbackHttp.url(server, "/img");
            String path = new File(context.getCacheDir(), "img.bin").getPath();
            Listener a = new Listener();
            Listener b = new Listener();
            DownloadTaskWrap first = new DownloadTaskWrap(context, url, path);
            DownloadTaskWrap second = new DownloadTaskWrap(context, url, path);
            first.setOnDownloadListener(a);
            second.setOnDownloadListener(b);

            // Both starts must be accepted, yet hits must stay at 1, so the second wrapper joins
            // the running download instead of opening its own.
            assertTrue(first.startDownload());
            assertTrue(second.startDownload());
            release.countDown();

            assertTrue(a.done.await(10, TimeUnit.SECONDS));
            assertTrue(b.done.await(10, TimeUnit.SECONDS));
            assertTrue(a.success && b.success);
            // The listener that joined late must still see progress reach 100.
            assertEquals(100, b.lastProgress);
            assertEquals(1, hits.get());
            assertArrayEquals(body, Files.readAllBytes(new File(path).toPath()));
        } finally {
            server.stop(0);
            // Clears the state shared across instances so later tests start empty.
            DownloadTaskWrap.clearStaticRes();
        }
    }
}
