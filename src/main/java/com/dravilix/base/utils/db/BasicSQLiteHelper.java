/*
 * Database open helper that keeps a set of DAO classes and, when SQLiteOpenHelper calls onCreate
 * or onUpgrade, creates one instance of each through its no-argument constructor and lets it build
 * or migrate its own tables. Classes must be registered before the database is first opened, since
 * a class added later misses the callback for that version.
 */
package com.dravilix.base.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dravilix.base.utils.Log;

import java.util.HashSet;

public class BasicSQLiteHelper extends SQLiteOpenHelper {

    private final static String TAG = "BasicSQLiteHelper";

    /**
     * A set, so registering the same class twice runs it once; HashSet iteration gives no fixed
     * order between DAOs.
     */
    private HashSet<Class<? extends IDatabaseDao>> mDaoClasssSet = new HashSet<Class<? extends IDatabaseDao>>();

    public BasicSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public void registerDao(Class<? extends IDatabaseDao> cls) {
        mDaoClasssSet.add(cls);
        Log.d(TAG, "registerDao cls: " + cls);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createDaos(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        upgradeDaos(db, oldVersion, newVersion);
    }

    protected void createDaos(SQLiteDatabase db) {
        for (Class<? extends IDatabaseDao> cls : mDaoClasssSet) {
            createDao(cls, db);
        }
    }

    protected void upgradeDaos(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Class<? extends IDatabaseDao> cls : mDaoClasssSet) {
            upgradeDao(cls, db, oldVersion, newVersion);
        }
    }

    /**
     * Any failure, including a class without an accessible no-argument constructor, is logged and
     * skipped so the remaining DAOs still run.
     */
    private void createDao(Class<? extends IDatabaseDao> cls, SQLiteDatabase db) {
        try {
            cls.newInstance().createDao(db);
            Log.d(TAG, "createDao: " + cls);
        } catch (Exception e) {
            Log.e(TAG, "createDao: " + e.toString());
        }
    }

    private void upgradeDao(Class<? extends IDatabaseDao> cls, SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            cls.newInstance().upgradeDao(db, oldVersion, newVersion);
            Log.d(TAG, "upgradeDao: " + cls);
        } catch (Exception e) {
            Log.e(TAG, "createDao: " + e.toString());
        }
    }
}
