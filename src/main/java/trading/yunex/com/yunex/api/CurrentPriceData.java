/*
 * Reply shape for one price snapshot; both the outer and the inner class are Serializable.
 */
package trading.yunex.com.yunex.api;

import java.io.Serializable;

public class CurrentPriceData implements Serializable {
    public class CPrice implements Serializable {
        public String amount;
        public String close_price;
        public String coin_pair;
        public String cur_price;
        public String max_price;
        public String min_price;
        public String open_price;
        /**
         * The only numeric field in CPrice; all the prices, amount and volume are strings.
         */
        public float rate;
        public String ts;
        public String volume;
    }
    public CPrice data;

    public boolean ok;
    public String reason;
}
