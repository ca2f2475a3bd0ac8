package com.dravilix.base.utils;

import java.io.UnsupportedEncodingException;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String toHex(byte[] bytes) {
        return HmacDigestUtil.toHex(bytes);
    }

    /**
     * Reverse of toHex: every two hex digits give one byte, e.g. "0aff" gives {10, -1}.
     */
    public static byte[] toByte(String hex) {
        int len = hex.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return result;
    }

    /**
     * XORs the data with the repeating key and decodes the bytes with charsetName, or the default
     * charset when it is null.
     */
    public static String OR(byte[] data, String key, String charsetName) {
        byte[] result = OR2Byte(data, key);
        if (charsetName == null) {
            return new String(result);
        }
        try {
            return new String(result, charsetName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String OR(byte[] data, String key) {
        return OR(data, key, null);
    }

    /**
     * Byte i is XORed with key byte i % key length, so applying it twice gives the data back.
     */
    public static byte[] OR2Byte(byte[] data, String key) {
        byte[] keyBytes = key.getBytes();
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = (byte) (data[i] ^ keyBytes[i % keyBytes.length]);
        }
        return result;
    }

    public static String toQuotedString(String str) {
        return "\"" + str + "\"";
    }

    /**
     * WEP keys in hex are 10, 26 or 58 digits (64, 128 or 256 bit keys).
     */
    public static boolean isHexWepKey(String wepKey) {
        if (wepKey == null) {
            return false;
        }
        int len = wepKey.length();
        if (len != 10 && len != 26 && len != 58) {
            return false;
        }
        return isHex(wepKey);
    }

    public static boolean isHex(String key) {
        if (key == null) {
            return false;
        }
        for (int i = key.length() - 1; i >= 0; i--) {
            char c = key.charAt(i);
            if (!(c >= '0' && c <= '9' || c >= 'A' && c <= 'F' || c >= 'a' && c <= 'f')) {
                return false;
            }
        }
        return true;
    }

    /**
     * A char outside ASCII counts 2, an ASCII char 1: "ab中" gives 4.
     */
    public static int getChineseStrLength(String str) {
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            length += str.charAt(i) > 127 ? 2 : 1;
        }
        return length;
    }

    /**
     * True when the text starts with an emoji: a surrogate pair or a char from the symbol blocks
     * (U+2000 to U+2BFF).
     */
    public static boolean isStartWithEmoji(String str) {
        if (isEmpty(str)) {
            return false;
        }
        char c = str.charAt(0);
        return Character.isSurrogate(c) || (c >= 0x2000 && c <= 0x2BFF);
    }
}
