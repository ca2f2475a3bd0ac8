/*
 * Reply wrapping a PullMsgData whose msg list holds PullMsg entries, as in the sample above.
 */
package trading.yunex.com.yunex.api;

import java.io.Serializable;
import java.util.LinkedList;

public class PullMsgListData {

    /**
     * ok : true
     * data : {"msg":[{"id":2,"type":"s","content":"Update YUN,PAY EXCHANGE","sys_mark":0,"create_ts":"2019-07-12","beg_ts":"2019-07-12","end_ts":"2019-07-12","update_ts":"2019-07-12"}]}
     * reason : success
     */

    public boolean ok;
    public PullMsgData data;
    public String reason;

    /**
     * Static and Serializable, and LinkedList is Serializable too, so a PullMsgData can be
     * serialized on its own.
     */
    public static class PullMsgData implements Serializable {
        public LinkedList<PullMsg> msg;
    }
}
