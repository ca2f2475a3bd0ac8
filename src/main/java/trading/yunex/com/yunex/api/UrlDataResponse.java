/*
 * Reply whose data holds seven named strings; reason is an int here.
 */
package trading.yunex.com.yunex.api;

public class UrlDataResponse {

    public boolean ok;
    public UrlData data;
    public int reason;

    public class UrlData {

        public String help,invite,chest,fees,
                extrade,costmap,redpack;
    }
}
