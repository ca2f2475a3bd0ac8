/*
 * Background task that loads data through DataServiceLinker for the caller's callback, using the
 * progress dialog and error routing from AsyncDataTask. It adds a download progress listener and
 * the loading text shown in the dialog. Both setters must run before execute, since onPreExecute
 * and handleBackground read these fields.
 */
package cn.dorrarel.framework.task;

import cn.dorrarel.framework.net.OnDownloadProgressListener;
import cn.dorrarel.framework.net.exception.NetException;
import cn.dorrarel.framework.pojos.IParams;
import cn.dorrarel.framework.pojos.IResult;

/**
 * 加载数据用的Task，底部为网络通迅，在API中引用
 * 从Activity或Fragment中传初参数，并负责处理返回的结果
 * 
 */
public class AsyncLoadTask extends AsyncDataTask<IParams, Void, IResult> {

	private String mLoadingMsg;
	
	private OnDownloadProgressListener mListener;

	public AsyncLoadTask(AsyncTaskCallBack context, boolean isShowProgress,
			boolean cancelable) {
		super(context, isShowProgress, cancelable);
		this.mLoadingMsg = "正在加载数据，请稍候...";
	}

	public AsyncLoadTask(AsyncTaskCallBack context) {
		this(context, true, true);
	}
	
	public AsyncLoadTask(AsyncTaskCallBack context, boolean cancelable) {
		this(context, true, cancelable);
	}

	@Override
	protected String getMessage() {
		return mLoadingMsg;
	}
	
	/**
	 * 请在调用{@link #execute(Object...)}方法前调用
	 */
	public void setLoadingMessage(String msg) {
		this.mLoadingMsg = msg;
	}
	
	/**
	 * 请在调用{@link #execute(Object...)}方法前调用
	 * @param listener
	 */
	public void setOnDownloadProgressListener(OnDownloadProgressListener listener) {
		mListener = listener;
	}
	
	@Override
	protected IResult handleBackground(IParams param) throws NetException {
		IResult result = null;
		DataServiceLinker lin = new DataServiceLinker(mContext.getContext());
		// The priority host takes precedence over the static host; only the download listener is
		// passed, and the upload slot is null.
		result = lin.getResultByParams(param, mPriorityHostName == null ? mHostName : mPriorityHostName, mEncoding, null, mListener);
		return result;
	}

	@Override
	protected void onPostExecute(IResult result) {
		// Null means failure or no data; the error, if any, has already gone through the handler,
		// so neither callback runs. A true result from preResolveResult stops resolveResultData.
		if (result != null) {
			if (mContext.preResolveResult(result)) 
				return;
			mContext.resolveResultData(result);
		}
	}

}
