/*
 * Paged reply whose data holds total and a res list of ZhangdanData.
 */
package trading.yunex.com.yunex.api;

import java.util.List;

public class ZhangdanResponse{

    public boolean ok;
    public RData data;
    public String reason;
public class RData {
        public int total;
        public List<ZhangdanData> res;
    }
}
