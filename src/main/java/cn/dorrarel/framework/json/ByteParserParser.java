/*
 * Reads a whole response stream into memory and hands the bytes to the subclass's parse method.
 * setInputStream is final, so a subclass changes the reading only by overriding parseInputStream.
 */
package cn.dorrarel.framework.json;

import cn.dorrarel.framework.pojos.IParams;
import cn.dorrarel.framework.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class ByteParserParser extends IParser {

	final static String TAG = "framework";
	
	/**
	 * 读取输入流.
	 */
	@Override
	public final void setInputStream(InputStream is, IParams params) throws JSONParseException {
		parseInputStream(is, params);
	}
	
	protected void parseInputStream(InputStream is, IParams params) throws JSONParseException{
		if(is == null){
			Log.w(TAG, "the inputStream is null.");
			return;
		}

		byte[] arr = new byte[10 * 1024];
		
		BufferedInputStream in = null;
		ByteArrayOutputStream out = null;
		try {
			in = new BufferedInputStream(is);
			// available() is only a size hint for the output buffer; the loop copies 10 KiB chunks
			// until read returns -1.
			out = new ByteArrayOutputStream(is.available());
			int len = 0;
			while((len = in.read(arr)) != -1){
				out.write(arr, 0, len);
			}
			
			byte[] data = out.toByteArray();
			this.parse(data);
			in.close();
			out.close();
		}catch (IOException e) {
			// An IOException is logged, not thrown, and parse is never reached, so the result
			// stays as it was.
			Log.w(TAG, e);
		}finally{
			//make sure both streams are closed.
			try {
				if(in != null)
					in.close();
				if(out != null)
					out.close();
			} catch (IOException e) {
				Log.w(TAG, e);
			}
		}
	}
	
	/**
	 * @param datas the bytes from server.
	 */
	protected abstract void parse(byte[] datas);
}
