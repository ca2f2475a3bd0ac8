package cn.dorrarel.framework.task;

import android.content.Context;
import android.os.Handler;

import cn.dorrarel.framework.pojos.IResult;

/**
 * 在需要获取数据的Task使用，由Activity给引用，不要在Activity以外的地方引用
 * @see AsyncCommitTask
 * @see AsyncLoadTask
 */
public interface AsyncTaskCallBack {
	
	/**
	 * @return the context to use, must not be null.
	 */
	public Context getContext();
	
	/**
	 * whether or not to resolve the result
	 * @param result
	 * @return
	 *        true: handle the result in his way, false : CONTINUE CALL
	 */
	public boolean preResolveResult(IResult result);
	
	/**
	 * use to resolving result data
	 * @param result
	 */
	public void resolveResultData(IResult result);
	
	
	/**
	 * @return the handler to post message, must not be null.
	 */
	public Handler getCallbackHandler();

}
