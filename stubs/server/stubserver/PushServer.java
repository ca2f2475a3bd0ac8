package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The push side of the backend stand-in, at /ws: each connection subscribes to tags with
 * {"cancel":0|1,"tags":[...]} ("token:&lt;t&gt;" binds it to a user and stays on cancel); pushes go to the
 * connections holding a tag.
 */
public class PushServer extends WebSocketServer {
    private final Map<WebSocket, Set<String>> tags = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    PushServer(InetSocketAddress address) {
        super(address);
        setReuseAddr(true);
    }

    void awaitStart() {
        try {
            started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Tags of every open connection, for tests and the server's own pushes. */
    public Set<String> tagsOf(WebSocket conn) {
        return tags.get(conn);
    }

    public int connectionCount() {
        return tags.size();
    }

    /** Sends the message to every connection subscribed to the tag; returns how many got it. */
    public int push(String tag, Object message) {
        String text = message instanceof String ? (String) message : JSON.toJSONString(message);
        int sent = 0;
        for (Map.Entry<WebSocket, Set<String>> e : tags.entrySet()) {
            if (e.getValue().contains(tag) && e.getKey().isOpen()) {
                e.getKey().send(text);
                sent++;
            }
        }
        return sent;
    }

    /** Sends the message to every open connection. */
    public void pushAll(Object message) {
        broadcast(message instanceof String ? (String) message : JSON.toJSONString(message));
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        tags.put(conn, ConcurrentHashMap.newKeySet());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        tags.remove(conn);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JSONObject json;
        try {
            json = JSON.parseObject(message);
        } catch (RuntimeException e) {
            return;
        }
        Set<String> own = tags.get(conn);
        if (json == null || own == null) {
            return;
        }
        if ("login".equals(json.getString("action")) && json.getString("tk") != null) {
            own.add("token:" + json.getString("tk"));
            return;
        }
        JSONArray list = json.getJSONArray("tags");
        if (list == null) {
            return;
        }
        boolean cancel = json.getIntValue("cancel") == 1;
        for (int i = 0; i < list.size(); i++) {
            String tag = list.getString(i);
            if (cancel && !tag.startsWith("token:") && !tag.startsWith("platform:")) {
                own.remove(tag);
            } else if (!cancel) {
                own.add(tag);
            }
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onStart() {
        setConnectionLostTimeout(60);
        started.countDown();
    }
}
