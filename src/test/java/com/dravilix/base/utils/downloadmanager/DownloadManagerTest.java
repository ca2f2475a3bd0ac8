/*
 * Drives DownloadExecutorManager and the download task storage, with downloads served by a local
 * HTTP server from LoopbackHttp. The queue test allows one running task and holds the first
 * response partway with latches. It then pauses that task so the waiting one runs, resumes the
 * paused task with a Range request, and checks both files and the order of state changes. The
 * second test checks that running slots beyond the pool size all start at once. The storage test
 * adds, updates, queries and deletes DownloadBean rows in download.db and checks that rows are
 * separated by the table name passed to init.
 */
package com.dravilix.base.utils.downloadmanager;

import android.content.Context;

import com.dravilix.base.LoopbackHttp;
import com.dravilix.base.utils.downloadmanager.excutor.DownloadExecutorManager;
import com.dravilix.base.utils.downloadmanager.excutor.DownloadExecutorTarget;
import com.dravilix.base.utils.downloadmanager.excutor.DownloadState;
import com.dravilix.base.utils.downloadmanager.storage.DownloadBean;
import com.dravilix.base.utils.downloadmanager.storage.DownloadTaskStorageFractory;
import com.dravilix.base.utils.downloadmanager.storage.IDownloadTaskStorage;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    /**
     * One running at a time: the second task waits, takes the slot when the first is paused,
     * and the paused one resumes from its partial file.
     */
    @Test
    public void queuePauseAndResume() throws Exception {
        // Byte i is i*31 truncated to a byte, so a resumed file with a misplaced or repeated chunk
        // would no longer equal body.
        final byte[] body = new byte[300000];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 31);
        }
        final CountDownLatch firstPartSent = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        // The start offset is taken from the Range header by deleting every non-digit, so
        // "bytes=1000-" gives 1000; with no header the offset is 0.
        HttpServer server = LoopbackHttp.start("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // A start at or past the end gets 416 with no body.
            if (from >= body.length) {
                exchange.sendResponseHeaders(416, -1);
                exchange.close();
                return;
            }
            // A ranged request gets 206 and an unranged one 200; the declared length is what
            // remains from the offset, e.g. 299000 from offset 1000.
            exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
            try (OutputStream os = exchange.getResponseBody()) {
                // Only the unranged request to /slow stalls after 1000 bytes until release fires
                // or 10 seconds pass, which keeps the slow task running while it is paused; its
                // ranged retry gets the rest at once.
                if (exchange.getRequestURI().getPath().equals("/slow") && range == null) {
                    os.write(body, 0, 1000);
                    os.flush();
                    firstPartSent.countDown();
                    release.await(10, TimeUnit.SECONDS);
                    os.write(body, 1000, body.length - 1000);
                } else {
                    os.write(body, from, body.length - from);
                }
            } catch (Exception ignored) {
            }
        });
        try {
            Context context = RuntimeEnvironment.getApplication();
            File slowFile = new File(context.getCacheDir(), "slow.bin");
            File fastFile = new File(context.getCacheDir(), "fast.bin");
            final DownloadExecutorTarget slow = new DownloadExecutorTarget(LoopbackHttp.url(server, "/slow"), slowFile.getPath());
            DownloadExecutorTarget fast = new DownloadExecutorTarget(LoopbackHttp.url(server, "/fast"), fastFile.getPath());
            // Callbacks come from download threads, hence the synchronized list; each entry is
            // "slow" or "fast" followed by the state number.
            final List<String> changes = Collections.synchronizedList(new ArrayList<String>());
            DownloadExecutorManager manager = new DownloadExecutorManager(context);
            // A single running slot, so fast must wait until slow stops.
            manager.setMaxRunningSize(1);
            // Tasks are told apart by the identity of the state object passed to the listener.
            manager.addDownloadListener(state -> changes.add((state == slow.state ? "slow" : "fast") + state.downloadState));

            assertTrue(manager.runTask(slow));
            assertTrue(manager.runTask(fast));
            // Submitting a target that is already queued returns false.
            assertFalse(manager.runTask(fast));
            assertEquals(DownloadState.STATE_WAIT, fast.state.downloadState);
            // Once the first 1000 bytes are out, slow holds the only slot and fast is still
            // pending.
            assertTrue(firstPartSent.await(10, TimeUnit.SECONDS));
            assertEquals(1, manager.getRunningTaskCount());
            assertEquals(1, manager.getPendingTaskCount());

            // Pausing frees the slot, and fast runs to completion while slow's response is still
            // held. Only then does release let slow's blocked read end, so that STATE_PAUSE is
            // reported.
            assertTrue(manager.pauseTask(slow));
            assertTrue(LoopbackHttp.waitFor(() -> changes.contains("fast" + DownloadState.STATE_FINISH)));
            release.countDown();
            assertTrue(LoopbackHttp.waitFor(() -> changes.contains("slow" + DownloadState.STATE_PAUSE)));
            assertFalse(slow.state.isRun);

            // Rerunning resumes from the partial file with a Range request, and both files must
            // equal body byte for byte.
            assertTrue(manager.runTask(slow));
            assertTrue(LoopbackHttp.waitFor(() -> changes.contains("slow" + DownloadState.STATE_FINISH)));
            assertArrayEquals(body, Files.readAllBytes(slowFile.toPath()));
            assertArrayEquals(body, Files.readAllBytes(fastFile.toPath()));
            // The slow task's states must come in exactly this order across its first run, the
            // pause and the resumed run, with nothing repeated or extra.
            assertEquals(Arrays.asList("slow1", "slow2", "slow1", "slow3"), filter(changes, "slow"));
            // hashDownloadTask returning false means the manager holds no more tasks.
            assertTrue(LoopbackHttp.waitFor(() -> !manager.hashDownloadTask()));
            // fileLength must be the full 300000 bytes, not the 299000 fetched by the resumed
            // request.
            assertEquals(body.length, slow.fileLength);
        } finally {
            server.stop(0);
        }
    }

    /** With more running slots than pool threads, every download still starts and finishes. */
    @Test
    public void moreRunningTasksThanPoolThreads() throws Exception {
        // Each handler counts itself, then blocks until release, so started can reach count only
        // if all tasks are running at the same time.
        final AtomicInteger started = new AtomicInteger();
        final CountDownLatch release = new CountDownLatch(1);
        HttpServer server = LoopbackHttp.start("/", exchange -> {
            started.incrementAndGet();
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(200, 3);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(new byte[] {1, 2, 3});
            }
        });
        try {
            Context context = RuntimeEnvironment.getApplication();
            DownloadExecutorManager manager = new DownloadExecutorManager(context);
            // One more task than MAX_POOL_SIZE threads; if the extra task queued behind blocked
            // threads, started would stop one short and the wait would fail.
            int count = DownloadExecutorManager.MAX_POOL_SIZE + 1;
            manager.setMaxRunningSize(count);
            for (int i = 0; i < count; i++) {
                manager.runTask(new DownloadExecutorTarget(LoopbackHttp.url(server, "/" + i),
                        new File(context.getCacheDir(), "many" + i + ".bin").getPath()));
            }
            assertTrue(LoopbackHttp.waitFor(() -> started.get() == count));
            release.countDown();
            assertTrue(LoopbackHttp.waitFor(() -> !manager.hashDownloadTask()));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Copies matching entries while holding the list's own lock, since iterating a synchronized
     * list needs it and download threads may still be appending.
     */
    private static List<String> filter(List<String> changes, String prefix) {
        List<String> result = new ArrayList<String>();
        synchronized (changes) {
            for (String change : changes) {
                if (change.startsWith(prefix)) {
                    result.add(change);
                }
            }
        }
        return result;
    }

    /** Tasks are kept in download.db, in the table named at init. */
    @Test
    public void storageKeepsTasksInDownloadDb() {
        Context context = RuntimeEnvironment.getApplication();
        // Database-backed storage; init with null selects a table distinct from
        // DOWNLOAD_TABLE_APP_MANAGER, as the empty query on apps below shows.
        IDownloadTaskStorage storage = DownloadTaskStorageFractory.createDownloadStorage(context,
                DownloadTaskStorageFractory.STORAGE_TYPE_DB_FILE_MANAGER);
        storage.init(context, null);
        DownloadBean bean = new DownloadBean();
        bean.downloadId = "a";
        bean.url = "http://127.0.0.1/a.apk";
        bean.createTime = 1234567890123L;
        bean.downloadState = DownloadState.STATE_WAIT;
        assertTrue(storage.addTask(bean));
        // A second add with the same downloadId must fail.
        assertFalse(storage.addTask(bean));
        assertTrue(context.getDatabasePath("download.db").exists());

        // The update is matched by downloadId. The read-back must keep the new length and the
        // untouched url, and keep createTime, a value beyond int range, intact.
        bean.downloadLen = 512;
        bean.downloadState = DownloadState.STATE_PAUSE;
        assertTrue(storage.updateTask(bean));
        DownloadBean read = storage.queryTask("a");
        assertEquals("http://127.0.0.1/a.apk", read.url);
        assertEquals(512, read.downloadLen);
        assertEquals(1234567890123L, read.createTime);

        DownloadBean other = new DownloadBean();
        other.downloadId = "b";
        other.downloadState = DownloadState.STATE_FINISH;
        assertTrue(storage.addTasks(Collections.singletonList(other)));
        assertEquals(2, storage.queryAllTask().size());
        // The argument is a raw SQL where clause, here selecting only finished rows.
        assertEquals("b", storage.queryAllTask("downloadState=" + DownloadState.STATE_FINISH).get(0).downloadId);

        IDownloadTaskStorage apps = DownloadTaskStorageFractory.createDownloadStorage(context,
                DownloadTaskStorageFractory.STORAGE_TYPE_DB_FILE_MANAGER);
        // Same database file, different table, so rows added through storage are not visible here.
        apps.init(context, DownloadConfiguration.DOWNLOAD_TABLE_APP_MANAGER);
        assertTrue(apps.queryAllTask().isEmpty());

        // After deleteTask, queryTask for that id gives null rather than throwing.
        assertTrue(storage.deleteTask("a"));
        assertNull(storage.queryTask("a"));
        assertTrue(storage.deleteAllTask());
        assertTrue(storage.queryAllTask().isEmpty());
        // Re-initialising with an unrecognised table name must throw a RuntimeException.
        try {
            apps.init(context, "other_table");
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
