/*
 * Reply shape carrying a list of ChatData messages.
 */
package trading.yunex.com.yunex.api;

import java.util.List;

public class ChatResponse {
    public boolean ok;
    public String reason;
    public List<ChatData> data;
}
