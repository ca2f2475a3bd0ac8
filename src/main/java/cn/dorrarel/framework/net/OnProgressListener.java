package cn.dorrarel.framework.net;

/**
 * <p>,用于显示网络请求的进度</p>
 * 
 * 
 */
interface OnProgressListener {

	/** 下载或上传时发生错误. */
	int STATE_ERROR = 4;

	/** 网络错误，上传下载时都可能发生. */
	int STATE_NO_NET = 3;

	/** 传输进行中. */
	int STATE_OK = 1;

	/** 超时. */
	int STATE_TIME_OUT = 2;

	/** 文件不存在，上传时本地文件不存在. */
	int STATE_NOT_FOUND = 5;

	/** 无可写权限，下载时无法创建目录. */
	int STATE_NO_WRITABLE = 6;

	/** 传输完成. */
	int STATE_FINISH = 7;

}
