/*
 * Computes an HMAC-SHA1 signature of a string under a string key and renders it as lowercase
 * hexadecimal.
 */
package com.dravilix.base.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacDigestUtil {
    public static String getSignature(String str, String key) throws InvalidKeyException, NoSuchAlgorithmException,
            UnsupportedEncodingException {
        // getBytes() with no charset uses the platform default. The same non-ASCII key or input
        // can therefore sign differently on devices with different defaults.
        byte[] keyBytes = key.getBytes();
        SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);
        byte[] rawHmac = mac.doFinal(str.getBytes());
        // The 20-byte SHA-1 MAC always becomes 40 hex characters.
        return toHex(rawHmac);
    }

    /**
     * 将输入字节数组转换为十六进制表示的字符串
     */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        StringBuffer buffer = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Java bytes are signed, so -1 becomes 255 here and prints as "ff".
            int tmp = bytes[i];
            if (tmp < 0) {
                tmp = 256 + tmp;
            }
            // Pads single-digit values so each byte takes two characters: 10 prints "0a", not "a".
            if (tmp < 16) {
                buffer.append("0");
            }

            buffer.append(Integer.toString(tmp, 16));
        }

        return buffer.toString();
    }

}
