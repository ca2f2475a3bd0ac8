/*
 * Reply shape listing KLine entries, each a timestamp with its values held as a list of strings.
 */
package trading.yunex.com.yunex.api;

import java.util.List;

public class KLineData {
    public class KLine{
        public String ts;
        public List<String> v;
    }
    public boolean ok;
    public String reason;
    public String ts;
    public List<KLine> data;

}
