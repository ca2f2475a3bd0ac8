/*
 * Reply whose data holds a count and the orders list of PickCoinData.
 */
package trading.yunex.com.yunex.api;

import java.util.List;

public class PickCoinListData {
    public boolean ok;
    public String reason;
    public PickCoinList data;
 public class PickCoinList {
        public int count;
        public List<PickCoinData> orders;
    }
}
