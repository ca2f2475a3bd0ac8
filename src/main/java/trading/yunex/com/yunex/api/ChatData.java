/*
 * One Serializable chat message; Chat_To and Chat_From are the chatType values 1 and 2.
 */
package trading.yunex.com.yunex.api;

import java.io.Serializable;

public class ChatData implements Serializable{
    public int userId;
    public String message;
    public String createTime;
    public int chatType;     //发消息类型 0未读 1好友发送, 2自己发送

    public static final int Chat_To = 1;
    public static final int Chat_From = 2;
}
