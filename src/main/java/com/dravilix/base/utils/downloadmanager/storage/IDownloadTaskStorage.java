/*
 * Contract for persisting download tasks as DownloadBean records, looked up and deleted by
 * downloadId.
 */
package com.dravilix.base.utils.downloadmanager.storage;

import android.content.Context;

import java.util.List;

public interface IDownloadTaskStorage {

    /**
     * Must run before any other call, since the DAO-backed implementation creates its DAO here.
     */
    void init(Context context, String tableName);

    List<DownloadBean> queryAllTask();

    List<DownloadBean> queryAllTask(String condition);

    DownloadBean queryTask(String downloadId);


    boolean updateTask(DownloadBean downloadBean);

    boolean addTask(DownloadBean downloadBean);


    boolean addTasks(List<DownloadBean> downloadBean);

    boolean deleteTask(String downloadId);

    boolean deleteAllTask();
}
