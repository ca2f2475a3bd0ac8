/*
 * Reply shape with a current price and a USDT-to-CNY rate, both doubles. Coin2Coin is static, so
 * it can be built without an outer instance.
 */
package trading.yunex.com.yunex.api;

public class Coin2CoinData {
    public static class Coin2Coin {
        public double currentPrice;
        public double usdt2cny;
    }

    public boolean ok;
    public String reason;
    public Coin2Coin data;
}
