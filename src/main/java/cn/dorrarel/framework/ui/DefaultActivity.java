/*
 * Gives activities a base that implements the combined task-callback and exception listener, with
 * empty or false-returning defaults that subclasses override as needed. onCreate creates an
 * AsyncTaskCallbackProxy, passing this activity both as its context and as its listener.
 * getCallbackHandler delegates to that proxy.
 */
package cn.dorrarel.framework.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.dorrarel.framework.net.exception.NetException;
import cn.dorrarel.framework.pojos.IResult;
import cn.dorrarel.framework.task.AsyncTaskCallbackProxy;
import cn.dorrarel.framework.task.TaskCallbackExceptionListener;

public abstract class DefaultActivity extends Activity implements TaskCallbackExceptionListener
{

	/**
	 * Set only in onCreate, so getCallbackHandler throws NullPointerException if it is called
	 * before onCreate.
	 */
	private AsyncTaskCallbackProxy mProxy;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// The null check keeps an existing proxy instead of replacing it.
		if(mProxy == null)
		{
			mProxy = new AsyncTaskCallbackProxy(this,this);
		}
	}
	
	@Override
	public boolean preResolveResult(IResult result) 
	{
		
		// Returns false by default; subclasses override to change how results are pre-handled.
		return false;
	}

	@Override
	public void resolveResultData(IResult data)
	{
		
	}

	@Override
	public boolean onParseException(Object tag)
	{
		
		// Returns false by default, like preResolveResult.
		return false;
	}

	@Override
	public Handler getCallbackHandler()
	{
		
		return mProxy.getCallbackHandler();
	}

	@Override
	public Context getContext()
	{
		
		// The activity itself serves as the Context for requests started through this listener.
		return this;
	}

	@Override
	public void onTimeout(Object tag, int type)
	{

	}

	@Override
	public void onNoNet(Object tag)
	{

	}

	@Override
	public void onInvalidTokenException() 
	{

	}

	@Override
	public void onArguemntException()
	{
		
	}

	@Override
	public void onServiceStopException(String msg)
	{
		
	}

	@Override
	public void onLoginOtherNotice(String msg)
	{
		
	}

	@Override
	public void onSpecifyStatusCodeException(int statusCode, String msg)
	{
		
	}

	@Override
	public void onNetError(Object tag)
	{
		
	}

	@Override
	public void onNetExceptionOccur(NetException e)
	{
		
	}

}
