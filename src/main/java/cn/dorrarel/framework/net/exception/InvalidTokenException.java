/*
 * Signals that the user must log in again; dispatch calls the listener's token callback and passes
 * no tag or arguments.
 */
package cn.dorrarel.framework.net.exception;

import cn.dorrarel.framework.task.ConnectExceptionListener;

/**
 * 通知用户重新登录异常
 */
public class InvalidTokenException extends NetException {
	
	private static final long serialVersionUID = -1316236826933211700L;

	@Override
	public void onOccur(ConnectExceptionListener listener) {
		listener.onInvalidTokenException();
	}

}
