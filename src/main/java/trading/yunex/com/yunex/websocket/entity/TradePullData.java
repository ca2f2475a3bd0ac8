/*
 * A trade push read by TradeTask, which copies these five fields into an OrderResponse and needs
 * timestamp to be numeric.
 */
package trading.yunex.com.yunex.websocket.entity;

/**
 * 制定市场的成交记录
 */
public class TradePullData {

    public String type;
    public TradeData data;

    public class TradeData {
        public String tradeid;
        public int trade_by;
        public String timestamp;
        public String price;
        public String volume;
    }
}
