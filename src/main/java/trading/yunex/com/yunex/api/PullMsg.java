/*
 * Serializable message record whose fields are all int or String, so it serializes inside
 * PullMsgListData.PullMsgData without extra work.
 */
package trading.yunex.com.yunex.api;

import java.io.Serializable;

public class PullMsg implements Serializable {
    public int id;//": 2,
    public String type;//": "s",
    public String content;//": "Update YUN,PAY EXCHANGE",
    public int sys_mark;//": 0,
    public String create_ts;//": "2019-07-12",
    public String beg_ts;//": "2019-07-12",
    public String end_ts;//": "2019-07-12",
    public String update_ts;//": "2019-07-12"
}
