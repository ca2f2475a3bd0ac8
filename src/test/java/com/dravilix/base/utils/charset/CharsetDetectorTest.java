/*
 * Encodes fixed Chinese text in GBK, UTF-8 and Big5 and checks that CharsetDetector names each
 * encoding from the raw bytes alone. GBK bytes are expected to be reported as "GB2312".
 */
package com.dravilix.base.utils.charset;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CharsetDetectorTest {
    private static final String SIMPLIFIED = "这是一段用来检测字符集的中文文本，内容包括行情、资产和交易记录。";
    private static final String TRADITIONAL = "繁體中文測試 Big5 編碼：這是一段用來檢測字元集的文字。\r\n第二行，內容包括行情、資產和交易紀錄。";

    /**
     * Passes the whole encoded array, so the length argument always equals bytes.length.
     */
    private static String detect(String text, String charset) throws Exception {
        byte[] bytes = text.getBytes(charset);
        return CharsetDetector.getCharset(bytes, bytes.length);
    }

    @Test
    public void detectsGbkUtf8AndBig5() throws Exception {
        assertEquals("GB2312", detect(SIMPLIFIED, "GBK"));
        assertEquals("UTF-8", detect(SIMPLIFIED, "UTF-8"));
        assertEquals("Big5", detect(TRADITIONAL, "Big5"));
    }
}
