/*
 * Reply shape with an int reason whose data wraps a list of NewsData.
 */
package trading.yunex.com.yunex.api;

import java.util.List;

public class MainData {

    public class MData{
        public List<NewsData> news;
    }
    public boolean ok;

    public int reason;

    public MData data;
}
