/*
 * Stores per-user and app settings in one private SharedPreferences file named "Yunex" and wraps
 * it in typed getters and setters. Each setter opens its own editor and calls commit, so it writes
 * to disk at once and returns whether the write succeeded. The named accessors fix the key and
 * default for each setting. The two exp values are not stored in the file: they live in fields of
 * the application singleton and are lost when the process ends. clear() removes every stored key
 * except a fixed list and also nulls those in-memory fields.
 */
package trading.yunex.com.yunex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

import trading.yunex.com.yunex.App.YunApplication;

/**
 * SharedPreferences 存储工具
 */
public class PreferencesUtil {

	private String Uid;
	private Context context = null;
	/**
	 * This is null when the object is built with a null context. Every accessor uses it without a
	 * check, so callers must pass a non-null context.
	 */
	private SharedPreferences preferences = null;

	private boolean stopService = false;

	public PreferencesUtil(Context context) {
		this.context = context;
		preferences = initPerferences();
	}

	private SharedPreferences initPerferences() {
		if (context == null) {
			return null;
		}

		return context.getSharedPreferences("Yunex", Context.MODE_PRIVATE);
	}

	public SharedPreferences getPreferences() {
		return preferences;
	}

	public boolean setString(String key, String value) {
		// Every typed setter follows this pattern. Two calls in a row are two separate synchronous
		// writes, not one batch.
		return preferences.edit().putString(key, value).commit();
	}

	public String getString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	public boolean setBoolean(String key, boolean value) {
		return preferences.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	public boolean setFloat(String key, float value) {
		return preferences.edit().putFloat(key, value).commit();
	}

	public float getFloat(String key, float defaultValue) {
		return preferences.getFloat(key, defaultValue);
	}

	public boolean setInt(String key, int value) {
		return preferences.edit().putInt(key, value).commit();
	}

	public int getInt(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	public boolean setLong(String key, long value) {
		return preferences.edit().putLong(key, value).commit();
	}

	public long getLong(String key, long defaultValue) {
		return preferences.getLong(key, defaultValue);
	}

	/**
	 * 获取 exp 中存储的值
	 */
	public String getExpsw() {
		// Returns the combined uid_value string written by setExpsw, or null before any set and
		// after clear.
		return YunApplication.getInstrance().expsw;
	}

	public void setC2CExpsw(String uid, String value) {
		// Kept as uid + "_" + value, e.g. uid "42", value "abc" gives "42_abc", in memory only.
		// getC2CExpsw returns that combined string unsplit.
		YunApplication.getInstrance().c2cExpsw = uid + "_" + value;
	}

	public String getC2CExpsw() {
		return YunApplication.getInstrance().c2cExpsw;
	}


	/**
	 * 以 uid_值 的形式存储到 exp
	 */
	public void setExpsw(String uid, String value) {
		// Same uid_value format as the C2C one, kept apart, in memory only.
		YunApplication.getInstrance().expsw = uid + "_" + value;
	}

	public boolean getCoinHide() {
		// The key coin_hide is not in the list that clear keeps, so after clear this reads false
		// again.
		return getBoolean("coin_hide", false);
	}

	public void setCoinHide(boolean hide) {
		setBoolean("coin_hide", hide);
	}

	public int getKeyboardHeight() {
		return getInt("keyboard_height", 0);
	}

	public void setKeyboardHeight(int height) {
		setInt("keyboard_height", height);
	}



	/**
	 * 首次使用标记
	 */

	public boolean getFirst() {
		// Defaults to true until something stores false. clear keeps this key and the other two
		// first-use flags, so they survive a logout.
		return getBoolean("isfirst", true);
	}

	public void setFirst(boolean first) {
		setBoolean("isfirst", first);
	}

	public boolean getFirstUSE() {
		return getBoolean("isfirst_use", true);
	}

	public void setFirstUSE(boolean first) {
		setBoolean("isfirst_use", first);
	}

	public boolean getFirstUSEKline() {
		return getBoolean("isfirst_usek", true);
	}

	public void setFirstUSEKline(boolean first) {
		setBoolean("isfirst_usek", first);
	}


	public Map<String, ?> getAll() {
		return preferences.getAll();
	}

	public String getUrlData() {
		return getString("urldata", null);
	}

	public void setUrlData(String urldata) {
        setString("urldata", urldata);
	}
	
	/**
	 * 时间锁
	 **/
	public void setLockIdentity(long  lockTime) {
		setLong("lock_identity", lockTime);
	}
	
	public long getLockIdentityTime() {
		// Stored as a long and removed by clear, after which it reads 0.
		return getLong("lock_identity", 0);
	}
	
	public void setShouldIdentity(boolean isShouldIdentity) {
		setBoolean("should_identity", isShouldIdentity);
	}
	
	public boolean shouldIdentity() {
		// A missing token overrides the flag. With token "" this returns false. With token "t" and
		// no stored flag it returns true. clear removes token but keeps should_identity, so after
		// clear this is false until a new token is saved.
		if(StringUtil.isEmpty(getToken())) {
			return false;
		}
		
		return getBoolean("should_identity", true);
	}
	
	
	public String getToken() {
		// Defaults to "" rather than null, which the emptiness check in shouldIdentity relies on.
		return getString("token", "");
	}
	
	public String getUserInfo(){
        return getString("userinfoJson", null);
	}

	public void setToken(String token) {
		setString("token", token);
	}
	
	public String getImage_url() {
		return getString("userhead", "");
	}
	
	public String getUserName() {
		// Reads the same "username" key as getNickName and setNickName, but returns "" instead of
		// null when it is absent.
		return getString("username", "");
	}
	
	public String getPhone(){
        return getString("userphone", "");
	}

	public boolean ifUserIsLogined() {
		return getBoolean("isuserislogined", false);
	}

	public void setNickName(String nickname) {
		setString("username", nickname);
	}
	public String getNickName() {
		return getString("username", null);
	}
	public void isUserLogined(boolean isuserislogined) {
		setBoolean("isuserislogined", isuserislogined);
	}


	public void setChatCount(String count) {
		setString("chatcount", count);
	}
	public String getChatCount() {
		// Defaults to the text "{}" rather than null.
		return getString("chatcount", "{}");
	}

	/**
	 * 清除数据，保留部分键
	 */

	public void clear() {
		// The in-memory exp values are dropped first, so they are gone even if the file holds no
		// keys.
		YunApplication.getInstrance().expsw = null;
		YunApplication.getInstrance().c2cExpsw = null;
		SharedPreferences.Editor editor = preferences.edit();
		Map<String, ?> maps = preferences.getAll();
		
		if (maps != null) {
			for (Map.Entry<String, ?> entry : maps.entrySet()) {
				// The keys listed here are never removed. Null entries and null keys are skipped
				// too.
				if (entry == null
						|| entry.getKey() == null
						|| entry.getKey().equals("mobileHis")
						|| entry.getKey().equals("updatejson")
						|| entry.getKey().equals("g_psw")
						|| entry.getKey().equals("f_psw")
						|| entry.getKey().equals("urldata")
						|| entry.getKey().equals("isfirst")
						|| entry.getKey().equals("keyboard_height")
						|| entry.getKey().equals("isfirst_use")
						|| entry.getKey().equals("isfirst_usek")
						|| entry.getKey().equals("should_identity")
						|| entry.getKey().equals("coin_showType")
						|| entry.getKey().equals("hideCoin")
						|| entry.getKey().equals("server")
				) {
					continue;
				}
				editor.remove(entry.getKey());
				// Commits after each removal, so each deleted key is its own synchronous write.
				editor.commit();
			}
		}

	}

	/**
	 * 清除指定键
	 */
	public void clearInfo(String key) {
		SharedPreferences.Editor editor = preferences.edit();
		// Removing a key that is not there changes nothing, and the commit still runs.
		editor.remove(key);
		editor.commit();
	}
}
