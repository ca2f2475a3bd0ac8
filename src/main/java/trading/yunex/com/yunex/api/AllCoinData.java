/*
 * Reply shape for the user's assets: a USDT total as text plus the list of Coin entries.
 */
package trading.yunex.com.yunex.api;

import java.util.List;

public class AllCoinData {

    public class AllCoin {
        public String total_usdt;
        public List<Coin> coin;    //用户资产列表
    }
    public boolean ok;
    public String reason;
    public AllCoin data;

}
