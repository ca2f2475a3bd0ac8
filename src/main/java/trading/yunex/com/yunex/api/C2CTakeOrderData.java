/*
 * Reply shape whose data carries only a trade id string.
 */
package trading.yunex.com.yunex.api;

public class C2CTakeOrderData {
    public class TakeOrder{
        public String trade_id;
    }
    public boolean ok;
    public String reason;
    public TakeOrder data;
}
