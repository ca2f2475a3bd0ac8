/*
 * Reply shape whose data holds a single int count.
 */
package trading.yunex.com.yunex.api;

public class ChatUnreadCount {
    public class Data{
        public int count;
    }

    public boolean ok;
    public String reason;
    public Data data;
}
