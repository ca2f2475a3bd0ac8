package cn.dorrarel.framework.net;

/**
 * <p>,用于显示下载的过程</p>
 * 
 */
public interface OnDownloadProgressListener extends OnProgressListener {

	/**
	 * 下载过程中调用.
	 *
	 * @param total the total
	 * @param tag 如果在请求时传递了，可以作为唯一标记，用于区分哪一个请求
	 * @param transferred 进度
	 * @param state 状态码
	 */
	void onDownload(long total, Object tag, long transferred, int state);

	/**
	 * 下载完成时调用.
	 *
	 * @param fileName the file name
	 */
	void onFinish(String fileName);
}
