/*
 * Checks TuneInLogin.logout against a JDK HttpServer on a free loopback port that answers
 * /token/revoke, with baseUrl swapped in setUp and restored in tearDown. The handler records the
 * method and UTF-8 body of each request and replies with the status field and no body. The looper
 * runs in PAUSED mode, so logoutAndWait polls, idling the main looper every ten milliseconds until
 * a result is recorded or five seconds pass.
 */
package com.zentalia.tuneIn.api.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;
import com.zentalia.tuneIn.api.callback.RequestCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TuneInLoginTest {
    private HttpServer server;
    /**
     * Synchronized because the server thread adds to it while the test thread reads it.
     */
    private final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> results = new ArrayList<String>();
    /**
     * Volatile so the handler thread sees a status the test sets before calling logout.
     */
    private volatile int status = 200;
    private String oldBaseUrl;

    private final RequestCallback callback = new RequestCallback() {
        @Override
        public void onSuccess() {
            results.add("success");
        }

        @Override
        public void onFail() {
            results.add("fail");
        }
    };

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/token/revoke", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            bodies.add(exchange.getRequestMethod() + " " + buf.toString("UTF-8"));
            // A length of -1 sends the headers with no response body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        oldBaseUrl = TuneInLogin.baseUrl;
        TuneInLogin.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        TuneInLogin.baseUrl = oldBaseUrl;
        server.stop(0);
    }

    private void logoutAndWait(String refreshToken) throws InterruptedException {
        new TuneInLogin(RuntimeEnvironment.getApplication()).logout(refreshToken, callback);
        long end = System.currentTimeMillis() + 5000;
        // Idling inside the loop lets callbacks posted to the paused main looper run; the deadline
        // keeps a missing callback from hanging the test.
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void logoutRevokesTheRefreshToken() throws Exception {
        logoutAndWait("r-1");
        assertEquals("[success]", results.toString());
        // The refresh token goes up as a form field in a POST body.
        assertEquals("[POST refresh_token=r-1]", bodies.toString());
    }

    @Test
    public void errorAnswerOrNoServerIsAFailure() throws Exception {
        status = 401;
        logoutAndWait("r-1");
        assertEquals("[fail]", results.toString());

        results.clear();
        // With the server stopped the connection fails, and that must also report fail.
        server.stop(0);
        logoutAndWait("r-1");
        assertEquals("[fail]", results.toString());
        // Only the 401 request reached the server; the second attempt found no listener.
        assertTrue(bodies.size() == 1);
    }
}
