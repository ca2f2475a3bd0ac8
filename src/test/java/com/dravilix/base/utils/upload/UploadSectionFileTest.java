/*
 * Runs UploadSectionFile against a local HTTP server. The first test cuts a file into 2 MiB pieces
 * and marks piece 1 as done. The other pieces must be POSTed to url/<index> with their exact
 * bytes, the task's params and a sign from that piece's MD5, even when two pieces put their sign
 * into the shared params map together. The second test sets the task to Wi-Fi only while the
 * emulated network is mobile data and switches to Wi-Fi on the second progress call; only one
 * complete body may reach the server. Both wait on the listener's ended latch and compare its
 * exact event list.
 */
package com.dravilix.base.utils.upload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dravilix.base.LoopbackHttp;
import com.dravilix.base.utils.MD5Util;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UploadSectionFileTest {

    /** Pieces already done are skipped; the others are POSTed to url/<index>, each with its own sign. */
    @Test
    public void uploadsTheMissingPieces() throws Exception {
        final Map<String, byte[]> bodies = new ConcurrentHashMap<String, byte[]>();
        final Map<String, String> queries = new ConcurrentHashMap<String, String>();
        // Stores each request's body and raw query under its path, such as "/up/2", and answers
        // 200 "ok"; concurrent maps because pieces may arrive in parallel.
        HttpServer server = LoopbackHttp.start("/up", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            String path = exchange.getRequestURI().getPath();
            bodies.put(path, body.toByteArray());
            queries.put(path, exchange.getRequestURI().getRawQuery());
            exchange.sendResponseHeaders(200, 2);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write("ok".getBytes());
            }
        });
        try {
            Context context = RuntimeEnvironment.getApplication();
            // With 2 MiB pieces and 3*piece+100 bytes there are four pieces: 0, 1 and 2 full, and
            // piece 3 holding 100 bytes.
            int piece = 2 * 1024 * 1024;
            byte[] data = new byte[3 * piece + 100];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) (i * 17);
            }
            File file = new File(context.getCacheDir(), "section.bin");
            Files.write(file.toPath(), data);
            UploadTaskBean task = new UploadTaskBean();
            task.taskId = "s1";
            task.filePath = file.getPath();
            task.uploadUrl = LoopbackHttp.url(server, "/up");
            task.netMode = HttpTools.ALL_NET;
            // With two parties, a put of "sign" waits up to 500 ms for a second one. Two pieces
            // writing their signs at once therefore overlap, and each piece's query must still
            // carry its own sign.
            final CyclicBarrier together = new CyclicBarrier(2);
            // An anonymous HashMap subclass seeded with uid=7; every put, including the upload's
            // own, goes through the override.
            task.params = new HashMap<String, String>(Collections.singletonMap("uid", "7")) {
                @Override
                public String put(String key, String value) {
                    String old = super.put(key, value);
                    if ("sign".equals(key)) {
                        // lets two pieces put their signs at the same moment, if nothing keeps them apart
                        try {
                            together.await(500, TimeUnit.MILLISECONDS);
                        } catch (Exception ignored) {
                        }
                    }
                    return old;
                }
            };
            RecordingUploadListener listener = new RecordingUploadListener();

            // {1} marks piece 1 as already uploaded, so only pieces 0, 2 and 3 should be sent.
            new UploadSectionFile(context, task, listener, new long[]{1}).start();

            assertTrue(listener.ended.await(20, TimeUnit.SECONDS));
            assertEquals(Arrays.asList("wait:s1", "finish:s1:200"), listener.events);
            // Only data.length minus piece bytes are sent, yet progress must reach data.length, so
            // the reported length counts the skipped piece too.
            assertEquals(data.length, listener.maxUploadLen);
            assertEquals(3, bodies.size());
            for (int index : new int[]{0, 2, 3}) {
                // The last piece's end is capped: min(4*piece, 3*piece+100) gives 3*piece+100.
                int end = Math.min((index + 1) * piece, data.length);
                assertArrayEquals(Arrays.copyOfRange(data, index * piece, end), bodies.get("/up/" + index));
                // The expected sign is computed with the same getSign from the MD5 of that byte
                // range of the file.
                String sign = UploadSectionFile.getSign(MD5Util.getFileMD5String(file, index * piece, end));
                String query = queries.get("/up/" + index);
                assertTrue(query, query.contains("sign=" + sign) && query.contains("uid=7"));
            }
        } finally {
            server.stop(0);
        }
    }

    /** A Wi-Fi-only piece tried on mobile data posts nothing; its retry, once on Wi-Fi, sends the whole piece. */
    @Test
    public void pieceCutOffByTheNetworkIsNotPosted() throws Exception {
        final List<byte[]> bodies = Collections.synchronizedList(new ArrayList<byte[]>());
        HttpServer server = LoopbackHttp.start("/up", exchange -> {
            bodies.add(exchange.getRequestBody().readAllBytes());
            exchange.sendResponseHeaders(200, 2);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write("ok".getBytes());
            }
        });
        try {
            final Context context = RuntimeEnvironment.getApplication();
            // 3000 bytes fit in one piece, so any complete request must carry all of them.
            byte[] data = new byte[3000];
            Arrays.fill(data, (byte) 7);
            File file = new File(context.getCacheDir(), "wifi.bin");
            Files.write(file.toPath(), data);
            UploadTaskBean task = new UploadTaskBean();
            task.taskId = "s2";
            task.filePath = file.getPath();
            task.uploadUrl = LoopbackHttp.url(server, "/up");
            task.netMode = HttpTools.JUST_WIFI;
            // Robolectric's network is mobile data; Wi-Fi comes up as the second try starts.
            final AtomicInteger tries = new AtomicInteger();
            RecordingUploadListener listener = new RecordingUploadListener() {
                @Override
                public void onProgress(String taskId, long uploadLen, long fileLen) {
                    if (tries.incrementAndGet() == 2) {
                        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
                    }
                }
            };

            // null means no pieces are marked as done.
            new UploadSectionFile(context, task, listener, null).start();

            assertTrue(listener.ended.await(20, TimeUnit.SECONDS));
            assertEquals(Arrays.asList("wait:s2", "finish:s2:200"), listener.events);
            // Exactly one request carrying all 3000 bytes: the attempt on mobile data posted
            // nothing.
            assertEquals(1, bodies.size());
            assertArrayEquals(data, bodies.get(0));
        } finally {
            server.stop(0);
        }
    }
}
