/*
 * A notification push with string message text, id, image url, time and cid fields.
 */
package trading.yunex.com.yunex.websocket.entity;

/**
 * 通知推送
 */
public class ShockMessage{
    public String msg;
    public String id;
    public String imgurl;
    public String time;
    public String cid;
}
