/*
 * Accepts the bytes ByteParserParser reads but leaves mResult unchanged.
 */
package cn.dorrarel.framework.json;

public class DefaultXMLParser extends ByteParserParser {

	@Override
	protected final void parse(byte[] datas) {
	}

}
