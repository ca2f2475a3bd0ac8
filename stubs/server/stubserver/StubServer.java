package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * Stand-in for the app's backend (HTTP API and push websocket), written from the app's callers. It keeps
 * its own state and computes every answer from the requests. HTTP and websocket share one loopback port:
 * a small front reads each connection's request head and hands it to the JDK HTTP server or to the
 * websocket server.
 */
public class StubServer {
    /** A request: merged query, form and JSON body parameters, headers, and the caller's user (or null). */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Request(String path, Map<String, List<String>> headers, byte[] body) {
            this.path = path;
            this.headers = headers;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int otherwise) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (RuntimeException e) {
                return otherwise;
            }
        }

        public long longParam(String name) {
            try {
                return Long.parseLong(params.get(name).trim());
            } catch (RuntimeException e) {
                return 0;
            }
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }
    }

    public final State state = new State();
    public final Users users = new Users();
    public final Ledger ledger = new Ledger();
    public final Assets assets = new Assets(state, users, ledger);
    /** The C2C market, made by C2CSide. */
    public C2C c2c;
    public final PushServer push;
    private final Map<String, Function<Request, Object>> routes = new HashMap<>();
    private final HttpServer http;
    private final ServerSocket front;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });

    public static StubServer start() throws IOException {
        return new StubServer();
    }

    private StubServer() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        push = new PushServer(new InetSocketAddress(loopback, 0));
        push.start();
        push.awaitStart();
        front = new ServerSocket(0, 50, loopback);
        Routes.register(this);
        pool.execute(this::accept);
    }

    /** host:port of the front, the value of the app's `server` setting. */
    public String address() {
        return "127.0.0.1:" + front.getLocalPort();
    }

    public void route(String path, Function<Request, Object> handler) {
        routes.put(path, handler);
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
        }
        http.stop(0);
        try {
            push.stop(100);
        } catch (InterruptedException ignored) {
        }
        pool.shutdownNow();
    }

    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                pool.execute(() -> forward(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Reads the request head, then pipes the connection to the websocket server or the HTTP server. */
    private void forward(Socket client) {
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                head.write(b);
                byte[] h = head.toByteArray();
                int n = h.length;
                if (n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n') {
                    break;
                }
            }
            String text = head.toString("ISO-8859-1").toLowerCase();
            int port = text.contains("upgrade: websocket") ? push.getPort() : http.getAddress().getPort();
            Socket backend = new Socket(InetAddress.getLoopbackAddress(), port);
            backend.getOutputStream().write(head.toByteArray());
            pool.execute(() -> pipe(backend, client));
            pipe(client, backend);
        } catch (IOException e) {
            close(client);
        }
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        }
        close(from);
        close(to);
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        path = URLDecoder.decode(path, "UTF-8").trim();
        while (path.endsWith("/") && path.length() > 1) {
            path = path.substring(0, path.length() - 1).trim();
        }
        byte[] body = readAll(ex.getRequestBody());
        Request req = new Request(path, ex.getRequestHeaders(), body);
        parseQuery(ex.getRequestURI().getRawQuery(), req.params);
        String type = req.header("Content-Type");
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type != null && type.contains("x-www-form-urlencoded")) {
            parseQuery(text, req.params);
        } else if (text.startsWith("{")) {
            JSONObject json = JSON.parseObject(text);
            for (String key : json.keySet()) {
                req.params.put(key, json.getString(key));
            }
        }
        Function<Request, Object> handler = routes.get(path);
        byte[] out;
        String contentType = "application/json;charset=UTF-8";
        if (handler == null && path.startsWith("/page/")) {
            // The web pages the banners, notices and app settings point at: a plain page titled with its name.
            String name = path.substring("/page/".length());
            out = ("<html><head><title>" + name + "</title></head><body><h1>" + name + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
            contentType = "text/html;charset=UTF-8";
        } else if (handler == null) {
            out = JSON.toJSONString(State.fail(404), SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
        } else {
            Object reply;
            try {
                reply = handler.apply(req);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = State.fail(500);
            }
            if (reply instanceof byte[]) {
                out = (byte[]) reply;
                contentType = "application/octet-stream";
            } else {
                out = (reply instanceof String ? (String) reply : JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue)).getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static void parseQuery(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
