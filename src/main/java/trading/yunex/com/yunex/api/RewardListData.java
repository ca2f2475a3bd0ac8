/*
 * One reward list entry: a symbol, a timestamp string and a list of BonusData, listed by
 * RewardResponse2.
 */
package trading.yunex.com.yunex.api;

import java.util.List;

public class RewardListData {
    /**
     * symbol : ETH
     * timestamp : 2019-07-14
     * bonus : [{"bonus":"100000000.67","symbol":"ETH","factor":"1.1"},{"bonus":"100000000.67","symbol":"GW","factor":"1.1"}]
     */

    public String symbol;
    public String timestamp;
    public List<BonusData> bonus;

}
