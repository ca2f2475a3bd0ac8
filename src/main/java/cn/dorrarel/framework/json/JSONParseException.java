package cn.dorrarel.framework.json;

import cn.dorrarel.framework.net.exception.NetException;
import cn.dorrarel.framework.task.ConnectExceptionListener;

/**
 * throws when the JSON parse occur this exception you should callback the
 * listener of the task to notify the caller
 */
public class JSONParseException extends NetException {
	private static final long serialVersionUID = -2598010870047873074L;

	@Override
	public void onOccur(ConnectExceptionListener listener) {
		// tag is inherited from NetException. It routes parse failures to the listener's
		// onParseException callback.
		listener.onParseException(tag);
	}

}
