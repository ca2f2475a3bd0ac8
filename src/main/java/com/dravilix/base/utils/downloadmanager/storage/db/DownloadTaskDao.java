/*
 * Stores download tasks in SQLite through DBUtil, mapping each public non-static DownloadBean
 * field to a column by reflection. createDao and upgradeDao work on the database passed in and
 * build every table in DownloadConfiguration's supported list, while the query, save, update and
 * delete methods work on the one table given to the two-argument constructor. columns() drives
 * both directions: toValues writes fields into ContentValues by name and query reads them back by
 * column name, so field order never matters. String fields are TEXT, long fields are read as long,
 * and any other field as int.
 */
package com.dravilix.base.utils.downloadmanager.storage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.db.DBUtil;
import com.dravilix.base.utils.db.DBUtilFactory;
import com.dravilix.base.utils.db.IDatabaseDao;
import com.dravilix.base.utils.downloadmanager.DownloadConfiguration;
import com.dravilix.base.utils.downloadmanager.storage.DownloadBean;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Download tasks in one table of download.db, one column per public field of DownloadBean and
 * downloadId as the key. The no-arg form only creates and upgrades the tables.
 */
public class DownloadTaskDao implements IDatabaseDao {
    private static final String TAG = "DownloadTaskDao";
    private static final String KEY = "downloadId";

    /**
     * Set only by the two-argument constructor; getDatabase dereferences it, so every query, save,
     * update and delete needs that form.
     */
    private DBUtil mDBUtil;
    private String mTable;

    public DownloadTaskDao() {
    }

    public DownloadTaskDao(Context context, String table) {
        mDBUtil = DBUtilFactory.getDBUtil(context, DownloadDatabaseFactory.class);
        mTable = table;
    }

    @Override
    public void createDao(SQLiteDatabase db) {
        // Each supported table gets the same columns, and the comma after the last column is
        // overwritten by ')'; if the only fields were a String downloadId and a long n, the text
        // would be CREATE TABLE IF NOT EXISTS t (downloadId TEXT PRIMARY KEY,n INTEGER).
        for (String table : DownloadConfiguration.DOWNLOAD_TASK_SUPPORT_DATABASE_TABLES) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
            for (Field field : columns()) {
                sql.append(field.getName())
                        .append(field.getType() == String.class ? " TEXT" : " INTEGER")
                        .append(KEY.equals(field.getName()) ? " PRIMARY KEY" : "").append(",");
            }
            sql.setCharAt(sql.length() - 1, ')');
            db.execSQL(sql.toString());
        }
    }

    /**
     * Tasks of an older version are dropped with their tables.
     */
    @Override
    public void upgradeDao(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every supported table is dropped, not only this DAO's, and all are then created again
        // empty, whatever the two version numbers are.
        for (String table : DownloadConfiguration.DOWNLOAD_TASK_SUPPORT_DATABASE_TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        createDao(db);
    }

    public List<DownloadBean> queryAll() {
        return queryAll(null);
    }

    /**
     * where is an SQL condition without the WHERE word; null gives every task.
     */
    public List<DownloadBean> queryAll(String where) {
        return query(where, null);
    }

    public DownloadBean queryById(String id) {
        // downloadId is the primary key, so at most one row matches; that row is returned, or null
        // when none does.
        List<DownloadBean> list = query(KEY + "=?", new String[]{id});
        return list.isEmpty() ? null : list.get(0);
    }

    public boolean update(DownloadBean bean) {
        // Rewrites every column of the row whose downloadId equals the bean's; false when no such
        // row exists.
        return getDatabase().update(mTable, toValues(bean), KEY + "=?", new String[]{bean.downloadId}) > 0;
    }

    /**
     * The new row id, or -1 when the task could not be added (for example its id is there already).
     */
    public long save(DownloadBean bean) {
        return getDatabase().insert(mTable, null, toValues(bean));
    }

    /**
     * All or none of the tasks are added.
     */
    public boolean save(List<DownloadBean> beans) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (DownloadBean bean : beans) {
                // Returning here skips setTransactionSuccessful, so endTransaction in the finally
                // block rolls back the rows already inserted in this call.
                if (db.insert(mTable, null, toValues(bean)) == -1) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    public boolean delete(String id) {
        return getDatabase().delete(mTable, KEY + "=?", new String[]{id}) > 0;
    }

    public boolean deleteAll() {
        getDatabase().delete(mTable, null, null);
        return true;
    }

    private SQLiteDatabase getDatabase() {
        return mDBUtil.getWritableDatabase();
    }

    private List<DownloadBean> query(String where, String[] args) {
        List<DownloadBean> list = new ArrayList<DownloadBean>();
        // A null column list selects every column; where and args go straight to
        // SQLiteDatabase.query, with args filling the ? marks in order.
        Cursor cursor = getDatabase().query(mTable, null, where, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                DownloadBean bean = new DownloadBean();
                for (Field field : columns()) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (field.getType() == String.class) {
                        field.set(bean, cursor.getString(index));
                    } else if (field.getType() == long.class) {
                        field.setLong(bean, cursor.getLong(index));
                    } else {
                        field.setInt(bean, cursor.getInt(index));
                    }
                }
                list.add(bean);
            }
        } catch (IllegalAccessException e) {
            Log.e(TAG, "query: " + e.toString());
        } finally {
            cursor.close();
        }
        return list;
    }

    private static ContentValues toValues(DownloadBean bean) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns()) {
                if (field.getType() == String.class) {
                    values.put(field.getName(), (String) field.get(bean));
                } else if (field.getType() == long.class) {
                    values.put(field.getName(), field.getLong(bean));
                } else {
                    values.put(field.getName(), field.getInt(bean));
                }
            }
        } catch (IllegalAccessException e) {
            Log.e(TAG, "toValues: " + e.toString());
        }
        return values;
    }

    /**
     * getFields gives the public fields, inherited ones too; static ones such as constants are
     * left out, so they never become columns.
     */
    private static List<Field> columns() {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : DownloadBean.class.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                fields.add(field);
            }
        }
        return fields;
    }
}
