/*
 * Records upload callbacks for tests that await ended and then compare events with an exact list.
 * Progress stays out of events, because it may fire any number of times, and is kept only as the
 * largest uploaded length. ended counts down from one, so whichever of finish, error or stop comes
 * first releases the waiting test.
 */
package com.dravilix.base.utils.upload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Test support: records every callback as "name:taskId[:code]" and counts down on the end ones. */
class RecordingUploadListener implements UploadTaskListener {
    /**
     * Synchronized because callbacks arrive on upload threads.
     */
    final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    final CountDownLatch ended = new CountDownLatch(1);
    /**
     * -1 until any progress arrives; volatile so the test thread sees the last value.
     */
    volatile long maxUploadLen = -1;

    public void onProgress(String taskId, long uploadLen, long fileLen) {
        maxUploadLen = Math.max(maxUploadLen, uploadLen);
    }

    public void onFinish(String taskId, int errorCode, String errorMsg) {
        events.add("finish:" + taskId + ":" + errorCode);
        ended.countDown();
    }

    public void onWait(String taskId) {
        events.add("wait:" + taskId);
    }

    public void onError(String taskId, int errorCode, String errorMsg) {
        events.add("error:" + taskId + ":" + errorCode);
        ended.countDown();
    }

    public void onStop(String taskId) {
        events.add("stop:" + taskId);
        ended.countDown();
    }
}
