/*
 * Passes the response stream through unread: the RawResult it exposes just carries the stream, so
 * reading is left to whoever takes the result.
 */
package cn.dorrarel.framework.json;

import cn.dorrarel.framework.pojos.IParams;
import cn.dorrarel.framework.pojos.result.RawResult;

import java.io.InputStream;

public class RawParser extends IParser {

	public RawParser() {
	}

	public RawParser(InputStream is) {
		in = is;
		mResult = new RawResult();
		((RawResult)mResult).in = in;
	}

	@Override
	public void setInputStream(InputStream is, IParams params) {
		in = is;
		// An existing result is kept and only its stream replaced.
		if(mResult == null)
			mResult = new RawResult();
		((RawResult)mResult).in = in;
	}

}
