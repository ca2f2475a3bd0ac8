/*
 * Combines a result callback and an exception listener into one object that a task can take as its
 * AsyncTaskCallBack. Each method forwards to the wrapped object when it is non-null, and otherwise
 * does nothing or returns false or null. getCallbackHandler returns an ErrorHandler made in the
 * constructor; it receives the NetException messages that AsyncDataTask posts and calls the
 * exception's onOccur on this proxy, which forwards the call to the listener.
 */
package cn.dorrarel.framework.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.dorrarel.framework.net.exception.NetException;
import cn.dorrarel.framework.net.exception.OccurException;
import cn.dorrarel.framework.pojos.IResult;

import java.lang.ref.SoftReference;

/**
 * @see AsyncTaskCallBack
 * @see ConnectExceptionListener
 * 
 */
public class AsyncTaskCallbackProxy implements TaskCallbackExceptionListener {

	private final ErrorHandler mHandler;
	private final AsyncTaskCallBack mCallback;
	private final ConnectExceptionListener mException;
	
	public AsyncTaskCallbackProxy(AsyncTaskCallBack callback, ConnectExceptionListener exception) {
		mCallback = callback;
		mException = exception;
		// Handler's no-argument constructor binds to the current thread's Looper, so errors arrive
		// on the thread that built the proxy, and that thread must have a Looper.
		mHandler = new ErrorHandler(this);
	}
	
	@Override
	public void resolveResultData(IResult result) {
		if (mCallback != null)
			mCallback.resolveResultData(result);
	}

	@Override
	public boolean preResolveResult(IResult result) {
		if (mCallback != null)
			return mCallback.preResolveResult(result);
		return false;
	}

	@Override
	public Context getContext() {
		// With no callback the tasks get a null context, and getProgressDialog then shows no
		// dialog.
		if (mCallback == null)
			return null;
		return mCallback.getContext();
	}

	@Override
	public Handler getCallbackHandler() {
		return mHandler;
	}

	@Override
	public void onNoNet(Object tag) {
		if (mException != null)
			mException.onNoNet(tag);
	}

	@Override
	public void onNetError(Object tag) {
		if (mException != null)
			mException.onNetError(tag);
	}

	@Override
	public void onTimeout(Object tag, int byteRead) {
		if (mException != null)
			mException.onTimeout(tag, byteRead);
	}

	@Override
	public void onNetExceptionOccur(NetException exception) {
		if (mException != null)
			mException.onNetExceptionOccur(exception);
	}

	@Override
	public void onLoginOtherNotice(String tip) {
		if (mException != null)
			mException.onLoginOtherNotice(tip);
	}

	@Override
	public void onArguemntException() {
		if (mException != null)
			mException.onArguemntException();
	}

	@Override
	public boolean onParseException(Object tag) {
		if (mException != null)
			return mException.onParseException(tag);
		// Returns false when no listener is set.
		return false;
	}

	@Override
	public void onServiceStopException(String outdata) {
		if (mException != null)
			mException.onServiceStopException(outdata);
	}

	@Override
	public void onInvalidTokenException() {
		if (mException != null)
			mException.onInvalidTokenException();
	}
	
	@Override
	public void onSpecifyStatusCodeException(int code, String tip) {
		if (mException != null)
			mException.onSpecifyStatusCodeException(code, tip);
	}

	private static class ErrorHandler extends Handler {
		
		/**
		 * The soft reference lets the proxy be collected while messages are still queued; such
		 * messages are then dropped.
		 */
		private final SoftReference<AsyncTaskCallbackProxy> mProxy;
		
		public ErrorHandler(AsyncTaskCallbackProxy proxy) {
			this.mProxy = new SoftReference<AsyncTaskCallbackProxy>(proxy);
		}
		
		@Override
		public void handleMessage(Message msg) {
			Object obj = msg.obj;
			// The null obj sent after a successful task fails this test and is ignored.
			if (obj instanceof NetException) {
				NetException error = (NetException) obj;
				AsyncTaskCallbackProxy proxy = mProxy == null ? null : mProxy.get();
				if (proxy != null) {
					error.onOccur(proxy);
					// Every error except OccurException reaches the listener twice, first through
					// its own callback and then through onNetExceptionOccur; for example, a
					// NoNetException calls onNoNet and then onNetExceptionOccur. OccurException
					// already calls onNetExceptionOccur, so it is reported once.
					if (!(error instanceof OccurException)) {
						proxy.onNetExceptionOccur(error);
					}
				}
			}
		}
	
	}

}
