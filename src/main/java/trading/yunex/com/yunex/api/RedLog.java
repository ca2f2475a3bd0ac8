/*
 * One log entry from RedListData: a bonus list of BonusEntity and a yun list of YunEntity, with ts
 * held as a long and ds as a String.
 */
package trading.yunex.com.yunex.api;

import java.util.List;

public class RedLog {
    /**
     * yun : []
     * ds : 2019-07-29
     * bonus : [{"bonus":"200","symbol":"GW","factor":"1059374.00000000"},{"bonus":"5300","symbol":"BTC","factor":"1059374.00000000"},{"bonus":"10120","symbol":"ETH","factor":"48944155.27810000"}]
     * ts : 1564329600
     */

    public long ts;
    public List<BonusEntity> bonus;
    public List<YunEntity> yun;
    public String ds;

}
