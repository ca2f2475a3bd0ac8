/*
 * A latest-trade push: a type, plus a payload with an int type, string price and Double volume.
 */
package trading.yunex.com.yunex.websocket.entity;

import java.io.Serializable;

/**
 * 最新成交
 */
public class NewOrderData implements Serializable {
    public String type;
    public TradeData data;

    public class TradeData {
        public int type;
        public String price;
        public Double volume;
    }
}
