package trading.yunex.com.yunex;

import trading.yunex.com.yunex.api.ActName;

/**
 * One prize of the reward log: the activity's name per language, the time (epoch), the amount
 * and the coin.
 */
public class RewardData {
    public ActName act_name;
    public String create_ts;
    public String amount;
    public String symbol;
}
