/*
 * Converts text to pinyin, choosing one of three converter implementations by the device's Android
 * SDK level, and lowercases the result. getPinYinHeadOneChar builds on it to reduce a string to a
 * single lowercase index letter, with '#' for anything that cannot be classified. It uses
 * isChinese to decide which characters are sent to the converter.
 */
package com.dravilix.base.utils.pinyin;

import com.dravilix.base.utils.DeviceUtils;
import com.dravilix.base.utils.pinyin.ics.HanziToPinyin;

import java.util.ArrayList;

public class Pinyin {

    public static final char UNKONW_CHAR = '#';

    public static String getPinYin(String input) {
        StringBuilder sb = new StringBuilder();
        final int sdk = DeviceUtils.getSdkInt();
        if (sdk >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Tokens of type 2 contribute their pinyin target and all others their source text, so
            // non-Chinese text passes through; null or empty token lists yield "".
            ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(input);
            if (tokens != null && tokens.size() > 0) {
                for (HanziToPinyin.Token token : tokens) {
                    // type 2 marks a token that was converted to pinyin
                    if (2 == token.type) {
                        sb.append(token.target);
                    } else {
                        sb.append(token.source);
                    }
                }
            }
        } else if (sdk >= android.os.Build.VERSION_CODES.FROYO && sdk < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ArrayList<com.dravilix.base.utils.pinyin.froyo.HanziToPinyin.Token> tokens =
                    com.dravilix.base.utils.pinyin.froyo.HanziToPinyin.getInstance().get(input);
            if (tokens != null && tokens.size() > 0) {
                for (com.dravilix.base.utils.pinyin.froyo.HanziToPinyin.Token token : tokens) {
                    if (2 == token.type) {
                        sb.append(token.target);
                    } else {
                        sb.append(token.source);
                    }
                }
            }
        } else if (sdk < android.os.Build.VERSION_CODES.FROYO) {
            // Below Froyo the whole string goes to a different converter, with no token handling.
            final String py = com.dravilix.base.utils.pinyin.eclair.HanziToPinyin.getFristHeadPingyin(input);
            sb.append(py);
        }
        // Lowercasing here is what makes getPinYinHeadOneChar return lowercase letters for Chinese
        // input.
        final String output = sb.toString().toLowerCase();
        return output;
    }

    public static char getPinYinHeadOneChar(String input) {
        if (input == null || "".equals(input) || input.length() == 0) {
            return UNKONW_CHAR;
        }
        int ch = input.charAt(0);
        // ASCII digits, punctuation and control chars fall here; for example '5' (53) is below 'A'
        // (65), so it gives '#'.
        if (ch < 'A') {
            return UNKONW_CHAR;
        } else if (ch >= '[' && ch <= '`') {
            return UNKONW_CHAR;
        } else if (ch >= '{' && ch <= 127) {
            return UNKONW_CHAR;
        } else if (ch >= 'a' && ch <= 'z') {
            return (char) ch;
        } else if (ch >= 'A' && ch <= 'Z') {
            // Uppercase is shifted by 32, so 'B' (66) becomes 'b' (98).
            return (char) (ch + ('a' - 'A'));
        } else if (!isChinese((char) ch)) {
            return UNKONW_CHAR;
        } else {
            String py = null;
            // Any conversion exception is swallowed, so it ends up as '#'.
            try {
                py = getPinYin(String.valueOf((char) ch));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (py == null || py.length() == 0) {
                return UNKONW_CHAR;
            } else {
                return py.charAt(0);
            }
        }
    }

    public static boolean isChinese(char c) {
        boolean b = (c >= 0x4E00 && c <= 0x9FA5) || (c >= 0xF900 && c <= 0xFA2D);
        return b;
    }
}
