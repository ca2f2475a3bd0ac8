/*
 * Runs a real JDK HTTP server on loopback for tests and gives its handlers small helpers. start
 * binds the server, url builds addresses from the chosen port, request and reply read and answer
 * one exchange, and await pumps Robolectric's paused main looper so that callbacks posted there
 * run while a test waits.
 */
package cn.dorrarel.framework;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Test support: a JDK HTTP server on 127.0.0.1 (free port) and a main-looper wait. */
public final class Loopback {

    public static HttpServer start(HttpHandler handler) throws IOException {
        // Port 0 lets the system pick a free port, so url has to read it back from the server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies until read returns -1 and leaves the stream open for the caller to close.
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Request line query plus body, as one string. */
    public static String request(HttpExchange ex) throws IOException {
        // getRawQuery keeps percent escapes and gives null when the URL has no query, so a bare
        // POST yields "null\n" followed by the body.
        return ex.getRequestURI().getRawQuery() + "\n" + new String(read(ex.getRequestBody()), "UTF-8");
    }

    public static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] data = body.getBytes("UTF-8");
        // The declared length must equal the bytes written.
        ex.sendResponseHeaders(code, data.length);
        OutputStream os = ex.getResponseBody();
        os.write(data);
        os.close();
    }

    /** Idles the paused main looper until the condition holds (10 s at most). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 400 rounds of 25 ms bound the wait near 10 s; on timeout it returns quietly and the
        // caller's assertions catch it.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(25);
        }
        // A last idle drains whatever was posted in the final round.
        shadowOf(getMainLooper()).idle();
    }
}
