/*
 * Reports bad request arguments, such as an empty parameter array in AsyncDataTask, through the
 * listener's argument callback.
 */
package cn.dorrarel.framework.net.exception;

import cn.dorrarel.framework.task.ConnectExceptionListener;

/**
 * 参数错误异常
 * 
 */
public class NetArgumentException extends NetException {

	private static final long serialVersionUID = 6235808351330654630L;

	public NetArgumentException() {
		super();
	}

	/**
	 * The message stays only as the IOException detail, because onOccur does not pass it on.
	 */
	public NetArgumentException(String detailMessage) {
		super(detailMessage);
	}

	@Override
	public void onOccur(ConnectExceptionListener listener) {
		listener.onArguemntException();
	}

}
