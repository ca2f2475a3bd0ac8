/*
 * Converts text to a Base64 or hex string through StringUtils' key-based byte transform, and back
 * again; each method returns null when the text or key is null.
 */
package com.dravilix.base.utils;

import android.util.Base64;

public class ExclusiveOR {
	public static final String decode(String base64Text, String key, String charsetName) {
		if (base64Text == null || key == null) {
			return null;
		} else {
			// Flag 0 is Base64.DEFAULT, the same flag encode uses, so encode's output decodes
			// here.
			return StringUtils.OR(Base64.decode(base64Text, 0), key, charsetName);
		}
	}

	public static final String decode(String base64Text, String key) {
		return decode(base64Text, key, null);
	}

	public static final String encode(String text, String key) {
		if (text == null || key == null) {
			return null;
		} else {
			// getBytes uses the platform default charset.
			return Base64.encodeToString(StringUtils.OR2Byte(text.getBytes(), key), 0);
		}
	}

	public static final String encodeByHex(String text, String key) {
		if (text == null || key == null) {
			return null;
		} else {
			return StringUtils.toHex(StringUtils.OR2Byte(text.getBytes(), key));
		}
	}

	public static final String decodeByHex(String text, String key) {
		if (text == null || key == null) {
			return null;
		} else {
			return StringUtils.OR(StringUtils.toByte(text), key);
		}
	}
	
}
