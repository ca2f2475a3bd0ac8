/*
 * Reply shape holding one BX record with text, event id, coin name and coin amount. Both the outer
 * and the inner class are Serializable.
 */
package trading.yunex.com.yunex.api;

import java.io.Serializable;

public class BaoXiangData implements Serializable {
    public class BX implements Serializable {
        public String doc;
        public String event_id;
        public String coin_name;
        public String coin_volume;
    }

    public boolean ok;
    public String reason;
    public BX data;

}
