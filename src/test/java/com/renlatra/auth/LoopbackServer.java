/*
 * Answers every request with the status, body and optional ETag given to its constructor. It
 * records each request's method, path, headers and body in calls for the tests to inspect.
 */
package com.renlatra.auth;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A one-answer HTTP server on 127.0.0.1 for the request tests; it records what it was sent.
 */
public class LoopbackServer {
    public static class Call {
        public String method;
        public String path;
        public Map<String, List<String>> headers;
        public String body;
    }

    /**
     * Requests are added on the server's handler thread, hence the lock around add.
     */
    public final List<Call> calls = new ArrayList<>();
    private final HttpServer server;

    public LoopbackServer(final int code, final String body, final String etag) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Call call = new Call();
            call.method = exchange.getRequestMethod();
            // Holds the full request URI, so any query string stays part of path.
            call.path = exchange.getRequestURI().toString();
            // The JDK Headers map turns names into an upper-case first letter and lower-case rest,
            // so tests look up names such as X-tidal-sessionid.
            call.headers = exchange.getRequestHeaders();
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            call.body = out.toString("UTF-8");
            synchronized (calls) {
                calls.add(call);
            }
            if (etag != null) {
                exchange.getResponseHeaders().add("ETag", etag);
            }
            byte[] bytes = body.getBytes("UTF-8");
            // A length of -1 means no response body, whereas 0 would mean a chunked one.
            exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            OutputStream os = exchange.getResponseBody();
            os.write(bytes);
            os.close();
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }
}
