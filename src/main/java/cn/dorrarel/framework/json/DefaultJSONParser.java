/*
 * Turns a JSON response into an instance of the configured result class with Gson. When the
 * request asks for the newest cache, it also stores the re-serialized result as a CacheBean
 * through the request's DatabaseDao. It overrides parseInputStream to stream from a reader, so the
 * byte-based parse path runs only when called directly. Both paths leave mResult non-null whenever
 * the result class can be instantiated.
 */
package cn.dorrarel.framework.json;

import cn.dorrarel.framework.dao.DatabaseDao;
import cn.dorrarel.framework.pojos.CacheBean;
import cn.dorrarel.framework.pojos.IParams;
import cn.dorrarel.framework.pojos.IResult;
import cn.dorrarel.framework.util.FUtils;
import cn.dorrarel.framework.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class DefaultJSONParser extends ByteParserParser {

	@Override
	protected void parseInputStream(InputStream is, IParams params)
			throws JSONParseException {
		if(is == null){
			Log.w(TAG, "the inputStream is null.");
			return;
		}
		try{
			InputStreamReader reader = new InputStreamReader(is);
			Gson gson = new Gson();
			mResult = gson.fromJson(reader, mClazz);
			
			//if parse json successfully && cache = newest, we will save a cache.
			if(params.isCacheNewest()){
				int type = params.getCacheType();
				String md5 = FUtils.getParamsMD5(params);
				
				DatabaseDao dao = params.getCacheDatabaseDao();
				CacheBean bean = new CacheBean();
				bean.action = md5;
				bean.className = mClazz.getName();
				bean.data = gson.toJson(mResult);
				bean.type = type;
				
				//if a cache with the same md5 && type already exists, update it,
				//otherwise insert a new one.
				QueryBuilder<CacheBean, Integer> builder = 
						dao.getQueryBuilder(CacheBean.class);
				// Looks up an existing cache row by request digest and cache type; if one is
				// found, its id is copied so that update overwrites that row instead of adding a
				// duplicate.
				builder.distinct().where().eq("md5", md5).and().eq("type", type);
				List<CacheBean> list = builder.query();
				if(list.isEmpty()){
					int result = dao.create(bean);
					Log.i(TAG, "insert value: " + bean + ", \nresult: " + result);
				}else{
					bean.id = list.get(0).id;
					int result = dao.update(bean);
					Log.i(TAG, "update value: " + bean + ", result: " + result);
				}
			}
		}catch(JsonSyntaxException e){
			e.printStackTrace();
			//can't parse the json from server, to let the task call
			//the exception listener onParseException()
			throw new JSONParseException();
		}catch(Exception e){
			// Any other failure, including database errors while caching, is logged with its
			// message as the tag and swallowed.
			Log.w(e.getMessage(), e);
		}finally{
			if(mResult == null){
				try {
					// This runs even after a JSONParseException is thrown; newInstance needs an
					// accessible no-arg constructor, otherwise mResult stays null.
					mResult = mClazz.newInstance();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected final void parse(byte[] datas) {
		// Decodes with the platform default charset.
		String json = new String(datas);
		Log.d(TAG, "json from server: " + json);
		
		try{
			Gson gson = new Gson();
			mResult = gson.fromJson(json, mClazz);
		}catch(Exception e){
			Log.w(e.getMessage(), e);
		}finally{
			if(mResult == null){
				try {
					mResult = mClazz.newInstance();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
