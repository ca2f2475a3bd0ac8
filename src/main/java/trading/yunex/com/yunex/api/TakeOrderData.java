/*
 * Reply whose data carries a single order_id string.
 */
package trading.yunex.com.yunex.api;

public class TakeOrderData {

    public boolean ok;
    public TakeOrder data;
    public String reason;

    public class TakeOrder {
        public String order_id;
    }
}
