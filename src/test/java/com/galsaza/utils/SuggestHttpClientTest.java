/*
 * Checks that SuggestHttpClient posts a form to the suggest endpoint and hands a successful answer
 * to a Handler. A local HttpServer answers on the address the client posts to; it echoes the q
 * field into a small JSON reply and returns 400 when q is missing. post sends one request and
 * waits until the server has answered. awaitMessages then runs the main looper so the handler can
 * record what the client sent back.
 */
package com.galsaza.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SuggestHttpClientTest {
    private HttpServer server;
    /**
     * Filled on the main looper thread by handler.
     */
    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain(msg) copies the message because the looper recycles the original once
            // handleMessage returns.
            messages.add(Message.obtain(msg));
        }
    };
    /**
     * Written on the server's thread and read by post on the test thread, hence volatile; each
     * test runs on a fresh instance, so it starts at 0.
     */
    private volatile int answered;

    /** Stand-in for the suggest server (so.ard.iyyin.com in src/test/hosts): suggestions for the posted word q. */
    @Before
    public void setUp() throws Exception {
        // Binds a fixed loopback address on port 80; a backlog of 0 leaves the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.31", 80), 0);
        server.createContext("/suggest.do", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Reads the whole request body until read returns -1 or 0.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            // Decoding the whole form is enough for the single field these tests post; a field not
            // named q leaves q empty.
            String form = URLDecoder.decode(body.toString("UTF-8"), "UTF-8");
            String q = form.startsWith("q=") ? form.substring(2) : "";
            byte[] reply = ("{\"data\":[\"" + q + " live\",\"" + q + " remix\"]}").getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            // A missing q gives status 400, but the reply body is still sent.
            exchange.sendResponseHeaders(q.isEmpty() ? 400 : 200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
            answered++;
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void post(String name, String value) throws InterruptedException {
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair(name, value));
        SuggestHttpClient.postSuggestRequest(handler, params);
        // Waits up to 500 × 10 ms = 5 s for the server's first answer, not for the client's
        // message.
        for (int i = 0; i < 500 && answered == 0; i++) {
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until a message came or the wait ran out. */
    private void awaitMessages(int millis) throws InterruptedException {
        // Idles the main looper every 10 ms, at most millis / 10 times, e.g. 500 rounds for 5000.
        for (int i = 0; i < millis / 10 && messages.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle delivers a message posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void suggestionsReachTheHandler() throws Exception {
        post("q", "Adèle");
        awaitMessages(5000);
        assertEquals(1, messages.size());
        // The message carries what 1 and the raw JSON text as obj; the accented name must survive
        // UTF-8 encoding in both directions.
        assertEquals(1, messages.get(0).what);
        assertEquals("{\"data\":[\"Adèle live\",\"Adèle remix\"]}", messages.get(0).obj);
    }

    @Test
    public void errorStatusSendsNothing() throws Exception {
        // The field is named word, so the server answers 400, and the 300 ms wait then shows that
        // no message follows.
        post("word", "x");
        awaitMessages(300);
        assertTrue(answered > 0);
        assertTrue(messages.isEmpty());
    }
}
