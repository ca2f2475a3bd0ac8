/*
 * Order request body with a trading pair id; volume and price are kept as strings.
 */
package trading.yunex.com.yunex.api;

public class BuyRequest {

    public int pair_id;
    public String volume;
    public String  price;
}
