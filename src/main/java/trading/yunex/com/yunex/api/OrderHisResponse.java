/*
 * Paged reply holding a count and a list of OrderData rows in OrderHis.
 */
package trading.yunex.com.yunex.api;

import java.util.List;

public class OrderHisResponse {
    public boolean ok;
    public String reason;
    public OrderHis data;
 public class OrderHis {
         public int count;
        public List<OrderData> list;
    }

}
