/*
 * Paged reply whose data holds total and a res list of TCoinData.
 */
package trading.yunex.com.yunex.api;

import java.util.List;

public class TransferCoinListData{

    public boolean ok;
    public TCoinList data;
    public String reason;

    public class TCoinList {
        public int total;
        public List<TCoinData> res;
    }
}
