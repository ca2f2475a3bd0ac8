/*
 * Holds a name in English, simplified Chinese and traditional Chinese, each read by fastjson from
 * its own JSON key.
 */
package trading.yunex.com.yunex.api;

import com.alibaba.fastjson.annotation.JSONField;

public class ActName {
    @JSONField(name ="en")
    public String en ;

    @JSONField(name = "zh-cn")
    public String zh ;

    @JSONField(name = "zh-hk")
    public String hk ;
}
