/*
 * Reply shape whose data carries only an order id string.
 */
package trading.yunex.com.yunex.api;

public class C2CMTakeOrderData {
    public class TakeOrder {
        public String order_id;
    }
    public boolean ok;
    public String reason;
    public TakeOrder data;
}
