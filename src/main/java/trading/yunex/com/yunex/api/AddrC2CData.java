/*
 * One C2C payment account record; realName starts as an empty string rather than null.
 */
package trading.yunex.com.yunex.api;

public class AddrC2CData {
    public String userId;    //用户id
    public int type;
    public String realName = "";
    public String account;//银行卡
    public String channelName;//开户行
    public int payId;//交易id
}
