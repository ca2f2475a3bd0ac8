/*
 * Maps only the type field of a push; any other JSON fields are left unread.
 */
package trading.yunex.com.yunex.websocket.entity;

/**
 * 推送基类
 * 用于解析推送
 */
public class BasePull  {
    public String type;

}
