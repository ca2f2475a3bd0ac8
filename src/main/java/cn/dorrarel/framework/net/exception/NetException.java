/*
 * Base of the network errors below: an IOException carrying a tag and two free arguments, which
 * routes itself to the matching ConnectExceptionListener callback.
 */
package cn.dorrarel.framework.net.exception;

import cn.dorrarel.framework.task.ConnectExceptionListener;

import java.io.IOException;

/**
 * 网络错误报告
 * 
 */
public abstract class NetException extends IOException {

	private static final long serialVersionUID = -3806347767836847479L;
	
	/**
	 * 错误中携带的标识，在错误提示中可以根据构造函数传进来的tag区分不同的数据
	 */
	public Object tag;
	
	/**
	 * 错误中携带的参数
	 */
	public Object arg1;
	public Object arg2;
	
	public NetException() {
		super();
	}

	public NetException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Each subclass picks the listener method and which of tag, arg1 and arg2 to pass.
	 */
	public abstract void onOccur(ConnectExceptionListener listener);

}
