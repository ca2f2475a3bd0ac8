/*
 * Abstract Android service that acts as its own task-callback exception listener. On creation it
 * builds an AsyncTaskCallbackProxy bound to itself, and callbacks reach it through that proxy's
 * Handler. Every listener hook is empty or returns false, so subclasses override only the cases
 * they need.
 */
package cn.dorrarel.framework;

import android.app.Service;
import android.content.Context;
import android.os.Handler;

import cn.dorrarel.framework.net.exception.NetException;
import cn.dorrarel.framework.pojos.IResult;
import cn.dorrarel.framework.task.AsyncTaskCallbackProxy;
import cn.dorrarel.framework.task.TaskCallbackExceptionListener;

public abstract class DefaultService extends Service implements TaskCallbackExceptionListener{
	
	private AsyncTaskCallbackProxy mProxy;
	@Override
	public void onCreate() {
		// The proxy is built once, before super.onCreate, so getCallbackHandler can be used only
		// after onCreate has run.
		if(mProxy == null){
			mProxy = new AsyncTaskCallbackProxy(this, this);
		}
		super.onCreate();
	}

	 @Override
	public Handler getCallbackHandler() {
		return mProxy.getCallbackHandler();
	}
	 @Override
	public Context getContext() {
		// The service itself serves as the Context the proxy and callbacks use.
		return this;
	}
	@Override
	public boolean onParseException(Object result) {
		return false;
	}
	@Override
	public boolean preResolveResult(IResult returnResult) {
		return false;
	}
	@Override
	public void onNoNet(Object result) {
		
	}
	@Override
	public void onTimeout(Object result,int timeOut) {
		
	}
	@Override
	public void onNetError(Object result) {
		
	}	
	@Override
	public void onArguemntException() {
		
	}
	@Override
	public void onNetExceptionOccur(NetException exception) {
	}
	@Override
	public void onInvalidTokenException() {
		
	}
	@Override
	public void onLoginOtherNotice(String msg) {
		
	}
	
	@Override
	public void resolveResultData(IResult returnResult) {
		
	}
	
	@Override
	public void onSpecifyStatusCodeException(int statusCode, String msg) {
		
	}
	@Override
	public void onServiceStopException(String exception) {
		
	}

}
