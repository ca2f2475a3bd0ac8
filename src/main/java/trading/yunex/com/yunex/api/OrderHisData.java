/*
 * Paged reply: data.count beside data.list of OrderResponse rows, where OrderHis is a non-static
 * inner class.
 */
package trading.yunex.com.yunex.api;

import java.io.Serializable;
import java.util.List;

public class OrderHisData implements Serializable {

    public boolean ok;
    public String reason;
    public OrderHis data;
    public class OrderHis {
        public int count;
        public List<OrderResponse> list;
    }
}
