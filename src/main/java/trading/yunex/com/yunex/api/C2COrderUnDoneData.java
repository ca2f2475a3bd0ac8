/*
 * Reply shape with a total and a list of C2COrder entries.
 */
package trading.yunex.com.yunex.api;

import java.util.List;

public class C2COrderUnDoneData {
    public class OrderUnDone {
        public int total;
        public List<C2COrder> list;
    }
    public boolean ok;
    public String reason;
    public OrderUnDone data;
    /**
     * Starts at -1 until it is assigned, so 0 and 1 are never the default.
     */
    public int type = -1;
}
