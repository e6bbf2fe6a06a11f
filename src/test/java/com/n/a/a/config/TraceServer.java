/*
 * Serves the trace endpoints on a loopback port and picks each answer by the end of the request
 * path. /versions answers with versionsCode and versions, /download answers with config, and
 * /upload decrypts the body and records it. Any other path gets a 404. Tests set the answer fields
 * before the client calls, then read uploads and queries afterwards.
 */
package com.n.a.a.config;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The trace server on loopback for the tests: the version list, the config file and the
 * encrypted uploads, which it keeps decrypted, one list of lines per upload.
 */
class TraceServer {
    /**
     * Holds one entry per accepted upload, the decrypted text split at newlines. A body that fails
     * to decrypt is answered with 400 and is not recorded.
     */
    final List<String[]> uploads = new CopyOnWriteArrayList<>();
    /**
     * Each request is recorded as path?query, and a request without a query is recorded with null
     * after the question mark.
     */
    final List<String> queries = new CopyOnWriteArrayList<>();
    /**
     * These fields are volatile because the test thread sets them while the server's handler
     * thread reads them.
     */
    volatile int versionsCode = 200;
    volatile String versions = "{\"versions\":[]}";
    volatile String config = "{}";
    volatile String uploadAnswer = "{}";
    /**
     * When this is null, no switch header is sent.
     */
    volatile String switchHeader;
    private final HttpServer server;

    TraceServer() throws IOException {
        // Port 0 lets the system pick a free port, which base reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                queries.add(path + "?" + ex.getRequestURI().getQuery());
                // The body is read for every request, though only uploads use it.
                byte[] body = read(ex.getRequestBody());
                if (path.endsWith("/versions")) {
                    answer(ex, versionsCode, versions);
                } else if (path.endsWith("/download")) {
                    answer(ex, 200, config);
                } else if (path.endsWith("/upload")) {
                    try {
                        uploads.add(decrypt(body).split("\n"));
                    } catch (Exception e) {
                        answer(ex, 400, "");
                        return;
                    }
                    if (switchHeader != null) {
                        ex.getResponseHeaders().add(UbtSwitch.switchHeader, switchHeader);
                    }
                    answer(ex, 200, uploadAnswer);
                } else {
                    answer(ex, 404, "");
                }
            }
        });
        server.start();
    }

    String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange ex, int code, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        // A length of -1 tells HttpServer there is no body, whereas 0 would mean a chunked one.
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String decrypt(byte[] data) throws Exception {
        // The key is the 16-byte MD5 digest of the string, so AES runs with a 128-bit key in ECB
        // mode with PKCS5 padding.
        byte[] key = MessageDigest.getInstance("MD5").digest("YOUR_TRACE_KEY".getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }
}
