/*
 * A coin description in three languages, with each field mapped by fastjson from its own JSON key.
 */
package trading.yunex.com.yunex.api;

import com.alibaba.fastjson.annotation.JSONField;

public class CoinDesc {

    @JSONField(name = "en")
    public String descEn;

    @JSONField(name = "zh-cn")
    public String descZh;

    @JSONField(name = "zh-hk")
    public String descHk;
}
