/*
 * Calls four utilities of the com.dravilix.base library under Robolectric and prints each result:
 * the pinyin and initial of a Chinese phrase, charset detection on GBK bytes, XML parsed into a
 * map read by path, and an AES encrypt-then-decode round trip.
 */
package examples;

import com.dravilix.base.utils.Aes2PHPTool;
import com.dravilix.base.utils.charset.CharsetDetector;
import com.dravilix.base.utils.pinyin.Pinyin;
import com.dravilix.base.utils.xml.XmlHashMap;
import com.dravilix.base.utils.xml.XmlParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A few calls of the com.dravilix.base library, printing what they give.
 * Run: mvn -B -ntp test -Dtest=BaseExample
 */
@RunWith(RobolectricTestRunner.class)
public class BaseExample {

    @Test
    public void run() throws Exception {
        System.out.println("pinyin of 比特币: " + Pinyin.getPinYin("比特币")
                + ", initial: " + Pinyin.getPinYinHeadOneChar("比特币"));

        // The text is encoded as GBK explicitly rather than with the platform default, and the
        // full array length is passed as the byte count to inspect.
        byte[] gbk = "这是一段用来检测字符集的中文文本，内容包括行情、资产和交易记录。".getBytes("GBK");
        System.out.println("charset of GBK bytes: " + CharsetDetector.getCharset(gbk, gbk.length));

        XmlHashMap<String, Object> map = (XmlHashMap<String, Object>) new XmlParser()
                .parseData("<rsp><coin><name>BTC</name><price>42000</price></coin></rsp>");
        // The key is a slash path from the root element down (rsp, coin, price), which reaches the
        // 42000 in the document.
        System.out.println("xml as map: " + map + ", rsp/coin/price = " + map.getStringBykey("rsp/coin/price"));

        // decode gets the same two strings and the untrimmed result; trim is applied only for
        // printing.
        String secret = Aes2PHPTool.encrypt("hello", "0123456789abcdef", "fedcba9876543210");
        System.out.println("aes: " + secret.trim() + " -> "
                + Aes2PHPTool.decode(secret, "0123456789abcdef", "fedcba9876543210"));
    }
}
