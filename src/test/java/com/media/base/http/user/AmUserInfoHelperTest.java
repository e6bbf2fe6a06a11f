/*
 * Tests AmUserInfoHelper.requestUserInfo against a LoopbackServer that the shared HTTP client is
 * redirected to, with one canned response queued per request. Outcome turns the asynchronous
 * RequestCallback into a blocking wait, so each test checks the value or error delivered and the
 * request the server saw.
 */
package com.media.base.http.user;

import com.media.base.callback.RequestCallback;
import com.zentalia.lpmdpkit.okhttp.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AmUserInfoHelperTest {

    private LoopbackServer server;

    private static class Outcome implements RequestCallback {
        /**
         * Either callback counts it down once, and the value or error written before that is
         * visible to the thread that returns from await.
         */
        final CountDownLatch latch = new CountDownLatch(1);
        Object value;
        Exception error;

        @Override
        public void onSuccess(Object object) {
            value = object;
            latch.countDown();
        }

        @Override
        public void onError(Exception e) {
            error = e;
            latch.countDown();
        }

        Outcome await() throws InterruptedException {
            // Fails the test if neither callback arrives within five seconds.
            assertTrue("no callback", latch.await(5, TimeUnit.SECONDS));
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer();
        server.redirectSharedClient();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void readsTheProfileWithTheToken() throws Exception {
        server.enqueue(200, "{\"user_id\":\"amzn1.account.A\",\"email\":\"a@example.com\"}");
        Outcome outcome = new Outcome();
        new AmUserInfoHelper().requestUserInfo("T1", outcome);

        // The response body comes back as the raw JSON string, not parsed.
        assertEquals("{\"user_id\":\"amzn1.account.A\",\"email\":\"a@example.com\"}", outcome.await().value);
        assertEquals("/user/profile", server.requests.get(0).path);
        // The token is sent as a Bearer authorization header.
        assertEquals("Bearer T1", server.requests.get(0).authorization);
    }

    @Test
    public void aRejectedTokenOrAnEmptyReplyIsAnError() throws Exception {
        server.enqueue(401, "{\"error\":\"invalid_token\"}");
        Outcome rejected = new Outcome();
        new AmUserInfoHelper().requestUserInfo("old", rejected);
        // A 401 reply is delivered to onError, with the status code in its message.
        assertTrue(rejected.await().error.getMessage().contains("401"));

        server.enqueue(200, "");
        Outcome empty = new Outcome();
        new AmUserInfoHelper().requestUserInfo("T1", empty);
        assertNull(empty.await().value);
        // An empty body with status 200 still counts as an error, and value stays null.
        assertTrue(empty.error != null);
    }
}
