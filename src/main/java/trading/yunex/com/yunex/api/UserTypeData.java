/*
 * Serializable reply whose MangerData holds a coinId int and userId, feeRate, currency and symbol
 * strings.
 */
package trading.yunex.com.yunex.api;

import java.io.Serializable;

public class UserTypeData implements Serializable {

    public MangerData data;
 public class MangerData implements Serializable {

        public String userId,feeRate, currency, symbol;
        public int coinId;
    }

    public boolean ok;

    public String reason;
}
