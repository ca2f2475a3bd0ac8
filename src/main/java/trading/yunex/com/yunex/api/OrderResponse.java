/*
 * Serializable row used in OrderHisData lists.
 */
package trading.yunex.com.yunex.api;

import java.io.Serializable;

public class OrderResponse implements Serializable{
    public String price;
    public int id;
    public String trade_id;
    public int pair_id;
    public String volume;

    public int trade_by;
    public String timestamp;

    public OrderResponse(int trade_by,String timestamp){
        this.trade_by=trade_by;
        this.timestamp=timestamp;
    }
    /**
     * Needed because declaring the two-argument constructor removes the implicit no-argument one;
     * fields then keep null or 0.
     */
    public OrderResponse(){}
}
