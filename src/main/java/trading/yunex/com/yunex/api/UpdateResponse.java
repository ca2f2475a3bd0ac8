/*
 * Reply whose data gives a force flag, url, describe text and version fields; reason is an int
 * here.
 */
package trading.yunex.com.yunex.api;

public class UpdateResponse {
    public boolean ok;
    public UpdateData data;
    public int reason;

    public class UpdateData {
        public boolean force;
        public String url;
        public String describe;
        public String version_name,version_code;
        public String time;
    }
}
