/*
 * Like C2CManagerBuyRequest but with an extra pay_id field; all values except the ids are text.
 */
package trading.yunex.com.yunex.api;

public class C2CManagerSaleRequest {
    public String volume;
    public int pay_id;
    public String price;
    public int coin_id;
    public String max_volume;
    public String min_volume;
}
