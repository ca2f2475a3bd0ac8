/*
 * ORMLite row for the table_cache table, holding cached data as text next to an action key, a
 * class name and a type number; ORMLite generates the id.
 */
package cn.dorrarel.framework.pojos;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "table_cache")
public class CacheBean {

	/**
	 * The column names differ from the field names: action is stored in the md5 column and
	 * className in the name column, so queries must use these constants and not the field names.
	 */
	public static final String COLUMN_NAME_URL = "md5";
	public static final String COLUMN_NAME_CLASS = "name";
	public static final String COLUMN_NAME_TYPE = "type";
	public static final String COLUMN_NAME_DATA = "data";
	
	@DatabaseField(generatedId=true, unique=true)
	public int id;
	
	@DatabaseField(columnName = COLUMN_NAME_URL)
	public String action;
	@DatabaseField(columnName = COLUMN_NAME_CLASS)
	public String className;
	@DatabaseField(columnName = COLUMN_NAME_TYPE)
	public int type;
	@DatabaseField(columnName = COLUMN_NAME_DATA)
	public String data;
	
	@Override
	public String toString() {
		// Labels follow the column names, so action prints after "md5:".
		return "md5: " + action + ", name: " + className + ", type: " + type + "\ndata: " + data;
	}

}
