/*
 * Serializable record of one coin order listed by PickCoinListData, with id and amount kept as
 * strings and coin_id and status as ints.
 */
package trading.yunex.com.yunex.api;

import java.io.Serializable;

public class PickCoinData implements Serializable {
    public String id;// 52,
    public int coin_id;// 10001,
    public String symbol;// "ETC",
    public String logo;// "log/e/tc.png",
    public String amount;// "434.60000000",
    public String order_id;// "1562811662906347021ETC",
    public String address;
    public String addr_ex_key;// "tag",
    public String addr_ex_value;
    public String tx_id;// "000000",
    public String tx_url;// "000000",
    public int status;// 1,
    public String reason;//": "",//失败原因， 比如： 余额不足或地址错误
    public String create_ts;//": "2019-07-11 09:28:56.0"
}
