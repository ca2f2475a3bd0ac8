/*
 * A kline push: a type, plus a coin pair, tag, timestamp string and list of string values.
 */
package trading.yunex.com.yunex.websocket.entity;

import java.util.List;

/**
 * K线
 */
public class KLinePullData {
    public String type;
    public KLinePull data;

    public class KLinePull {
        public String coin_pair;
        public String tag;
        public String ts;
        public List<String> v;
    }
}
