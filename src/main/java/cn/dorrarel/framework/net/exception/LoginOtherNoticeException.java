/*
 * Carries a notice that the account was logged in elsewhere.
 */
package cn.dorrarel.framework.net.exception;

import cn.dorrarel.framework.task.ConnectExceptionListener;

/**
 * 抢登提示异常
 * 
 */
public class LoginOtherNoticeException extends NetException {

	private static final long serialVersionUID = -7565824692172537742L;

	@Override
	public void onOccur(ConnectExceptionListener listener) {
		// A null tag is sent as an empty string, so the listener never receives null.
		listener.onLoginOtherNotice(tag == null ? "" : tag.toString());
	}

}
