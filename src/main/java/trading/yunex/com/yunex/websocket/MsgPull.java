/*
 * The shape of a push frame that has no type: a tag plus a chat payload.
 */
package trading.yunex.com.yunex.websocket;

import trading.yunex.com.yunex.api.ChatData;

public class MsgPull {
    public ChatData data;
    public String tag;
}
