/*
 * Serializable record of one coin row listed in TransferCoinListData.res; amount stays a string,
 * status, coin_id and give_type are ints, and both user ids are strings.
 */
package trading.yunex.com.yunex.api;

import java.io.Serializable;

public class TCoinData implements Serializable {
    public int status;// 6,
    public int coin_id;// 10000,
    public String symbol;// "BTC",
    public String logo;// "log/b/tc.png",
    public String target_uid;// "4",
    public String order_id;// "1562829022399423276BTC",
    public String user_id;// "0",
    public String address;// "",
    public String amount;// "1045.22000000",
    public int give_type;// 0,
    public String info;// "i gave give",
    public String reason;// "hell yeah giving",
    public String create_ts;// "2019-07-11 16:17:03.0"

}
