/*
 * Reports that no network is available; dispatch passes the raw tag, which may be null, to
 * onNoNet.
 */
package cn.dorrarel.framework.net.exception;

import cn.dorrarel.framework.task.ConnectExceptionListener;

/**
 * 无网络异常
 * 
 */
public class NoNetException extends NetException{

	private static final long serialVersionUID = 1436962619919213420L;

	@Override
	public void onOccur(ConnectExceptionListener listener) {
		listener.onNoNet(tag);
	}

}
