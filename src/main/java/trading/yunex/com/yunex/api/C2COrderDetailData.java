/*
 * Reply shape whose data holds one OderDetail trade plus a ts string.
 */
package trading.yunex.com.yunex.api;

public class C2COrderDetailData {
    public class OderDetailData{
        public OderDetail trade;
        public String ts;
    }
    public boolean ok;
    public String reason;
    public OderDetailData data;
}
