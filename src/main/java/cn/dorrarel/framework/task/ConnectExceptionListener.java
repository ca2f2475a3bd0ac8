/*
 * Set of callbacks that the NetException subclasses call from onOccur, one per kind of error.
 * AsyncTaskCallbackProxy implements it by forwarding to another listener, and its ErrorHandler
 * also calls onNetExceptionOccur after each error that is not an OccurException.
 */
package cn.dorrarel.framework.task;

import cn.dorrarel.framework.net.exception.NetException;

/**
 * 用于处理访问网络时抛出的异常对象. <br />
 * 由{@link NetException#onOccur(ConnectExceptionListener)}回调对应的方法 <br/>
 * <br/>
 * 
 * @see AsyncDataTask
 * 
 */
public interface ConnectExceptionListener {
	
	/**
	 * 引起发生当前异常的对象，用于在回调中得到原始tag
	 */
	public void onNoNet(Object tag);

	public void onNetError(Object tag);

	/**
	 * transBytes receives TimeoutException.bytesTransferred.
	 */
	public void onTimeout(Object tag, int transBytes);

	public void onNetExceptionOccur(NetException e);

	public void onLoginOtherNotice(String desc);

	public void onArguemntException();

	/**
	 * The proxy returns this boolean as it stands, or false when no listener is set.
	 */
	public boolean onParseException(Object data);
	
	public void onServiceStopException(String outdata);
	
	/**
	 * 通知用户重新登录
	 */
	public void onInvalidTokenException();
	
	/**
	 * 当返回代码为指定的时候
	 * @param statusCode 指定返回的状态码
	 */
	public void onSpecifyStatusCodeException(int statusCode, String errorDescription);

}
