/*
 * Reply shape whose data holds a total count and a list of C2Coin entries.
 */
package trading.yunex.com.yunex.api;

import java.util.List;

public class C2CData {
    public class AllCoin {
        public int total;
        public List<C2Coin> list;
    }
    public boolean ok;
    public String reason;
    public AllCoin data;
}
