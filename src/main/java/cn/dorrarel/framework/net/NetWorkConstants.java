package cn.dorrarel.framework.net;

/**
 * <p>网络的一些全局变量定义</p>
 *                  
 */
public class NetWorkConstants {
	/** Description:超时. */
	public static final int TIME_OUT = 20000;

	/** Description:无效token. */
	public static final int FLAG_INVALID_TOKEN = -2;

	/** Description:登录权限(账号禁用). */
	public static final int FLAG_ACCOUNT_FORBID = -19;
	
	/** Description:设备已经登录. */
	public static final int FLAG_LOGIN_OTHER = -99; 
}
