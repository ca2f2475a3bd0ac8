/*
 * Reply for a paged log: ok and reason beside a RedData that holds total and a list of RedLog
 * entries. Each RedLog in turn holds a bonus list and a yun list, so data nests from this wrapper
 * to RedData, to RedLog, then to the entry types. Check ok before reading data, which stays null
 * until set.
 */
package trading.yunex.com.yunex.api;

import java.util.List;

public class RedListData {

    /**
     * ok : true
     * data : {"total":3,"logs":[{"yun":[],"ds":"2019-07-29","bonus":[{"bonus":"200","symbol":"GW","factor":"1059374.00000000"},{"bonus":"5300","symbol":"BTC","factor":"1059374.00000000"},{"bonus":"10120","symbol":"ETH","factor":"48944155.27810000"}],"ts":1564329600},{"yun":[],"ds":"2019-07-28","bonus":[{"bonus":"6373.44","symbol":"YUNT","factor":"107800.00000000"},{"bonus":"1076.16","symbol":"GW","factor":"382619.00000000"},{"bonus":"0.00000000","symbol":"YUN","factor":"250538.10000000"},{"bonus":"0.02053872","symbol":"BTC","factor":"250538.10000000"},{"bonus":"0.00000000","symbol":"ETH","factor":"250538.10000000"},{"bonus":"0.00000000","symbol":"EOS","factor":"250538.10000000"},{"bonus":"100.00000000","symbol":"YUNT","factor":"250538.10000000"}],"ts":1564244400},{"yun":[{"type":"release","value":"5000000"}],"ds":"2019-07-22","bonus":[{"bonus":"12032","symbol":"YUNT","factor":"204400.00000000"},{"bonus":"1150.2863","symbol":"GW","factor":"204020.33580000"},{"bonus":"0.03082640","symbol":"BTC","factor":"204020.33580000"},{"bonus":"0.00000000","symbol":"ETH","factor":"204020.33580000"}],"ts":1563782400}]}
     * reason : success
     */

    public boolean ok;
    public RedData data;
    public String reason;

    /**
     * Non-static inner class, so creating a RedData needs an enclosing RedListData. In the sample
     * total is 3 and logs has three entries; nothing here keeps the two in step.
     */
    public class RedData {

        /**
         * total : 3
         * logs : [{"yun":[],"ds":"2019-07-29","bonus":[{"bonus":"200","symbol":"GW","factor":"1059374.00000000"},{"bonus":"5300","symbol":"BTC","factor":"1059374.00000000"},{"bonus":"10120","symbol":"ETH","factor":"48944155.27810000"}],"ts":1564329600},{"yun":[],"ds":"2019-07-28","bonus":[{"bonus":"6373.44","symbol":"YUNT","factor":"107800.00000000"},{"bonus":"1076.16","symbol":"GW","factor":"382619.00000000"},{"bonus":"0.00000000","symbol":"YUN","factor":"250538.10000000"},{"bonus":"0.02053872","symbol":"BTC","factor":"250538.10000000"},{"bonus":"0.00000000","symbol":"ETH","factor":"250538.10000000"},{"bonus":"0.00000000","symbol":"EOS","factor":"250538.10000000"},{"bonus":"100.00000000","symbol":"YUNT","factor":"250538.10000000"}],"ts":1564244400},{"yun":[{"type":"release","value":"5000000"}],"ds":"2019-07-22","bonus":[{"bonus":"12032","symbol":"YUNT","factor":"204400.00000000"},{"bonus":"1150.2863","symbol":"GW","factor":"204020.33580000"},{"bonus":"0.03082640","symbol":"BTC","factor":"204020.33580000"},{"bonus":"0.00000000","symbol":"ETH","factor":"204020.33580000"}],"ts":1563782400}]
         */

        public int total;
        /**
         * A log may carry an empty yun array, as two of the three sample logs do, while each
         * sample log has a non-empty bonus list.
         */
        public List<RedLog> logs;
    }
}
