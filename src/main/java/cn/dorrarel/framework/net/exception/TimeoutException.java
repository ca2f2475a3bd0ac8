/*
 * Reports a timeout together with the number of bytes moved before it.
 */
package cn.dorrarel.framework.net.exception;

import cn.dorrarel.framework.task.ConnectExceptionListener;

/**
 * 超时异常
 * 
 */
public class TimeoutException extends NetException {
	
	private static final long serialVersionUID = -6589276231467774554L;
	
	/**
	 * Stays 0 unless whoever throws the exception sets it.
	 */
	public int bytesTransferred;

	@Override
	public void onOccur(ConnectExceptionListener listener) {
		listener.onTimeout(tag, bytesTransferred);
	}

}
