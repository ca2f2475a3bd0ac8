/*
 * Removes slashes typed after an optional http or https prefix in an editable field, telling the
 * listener about each removal and about every change. Only afterTextChanged does any work.
 */
package com.dravilix.base.utils;

import android.text.Editable;
import android.text.TextWatcher;

public class UrlTextWatcher implements TextWatcher {
	/** 过滤文字类改变的回调监听器 */
	public interface UrlTextFilterListener {
		public void onUrlTextFilter();
		public void onUrlTextChange();
	}
	private static final String[] HTTP_SYN = {"https://", "http://", "https:/", "http:/", "https:", "http:"};
	public static final String TAG = "UrlTextWatcher";
	private UrlTextFilterListener mListener;

	public UrlTextWatcher(UrlTextFilterListener listener) {
		mListener = listener;
	}

	@Override
	public void afterTextChanged(Editable edit) {
		if(edit != null && edit.length() > 0) {
			String text = edit.toString();
			boolean haveSyn = false;
			String synHead = "";
			for(String syn : HTTP_SYN) {
				if(text.startsWith(syn)) {
					haveSyn = true;
					synHead = syn;
					break;
				}
			}
			if(haveSyn) {
				// 不处理"http://"开头的文本
				text = text.substring(synHead.length());
			}
			int pos = text.indexOf("/");
			if(pos > -1) {
				// 有斜线'/'，过滤掉斜线“/”
				edit.delete(synHead.length() + pos, synHead.length() + pos + 1);
				mListener.onUrlTextFilter();
			}
		}

		// Runs on every call, including empty text, so the listener must be non-null.
		mListener.onUrlTextChange();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
