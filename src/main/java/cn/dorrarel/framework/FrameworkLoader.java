/*
 * Configures and starts the framework's shared resources through chained setters. Host and
 * encoding go straight into AsyncLoadTask, and setContext stores the application, creates a
 * LocalCache and enables logging only for debuggable builds. The database version and table
 * classes are read when init runs, so setContext and the database setters must come first. init
 * builds the DatabaseLoader, which publishes a static DatabaseHandler, and creates the image cache
 * directory. The debug flag, handler and special status codes are static, so every instance shares
 * them.
 */
package cn.dorrarel.framework;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.dorrarel.framework.cache.LocalCache;
import cn.dorrarel.framework.dao.DatabaseHandler;
import cn.dorrarel.framework.task.AsyncLoadTask;
import cn.dorrarel.framework.util.Log;

import java.io.File;
import java.util.List;

public class FrameworkLoader {

	public static final String TAG = "framework";
	private static boolean mIsDebug;

	public FrameworkLoader setHost(String offlineUrl) {
		AsyncLoadTask.setHostName(offlineUrl);
		return this;
	}

	public FrameworkLoader setEncoding(String value){
		AsyncLoadTask.setEncoding(value);
		return this;
	}
	
	private Context mContext;
	public FrameworkLoader setContext(Application application){
		this.mContext = application;
		new LocalCache(application);
		PackageManager manager = application.getPackageManager();
		try {
			// Debug mode is true only when the FLAG_DEBUGGABLE bit is set; if the package lookup
			// fails, the flag and logging keep their previous state.
			mIsDebug = (manager.getApplicationInfo(application.getPackageName(),
                    16384).flags& ApplicationInfo.FLAG_DEBUGGABLE)==2;
			Log.setEnable(mIsDebug);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}	
		return this;
	}
	
	public static boolean isDebug(){
		return mIsDebug;
	}
	
	
	/**
	 * Stays 1 when setDatabaseVersion is never called.
	 */
	private int mVersion = 1;
	private List<Class<? extends Object>> mClazzs;
	private DatabaseLoader mDatabaseLoader;
	/**
	 * 设置当前数据库版本。
	 */
	public FrameworkLoader setDatabaseVersion(int version){
		mVersion = version;
		return this;
	}
	public int getDatabaseVertsion(){
		return mVersion;
	}
	/**
	 * 设置需要创建的表对应的类。
	 */
	public FrameworkLoader setDatabaseTableClass(List<Class<? extends Object>> clazzs){
		mClazzs = clazzs;
		return this;
	}
	public List<Class<? extends Object>> getDatabaseTableClass(){
		return mClazzs;
	}
	/**
	 * The handler from the most recent init is the one every getDatabaseHandler caller receives.
	 */
	private static DatabaseHandler mHandler;

	void setDatabaseHandler(DatabaseHandler handler) {
		mHandler = handler;
	}

	public static DatabaseHandler getDatabaseHandler() {
		return mHandler;
	}
	
	public FrameworkLoader init(){
		mDatabaseLoader = new DatabaseLoader(mContext,this);
		File file = new File(LocalCache.ImageCache.IMAGE_CACHE_PATH);
		if(!file.exists()){
			file.mkdirs();
		}
		return this;
	}
	
	public void close(){
		if(mDatabaseLoader!=null){
			mDatabaseLoader.close();
		}
	}
	//------------------------框架使用细节设置------------------------------------
	private static int[] mSpecialStatusCode = new int[] {
		   
	};
	/**
	 * 设置特定状态码，传入null时保持原值。
	 */
	public static void setSpecifyStatusCode(int[] statusCode){
		if(statusCode!=null)
			mSpecialStatusCode = statusCode;
	}
	
	public static int[] getSpecifyStatusCode(){
		return mSpecialStatusCode;
	}
}
