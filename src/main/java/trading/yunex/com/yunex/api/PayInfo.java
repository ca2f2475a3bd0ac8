/*
 * Five payment detail strings, reached through OderDetail.payInfo; each stays null until set.
 */
package trading.yunex.com.yunex.api;

public class PayInfo {

    /**
     * info :
     * remark :
     * realName :
     * account :
     * channelName :
     */

    public String info;
    public String remark;
    public String realName;
    public String account;
    public String channelName;
}
