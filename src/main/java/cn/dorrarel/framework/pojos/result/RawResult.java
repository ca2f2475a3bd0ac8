package cn.dorrarel.framework.pojos.result;

import cn.dorrarel.framework.pojos.IResult;

import java.io.InputStream;

/**
 * 原始数据的结果
 *
 */
public class RawResult extends IResult {
	
	/**
	 * 原始数据的输入流
	 */
	public InputStream in;

}
