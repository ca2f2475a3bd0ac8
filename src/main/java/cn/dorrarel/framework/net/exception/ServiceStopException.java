/*
 * Reports that the service is down, passing the tag's string form to the listener.
 */
package cn.dorrarel.framework.net.exception;

import cn.dorrarel.framework.task.ConnectExceptionListener;

/**
 * 服务器宕机异常
 * 
 */
public class ServiceStopException extends NetException {

	private static final long serialVersionUID = 606310493862747506L;

	@Override
	public void onOccur(ConnectExceptionListener listener) {
		// A null tag is sent as an empty string rather than null.
		listener.onServiceStopException(tag == null ? "" : tag.toString());
	}

}
