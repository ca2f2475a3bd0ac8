/*
 * Maps a storage type constant to an IDownloadTaskStorage implementation.
 */
package com.dravilix.base.utils.downloadmanager.storage;

import android.content.Context;

import com.dravilix.base.utils.downloadmanager.storage.db.DownloadTaskDaoStorage;

public class DownloadTaskStorageFractory {
    public static final int STORAGE_TYPE_NONE = 0x0;
    public static final int STORAGE_TYPE_DB_FILE_MANAGER = 0x1;

    /**
     * Only STORAGE_TYPE_DB_FILE_MANAGER yields a storage, a new DownloadTaskDaoStorage that still
     * needs init; STORAGE_TYPE_NONE and any unknown value return null, and context goes unused.
     */
    public static IDownloadTaskStorage createDownloadStorage(Context context, int downloadType) {
        switch (downloadType) {
            case STORAGE_TYPE_DB_FILE_MANAGER:
                return new DownloadTaskDaoStorage();
            case STORAGE_TYPE_NONE:
            default:
                return null;
        }
    }
}
