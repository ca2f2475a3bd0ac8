/*
 * Serializable record of one order row; every field is public and mutable.
 */
package trading.yunex.com.yunex.api;

import java.io.Serializable;

public class OrderData implements Serializable {
    public long id;// paging cursor of the order lists
    public String order_id;// 1560164266308441044BUSD,

    /**
     * name and price start as "BTC" and "8845.1254" and keep those values whenever nothing assigns
     * them.
     */
    public String name="BTC";
    public int type;// 0,
    public int pair_id;// 2,
    public String price="8845.1254";// "22334.44343",
    public String volume;// "33.33333333",
    public String amount;// "443333.73322",
    public String trade_volume;// "0.33333333",
    public String trade_id;// "1560164266285041903URBX",
    public int status;// 2,
    public long timestamp;// 1560164266//": "1560164395308"

    public String pair_name;
    public int user_id;// 2,
}
