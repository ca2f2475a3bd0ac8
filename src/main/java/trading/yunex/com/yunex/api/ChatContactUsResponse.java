/*
 * Reply shape carrying a list of ChatContactUsData messages.
 */
package trading.yunex.com.yunex.api;

import java.util.List;

public class ChatContactUsResponse {
    public boolean ok;
    public String reason;
    public List<ChatContactUsData> data;
}
