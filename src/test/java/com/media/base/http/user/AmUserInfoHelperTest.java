package com.media.base.http.user;

import com.media.base.callback.RequestCallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AmUserInfoHelperTest {
    private HttpServer server;
    private String savedUrl;

    private Object result;
    private Exception error;

    @Before
    public void startProfileServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers the profile only for the token "good", as Amazon does for a valid token.
        server.createContext("/user/profile", exchange -> {
            boolean valid = "Bearer good".equals(exchange.getRequestHeaders().getFirst("Authorization"));
            byte[] body = (valid ? "{\"user_id\":\"amzn1.account.U1\",\"email\":\"u1@example.com\"}"
                    : "{\"error\":\"invalid_token\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(valid ? 200 : 401, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        savedUrl = AmUserInfoHelper.profileUrl;
        AmUserInfoHelper.profileUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/user/profile";
    }

    @After
    public void stopProfileServer() {
        AmUserInfoHelper.profileUrl = savedUrl;
        server.stop(0);
    }

    private void request(String token) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        new AmUserInfoHelper().requestUserInfo(token, new RequestCallback() {
            @Override
            public void onError(Exception e) {
                error = e;
                done.countDown();
            }

            @Override
            public void onSuccess(Object object) {
                result = object;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void aValidTokenGivesTheProfile() throws Exception {
        request("good");
        assertNull(error);
        assertTrue(result.toString().contains("\"user_id\":\"amzn1.account.U1\""));
    }

    @Test
    public void aRefusedTokenIsAnError() throws Exception {
        request("expired");
        assertNull(result);
        assertEquals("user profile failed: 401", error.getMessage());
    }
}
