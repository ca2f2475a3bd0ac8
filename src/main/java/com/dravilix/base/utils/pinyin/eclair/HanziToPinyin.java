package com.dravilix.base.utils.pinyin.eclair;

import net.sourceforge.pinyin4j.PinyinHelper;

public class HanziToPinyin {

    /**
     * The first letter of each Hanzi's pinyin (lower case); every other character is kept as it is.
     * "中国abc" gives "zgabc".
     */
    public static String getFristHeadPingyin(String input) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            String[] pinyins = Utils.isChinese(c) && Utils.hasPinYin(c)
                    ? PinyinHelper.toHanyuPinyinStringArray(c) : null;
            if (pinyins != null && pinyins.length > 0) {
                sb.append(pinyins[0].charAt(0));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
