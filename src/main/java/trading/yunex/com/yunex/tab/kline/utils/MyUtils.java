package trading.yunex.com.yunex.tab.kline.utils;

/**
 * Helpers for the k-line charts.
 */
public class MyUtils {

    /**
     * The unit that keeps the largest volume of the chart short: "" below ten thousand, "万"
     * (10^4) below a hundred million, "亿" (10^8) above.
     */
    public static String getVolUnit(float volMax) {
        if (volMax >= 100000000f) {
            return "亿";
        } else if (volMax >= 10000f) {
            return "万";
        }
        return "";
    }
}
