/*
 * Caches one DBUtil per helper-factory class and parameter list for the whole process, creating it
 * on first request and releasing all of them together.
 */
package com.dravilix.base.utils.db;

import android.content.Context;

import com.dravilix.base.utils.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DBUtilFactory {
    private static final String TAG = "DBUtilFactory";

    private static HashMap<String, DBUtil> mMaps = new HashMap<String, DBUtil>();

    public static synchronized <T> DBUtil getDBUtil(Context context, Class<? extends ISQLiteHelperFactory> cls, Object... params) {
        // The key is the class name followed by each parameter's toString joined with underscores:
        // a factory com.x.F with params "a" and 3 gives "com.x.F_a_3".
        String key = cls.getName();
        if (params != null) {
            for (Object obj : params) {
                key += "_" + obj.toString();
            }
        }
        DBUtil dbUtil = mMaps.get(key);
        if (dbUtil == null) {
            synchronized (cls) {
                dbUtil = mMaps.get(key);
                if (dbUtil == null) {
                    // On failure nothing is cached and null is returned, so the next call retries
                    // creation.
                    try {
                        BasicSQLiteHelper helper = cls.newInstance().createSQLiteHelper(context, params);
                        dbUtil = new DBUtil(helper, context);
                        mMaps.put(key, dbUtil);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "getDBUtil: " + e.toString());
                    }
                }
            }
        }
        Log.d(TAG, "getDBUtil: " + dbUtil + " cls: " + cls);
        return dbUtil;
    }

    public static synchronized void release() {
        // Releases every cached DBUtil before clearing the map, so later getDBUtil calls build
        // fresh instances.
        Iterator<?> iter = mMaps.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            ((DBUtil) entry.getValue()).release();
        }
        mMaps.clear();
    }
}
