/*
 * Request body with a coin id, volume, price, and the minimum and maximum volume bounds.
 */
package trading.yunex.com.yunex.api;

public class C2CManagerBuyRequest {
    public int coin_id;
    public String volume;
    public String max_volume;
    public String min_volume;
    public String price;
}
