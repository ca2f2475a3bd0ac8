/*
 * Request body with a volume, a payment id and an order id.
 */
package trading.yunex.com.yunex.api;

public class C2CSaleRequest {
    public String volume;
    public int pay_id;
    public String order_id;
}
