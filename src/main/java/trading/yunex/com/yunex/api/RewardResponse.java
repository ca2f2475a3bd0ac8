/*
 * Paged reply whose data holds total and a log list of RewardData.
 */
package trading.yunex.com.yunex.api;

import java.util.List;

import trading.yunex.com.yunex.RewardData;

public class RewardResponse{

    public boolean ok;
    public RData data;
    public String reason;

    public class RData {
        public int total;
        public List<RewardData> log;
    }


}
