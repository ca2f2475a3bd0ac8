/*
 * Cancel request body whose pair_id is set to 1 whenever one is constructed.
 */
package trading.yunex.com.yunex.api;

public class CancelOrderRequest {
    public CancelOrderRequest(){
        pair_id = 1;
    }
    public String order_id;
    public int pair_id;
}
