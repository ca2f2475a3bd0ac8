/*
 * Base for response parsers: callers set the result class, feed a stream, then read
 * getParseResult. setResultClass must come first for parsers that instantiate mClazz.
 */
package cn.dorrarel.framework.json;

import cn.dorrarel.framework.pojos.IParams;
import cn.dorrarel.framework.pojos.IResult;

import java.io.InputStream;

public abstract class IParser {
	protected IResult mResult;
	
	protected Class<? extends IResult> mClazz;

	InputStream in;
	
	public IParser() {
	
	}
	
	public final void setInputStream(InputStream is) throws JSONParseException{
		// The one-argument form supplies null params.
		setInputStream(is, null);
	}
	
	public abstract void setInputStream(InputStream is, IParams params) throws JSONParseException;

	public final IResult getParseResult() {
		return mResult;
	}

	public final void setResultClass(Class<? extends IResult> mClazz) {
		this.mClazz = mClazz;
	}
	
}
