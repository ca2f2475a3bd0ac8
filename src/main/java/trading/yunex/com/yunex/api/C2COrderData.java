/*
 * Reply shape whose data wraps a single C2Coin order.
 */
package trading.yunex.com.yunex.api;

public class C2COrderData {
    public class OderData {
        public C2Coin order;
    }
    public boolean ok;
    public String reason;
    public OderData data;
}
