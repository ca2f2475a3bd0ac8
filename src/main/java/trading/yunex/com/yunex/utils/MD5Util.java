package trading.yunex.com.yunex.utils;

import cn.dorrarel.framework.util.FUtils;

/**
 * MD5 of a string as 32 lower-case hex characters, e.g. for passwords before they are sent.
 */
public class MD5Util {

    public static String getMD5(String str) {
        return FUtils.getStringMD5(str);
    }
}
