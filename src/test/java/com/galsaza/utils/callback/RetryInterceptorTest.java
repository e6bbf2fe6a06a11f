/*
 * Checks that RetryInterceptor, added to an OkHttp client, repeats a request whose answer failed.
 * A loopback JDK HTTP server answers 500 to its first call and 200 to every later one, and it
 * counts calls in a field that the handler and the asserts share. Each test builds a fresh client
 * with a given retry count. The number of calls the server saw then tells how many times the
 * interceptor asked.
 */
package com.galsaza.utils.callback;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;

public class RetryInterceptorTest {
    private HttpServer server;
    /**
     * The server's handler thread increments this and the test thread reads it, so it is atomic.
     * JUnit makes a new instance per test, so it starts at zero each time.
     */
    private final AtomicInteger calls = new AtomicInteger();
    private String url;

    @Before
    public void setUp() throws Exception {
        // The first answer is 500, every later one 200.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            int code = calls.incrementAndGet() == 1 ? 500 : 200;
            byte[] body = ("call " + calls.get()).getBytes();
            exchange.sendResponseHeaders(code, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        // Port 0 in the address above lets the OS pick a free port, which is read back here to
        // build the URL.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Response get(int retries) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new RetryInterceptor(retries)).build();
        return client.newCall(new Request.Builder().url(url).build()).execute();
    }

    @Test
    public void aFailedAnswerIsAskedAgain() throws Exception {
        Response response = get(1);
        assertEquals(200, response.code());
        assertEquals("call 2", response.body().string());
        assertEquals(2, calls.get());
    }

    @Test
    public void withoutRetriesTheFailedAnswerIsReturned() throws Exception {
        Response response = get(0);
        assertEquals(500, response.code());
        // The body of the 500 answer is never read, so the response is closed to release its
        // connection.
        response.close();
        assertEquals(1, calls.get());
    }
}
