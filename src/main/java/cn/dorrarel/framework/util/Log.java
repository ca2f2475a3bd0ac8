package cn.dorrarel.framework.util;

/**
 * 日志打印类
 * 
 */
public class Log 
{
	/**
	 * Only d and i check this flag, while w and e always log. Logging starts enabled.
	 */
	private static boolean isLog = true;
	
	public static void setEnable(boolean flag) 
	{
		isLog = flag;
	}
	
	public static boolean isEnabled() 
	{
		return isLog;
	}
	
	/**
	 * 详细的log信息
	 * 
	 * @param tag 可根据关键字过滤
	 * @param msg 写入的消息
	 */
	public static void d(String tag, String msg) 
	{
		if(isLog)
			android.util.Log.d(tag, msg);
	}
	
	/**
	 * 详细的log信息
	 * 
	 * @param tag 可根据关键字过滤
	 * @param throwable 写入的异常
	 */
	public static void d(String tag, Throwable throwable)
	{
		// The message logged is the throwable's own getMessage().
		if(isLog)
			android.util.Log.d(tag, throwable.getMessage(), throwable);
	}
	
	/**
	 * 报告一般信息
	 * 
	 * @param tag 可根据关键字过滤
	 * @param msg 写入的消息
	 */
	public static void i(String tag, String msg) 
	{
		if(isLog)
			android.util.Log.i(tag, msg);
	}
	
	/**
	 * 报告一般信息
	 * 
	 * @param tag 可根据关键字过滤
	 * @param throwable  写入的异常
	 */
	public static void i(String tag, Throwable throwable)
	{
		if(isLog)
			android.util.Log.i(tag, throwable.getMessage(), throwable);
	}
	
	/**
	 * 报告警告信息
	 * 
	 * @param tag 可根据关键字过滤
	 * @param msg 写入的消息
	 */
	public static void w(String tag, String msg) 
	{
		// Warnings are written even when logging is disabled.
		android.util.Log.w(tag, msg);
	}
	
	/**
	 * 报告警告信息
	 * 
	 * @param tag 可根据关键字过滤
	 * @param throwable 写入的异常
	 */
	public static void w(String tag, Throwable throwable) 
	{
		android.util.Log.w(tag, throwable.getMessage(), throwable);
	}
	
	/**
	 * 报告紧急信息
	 * 
	 * @param tag 可根据关键字过滤
	 * @param msg 写入的消息
	 */
	public static void e(String tag, String msg) 
	{
		// Errors are written even when logging is disabled.
		android.util.Log.e(tag, msg);
	}
	
	/**
	 * 报告紧急信息
	 * 
	 * @param tag 可根据关键字过滤
	 * @param throwable 写入的异常
	 */
	public static void e(String tag, Throwable throwable) 
	{
		android.util.Log.e(tag, throwable.getMessage(), throwable);
	}
	
}
