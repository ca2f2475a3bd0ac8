/*
 * Background task that submits request parameters through DataServiceLinker and hands the result
 * back to the caller's callback. It takes the progress dialog and error routing from
 * AsyncDataTask, and adds an upload progress listener and the text shown in the dialog. The
 * setters must run before execute, because onPreExecute and handleBackground read these fields.
 */
package cn.dorrarel.framework.task;

import cn.dorrarel.framework.net.OnUploadProgressListener;
import cn.dorrarel.framework.net.exception.NetException;
import cn.dorrarel.framework.pojos.IParams;
import cn.dorrarel.framework.pojos.IResult;

/**
 * 提交数据用的Task，底部为网络通迅，在API中引用
 * 从Activity或Fragment中传初参数，并负责处理返回的结果
 * 
 */
public class AsyncCommitTask extends AsyncDataTask<IParams, Void, IResult> {
	
	private String mCommitMsg;
	
	private OnUploadProgressListener mListener;
	
	public AsyncCommitTask(AsyncTaskCallBack context, boolean isShowProgress, boolean cancelable) {
		super(context, isShowProgress, cancelable);
		this.mCommitMsg = "正在提交数据，请稍候...";
	}
	
	public AsyncCommitTask(AsyncTaskCallBack context) {
		this(context, true, true);
	}
	
	public AsyncCommitTask(AsyncTaskCallBack context, boolean cancelable) {
		this(context, true, cancelable);
	}

	@Override
	protected String getMessage() {
		return mCommitMsg;
	}
	
	/**
	 * 请在调用{@link #execute(Object...)}方法前调用
	 */
	public void setCommitMessage(String msg) {
		this.mCommitMsg = msg;
	}
	
	/**
	 * 请在调用{@link #execute(Object...)}方法前调用
	 * @param listener
	 */
	public void setOnUploadProgressListener(OnUploadProgressListener listener) {
		mListener = listener;
	}
	
	@Override
	protected IResult handleBackground(IParams param) throws NetException {
		IResult result = null;
		DataServiceLinker lin = new DataServiceLinker(mContext.getContext());
		// The per-task priority host takes precedence over the shared static host; only the upload
		// listener is passed, and the download slot is null.
		result = lin.getResultByParams(param, mPriorityHostName == null ? mHostName : mPriorityHostName, mEncoding, mListener, null);
		return result;
	}
	
	@Override
	protected void onPostExecute(IResult result) {
		// A null result, as after any caught exception, skips both callbacks because the handler
		// has already reported the error; if preResolveResult returns true, resolveResultData is
		// not called.
		if (result != null) {
			if (mContext.preResolveResult(result)) 
				return;
			mContext.resolveResultData(result);
		}
	}

}
