package com.dravilix.base.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Holds the helper of one database until release closes it.
 */
public class DBUtil {
    private BasicSQLiteHelper mHelper;
    private Context mContext;

    public DBUtil(BasicSQLiteHelper helper, Context context) {
        mHelper = helper;
        mContext = context;
    }

    /**
     * The helper's writable database, opened (and created or upgraded) on first use.
     */
    public SQLiteDatabase getWritableDatabase() {
        return mHelper.getWritableDatabase();
    }

    public void release() {
        mHelper.close();
    }
}
