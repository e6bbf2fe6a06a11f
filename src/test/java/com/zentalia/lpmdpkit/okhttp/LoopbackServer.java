/*
 * Runs a JDK HttpServer on a free loopback port with one handler for every path. Tests enqueue
 * responses, run the code under test, then inspect requests; answers is guarded by the instance
 * lock because handle runs on the server's threads while enqueue runs on the test thread. When
 * redirectSharedClient has been called, stop must follow it so the shared client is put back for
 * the next test.
 */
package com.zentalia.lpmdpkit.okhttp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Test server on 127.0.0.1: answers with the queued responses in order (404 when none is left)
 * and records each request. redirectSharedClient points the app's shared client at it, whatever
 * host the code names.
 */
public class LoopbackServer {

    /**
     * One received request; the fields are filled on the server thread before the object is added
     * to requests.
     */
    public static class Recorded {
        public String method;
        public String path;
        public String authorization;
        public String contentType;
        public String body;
    }

    private final HttpServer server;
    /**
     * Pairs of status code as text and response body, consumed from the front in the order they
     * were enqueued.
     */
    private final LinkedList<String[]> answers = new LinkedList<>();
    /**
     * Synchronized because handle appends on a server thread while tests read it from the test
     * thread.
     */
    public final List<Recorded> requests = Collections.synchronizedList(new ArrayList<Recorded>());
    /**
     * The shared client saved by redirectSharedClient; while it stays null, stop leaves the shared
     * client untouched.
     */
    private OkHttpClient original;

    public LoopbackServer() throws IOException {
        // Port 0 lets the system choose a free port; url and redirectSharedClient read the chosen
        // one back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void enqueue(int code, String body) {
        answers.add(new String[]{String.valueOf(code), body});
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void redirectSharedClient() {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        original = utils.httpClient;
        final int port = server.getAddress().getPort();
        utils.httpClient = original.newBuilder().addInterceptor(chain -> {
            Request request = chain.request();
            HttpUrl url = request.url().newBuilder().scheme("http").host("127.0.0.1").port(port).build();
            return chain.proceed(request.newBuilder().url(url).build());
        }).build();
    }

    public void stop() {
        if (original != null) {
            OkHttpUtils.getInstance().httpClient = original;
        }
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Recorded r = new Recorded();
        r.method = exchange.getRequestMethod();
        r.path = exchange.getRequestURI().toString();
        r.authorization = exchange.getRequestHeaders().getFirst("Authorization");
        r.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        r.body = read(exchange.getRequestBody());
        requests.add(r);
        String[] answer;
        synchronized (this) {
            // When the queue is empty the reply is 404 with an empty body.
            answer = answers.isEmpty() ? new String[]{"404", ""} : answers.removeFirst();
        }
        byte[] bytes = answer[1].getBytes(StandardCharsets.UTF_8);
        // For HttpServer a length of -1 means no response body, whereas 0 would mean chunked
        // encoding of unknown length.
        exchange.sendResponseHeaders(Integer.parseInt(answer[0]), bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Reads until the end of the stream and decodes all the bytes at once, so a multibyte
        // character split across two buffers still decodes intact.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
