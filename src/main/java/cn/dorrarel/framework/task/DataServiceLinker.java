/*
 * Turns an IParams request into a full URL, sends it through one HttpNetConnection according to
 * the request kind (GET, POST, upload or download), and parses the returned stream with the parser
 * that the params supply. getResultByParams is the entry point. It builds the URL, dispatches to
 * one of the do* helpers, hands the stream to parseResult, and then maps certain result codes to
 * NetException subclasses, which it throws. The helpers share only mConn, and doPost, doUpload and
 * doDownload fall back to the final URL as the request tag when the params carry none.
 */
package cn.dorrarel.framework.task;

import android.content.Context;
import android.text.TextUtils;

import cn.dorrarel.framework.FrameworkLoader;
import cn.dorrarel.framework.json.IParser;
import cn.dorrarel.framework.json.JSONParseException;
import cn.dorrarel.framework.net.HttpNetConnection;
import cn.dorrarel.framework.net.OnDownloadProgressListener;
import cn.dorrarel.framework.net.OnUploadProgressListener;
import cn.dorrarel.framework.net.exception.InvalidTokenException;
import cn.dorrarel.framework.net.exception.LoginOtherNoticeException;
import cn.dorrarel.framework.net.exception.NetArgumentException;
import cn.dorrarel.framework.net.exception.NetConnectionException;
import cn.dorrarel.framework.net.exception.NetException;
import cn.dorrarel.framework.net.exception.NoNetException;
import cn.dorrarel.framework.net.exception.ServiceStopException;
import cn.dorrarel.framework.net.exception.SpecifyStatusCodeException;
import cn.dorrarel.framework.net.exception.TimeoutException;
import cn.dorrarel.framework.pojos.IParams;
import cn.dorrarel.framework.pojos.IResult;
import cn.dorrarel.framework.util.FUtils;
import cn.dorrarel.framework.util.Log;

import java.io.InputStream;
import java.util.Map;

class  DataServiceLinker
{
	private static final String TAG = "framework";
	/**
	 * Created once per linker and used by every request helper; the linker holds no other state.
	 */
	private HttpNetConnection mConn;
	
	DataServiceLinker(Context context) 
	{
		// The context is handed straight to HttpNetConnection, so a null context is rejected here
		// rather than failing later inside the connection.
		if(context == null)
			throw new IllegalArgumentException("context must not be null.");
		
		mConn = new HttpNetConnection(context);
	}
	
	/**
	 * 根据请求参数获取相应的结果集
	 * 
	 * @param params 请求参数
	 * @param host 请求地址
	 * @param path 与上传下载文件有关的参数，上传时表示待上传文件的路径，下载时表示下载文件保存的路径
	 * @param upProg 上传文件时，监听上传进度
	 * @param dwProg 下载文件时，监听下载进度
	 * @return 结果集，如果解析器或返回数据为空，那么返回null
	 */
	IResult getResultByParams(IParams params,String host,String path,OnUploadProgressListener upProg,OnDownloadProgressListener dwProg) throws NetException
	{
		/**
		 * @description 检查请求参数的合法性
		 */
		if(params == null || host == null) 
		{
			Log.e(TAG, "params or host is null. params: " + params + ", host: " + host);
			throw new NetArgumentException("params or host must not be null.");
		}
		/**
		 * @description 组装请求地址
		 */
		String url = params.getAction();
		
		Log.d(TAG, "host: " + host + "\nurl: " + url);
		
		if(host.length() > 0 && !host.endsWith("?")) 
		{
			host = new StringBuilder(host.length() + 1).append(host).append("?").toString();
		}
		
		Log.i(TAG, "host: " + host + "\nurl: " + url);
		
		boolean flag = params.isAbsoluteUrl();
		
		String allUrl = null;
		// With an absolute URL the action string is the whole address and host is ignored;
		// otherwise host and action are joined.
		if(flag) 
		{
			allUrl = url;
			Log.d("may", "you set absolute address. host: " + url);
			if(TextUtils.isEmpty(allUrl)) 
			{
				Log.w(TAG, "WARN: the url is null, nothing to do.");
				return null;
			}
		} 
		else 
		{
			if(TextUtils.isEmpty(host)) 
			{
				Log.w(TAG, "WARN: you must set the host address before request.");
				return null;
			}
			
			StringBuilder builder = new StringBuilder(127);
			builder.append(host);
			builder.append(url);
			if(!url.endsWith("&")) 
			{
				builder.append("&");
			}
			
			allUrl = builder.toString();
			
			Log.d("may", "all url: " + allUrl);
		}
		
		NetException specifyException = null;

		if(!allUrl.endsWith("&")) 
		{
			allUrl = new StringBuilder().append(allUrl).append("&").toString();
		}
		
		allUrl = new StringBuilder().append(allUrl).append("platform=1&").append("version=").append(params.getVersion()).toString();
		
		InputStream ins = null;
		
		// 请求方式：0、4为post，1为get，2为上传，3为下载
		switch (params.getDoType()) 
		{
			case 1:
				
				ins = doGet(params, allUrl);
				
				break;
				
			case 0:
			case 4:
				
				ins = doPost(params, allUrl, path);
				
				break;
				
			case 2:
				
				ins = doUpload(params, allUrl, path, upProg);
				
				break;
				
			case 3:
				
				ins = doDownload(params, allUrl, path, dwProg);
				
				break;
				
			// Unknown kinds leave ins null, so parseResult logs a warning and the method returns
			// null without any network call.
			default:
				
				break;
		}
		
		IResult result = null;
		Object tag = params.getTag();
		
		// The tag put on the result and on thrown exceptions is the caller's tag or, when that is
		// absent, the final URL.
		if(tag == null)
		{
			tag = allUrl;
		}

		try
		{
			result = parseResult(params, ins);
		}
		catch (JSONParseException e)
		{
			Log.w(e.getMessage(), e);
			// The request tag is set on the parse exception before it propagates, so the caller
			// can tell which request failed.
			e.tag = tag;
			throw e;
		}
		
		if(result != null) 
		{
			result.setTag(tag);
			// The three fixed codes are checked first; the configured list from FrameworkLoader is
			// consulted only when the code is none of -99, -19 and -2.
			switch (result.Result) 
			{
				case -99: // 账户异地登陆
					
					specifyException = new LoginOtherNoticeException();
					
					break;
					
				case -19: // 服务暂停
					
					specifyException = new ServiceStopException();
					
					break;
					
				case -2: // token过期
					
					specifyException = new InvalidTokenException();
					
					break;

				default:
					
					int[] codes = FrameworkLoader.getSpecifyStatusCode();
					for (int code : codes)
					{
						if(code == result.Result)
						{
							specifyException = new SpecifyStatusCodeException();
							// A configured code is thrown at once, with the numeric code as tag
							// and the server message in arg1, bypassing the shared throw below.
							specifyException.tag = result.Result;
							specifyException.arg1 = result.Message;
							Log.w(TAG, "result: " + result.Result + ", msg: " + result.Message + ", " + "\nexception request url: " + allUrl);
							throw specifyException;
						}
					}	
					
					break;
			}
			
			if(specifyException != null) 
			{
				Log.w(TAG, "result: " + result.Result + ", msg: " + result.Message + ", " + "\nexception request url: " + allUrl);
				// For the three fixed codes the tag carries the server message rather than the
				// request tag.
				specifyException.tag = result.Message;
				throw specifyException;
			}
		}
		
		// Reached with null when nothing was parsed, and with the parsed result for any code that
		// maps to no exception.
		Log.d(TAG, "result: " + result);
		
		return result;
		
	}
	
	/**
	 * 以get方式请求数据
	 * 
	 * @param params 请求参数
	 * @param url 请求地址
	 * @return 返回后台数据
	 * @throws NoNetException
	 * @throws NetConnectionException
	 * @throws TimeoutException
	 */
	private InputStream doGet(IParams params,String url) throws NoNetException, NetConnectionException, TimeoutException
	{
		url = map2Url4Get(params, url);
		
		// Unlike the other helpers, passes the params tag as it is, even when it is null.
		return mConn.doGet(params.getTag(), url);
	}
	
	/**
	 * 将以key=value&并拼接的Map
	 * 
	 * @param params 请求参数
	 * @param url 请求地址
	 * @return 返回“请求参数+动作”拼接的HTTP地址
	 */
	private String map2Url4Get(IParams params,String url)
	{
		// Appends the serialized params as key=value pairs after the base URL, adding a separating
		// '&' if it is missing; e.g. "...&version=3" plus "a=1&b=2" gives "...&version=3&a=1&b=2".
		StringBuilder builder = new StringBuilder(23);
		builder.append(url);
		if(!url.endsWith("&")) 
		{
			builder.append("&");
		}
		
		builder.append(FUtils.params2UrlExludeAction(params));
		
		return builder.toString();
	}
	
	/**
	 * 以post方式请求数据
	 * 
	 * @param params 请求参数
	 * @param url 请求地址
	 * @param path 与上传下载文件有关的参数，上传时表示待上传文件的路径，下载时表示下载文件保存的路径
	 * @return 返回post请求后的数据
	 * @throws NoNetException
	 * @throws NetConnectionException
	 * @throws TimeoutException
	 */
	private InputStream doPost(IParams params,String url,String path) throws NoNetException, NetConnectionException, TimeoutException
	{
		// POST sends the params as a field map built from their JSON form instead of putting them
		// in the URL; path is passed through to the connection.
		Map<String, Object> maps = postParams(params);
		Object tag = params.getTag();
		if(tag == null)
		{
			tag = url;
		}
		
		return mConn.doPost(tag, url, maps, path);
	}
	
	/**
	 * 以upload方式请求数据
	 * 
	 * @param params 请求参数
	 * @param url 请求地址
	 * @param path 与上传下载文件有关的参数，上传时表示待上传文件的路径，下载时表示下载文件保存的路径
	 * @param listener 监听上传进度
	 * @return 返回以upload方式请求后的数据
	 * @throws NoNetException
	 * @throws NetConnectionException
	 * @throws TimeoutException
	 */
	private InputStream doUpload(IParams params,String url,String path,OnUploadProgressListener listener) throws NoNetException, NetConnectionException, TimeoutException
	{
		// Upload carries its params in the query string like GET, with the file name, file flag
		// and blocks also read from params.
		url = map2Url4Get(params, url);
		
		Object tag = params.getTag();
		if(tag == null)
		{
			tag = url;
		}
		
		return mConn.doUpload(tag, url, path, listener,params.getFileName(),params.isFile(),params.getBlocks());
	}
	
	/**
	 * 以download方式请求数据
	 * 
	 * @param params 请求参数
	 * @param url 请求地址
	 * @param path 与上传下载文件有关的参数，上传时表示待上传文件的路径，下载时表示下载文件保存的路径
	 * @param listener 监听下载进度
	 * @return 返回以download方式请求后的数据
	 * @throws NoNetException
	 * @throws NetConnectionException
	 * @throws TimeoutException
	 */
	private InputStream doDownload(IParams params,String url,String path,OnDownloadProgressListener listener) throws NoNetException, NetConnectionException, TimeoutException
	{
		// Download also puts the params in the query string and passes the save path and file name
		// to the connection.
		url = map2Url4Get(params, url);
		
		Object tag = params.getTag();
		if(tag == null)
		{
			tag = url;
		}
		
		return mConn.doDownload(tag, url, path, listener, params.getFileName());
	}
	
	/**
	 * 将{@link IParams}的可以请求参数放入{@link Map}中进行返回
	 * 
	 * @param params 数据请求参数
	 * @return 将请求参数添加到Map中
	 */
	private Map<String, Object> postParams(IParams params)
	{
		// Null when the params cannot be turned into a map, because FUtils.object2Map returns null
		// on any failure.
		Map<String, Object> maps = FUtils.object2Map(params);
		return maps;
	}
	
	/**
	 * 解析接口返回数据
	 * 
	 * @param params 请求参数
	 * @param inputStream 接口返回数据的输入流
	 * @return 将接口返回的json数据解析为{@link IResult}
	 * @throws JSONParseException 解析json串出错时抛出
	 */
	private IResult parseResult(IParams params,InputStream inputStream) throws JSONParseException
	{
		IParser parser = params.getParser();
		// Both a stream and a parser are required; the parser gets the result class and the stream
		// before getParseResult is called.
		if(inputStream != null && parser != null)
		{
			parser.setResultClass(params.getResultClass());
			parser.setInputStream(inputStream, params);
			return parser.getParseResult();
		}
		else 
		{
			Log.w(TAG, "WARN: the parser is null or the inputStream is null. parser: " + parser + ", inputstream: " + inputStream);
		}
	
		return null;
	}
	
}
