/*
 * Request body with an order id and a volume, both kept as text.
 */
package trading.yunex.com.yunex.api;

public class C2CBuyRequest {
    public String order_id;
    public String volume;
}
