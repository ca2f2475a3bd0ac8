/*
 * Declares ORMLite-based database access where every entity id is an Integer. Callers either use
 * the direct query, create, update and delete methods, or get a builder for a class, prepare a
 * statement from it and pass that statement back to the matching update or delete overload.
 */
package cn.dorrarel.framework.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.util.Collection;
import java.util.List;

/**
 * 数据库访问接口，实体的id为Integer
 * @see DatabaseHandler
 */
public interface DatabaseDao {

	public <T> QueryBuilder<T, Integer> getQueryBuilder(Class<T> clazz);

	public <T> List<T> queryAll(Class<T> clazz);

	public <T> T queryForId(Class<T> clazz, Integer id);

	public <T> T queryForSameId(T t);

	public <T> int update(T t);

	/**
	 * Pairs with updateBuilder: the PreparedUpdate is meant to be built from the builder returned
	 * for the same clazz.
	 */
	public <T> int update(Class<T> clazz, PreparedUpdate<T> update);

	public <T> UpdateBuilder<T, Integer> updateBuilder(Class<T> clazz);

	public <T> int updateId(T t, Integer newId);

	public <T> int create(T t);

	public <T> Dao.CreateOrUpdateStatus createOrUpdate(T t);

	public <T> long countOf(Class<T> clazz);

	public <T> int delete(Class<T> clazz, Collection<T> collection);

	/**
	 * Pairs with deleteBuilder in the same way as the update overload pairs with updateBuilder.
	 */
	public <T> int delete(Class<T> clazz, PreparedDelete<T> delete);

	public <T> int delete(T t);

	public <T> DeleteBuilder<T, Integer> deleteBuilder(Class<T> clazz);

	public <T> int deleteById(Class<T> clazz, Integer id);

	public <T> int deleteIds(Class<T> clazz, Collection<Integer> ids);

	public <T> List<T> queryForEq(Class<? extends Object> clazz, String fildName, Object value);

}
