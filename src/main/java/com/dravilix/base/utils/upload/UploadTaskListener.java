/*
 * Receives upload events keyed by task id. UploadSectionFile calls these from the thread running
 * start and from its pool threads.
 */
package com.dravilix.base.utils.upload;

public interface UploadTaskListener {

    void onProgress(String taskId, long uploadLen, long fileLen);

    void onFinish(String taskId, int errorCode, String errorMsg);

    void onWait(String taskId);

    void onError(String taskId, int errorCode, String errorMsg);

    void onStop(String taskId);
}
