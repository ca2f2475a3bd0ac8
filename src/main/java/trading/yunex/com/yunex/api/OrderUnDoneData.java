/*
 * Paged OrderData reply plus a type field that stays -1 until assigned.
 */
package trading.yunex.com.yunex.api;

import java.util.List;

public class OrderUnDoneData {

    public boolean ok;
    public String reason;
    public OrderUnDone data;
    public int type=-1;
 public class OrderUnDone {
        public int count;
        public List<OrderData> list;
    }
}
