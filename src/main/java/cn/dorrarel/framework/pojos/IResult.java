/*
 * Result and Message are filled from the response JSON, while mTag is kept out of JSON and only
 * reaches the object through setTag.
 */
package cn.dorrarel.framework.pojos;

import cn.dorrarel.framework.annotation.JsonIgnore;

/**
 * 接口返回结果的基类，由解析器按子类类型生成
 */
public class IResult {

	/**
	 * 服务端返回的状态码
	 */
	public int Result;

	/**
	 * 服务端返回的描述
	 */
	public String Message;

	/**
	 * 请求的tag，由DataServiceLinker在解析后设置
	 */
	@JsonIgnore
	private Object mTag;

	public void setTag(Object tag) {
		mTag = tag;
	}

	public Object getTag() {
		return mTag;
	}

}
