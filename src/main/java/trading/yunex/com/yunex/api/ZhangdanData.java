/*
 * One Zhangdan row listed in ZhangdanResponse.res, with amount and user_id kept as strings and
 * style, coin_id and bill_type as ints.
 */
package trading.yunex.com.yunex.api;

public class ZhangdanData {
    public int style;// 3,
    public int coin_id;// 10008,
    public String symbol;// "XRP",
    public String logo;// "log/x/rp.png",
    public String type_ext;// "coin_transfer",
    public int bill_type;// 1,
    public String amount;// "100000000.00000000",
    public String info;// "",
    public String user_id;// "1",
    public String create_ts;// "2019-07-18 11:29:52.0"

}
