/*
 * Builds the SQLite helper for the download database and registers DownloadTaskDao with it before
 * returning it.
 */
package com.dravilix.base.utils.downloadmanager.storage.db;

import android.content.Context;

import com.dravilix.base.utils.db.BasicSQLiteHelper;
import com.dravilix.base.utils.db.ISQLiteHelperFactory;

public class DownloadDatabaseFactory implements ISQLiteHelperFactory {

    @Override
    public BasicSQLiteHelper createSQLiteHelper(Context context, Object... param) {
        // The varargs param is ignored.
        BasicSQLiteHelper sqliteHelper = new DownloadDatabaseHelper(context);

        sqliteHelper.registerDao(DownloadTaskDao.class);

        return sqliteHelper;
    }

}
