/*
 * One Serializable message record with an id, text, user id, creation time and an is_staff flag.
 */
package trading.yunex.com.yunex.api;

import java.io.Serializable;

public class ChatContactUsData implements Serializable{
    public String id;
    public String content;
    public int user_id;
    public String create_time;
    public boolean is_staff;
}
