/*
 * Flat record of one order, with numeric amounts kept as strings and codes such as status,
 * payStatus and payType as ints. Fields not in the sample above, like payInfo, coinId and
 * buyerRealName, keep Java defaults of null or 0 until something assigns them.
 */
package trading.yunex.com.yunex.api;

public class OderDetail {

    /**
     * buyerId : 155
     * orderId : 1564971923238890793V
     * price : 0.0000100000
     * sellerId : 1
     * status : 3
     * createTime : 2019-08-05 14:18:43.0
     * symbol : YUN
     * volume : 50.0000000000
     * payStatus : 2
     * payType : 1
     * sellerRealName : 1
     * tradeId : 1017378249597666029X
     * type : 0
     */

    public int buyerId;
    public String orderId;
    public String price;
    public int sellerId;
    public int status;
    public String buyerRealName;
    public String createTime;
    public String symbol;
    public String amount;
    public int payStatus;
    public int payType;
    public String realName;
    public String sellerRealName;
    public String tradeId;
    public int type;
    public int coinId;
    public PayInfo payInfo;
    public String volume;


}
