/*
 * Reports a network connection failure; dispatch passes the raw tag, which may be null, to
 * onNetError.
 */
package cn.dorrarel.framework.net.exception;

import cn.dorrarel.framework.task.ConnectExceptionListener;

/**
 * 网络连接错误异常
 * 
 */
public class NetConnectionException extends NetException {

	private static final long serialVersionUID = 1466257649896176152L;

	@Override
	public void onOccur(ConnectExceptionListener listener) {
		listener.onNetError(tag);
	}

}
