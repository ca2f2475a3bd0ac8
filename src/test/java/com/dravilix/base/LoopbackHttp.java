/*
 * Starts a JDK HTTP server on a free loopback port with a handler at the given path and a cached
 * thread pool, builds URLs from the port it chose, and polls a condition for a bounded time for
 * tests that wait on work done on other threads.
 */
package com.dravilix.base;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** Test support: an HTTP server on 127.0.0.1 at a free port, and a bounded wait. */
public final class LoopbackHttp {
    private LoopbackHttp() {
    }

    public static HttpServer start(String path, HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, handler);
        // A cached pool lets overlapping requests run in parallel instead of queuing behind one
        // another.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Polls the condition for up to 10 s. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is fixed before polling, so the wait stays near 10 s however long each
        // check takes.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        // One last check after the deadline; the caller gets false and asserts on it.
        return condition.call();
    }
}
