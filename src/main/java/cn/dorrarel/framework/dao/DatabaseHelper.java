/*
 * ORMLite SQLite helper for one database named by DATABASE_NAME, whose tables come from the entity
 * classes passed in. onCreate builds one table per class, and onUpgrade drops them all and
 * rebuilds. getClassDao hands out one cached DAO per class until close discards both the class
 * list and the cache.
 */
package cn.dorrarel.framework.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private List<Class<? extends Object>> mClazzs;
	private Map<Class<? extends Object>,RuntimeExceptionDao> mCaches;
	private static final String DATABASE_NAME = "dorrarel";
	
	public DatabaseHelper(Context context, int version, List<Class<? extends Object>> clazzs) {
		super(context, DATABASE_NAME, null, version);
		mCaches = new HashMap<Class<? extends Object>, RuntimeExceptionDao>();
		mClazzs = clazzs;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		if(mClazzs == null) return;
		
		try {
			// A SQLException stops the loop, so later classes in the list get no table; the error
			// is only printed.
			for(Class clazz : mClazzs){
				TableUtils.createTable(this.connectionSource, clazz);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVers, int newVers) {
		if(mClazzs == null) return;
		
		try {
			for(Class clazz : mClazzs){
				// Any version change drops every table with ignoreErrors set, so stored rows are
				// lost and a missing table does not abort the drop.
				TableUtils.dropTable(connectionSource, clazz, true);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		onCreate(db, connectionSource);
	}
	
	/**
	 * 实体可重复调用该方法，返回的DAO将会被复用.
	 * @param clazz 类Class.
	 * @return DAO.
	 */
	@SuppressWarnings("unchecked")
	<T>RuntimeExceptionDao<T, Integer> getClassDao(Class<T> clazz){
		RuntimeExceptionDao dao = mCaches.get(clazz);
		if(dao == null){
			dao = getRuntimeExceptionDao(clazz);
			mCaches.put(clazz, dao);
		}
		return dao;
	}

	@Override
	public void close() {
		super.close();
		if(mClazzs != null){
			// This clears the caller's own list, since the constructor stored the reference
			// without copying it.
			mClazzs.clear();
			mClazzs = null;
		}
		mCaches.clear();
		mCaches = null;
	}
}
