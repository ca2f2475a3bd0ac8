package trading.yunex.com.yunex.websocket;

import com.alibaba.fastjson.JSON;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

import trading.yunex.com.yunex.websocket.entity.UpdateToken;

/**
 * The one push connection of the app. GetMsgService sets the address, the token and the listener,
 * then starts it; every event of the socket goes on to the listener.
 */
public class ConnectSingle {

    private static ConnectSingle instance;

    private String token;
    private String serviceUrl;
    private WebSocketClient mConnect;
    private MsgListener listener;

    private ConnectSingle() {
    }

    public static synchronized ConnectSingle getInstance() {
        if (instance == null) {
            instance = new ConnectSingle();
        }
        return instance;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setServiceUrl(String serviceUrl) {
        // Another address (the test screen's switch of environment) needs a new client: reconnect() keeps the old address.
        if (mConnect != null && !mConnect.getURI().toString().equals(serviceUrl)) {
            mConnect.close();
            mConnect = null;
        }
        this.serviceUrl = serviceUrl;
    }

    /**
     * null until start().
     */
    public WebSocketClient getmConnect() {
        return mConnect;
    }

    public MsgListener getListener() {
        return listener;
    }

    public void setListener(MsgListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the client for the address set last and connects in the background.
     */
    public void start() {
        mConnect = new WebSocketClient(URI.create(serviceUrl)) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                if (listener != null) {
                    listener.onOpen(handshakedata);
                }
            }

            @Override
            public void onMessage(String message) {
                if (listener != null) {
                    listener.onMessage(message);
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                if (listener != null) {
                    listener.onClose(code, reason, remote);
                }
            }

            @Override
            public void onError(Exception ex) {
                if (listener != null) {
                    listener.onError(ex);
                }
            }
        };
        mConnect.connect();
    }

    /**
     * The heartbeat of a logged-in user: a ping frame and the login message with the token,
     * {"action":"login","os":"android","tk":token}. Nothing is sent while the socket is not open.
     */
    public void sendHeart() {
        if (mConnect != null && mConnect.isOpen()) {
            mConnect.sendPing();
            mConnect.send(JSON.toJSONString(new UpdateToken(token)));
        }
    }
}
