/*
 * Base class for request parameters. A subclass fills the JsonIgnore-marked control fields in its
 * constructor. The framework then reads them through the getters to pick the url, request type,
 * parser, result class and caching. There are no setters, so only subclass code can change these
 * fields.
 */
package cn.dorrarel.framework.pojos;

import cn.dorrarel.framework.FrameworkLoader;
import cn.dorrarel.framework.annotation.JsonIgnore;
import cn.dorrarel.framework.dao.DatabaseDao;
import cn.dorrarel.framework.json.DefaultJSONParser;
import cn.dorrarel.framework.json.IParser;

/**
 * 请求参数的基类。子类中未标记{@link JsonIgnore}的字段都作为请求参数发送，
 * 以下字段只供框架使用，由子类在构造时设置。
 */
public abstract class IParams {

	/** 请求动作，绝对地址时为完整的url. */
	@JsonIgnore
	protected String mAction;

	/**
	 * When true, mAction is used as the whole url rather than as an action name.
	 */
	@JsonIgnore
	protected boolean mIsAbsoluteUrl;

	@JsonIgnore
	protected String mVersion;

	/** 请求方式：0、4为post，1为get，2为上传，3为下载. */
	@JsonIgnore
	protected int mDoType;

	@JsonIgnore
	protected Object mTag;

	/** 上传时为待上传文件的路径，下载时为文件保存的路径. */
	@JsonIgnore
	protected String mFileName;

	/** 上传时是否以文件形式上传，否则上传{@link #mBlocks}. */
	@JsonIgnore
	protected boolean mIsFile = true;

	@JsonIgnore
	protected byte[] mBlocks;

	/**
	 * Every request gets a DefaultJSONParser unless the subclass assigns another IParser.
	 */
	@JsonIgnore
	protected IParser mParser = new DefaultJSONParser();

	/**
	 * The IResult subclass the parser is asked to build from the response.
	 */
	@JsonIgnore
	protected Class<? extends IResult> mResultClass;

	/** 解析成功后是否缓存最新数据. */
	@JsonIgnore
	protected boolean mIsCacheNewest;

	/**
	 * Kept alongside mIsCacheNewest and mId for the caching step, which reads it through
	 * getCacheType.
	 */
	@JsonIgnore
	protected int mCacheType;

	/** 与action一起组成缓存的key. */
	@JsonIgnore
	protected String mId = "";

	/** 通用参数（如token），与请求参数一起发送. */
	@JsonIgnore
	protected Object mCommonParams;

	public String getAction() {
		return mAction;
	}

	public boolean isAbsoluteUrl() {
		return mIsAbsoluteUrl;
	}

	public String getVersion() {
		return mVersion;
	}

	public int getDoType() {
		return mDoType;
	}

	public Object getTag() {
		return mTag;
	}

	public String getFileName() {
		return mFileName;
	}

	public boolean isFile() {
		return mIsFile;
	}

	public byte[] getBlocks() {
		return mBlocks;
	}

	public IParser getParser() {
		return mParser;
	}

	public Class<? extends IResult> getResultClass() {
		return mResultClass;
	}

	public boolean isCacheNewest() {
		return mIsCacheNewest;
	}

	public int getCacheType() {
		return mCacheType;
	}

	/**
	 * 缓存写入的数据库，即{@link FrameworkLoader#init()}创建的数据库
	 */
	public DatabaseDao getCacheDatabaseDao() {
		// Every instance returns the same process-wide handler unless a subclass overrides this
		// method to cache somewhere else.
		return FrameworkLoader.getDatabaseHandler();
	}

	public String getId() {
		return mId;
	}

	public Object getCommonParams() {
		return mCommonParams;
	}

}
