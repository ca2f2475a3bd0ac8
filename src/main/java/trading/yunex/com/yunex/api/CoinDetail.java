/*
 * A simple pair of title and content strings.
 */
package trading.yunex.com.yunex.api;

public class CoinDetail {
    public String title;
    public String content;
}
