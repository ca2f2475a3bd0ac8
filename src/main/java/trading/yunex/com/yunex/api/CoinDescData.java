/*
 * Reply shape whose data wraps one CoinDesc description.
 */
package trading.yunex.com.yunex.api;

public class CoinDescData {
    public class CoinD{
        public CoinDesc description;
    }

    public boolean ok;

    public int reason;

    public CoinD data;
}
