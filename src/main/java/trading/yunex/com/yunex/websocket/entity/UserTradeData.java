/*
 * A my-orders push: a type and a list of entries, each with an int type, total volume and price.
 */
package trading.yunex.com.yunex.websocket.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 我的订单推送
 */
public class UserTradeData implements Serializable{
    public String type;
    public List<TradeData> data;

    public class TradeData {
        public int type;
        public double volume;//总量
        public String price;//价格
    }
}
