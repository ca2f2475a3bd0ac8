/*
 * Generic failure that AsyncDataTask creates for unexpected exceptions; dispatch hands the
 * exception itself to onNetExceptionOccur.
 */
package cn.dorrarel.framework.net.exception;

import cn.dorrarel.framework.task.ConnectExceptionListener;

/**
 * 发生异常异常
 * 
 */
public class OccurException extends NetException {

	private static final long serialVersionUID = 6324982123685907836L;

	@Override
	public void onOccur(ConnectExceptionListener listener) {
		listener.onNetExceptionOccur(this);
	}

}
