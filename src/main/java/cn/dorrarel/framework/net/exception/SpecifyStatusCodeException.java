/*
 * Reports a specific status code taken from the server's answer.
 */
package cn.dorrarel.framework.net.exception;

import cn.dorrarel.framework.task.ConnectExceptionListener;

/**
 * 状态码异常
 * 
 */
public class SpecifyStatusCodeException extends NetException {

	private static final long serialVersionUID = 8774541011955756930L;
	
	@Override
	public void onOccur(ConnectExceptionListener listener) {
		// The tag must be a non-null Integer because it is unboxed to int, and arg1 must be a
		// String or null.
		listener.onSpecifyStatusCodeException((Integer)tag, (String)arg1);
	}

}
