/*
 * Static helpers for an Android app: blank checks, password and phone-number pattern checks,
 * number and money formatting, timestamp-to-text formatting, an HMAC-MD5 hex digest, app version
 * lookup, and language selection kept under the "Language" preference key. Most methods stand
 * alone. The date formatters all go through timestamp2Date. conver2zero and getUserNameByJid rely
 * on isEmpty's rule that the text "null" counts as empty. getKlinType(String), getKlinType(int)
 * and getKlinTimerTime share the UI codes 0 and 2 to 7. getUsdtUnitBySymbol reads the object that
 * parseCoin2Data builds.
 */
package trading.yunex.com.yunex.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;

import trading.yunex.com.yunex.api.Coin2CoinData;

@SuppressWarnings("ALL")
public class StringUtil {

	/**
	 * trim strips every char up to and including space, so " \t" returns true.
	 */
	public static boolean isNullOrEmpty(String str) {
		if (str == null || str.trim().length() < 1)
			return true;
		return false;
	}

	/**
	 * TextUtils.isEmpty catches null before trim runs; the literal text "null" in any case, such
	 * as "NULL", also counts as empty.
	 */
	public static boolean isEmpty(String str) {
		if (TextUtils.isEmpty(str) || str.trim().length() == 0
				|| "null".equalsIgnoreCase(str)) {
			return true;
		}
		return false;
	}

	/**
	 * Each line gets a "\n" appended, so "\r\n" endings become "\n" and the result ends with "\n"
	 * even when the input did not; a null stream gives "".
	 */
	@SuppressWarnings("all")
	public static String convertStreamToString(InputStream is) throws IOException {
		StringBuffer sb = null;
		if (is != null) {
			sb = new StringBuffer();
			String line;
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "UTF-8"));
				while ((line = reader.readLine()) != null) {
					sb.append(line).append("\n");
				}
			} finally {
				// Closing the source stream in finally releases it even when readLine throws.
				is.close();
			}
			return sb.toString();
		} else {
			return "";
		}
	}

	/**
	 * 内容过长显示...
	 * 
	 * @param title
	 * @param default_
	 * @return
	 */
	public static String cutoutContent(String title, String default_) {
		// Only titles longer than 15 chars are cut, to the first 15 plus "...", giving 18 chars;
		// exactly 15 chars stay unchanged.
		if (title == null || TextUtils.isEmpty(title)) {
			title = default_;
		} else if (title.length() > 15) {
			title = title.subSequence(0, 15) + "...";
		}
		return title;
	}

	public static String getSendTime(String time) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		// A 10-char value comes back as is; any other length loses its last 3 chars, e.g.
		// "1700000000123" becomes "1700000000"; a 1- or 2-char value throws
		// StringIndexOutOfBoundsException.
		if (time.length() == 10) {
			return time;
		} else {
			return time.substring(0, time.length() - 3);
		}
	}

	/**
	 * Needs at least one char that is not an ASCII letter or digit, one lowercase, one uppercase
	 * and one digit, anywhere in the string: "Ab1!" passes, "Ab12" fails; null throws.
	 */
	public static boolean checkPassword(String passwordStr) {
		String regex = ".*?[^a-zA-Z\\d]+.*?";
		String regex1 = ".*?[a-z]+.*?";
		String regex2 = ".*?[A-Z]+.*?";
		String regex3 = ".*?[\\d]+.*?";
		Pattern pattern = Pattern.compile(regex);
		Pattern pattern1 = Pattern.compile(regex1);
		Pattern pattern2 = Pattern.compile(regex2);
		Pattern pattern3 = Pattern.compile(regex3);
		Matcher matcher = pattern.matcher(passwordStr);
		if (matcher.find()) {
			// reset() before usePattern makes each find scan again from index 0 instead of after
			// the previous match.
			matcher.reset().usePattern(pattern1);
			if (matcher.find()) {
				matcher.reset().usePattern(pattern2);
				if (matcher.find()) {
					matcher.reset().usePattern(pattern3);
					if (matcher.find()) {
						return true;
					} else
						return false;
				} else {
					return false;
				}
			} else
				return false;
		} else {
			return false;
		}

	}

	/**
	 * 截取手机号码
	 * 
	 * @param phoneStr
	 * @return
	 */
	public static String cutPhoneNumber(String phoneStr) {
		// Needs at least 11 chars and drops anything past the 11th: "13812345678" becomes
		// "138-1234-5678".
		String str1 = phoneStr.substring(0, 3);
		String str2 = phoneStr.substring(3, 7);
		String str3 = phoneStr.substring(7, 11);

		return str1 + "-" + str2 + "-" + str3;
	}

	public static String getPhoto(String param) {
		// Cuts at the last dot, so "a/b.c.jpg" gives "a/b.c"; a value with no dot makes
		// lastIndexOf return -1 and substring throw.
		return param.substring(0, param.lastIndexOf("."));
	}

	public static String getFileName(String param) {
		return new File(param).getName();
	}

	/**
	 * Set only by the constructor; every static method here takes its own Context instead.
	 */
	private Context context;

	public StringUtil(Context context) {
		super();
		this.context = context;
	}

	public static boolean isNum(String str) {
		// Allows an optional sign, then digits with an optional fraction, or a bare fraction such
		// as ".5"; because the second alternative is fully optional, "" and "+" also match, while
		// "1." does not.
		return str.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
	}

	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			// On NameNotFoundException the method returns the initial "" (and getVersionCode
			// returns -1).
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return versionName;
	}
	
	public static int getVersionCode(Context context) {
		int versionCode = -1;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	/**
	 * 判断端本版本是否合理
	 * 
	 * @param newV
	 * @param oldV
	 * @return
	 */
	public static boolean compareAppVersion(String newV, String oldV) {
		// arr_old holds the parts of newV and arr_new the parts of oldV. The result is true when
		// oldV is larger at the first differing part: newV "1.2.0", oldV "1.3.0" gives 2 vs 3, so
		// true; "2.0" vs "1.9" gives false. Equal strings give false. The loop runs over oldV's
		// length, so newV needs at least that many parts. A non-numeric part throws
		// NumberFormatException.
		if (newV.equalsIgnoreCase(oldV)) {
			return false;
		}
		String[] arr_old = newV.split("\\.");
		String[] arr_new = oldV.split("\\.");
		for (int i = 0; i < arr_new.length; i++) {
			int v_old = Integer.parseInt(arr_old[i]);
			int v_new = Integer.parseInt(arr_new[i]);

			if (v_old != v_new) {
				return (v_old > v_new) ? false : true;
			}
		}
		return true;
	}

	/**
	 * 通过jid获取用户名：返回@之前的部分，如果jid不带@，直接返回jid
	 * 
	 */
	public static String getUserNameByJid(String jid) {
		// Null, blank or "null" gives null; "user@host" gives "user".
		if (isEmpty(jid)) {
			return null;
		}
		if (!jid.contains("@")) {
			return jid;
		}
		return jid.split("@")[0];
	}

	/**
	 * Scans char by char. A space sets the flag, and any char other than space or '\r' returns
	 * false at once. A '\r' returns true only when '\n' follows and at least one more char comes
	 * after it. So "  " gives true, "" and "\r\n" give false, and "\r\nx" gives true.
	 */
	public static boolean checkNull(String sg) {
		if (sg == null)
			return true;
		char[] cs = sg.toCharArray();
		boolean iswhiteStr = false;
		for (int i = 0; i < cs.length; i++) {
			if (cs[i] == ' ') {
				iswhiteStr = true;
				continue;
			} else if (cs[i] == '\r') {
				if (i + 2 < cs.length && cs[i + 1] == '\n') {
					return true;
				}
				continue;
			} else {
				return false;
			}
		}
		if (iswhiteStr) {
			return true;
		}
		return false;
	}

	// 检查是否是正常手机号
	public static boolean isPhone(String string) {
		// Exactly 11 digits: first a 1, then a digit from 3 to 8.
		String string2 = "^[1][3-8]\\d{9}$";
		Pattern p = Pattern.compile(string2);
		Matcher mm = p.matcher(string);
		return mm.matches();
	}

	public static String formatSecound(int sencond) {
		// Appends a double-quote char, so 5 becomes 5".
		return sencond + "\"";
	}

	/**
	 * 把一个字符串的数组安顺序转换为字符串
	 * 
	 * @param strArr
	 *            ,文件的路径数组
	 * @return
	 */
	public static String getStringByStringArray(String[] strArr) {
		// The lastIndexOf(",") cut removes only the trailing comma added after the last element,
		// so commas inside elements survive; {"a","b"} gives "a,b".
		if (strArr == null)
			return "";
		if (strArr.length <= 0)
			return "";
		String _str = "";
		int _len = strArr.length;
		for (int i = 0; i < _len; i++) {
			_str += (strArr[i] + ",");
		}
		return _str.substring(0, _str.lastIndexOf(","));
	}

	/**
	 * 把一个字符串的数组安顺序转换为字符串
	 * 
	 * @param strArr
	 *            ,文件的路径数组
	 * @return
	 */
	public static String getStringByStringArray(ArrayList<String> strArr) {
		// Same join as the array overload, for a list.
		if (strArr == null)
			return "";
		if (strArr.size() <= 0)
			return "";
		String _str = "";
		for (String str : strArr) {
			_str += str + ",";
		}
		return _str.substring(0, _str.lastIndexOf(","));
	}

	/**
	 * 把http接口上传文件转换为合适的json格式的文本
	 * 
	 * @param json
	 * @param base64
	 * @return
	 */
	public static String setFileToJson(String json, String base64) {
		// Replaces only the first "b64file"; quoteReplacement keeps any '$' or '\' in base64 from
		// being read as group references.
		if (json.contains("b64file")) {
			json = json.replaceFirst("b64file", Matcher.quoteReplacement(base64));
		}

		return json;
	}

	/**
	 * 把userInfoList转换为字符串
	 * 
	 * @param userList
	 *            json格式字符串
	 * @return
	 */
	public static String formatUserInfoList(String userList) {
		// Each element is followed by a space, so ["a","b"] gives "a b "; null, empty or
		// unparsable input gives "".
		String _userListStr = "";
		ArrayList<String> _uList = parseJsonStr(userList);
		if (_uList == null)
			return "";
		for (String str : _uList) {
			_userListStr += (str + " ");
		}
		return _userListStr;
	}

	/**
	 * 转换json格式字符串为数组
	 * 
	 * @param str
	 * @return
	 */
	public static ArrayList<String> parseJsonStr(String str) {
		// Returns null for null, "" or text that org.json cannot parse as an array, since the
		// JSONException is caught.
		if (str == null || "".equals(str))
			return null;
		try {
			JSONArray _ja = new JSONArray(str);
			ArrayList<String> _al = new ArrayList<String>();
			int len = _ja.length();
			for (int i = 0; i < len; i++) {
				_al.add(_ja.getString(i));
			}
			return _al;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 把ArrayList<String> 对象转换成与String[]数组可用的参数
	 * 
	 * @param _list
	 * @return
	 */
	public static String[] ArrayList2StringArray(java.util.List<String> _list) {
		// An empty list yields a zero-length array, and a null list yields null.
		if (_list == null)
			return null;
		String[] _strArr = new String[_list.size()];
		int i = 0;
		if (_list.size() > 0) {
			for (String str : _list) {
				_strArr[i] = str;
				i++;
			}
		}
		return _strArr;
	}

	/**
	 * 在编码中插入点号转换为可读格式，null或UnKnow返回空串
	 * 
	 * @param cp_
	 * @return
	 */
	public static String changeHVcodeReadable(String cp_) {
		if (cp_ == null)
			return "";
		else if (cp_.equals("UnKnow"))
			return "";

		StringBuilder changeStr = new StringBuilder(cp_);
		changeStr.insert(1, ".");
		changeStr.insert(3, ".");
		changeStr.insert(5, ".");
		return changeStr.toString();
	}

	/**
	 * 把度分格式(小数点前两位起为分)转换为十进制度数
	 * 
	 * @param data
	 * @return
	 */
	public static String computeLL(String data) {
		// The two digits before the dot and the fraction are minutes: "3150.7820" gives mflag 2,
		// minute 50.782 and dd 31, so 31 + 50.782/60 ≈ 31.8464 in float precision; text without a
		// dot throws.
		int mflag = data.indexOf(".") - 2;
		float minute = Float.parseFloat(data.substring(mflag));// 分
		float dd = Float.parseFloat(data.substring(0, mflag));
		return Float.toString(dd + minute / 60f);
	}

	/**
	 * 去掉ssid中的双引号
	 * 
	 * @param ssid
	 * @return
	 */
	public static String formatSSID(String ssid) {
		String formateSSID = "";
		// Strips every double quote, so "\"MyWifi\"" becomes MyWifi.
		if (ssid.contains("\"")) {
			formateSSID = ssid.replaceAll("\"", "");
		} else {
			formateSSID = ssid;
		}

		return formateSSID;
	}

	/**
	 * 生成HmacMD5的十六进制字符串
	 * 
	 * @param data
	 * @param key
	 * @return
	 */
	public static String getHmacMd5Str(String data, String key) {
		// The key is encoded as UTF-8 and the data as ASCII, where Java substitutes '?' for
		// non-ASCII chars. The 16-byte MD5 MAC becomes 32 lowercase hex chars. Any of the three
		// caught exceptions yields null.
		String result = null;
		SecretKeySpec localSecretKeySpec;
		try {
			localSecretKeySpec = new SecretKeySpec(key.getBytes("UTF-8"),
					"HmacMD5");
			Mac localMac = Mac.getInstance("HmacMD5");
			localMac.init(localSecretKeySpec);
			byte[] arrayOfBytes = localMac.doFinal(data.getBytes("ASCII"));
			StringBuffer hexValue = new StringBuffer();
			for (int i = 0; i < arrayOfBytes.length; i++) {
				// The mask turns signed bytes into 0..255, so -1 becomes 255 ("ff"); values below
				// 16 get a leading "0", so 10 becomes "0a".
				int val = ((int) arrayOfBytes[i]) & 0xff;
				if (val < 16) {
					hexValue.append("0");
				}
				hexValue.append(Integer.toHexString(val));
			}
			result = hexValue.toString();
		} catch (UnsupportedEncodingException localUnsupportedEncodingException) {
			result = null;
		} catch (InvalidKeyException localInvalidKeyException) {
			result = null;
		} catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
			result = null;
		}
		return result;
	}

	/**
	 * 格式化2位小数
	 * 
	 * @param b
	 * @return
	 */
	public static float FormateFloat(float b) {
		// 3.14159 becomes 314.159, rounds to 314, then 3.14 as the nearest float.
		// Math.round(float) returns an int, so beyond about 21474836 the product is clamped to the
		// int range.
		return (float) Math.round(b * 100.0F) / 100.0F;
	}

	/**
	 * 获取设备ID
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context) {
		// The ANDROID_ID is hashed with MD5Util.getMD5 and prefixed with "_".
		String android_id = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String id = MD5Util.getMD5(android_id);
		return "_" + id;
	}

	/**
	 * 把utf-8的字符串转换为python格式的utf-8编码字符串
	 * 
	 * @param str
	 * @return
	 */
	public static String Utf8toPython(String str) {
		// Every '%' becomes "\x" and the whole string is lowercased, so "%E4%B8" becomes
		// "\xe4\xb8".
		str = str.replace("%", "\\x");
		return str.toLowerCase();
	}

	public static double getPercentSize(int len_, int longest_) {
		// Double division, so 3 of 12 gives 25.0, and longest_ 0 gives Infinity or NaN instead of
		// throwing.
		return (len_ / (double) longest_) * 100;
	}

	public static String format2(double v_) {
		// "#.00" always prints two decimals but no forced leading digit: 0.5 gives ".50" and
		// 3.14159 gives "3.14". The separator comes from the default locale.
		DecimalFormat decimalFormat = new DecimalFormat("#.00");
		return decimalFormat.format(v_);
	}

	public static boolean checkPhoneFormate(String mobilephone) {
		if (mobilephone == null)
			return false;
		// Prefix 13, 14, 15, 17 or 18, then 8 more digits, 11 digits in all; CASE_INSENSITIVE has
		// no effect on digits.
		String mobile_re = "^((13[0-9])|(15[0-9])|(18[0-9])|(14[0-9])|(17[0-9]))\\d{8}$";
		Pattern p = Pattern.compile(mobile_re, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(mobilephone);
		return m.matches();
	}

	/**
	 * 时间格式化 时:分
	 * 
	 * @param time
	 * @return
	 */
	public static String formatDate(String time) {
		// This and the wrappers below only choose a pattern for timestamp2Date; formatDateYMD and
		// formatYYYYMMDD give the same output, as do formatDateMMDDHHMM and formatMMDDMM.
		return timestamp2Date(time, "HH:mm");
	}

	public static String formatDateYMD(String time) {
		return timestamp2Date(time, "yyyy-MM-dd");
	}
	
	public static String formatDateyyyy(String time) {
		return timestamp2Date(time, "yyyy");
	}
	
	public static String formatDateMM(String time) {
		return timestamp2Date(time, "MM");
	}

	public static String formatDateMoth(String time) {
		return timestamp2Date(time, "MM-dd");
	}

	public static String formatDateEx(String time) {
		return timestamp2Date(time, "MM-dd HH:mm:ss");
	}

	public static String formatDateMMDDHHMM(String time) {
		return timestamp2Date(time, "MM-dd HH:mm");
	}

	public static String formatDateHHmmss(String time) {
		return timestamp2Date(time, "HH:mm:ss");
	}
	
	public static String formatYYYYMMDDMMSS(String time) {
		return timestamp2Date(time, "yyyy-MM-dd HH:mm:ss");
	}

	public static String formatYYYYMMDD(String time) {
		return timestamp2Date(time, "yyyy-MM-dd");
	}

	public static String formatYYYYMMDDMM(String time) {
		return timestamp2Date(time, "yyyy-MM-dd HH:mm");
	}

	public static String formatMMDDMM(String time) {
		return timestamp2Date(time, "MM-dd HH:mm");
	}

	/**
	 * 根据给定的格式与时间戳(秒或毫秒)，返回时间字符串。
	 * 
	 * @param sec
	 *            String 时间戳
	 * @param format
	 *            String 格式
	 * @return String 时间字符串
	 */
	public static String timestamp2Date(String sec, String format) {
		// Uses the default locale and time zone. 13 digits are read as milliseconds. Longer input
		// keeps its first 13 digits, so a 16-digit value is cut to milliseconds. Shorter input is
		// read as seconds: "1700000000" × 1000L gives 1700000000000 ms. The long multiplier
		// prevents int overflow; seconds above Integer.MAX_VALUE throw NumberFormatException.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		if (sec.length() == 13) {
			return sdf.format(new Date(Long.parseLong(sec)));
		} else if (sec.length() > 13) {
			return sdf.format(new Date(Long.parseLong(sec.substring(0, 13))));
		} else {
			return sdf.format(new Date(Integer.parseInt(sec) * 1000L));
		}
	}

	public static String double2String(double number, int cout) {
		// Rounds to at most cout fraction digits, using NumberFormat's HALF_EVEN default, without
		// grouping. The separator follows the default locale; when it is not '.', the string comes
		// back untouched.
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(cout);
		nf.setGroupingUsed(false);
		String string = nf.format(number);
		if (string.contains(".")) {
			String string1 = string.split("\\.")[0];
			String str = string.split("\\.")[1];
			int length = str.length();
			// Walks back from the end to the last non-zero digit: "1.2300" gives "1.23", and an
			// all-zero fraction returns just the integer part.
			for (int i = length; i > 0; i--) {
				String substring = str.substring(i - 1, i);
				if (!substring.equals("0")) {
					return string1 + "." + str.substring(0, i);
				}
			}

			return string1;
		}

		return string;
	}

	public static String double2String(Double number, int cout, String def) {
		// A null boxed value returns def instead of unboxing.
		if (number == null) {
			return def;
		} else {
			return double2String(number.doubleValue(), cout);
		}
	}

	public static String getJson(String fileName, Context context) {
		// Lines are joined with no separator. On IOException, whatever was read so far, possibly
		// "", is returned. try-with-resources closes the asset stream.
		StringBuilder stringBuilder = new StringBuilder();
		AssetManager assets = context.getAssets();
		try (BufferedReader bf = new BufferedReader(new InputStreamReader(
				assets.open(fileName)))) {
			String line;
			while ((line = bf.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stringBuilder.toString();
	}

	public static double getUsdtUnitBySymbol(Coin2CoinData coin2Data,
			String symbol) {
		// symbol is not used; parseCoin2Data assigns data only when the JSON has a usable "data"
		// object.
		return coin2Data.data.currentPrice;
	}

	/**
	 * 将科学计数法转换成普通方式
	 * 
	 * @param number
	 * @return
	 */
	public static String toBigDecmer(double number) {
		// new BigDecimal(double) keeps the exact binary value, so 0.1 gives
		// "0.1000000000000000055511151231257827021181583404541015625"; toPlainString avoids
		// exponent notation.
		BigDecimal bigDecimal = new BigDecimal(number);
		return bigDecimal.toPlainString();
	}

	/**
	 * 获取最近一次设置的语言，如果没设置过，会读取手机语言进行设置 0简体中文 1繁体 2英文 3日语
	 * 
	 * @param appContext1
	 * @return
	 */
	public static int SetLanguageLocaleI(Context appContext1) {
		// Only when nothing is stored: zh with CN gives 0, zh with TW or HK gives 1, other zh
		// gives 0, en gives 2, ja gives 3, and any other language gives 1. The result is saved.
		// The Configuration is not changed.
		PreferencesUtil preferencesUtil = new PreferencesUtil(appContext1);

		int lang = preferencesUtil.getInt("Language", -1);
		if (lang == -1) {
			Locale locale = appContext1.getResources().getConfiguration().locale;
			String language = locale.getLanguage();
			String country = locale.getCountry().toUpperCase();
			if (language.contains("zh")) {
				if (country.contains("CN")) {
					lang = 0;
				} else if (country.contains("TW") || country.contains("HK")) {
					lang = 1;
				} else
					lang = 0;
			} else if (language.contains("en")) {
				lang = 2;
			} else if (language.contains("ja")) {
				lang = 3;
			} else {
				lang = 1;
			}

			preferencesUtil.setInt("Language", lang);
		}

		return lang;
	}

	/**
	 * 获取最近一次设置的语言，如果没设置过，会读取手机语言进行设置 0简体中文 1繁体 2英文 3日语
	 * 
	 * @param appContext1
	 * @return
	 */
	public static int SetLanguageLocale(Context appContext1) {
		PreferencesUtil preferencesUtil = new PreferencesUtil(appContext1);

		int lang = preferencesUtil.getInt("Language", -1);
		Resources resources = appContext1.getResources();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		Configuration configuration = resources.getConfiguration();
		Locale locale = configuration.locale;

		// Stored 0, 1 and 2 map to a Locale; stored 3 leaves the current locale, yet the
		// configuration is still rewritten.
		if (lang != -1) {
			if (lang == 2) {
				locale = Locale.ENGLISH;
			} else if (lang == 1) {
				locale = Locale.TRADITIONAL_CHINESE;
			} else if (lang == 0) {
				locale = Locale.SIMPLIFIED_CHINESE;
			}
			configuration.locale = locale;
			resources.updateConfiguration(configuration, displayMetrics);
		} else {
			// With nothing stored, the code is derived as in SetLanguageLocaleI but falls back to
			// 2. It is not saved, and the device locale is applied unchanged.
			String language = locale.getLanguage();
			String country = locale.getCountry().toUpperCase();
			if (language.contains("zh")) {
				if (country.contains("CN")) {
					lang = 0;
				} else if (country.contains("TW") || country.contains("HK")) {
					lang = 1;
				} else
					lang = 0;
			} else if (language.contains("en")) {
				lang = 2;
			} else if (language.contains("ja")) {
				lang = 3;
			} else {
				lang = 2;
			}
			configuration.locale = locale;
			resources.updateConfiguration(configuration, displayMetrics);
		}
		return lang;
	}

	/**
	 * get language 0简体中文 1繁体 2英文 3日语
	 */
	public static int getLanguageNow(Context appContext1) {
		PreferencesUtil mPreferencesUtil = new PreferencesUtil(appContext1);
		int lang = 2;
		Locale locale = appContext1.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		String country = locale.getCountry();
		int languageId = mPreferencesUtil.getInt("Language", -1);
		// A stored value wins. Otherwise TW or HK gives 1, zh gives 0, and everything else, ja
		// included, gives 2. The en check is overridden by the following if/else. Nothing is
		// saved.
		if (languageId != -1) {
			lang = languageId;
		} else {
			if (country.equalsIgnoreCase("TW")
					|| country.equalsIgnoreCase("HK")) {
				lang = 1;
			} else {
				if (language.equalsIgnoreCase("en")) {
					lang = 2;
				}
				if (language.equalsIgnoreCase("zh")) {
					lang = 0;
				} else {
					lang = 2;
				}
			}
		}
		return lang;
	}

	/**
	 * 检测密码 至少大小写字母+数字 8位以上
	 * 
	 * @param psw
	 */
	public static boolean checkPsw(String psw) {
		// Requires one ASCII letter of either case, one digit and at least 8 chars, so "abcdefg1"
		// passes; '.' does not match line terminators, so input containing a newline fails.
		Pattern pattern = Pattern.compile(".*[a-zA-Z]+.*");
		Matcher matcher = pattern.matcher(psw);
		return checkNumPsw(psw) && matcher.matches() && psw.length() >= 8;
	}

	public static boolean checkNumPsw(String psw) {
		Pattern pattern = Pattern.compile(".*\\d+.*");
		Matcher matcher = pattern.matcher(psw);
		return matcher.matches();
	}

	/**
	 * 将空值转换成0.0
	 * 
	 * @param str
	 * @return
	 */
	public static String conver2zero(String str) {
		// Null, blank or the text "null" give "0.0".
		if (isEmpty(str))
			return "0.0";
		else
			return str;
	}

	/**
	 * 将服务端的klintype转换成ui层可识别的type
	 * 
	 * @param type
	 * @return
	 */
	public static int getKlinType(String type) {
		// Server interval names map to UI codes, the reverse of getKlinType(int). Code 1 is never
		// produced, and unknown or null input gives 0, the same as "1min".
		int ntype = 0;
		if ("1min".equals(type)) {
			ntype = 0;
		} else if ("5min".equals(type)) {
			ntype = 2;
		} else if ("15min".equals(type)) {
			ntype = 3;
		} else if ("30min".equals(type)) {
			ntype = 4;
		} else if ("1hour".equals(type)) {
			ntype = 5;
		} else if ("4hour".equals(type)) {
			ntype = 6;
		} else if ("1day".equals(type)) {
			ntype = 7;
		}

		return ntype;
	}

	/**
	 * A null result from JSON.parseObject or a missing "data" returns an object with data
	 * unassigned. getDoubleValue yields 0 for an absent key, so a missing symbol or "usdt2cny"
	 * becomes 0.
	 */
	public static Coin2CoinData parseCoin2Data(String symbol, String data) {
		Coin2CoinData coin2coinData = new Coin2CoinData();
		Coin2CoinData.Coin2Coin coin2Coin = new Coin2CoinData.Coin2Coin();
		double price, usdt2cny;
		JSONObject resultObj = JSON.parseObject(data);
		if (resultObj == null || resultObj.get("data") == null) {
			return coin2coinData;
		}
		JSONObject jsonObject = resultObj.getJSONObject("data");
		if (jsonObject == null)
			return coin2coinData;
		if (!StringUtil.isEmpty(symbol))
			price = jsonObject.getDoubleValue(symbol);
		else
			price = 0;
		usdt2cny = jsonObject.getDoubleValue("usdt2cny");
		coin2Coin.currentPrice = price;
		coin2Coin.usdt2cny = usdt2cny;
		coin2coinData.data = coin2Coin;

		return coin2coinData;
	}

	public static long getExpswTime(PreferencesUtil preferencesUtil) {
		// The stored value is read as "<text>_<number>", and the part after the last underscore is
		// parsed: "a_b_1700" gives 1700. With no underscore the whole string is parsed; null gives
		// 0.
		String expsw = preferencesUtil.getExpsw();
		if (expsw != null) {
			int index = expsw.lastIndexOf("_");
			return Long.parseLong(expsw.substring(index + 1, expsw.length()));
		}
		return 0;
	}

	public static String getExpsw(PreferencesUtil preferencesUtil) {
		String expsw = preferencesUtil.getExpsw();
		if (expsw != null) {
			// Keeps the part before the last underscore, so "a_b_1700" gives "a_b"; a value with
			// no underscore throws.
			return expsw.substring(0, expsw.lastIndexOf("_"));
		}
		return "";
	}

	/**
	 * Same parse as getExpswTime, for the value from getC2CExpsw.
	 */
	public static long getC2CExpswTime(PreferencesUtil preferencesUtil) {
		String expsw = preferencesUtil.getC2CExpsw();
		if (expsw != null) {
			int index = expsw.lastIndexOf("_");
			return Long.parseLong(expsw.substring(index + 1, expsw.length()));
		}
		return 0;
	}

	/**
	 * Same split as getExpsw, for the value from getC2CExpsw.
	 */
	public static String getC2CExpsw(PreferencesUtil preferencesUtil) {
		String expsw = preferencesUtil.getC2CExpsw();
		if (expsw != null) {
			return expsw.substring(0, expsw.lastIndexOf("_"));
		}
		return "";
	}

	public static String moneyCurrencyFormat(String money) {
		if (!TextUtils.isEmpty(money)) {
			// Non-numeric text throws NumberFormatException. The locale's default DecimalFormat
			// groups thousands and keeps at most 3 fraction digits, HALF_EVEN: in an English
			// locale "1234567.891" gives "1,234,567.891" and "1.23456" gives "1.235".
			BigDecimal bigDecimal = new BigDecimal(money);
			DecimalFormat decimalFormat = new DecimalFormat();
			return decimalFormat.format(bigDecimal);
		} else
			return money;
	}

	public static int getKlinTimerTime(int type) {
		// Refresh period in ms per UI code; unknown codes keep 60000, and code 7 gives 86400000,
		// which fits in an int.
		int timer = 60 * 1000;
		switch (type) {
		case 0:
			timer = 60 * 1000;
			break;
		case 2:
			timer = 5 * 60 * 1000;
			break;
		case 3:
			timer = 15 * 60 * 1000;
			break;
		case 4:
			timer = 30 * 60 * 1000;
			break;
		case 5:
			timer = 60 * 60 * 1000;
			break;
		case 6:
			timer = 4 * 60 * 60 * 1000;
			break;
		case 7:
			timer = 24 * 60 * 60 * 1000;
			break;
		}
		return timer;
	}

	public static String getKlinType(int type) {
		// Reverse of getKlinType(String); unknown codes, including 1, give "1min".
		String klinType = "1min";
		switch (type) {
		case 0:
			klinType = "1min";
			break;
		case 2:
			klinType = "5min";
			break;
		case 3:
			klinType = "15min";
			break;
		case 4:
			klinType = "30min";
			break;
		case 5:
			klinType = "1hour";
			break;
		case 6:
			klinType = "4hour";
			break;
		case 7:
			klinType = "1day";
			break;
		}
		return klinType;
	}
}
