/*
 * SQLite helper fixed to the database file download.db at schema version 4, with all other
 * behaviour inherited from BasicSQLiteHelper.
 */
package com.dravilix.base.utils.downloadmanager.storage.db;

import android.content.Context;

import com.dravilix.base.utils.db.BasicSQLiteHelper;

public class DownloadDatabaseHelper extends BasicSQLiteHelper {

    private static final String DATABASE_NAME = "download.db";
    private static final int DATABASE_VERSION = 4;
    public static final String TAG = "DownloadDatabaseHelper";

    public DownloadDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


}
