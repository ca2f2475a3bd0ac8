/*
 * Converts request objects into the forms the network layer sends, and supplies cache and hashing
 * helpers. IParams are serialized to JSON with a Gson that applies IgnoreExclusionStrategy, then
 * flattened by org.json into a top-level map. That map feeds POST field maps, multipart parts and
 * key=value query strings. Cached results are rebuilt from a stored class name and JSON. MD5 hex
 * digests come from one MessageDigest created in the static initializer and shared by the
 * synchronized hashing methods.
 */
package cn.dorrarel.framework.util;

import android.net.Uri;
import android.text.TextUtils;

import cn.dorrarel.framework.annotation.IgnoreExclusionStrategy;
import cn.dorrarel.framework.pojos.CacheBean;
import cn.dorrarel.framework.pojos.IParams;
import cn.dorrarel.framework.pojos.IResult;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

/**
 * 常用方法集合类
 * 
 */
public class FUtils
{
	private static final String TAG = "framework";

	public static Map<String, Object> object2Map(IParams obj) 
	{
		try 
		{
			Map<String, Object> resultMap = new HashMap<String, Object>();
			// The params' own fields are added first and the common params second, so a common key
			// overwrites a same-named field.
			Map<String, Object> objectMap = json2Map(newIgnoreGson().toJson(obj));
			if(objectMap != null)
			{
				resultMap.putAll(objectMap);
			}
			Map<String, Object> commonMap = object2Map(obj.getCommonParams());
			if(commonMap != null)
			{
				resultMap.putAll(commonMap);
			}
			
			return resultMap;
		}
		catch (Exception e) 
		{
			// Any failure during serialization or merging yields null instead of a partial map.
			e.printStackTrace();
			return null;
		}
		
	}
	
	public static String object2JSON(Object obj)
	{
		Gson gson = newIgnoreGson();
		// A null object yields null rather than the JSON text "null".
		if(obj != null)
		{
			return gson.toJson(obj);
		}
		
		return null;
	}
	
	public static Map<String, Object> object2Map(Object obj)
	{
		String json = object2JSON(obj);
		if(json == null)
		{
			return null;
		}
		
		return json2Map(json);
	}
	
	public static Map<String, Object> json2Map(String json)
	{
		try 
		{
			// Only top-level keys are copied; nested objects and arrays stay as org.json values,
			// and invalid JSON yields null.
			JSONObject jsonObj = new JSONObject(json);
			Log.d(TAG, "params to json: " + jsonObj);
			Iterator<String> it = jsonObj.keys();
			Map<String, Object> resultMap = new HashMap<String, Object>(jsonObj.length());
			while(it.hasNext()) 
			{
				String key = (String)it.next();
				Object value = jsonObj.get(key);
				resultMap.put(key, value);
			}
			
			return resultMap;
			
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	public static void map2Entity(MultipartEntity entity, Map<String, Object> params)
	{
		Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
		try 
		{
			while(it.hasNext()) 
			{
				Map.Entry<String, Object> entry = it.next();
				Object value = entry.getValue();
				
				// Null values become empty UTF-8 text parts, so each key still appears in the
				// multipart body.
				StringBody body = new StringBody(value == null ? "" : value.toString(), Charset.forName("UTF-8"));
				entity.addPart(entry.getKey(), body);
			}
		}
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 返回以键值对（key=value&key=value...）拼接的请求动作
	 * 
	 * @param params 请求参数
	 * @return 返回以键值对（key=value&key=value...）拼接的请求动作
	 */
	public static StringBuilder params2UrlExludeAction(IParams params) 
	{
		StringBuilder builder = new StringBuilder();
		
		Map<String, Object> maps = object2Map(params);
		if(maps != null)
		{
			builder.append(map2Url(maps));
		}
		
		// Strips one trailing '&' if present; a null map leaves the builder empty.
		int length = builder.length() - 1;
		if(length >= 0 && builder.charAt(length) == '&') 
		{
			builder.deleteCharAt(length);
		}
		
		return builder;
	}
	
	/**
	 * 将map转化为key=value&key=value形式的字符串
	 * 
	 * @param map 待转化参数
	 * @return 返回key=value&key=value形式的字符串
	 */
	public static final String map2Url(Map<String, Object> map)
	{
		// For example, {a=1, b=null} gives "a=1&b=" in the map's iteration order. Entries with
		// empty keys are skipped, and values are appended URL-encoded (UTF-8) from toString().
		Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
		StringBuilder builder = new StringBuilder(23);
		
		while(it.hasNext()) 
		{
			Map.Entry<String, Object> entry = it.next();
			String key = entry.getKey();
			if(TextUtils.isEmpty(key)) 
			{
				continue;
			}
			
			Object value = entry.getValue();
			builder.append(key);
			builder.append("=");
			builder.append(value == null ? "" : Uri.encode(value.toString()));
			builder.append("&");
		}
		
		// Drops the final '&' added by the loop; an empty map gives "".
		int index = builder.length();
		if(index > 0) 
		{
			--index;
			builder.deleteCharAt(index);
		}
		
		Log.d(TAG, "map to params: " + builder.toString());
		
		return builder.toString();
	}
	
	/**
	 * 排除常用参数
	 * 
	 * @param params 数据请求参数
	 * @return 返回去除通用参数后的请求参数（key=value&）形式
	 */
	public static String filterCommonParams(IParams params) 
	{
		String wholeUrl = params2UrlIncludeAction(params);
		//获取常用参数并过滤掉
		Map<String, Object> common = object2Map(params.getCommonParams());
		if(common == null)
		{
			return wholeUrl;
		}
		
		// Only keys from the common params are removed, and only from the combined
		// action-plus-params string.
		String[] keys = new String[common.size()];
		
		keys = common.keySet().toArray(keys);
		
		StringBuilder builder = new StringBuilder(wholeUrl);
		
		for (String key : keys)
		{
			
			// Only the first "&key=" segment is examined, so a key inside another key is not matched.
			int start = builder.indexOf("&" + key + "=") + 1;
			
			// indexOf returns -1 when the pattern is absent, so a start of 0 means the key has no
			// "&key=" occurrence.
			if(start == 0)
			{
				continue;
			}
			
			char c = 0;
			c = builder.charAt(start - 1);
			
			if(c != '&')
			{
				continue;
			}
			
			// Confirms that '=' directly follows the key before deleting anything.
			c = builder.charAt(key.length() + start);
			
			if(c != '=')
			{
				continue;
			}
			
			int end = builder.indexOf("&", start);
			
			if(end == -1)
			{
				end = builder.length();
			}
			
			// Deletes from the '&' before the key up to the next '&'; e.g. key "t" in
			// "act&a=1&t=2" gives start 8 and end 11, leaving "act&a=1".
			builder.delete(start - 1, end);
			
		}
		
		return builder.toString();
	}
	
	/**
	 * 
	 * @param params 数据请求参数
	 * @return 返回包含action的请求参数
	 */
	public static String params2UrlIncludeAction(IParams params)
	{
	    //拼接的请求参数，不包括action
		StringBuilder builder = params2UrlExludeAction(params);
		//获取请求动作
		String action = params.getAction();
		StringBuilder tempBuilder = new StringBuilder(action);
		// Adds '&' after the action only when it is missing; e.g. action "act=x" and params "a=1"
		// give "act=x&a=1", and empty params give "act=x&".
		if(!action.endsWith("&")) 
		{
			tempBuilder.append("&");
		}
		
		String wholeUrl = tempBuilder.append(builder).toString();
		
		return wholeUrl;
	}
	
	public static IResult deserializeCache(CacheBean cacheBean)
	{
		Gson gson = newIgnoreGson();
		
		IResult resultData = null;
		
		try
		{
			// The result type is loaded by its stored name; a syntax error or an unknown class
			// yields null, and other exceptions are not caught.
			Class<?> clazz = Class.forName(cacheBean.className);
			resultData = (IResult)gson.fromJson(cacheBean.data, (Class<Object>)clazz);
		}
		catch (JsonSyntaxException e)
		{
			e.printStackTrace();
		}
		catch (ClassNotFoundException e) 
		{
			e.printStackTrace();
		}
		
		return resultData;
	}
	
	/**
	 * 获取GSON对象， 能忽略{@link IgnoreExclusionStrategy}注解
	 * 
	 * @return 返回GSON对象
	 */
	public static Gson newIgnoreGson() 
	{
		IgnoreExclusionStrategy gs = new IgnoreExclusionStrategy();
		// A new Gson is built on each call, with the same exclusion strategy applied in both
		// directions.
		Gson gson = new GsonBuilder()
			.addSerializationExclusionStrategy(gs)
			.addDeserializationExclusionStrategy(gs)
			.create();
		
		return gson;
		
	}
	
	/**
	 * 将json转化为指定类对象
	 * 
	 * @param json 待转化json
	 * @param clazz 对象类型
	 * @return 返回导化后的对象
	 */
	public static <T> T json2Object(String json,Class<T> clazz)
	{
		Gson gson = newIgnoreGson();
		
		return gson.fromJson(json, clazz);
	}
	
	public static <T> T byteArray2Object(byte[] data,Class<T> clazz)
	{
		try
		{
			// Bytes are decoded as UTF-8; a parse or encoding error yields null.
			return json2Object(new String(data, 0, data.length, "UTF-8"), clazz);
		}
		catch (JsonSyntaxException e)
		{
			e.printStackTrace();
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * 获取action和id拼接后的md5
	 * 
	 * @param params 数据交互参数
	 * @return 返回动作和id的MD5
	 */
	public static String getParamsMD5(IParams params)
	{
		Log.d(TAG, "action: " + params.getAction() + ", id: " + params.getId());
		// The hash covers the action and the id joined directly, e.g. "a" and "1" hash "a1".
		return getStringMD5(params.getAction().concat(params.getId()));
	}
	
	/**
	 * 获取字符串的MD5
	 * 
	 * @param str 待获取的字符串
	 * @return 返回字符串的MD5
	 */
	public static synchronized String getStringMD5(String str)
	{
		// Uses the platform default charset; digest() resets the shared instance so the next call
		// starts fresh.
		byte[] bTmp = str.getBytes();
		messagedigest.update(bTmp, 0, bTmp.length);
		return bufferToHex(messagedigest.digest());
	}
	
	/**
	 * 获取文件的MD5
	 * 
	 * @param file 待获取的文件
	 * @return 返回文件的MD5
	 * @throws IOException 读取文件是发生异常时抛出
	 */
	public static synchronized String getFileMD5String(File file) throws IOException 
	{
	    InputStream fis;
	    fis = new FileInputStream(file);
	    byte[] buffer = new byte[2048];
	    int numRead = 0;
	    // Reads in 2048-byte chunks until read returns no more bytes, then digests the whole file.
	    while ((numRead = fis.read(buffer)) > 0) 
	    {
	        messagedigest.update(buffer,0,numRead);
	    }
	    fis.close();
	    return bufferToHex(messagedigest.digest());
	}
	
	private static String bufferToHex(byte bytes[])
	{
		return bufferToHex(bytes, 0, bytes.length);
	}
	
	private static String bufferToHex(byte bytes[],int m,int n) 
	{
		// Produces two lowercase hex characters per byte, so a 16-byte MD5 digest becomes 32
		// characters.
		StringBuffer stringbuffer = new StringBuffer(2 * n);
		int k = m + n;
		for (int l = m; l < k; l++) 
		{
			appendHexPair(bytes[l], stringbuffer);
		}
			return stringbuffer.toString();
	}

	private static void appendHexPair(byte bt, StringBuffer stringbuffer)
	{
		// Masking removes the sign extension of negative bytes, e.g. -1 (0xFF) gives indexes 15
		// and 15, "ff"; 0x3C gives "3c".
		char c0 = hexDigits[(bt & 0xf0) >> 4];
		char c1 = hexDigits[bt & 0xf];
		stringbuffer.append(c0);
		stringbuffer.append(c1);
	}

	/**
	 * Shared by getStringMD5 and getFileMD5String, whose class-level synchronization keeps their
	 * updates from interleaving.
	 */
	private static MessageDigest messagedigest = null;
	protected static char hexDigits[] = 
	{
		'0', '1', '2', '3', '4', '5',
		'6', '7', '8', '9', 'a', 'b',
		'c', 'd', 'e', 'f' 
	};
	
	static
	{
		try
		{
			// Created once when the class loads; if MD5 is unavailable the field stays null.
			messagedigest = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		
	}
	
}
