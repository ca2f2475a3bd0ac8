/*
 * Reply shape whose data maps string keys to integer counts.
 */
package trading.yunex.com.yunex.api;

import java.util.Map;

public class ChatCountMap {
    public boolean ok;
    public String reason;
    public Map<String, Integer> data;
}
