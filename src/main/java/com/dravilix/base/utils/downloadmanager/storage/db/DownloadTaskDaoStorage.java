/*
 * Implements IDownloadTaskStorage by forwarding each call to a DownloadTaskDao bound to one table.
 * init creates that DAO, so every other method fails on the null field if called before init.
 */
package com.dravilix.base.utils.downloadmanager.storage.db;

import android.content.Context;

import com.dravilix.base.utils.downloadmanager.DownloadUtil;
import com.dravilix.base.utils.downloadmanager.storage.DownloadBean;
import com.dravilix.base.utils.downloadmanager.storage.IDownloadTaskStorage;

import java.util.List;

public class DownloadTaskDaoStorage implements IDownloadTaskStorage {
    private DownloadTaskDao dao;

    @Override
    public void init(Context context, String tableNmae) {
        // A null name falls back to file_download_task; an unsupported name then throws
        // RuntimeException and leaves dao unchanged.
        if (tableNmae == null) {
            tableNmae = "file_download_task";
        }
        if (!DownloadUtil.isSupportTable(tableNmae)) {
            throw new RuntimeException("DownloadTaskDaoStorage 初始化错误，不支持的TableName:" + tableNmae);
        }
        dao = new DownloadTaskDao(context, tableNmae);
    }

    @Override
    public List<DownloadBean> queryAllTask() {
        return dao.queryAll();
    }

    @Override
    public List<DownloadBean> queryAllTask(String where) {
        // The condition is passed to the DAO unchanged.
        return dao.queryAll(where);
    }

    @Override
    public DownloadBean queryTask(String downloadId) {
        return dao.queryById(downloadId);
    }

    @Override
    public boolean updateTask(DownloadBean downloadBean) {
        return dao.update(downloadBean);
    }

    @Override
    public boolean addTask(DownloadBean downloadBean) {
        // A save result of -1 maps to false; any other value means added.
        return dao.save(downloadBean) != -1;
    }

    @Override
    public boolean addTasks(List<DownloadBean> downloadBean) {
        return dao.save(downloadBean);
    }

    @Override
    public boolean deleteTask(String downloadId) {
        return dao.delete(downloadId);
    }

    @Override
    public boolean deleteAllTask() {
        return dao.deleteAll();
    }
}
