/*
 * Encrypts and decrypts strings with DES in ECB mode with PKCS5 padding, keyed by a string's raw
 * bytes; encrypt output passes through StringUtils.toHex and decrypt undoes it with
 * StringUtils.toByte. Both return null on null input or any failure.
 */
package com.dravilix.base.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesUtil {
	
    private static final String TAG = "DesUtil";

	public static String encrypt(String str, String key) {
		
		if (str == null || key == null) return null;
		
		// Key bytes use the default charset; a key under 8 bytes makes init throw, so null is
		// returned.
		SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "DES");

		String result = null;
		try {
			// 生成加密操作对象
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
			result = StringUtils.toHex(cipher.doFinal(str.getBytes()));
		} catch (Exception e) {
			e.printStackTrace();
	        Log.e(TAG, "encrypt Exception: " + e.toString());
		}
		return result;
	}

	public static String decrypt(String str, String key) {
		
		if (str == null || key == null) return null;
		
		SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "DES");
		
		String result = null;
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
			byte[] deBack = cipher.doFinal(StringUtils.toByte(str));
			// Decodes with the default charset, matching how encrypt turned the text into bytes.
			result = new String(deBack);

		} catch (Exception e) {
			e.printStackTrace();
	        Log.e(TAG, "decrypt Exception: " + e.toString());
		}
		return result;
	}

}
