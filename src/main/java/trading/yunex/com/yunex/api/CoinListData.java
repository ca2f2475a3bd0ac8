/*
 * Reply shape listing coin groups. Each CoinData names a base coin and holds a LinkedList of
 * CoinType entries.
 */
package trading.yunex.com.yunex.api;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import trading.yunex.com.yunex.tab.tabone.CoinType;

public class CoinListData {
    /**
     * This class is static and Serializable, so a group can be built and passed on its own;
     * viewpage_index starts at 0.
     */
    public static class CoinData implements Serializable{
        public int base_coin_id;
        public String base_symbol;
        public LinkedList<CoinType> plist;
        public int viewpage_index = 0;
    }
    public boolean ok;
    public String reason;
    public List<CoinData> data;
}
