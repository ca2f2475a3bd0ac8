/*
 * Answers connectivity questions for the app through the Android ConnectivityManager and
 * WifiManager system services, and checks reachability by running the system ping command. The
 * checks differ in strictness: some only need an active network record to exist, one needs it to
 * be connected, one scans every network, and the Wi-Fi ones look at the active type, the Wi-Fi
 * record or the current SSID. No state is shared, so any method can be called on its own in any
 * order.
 */
package trading.yunex.com.yunex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class NetUtil {

	/**
	 * Goes through the application context, so the answer matches hasNet: true whenever there is
	 * an active network record, even one that is not connected.
	 */
	public static boolean hasNetEx(Context context) {// 是否有网络，true有网络，false无网络
		if (!NetUtil.hasNet(context.getApplicationContext())) {
			return false;
		} else {
			return true;
		}
	}

	public static boolean isWifiEx(Context context) {// 是否是WiFi，true是WiFi，false不是WiFi
		if (!NetUtil.isWifi(context)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 检测网络是否可用
	 */
	public static boolean isNetworkAvailable(Context mContext) {
		// The strictest check here. It needs a manager, an active network record, isConnected()
		// and state CONNECTED all at once. A null manager or a missing active network gives false.
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
			
		}

		return false;
	}

	public static boolean hasNet(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only checks that an active network record exists, not whether it is connected. isNetWork
		// uses the same logic.
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info != null;
	}

	/**
	 * 判断网络是否存在
	 * 
	 * @param context
	 * @return boolean
	 */
	public static boolean checkNetwork(Context context) {
		// 判断网络
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			// Looks at every network, not only the active one, and returns true as soon as any of
			// them reports CONNECTED.
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (NetworkInfo state : info) {
					if (state.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public static boolean isNetWork(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
		.getSystemService(Context.CONNECTIVITY_SERVICE);
	NetworkInfo info = connectivity.getActiveNetworkInfo();
	return info != null;
	}
	
	


	public static boolean isWifi(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// True only when the active network is of type Wi-Fi. Its connection state is not checked.
		return ((info != null) && (info.getType() == ConnectivityManager.TYPE_WIFI)) ? true
				: false;
	}

	/**
	 * 检测wifi是否已连接
	 */
	public static boolean checkWifiIsConnect(Context mContext) {
		ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Asks for the Wi-Fi network by type, whatever network is active.
		NetworkInfo mWifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return mWifi.isConnected();
	}

	/**
	 * 获取当前wifi连接信息，SSID为空时返回null
	 */
	public static WifiInfo checkWifiSsd(Context mContext) {
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// A record with a null or zero-length SSID counts as no Wi-Fi information, so null comes
		// back and getSSID also returns null.
		if (null != wifiInfo && null != wifiInfo.getSSID() && wifiInfo.getSSID().length() > 0) {
			return wifiInfo;
		} else {
			return null;
		}
	}

	public static String getLocalMacAddress(Context mContext) {
		String mac = null;
		WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		mac = info.getMacAddress();
		return mac;
	}

	/**
	 * 获取SSID
	 * 
	 * @param mContext
	 *            应用上下文
	 * @return 返回SSID，无wifi信息时返回null
	 */
	public static String getSSID(Context mContext) {
		WifiInfo wifiInfo = checkWifiSsd(mContext);
		if (null == wifiInfo) {
			return null;
		} else {
			return wifiInfo.getSSID();
		}
	}

	public static final boolean ping() {
		String result = null;
		Process p = null;

		try {
			String ip = "www.baidu.weijian";// ping 的地址
			// -c 3 sends three echo requests and -w 100 sets an overall deadline of 100 seconds.
			// The exit status decides the result.
			p = Runtime.getRuntime().exec("ping -c 3 -w 100 " + ip);// ping网址3次
			// 读取ping的内容
			InputStream input = p.getInputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					input));
			StringBuffer stringBuffer = new StringBuffer();
			String content = "";
			// The whole output is read before waitFor, so the child process cannot stall on a full
			// output pipe while this thread waits for it to exit.
			while ((content = in.readLine()) != null) {
				stringBuffer.append(content);
			}
			LogUtils.d("------ping-----", "result content : "	+ stringBuffer.toString());
			// ping的状态
			int status = p.waitFor();
			if (status == 0) {
				result = "success";
				return true;
			} else {
				result = "failed";
			}
		} catch (IOException e) {
			result = "IOException";
		} catch (InterruptedException e) {
			result = "InterruptedException";
		} finally {
			// result is only used for this log line. It still reads "success" here on the
			// return-true path because finally runs before the method returns.
			LogUtils.d("----result---", "result = " + result);
			// Runs on every path, including success, so all three process streams are closed and
			// the process is destroyed.
			if (p != null) {
				closeQuietly(p.getInputStream());
				closeQuietly(p.getErrorStream());
				closeQuietly(p.getOutputStream());
				p.destroy();
			}
		}
		return false;
	}

	private static void closeQuietly(Closeable c) {
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}

}
