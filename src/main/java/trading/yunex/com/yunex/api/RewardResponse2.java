/*
 * Paged reply like RewardResponse, but its list holds RewardListData entries.
 */
package trading.yunex.com.yunex.api;

import java.util.List;

public class RewardResponse2 {

    public boolean ok;
    public RData data;
    public String reason;

    public class RData {

        public int total;
        public List<RewardListData> list;
    }

}
