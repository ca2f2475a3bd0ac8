/*
 * Reply whose data holds asks and bids, each a list of String arrays.
 */
package trading.yunex.com.yunex.api;

import java.util.List;

public class OrderOKData {

    public boolean ok;
    public String reason;
    public Order data;
 public class Order {
        public List<String[]> asks;
        public List<String[]> bids;
    }
}
