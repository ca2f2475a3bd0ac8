/*
 * Callbacks for WebSocket events; GetMsgService implements them and hands the listener to
 * ConnectSingle.
 */
package trading.yunex.com.yunex.websocket;

import org.java_websocket.handshake.ServerHandshake;

public interface MsgListener {
    void onOpen(ServerHandshake serverHandshake);

    void onMessage(String s);

    void onClose(int i, String s, boolean b);

    void onError(Exception e);
}
