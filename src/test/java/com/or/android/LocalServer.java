/*
 * In-process HTTP server on a free local port for the tests. It keeps the body of the last
 * request, answers POST with "stored" and answers GET with file, or with 404 when file is null.
 * waitClosed drives the main looper while polling a dialog.
 */
package com.or.android;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * 本机测试服务器:记下最后收到的请求体,GET 时返回 file,没有时 404
 */
class LocalServer {
    final HttpServer server;
    volatile byte[] body;
    volatile byte[] file;

    LocalServer() throws IOException {
        // Port 0 lets the system pick a free port, read back by url() and proxy().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                body = ex.getRequestBody().readAllBytes();
                byte[] reply = "POST".equals(ex.getRequestMethod()) ? "stored".getBytes() : file;
                // A length of -1 tells HttpExchange that no body follows.
                ex.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : reply.length);
                if (reply != null)
                    ex.getResponseBody().write(reply);
                ex.close();
            }
        });
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** 代码里的固定地址都经代理到这里 */
    void proxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    static void waitClosed(Dialog dialog) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about 10 seconds; it returns quietly on timeout, so
        // callers assert afterwards.
        for (int i = 0; i < 1000 && dialog.isShowing(); i++) {
            Thread.sleep(10);
            // Idling runs messages posted to the main looper, such as a dismiss from a background
            // task.
            shadowOf(getMainLooper()).idle();
        }
    }
}
