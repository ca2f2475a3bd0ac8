/*
 * Builds a DatabaseHelper from the loader's database version and table-class list, gives the
 * loader a DatabaseHandler over that helper, and later closes that helper.
 */
package cn.dorrarel.framework;

import android.content.Context;

import cn.dorrarel.framework.dao.DatabaseHandler;
import cn.dorrarel.framework.dao.DatabaseHelper;

class DatabaseLoader {

	private DatabaseHelper mDatabaseHelper;
	public DatabaseLoader(Context context,FrameworkLoader loader){
		mDatabaseHelper = new DatabaseHelper(context, loader.getDatabaseVertsion() ,loader.getDatabaseTableClass());
		loader.setDatabaseHandler(new DatabaseHandler(mDatabaseHelper));/**创建数据库访问对象**/
	}
	
	public void close() {
		if (mDatabaseHelper != null) {
			mDatabaseHelper.close();
		}
	}
}
