/*
 * Implements DatabaseDao by forwarding every call to the RuntimeExceptionDao that DatabaseHelper
 * caches per entity class, so the handler holds no state beyond the helper. Methods given a Class
 * look the DAO up directly. Methods given only an entity look it up by the entity's runtime class,
 * so the row goes to the table of that exact class. Every key is an Integer id, matching the DAO
 * type the helper returns.
 */
package cn.dorrarel.framework.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.util.Collection;
import java.util.List;

public class DatabaseHandler implements DatabaseDao {

	/**
	 * The helper owns the DAO cache; once the helper is closed its cache is null and every method
	 * here fails in getClassDao.
	 */
	private DatabaseHelper mHelper;
	
	public <T>DatabaseHandler(DatabaseHelper helper){
		mHelper = helper;
	}
	
	@Override
	/**
	 * 以下方法都委托给DAO方法.
	 */
	public <T> QueryBuilder<T, Integer> getQueryBuilder(Class<T> clazz) {
		return mHelper.getClassDao(clazz).queryBuilder();
	}

	@Override
	public <T> List<T> queryAll(Class<T> clazz) {
		return mHelper.getClassDao(clazz).queryForAll();
	}

	@Override
	public <T> T queryForId(Class<T> clazz, Integer id) {
		return mHelper.getClassDao(clazz).queryForId(id);
	}

	@Override
	public <T> T queryForSameId(T t) {
		// t.getClass() yields Class<? extends T>, so the DAO comes back raw and the result is cast
		// back to T; a null entity fails at getClass().
		RuntimeExceptionDao dao = mHelper.getClassDao(t.getClass());
		return (T) dao.queryForSameId(t);
	}

	@Override
	public <T> int update(T t) {
		// The raw cast is needed because the DAO is found from the runtime class; the return value
		// is the row count the DAO reports.
		return ((RuntimeExceptionDao) mHelper.getClassDao(t.getClass())).update(t);
	}

	@Override
	public <T> int update(Class<T> clazz, PreparedUpdate<T> update) {
		return mHelper.getClassDao(clazz).update(update);
	}

	@Override
	public <T> UpdateBuilder<T, Integer> updateBuilder(Class<T> clazz) {
		return mHelper.getClassDao(clazz).updateBuilder();
	}

	@Override
	public <T> int updateId(T t, Integer newId) {
		return ((RuntimeExceptionDao) mHelper.getClassDao(t.getClass())).updateId(t, newId);
	}

	@Override
	public <T> int create(T t) {
		return ((RuntimeExceptionDao) mHelper.getClassDao(t.getClass())).create(t);
	}

	@Override
	public <T> Dao.CreateOrUpdateStatus createOrUpdate(T t) {
		return ((RuntimeExceptionDao) mHelper.getClassDao(t.getClass())).createOrUpdate(t);
	}

	@Override
	public <T> long countOf(Class<T> clazz) {
		return mHelper.getClassDao(clazz).countOf();
	}

	@Override
	public <T> int delete(Class<T> clazz, Collection<T> collection) {
		return mHelper.getClassDao(clazz).delete(collection);
	}

	@Override
	public <T> int delete(Class<T> clazz, PreparedDelete<T> delete) {
		return mHelper.getClassDao(clazz).delete(delete);
	}

	@Override
	public <T> int delete(T t) {
		return ((RuntimeExceptionDao) mHelper.getClassDao(t.getClass())).delete(t);
	}

	@Override
	public <T> DeleteBuilder<T, Integer> deleteBuilder(Class<T> clazz) {
		return mHelper.getClassDao(clazz).deleteBuilder();
	}

	@Override
	public <T> int deleteById(Class<T> clazz, Integer id) {
		return mHelper.getClassDao(clazz).deleteById(id);
	}

	@Override
	public <T> int deleteIds(Class<T> clazz, Collection<Integer> ids) {
		return mHelper.getClassDao(clazz).deleteIds(ids);
	}

	@Override
	public <T> List<T> queryForEq(Class<? extends Object> class1,
			String fildName, Object value) {
		// The class here is an unbounded wildcard, so the returned list is unchecked; fildName is
		// the column name and goes straight to the DAO.
		RuntimeExceptionDao dao = mHelper.getClassDao(class1);
		return dao.queryForEq(fildName, value);
	}

}
