/*
 * Placeholder result whose code is preset to Integer.MIN_VALUE when it is constructed.
 */
package cn.dorrarel.framework.pojos.result;

import cn.dorrarel.framework.pojos.IResult;

/**
 * 默认错误的信息
 *
 */
public class DefaultErrorResult extends IResult {
	
	public DefaultErrorResult() {
		Result = Integer.MIN_VALUE;
	}

}
