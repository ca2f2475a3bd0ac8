package com.dravilix.base.utils;

/**
 * AES over Aes2PHPTool for a keyword of any length: the keyword's MD5 hex gives the 16 byte key
 * (first half) and IV (second half). The cipher text is Base64. Failures give null.
 */
public class AesUtil {

    public static String encrypt(String plain, String key) {
        String md5 = MD5Util.getMD5String(key);
        return Aes2PHPTool.encrypt(plain, md5.substring(0, 16), md5.substring(16));
    }

    public static String decrypt(String cipherText, String key) {
        String md5 = MD5Util.getMD5String(key);
        return Aes2PHPTool.decode(cipherText, md5.substring(0, 16), md5.substring(16));
    }
}
