/*
 * Drives OkHttpUtils.post2 against a LoopbackServer and checks what reaches the server and how the
 * outcome returns through a ResultCallback. Each test queues a response, posts, then idles the
 * Robolectric main looper until the callback has run, since the result is delivered on the main
 * thread. Any HTTP status, 500 included, is expected in onSuccess as an HttpResult with code, body
 * text and raw bytes; only a transport failure such as a refused connection reaches onFailure2. A
 * fresh server is started before each test and stopped after it.
 */
package com.zentalia.lpmdpkit.okhttp;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseOkHttpClientTest {

    private LoopbackServer server;

    /**
     * Records what a callback received and on which thread; done is the flag that awaitMain polls,
     * and success or failure tells which branch ran.
     */
    private static class Result extends BaseOkHttpClient.ResultCallback<Object> {
        Object success;
        Exception failure;
        boolean done;
        boolean onMainThread;

        @Override
        public void onSuccess(Object result) {
            success = result;
            done = true;
            // Compared against the main looper so the tests can assert the result was handed to
            // the main thread rather than the network thread.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onFailure2(Exception exception) {
            failure = exception;
            done = true;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // Runs the main looper until the posted callback has come, for at most five seconds.
    private static void awaitMain(Result result) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!result.done && System.currentTimeMillis() < end) {
            // idle runs the tasks already posted to the paused main looper; the short sleep gives
            // the network thread time to post the callback before the next pass.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no callback", result.done);
    }

    @Test
    public void post2SendsBodyAndHeadersAndHandsTheResultToTheMainThread() throws Exception {
        server.enqueue(200, "{\"ok\":true}");
        Result result = new Result();
        OkHttpUtils.getInstance().post2(server.url("/cmd"), result,
                Arrays.asList(new BaseOkHttpClient.Header("X-Key", "abc")), "play=1");
        awaitMain(result);

        assertTrue(result.onMainThread);
        HttpResult httpResult = (HttpResult) result.success;
        assertEquals(200, httpResult.code);
        assertEquals("{\"ok\":true}", httpResult.body);
        // bytes carries the same payload as body, here the UTF-8 of the JSON text.
        assertEquals("{\"ok\":true}", new String(httpResult.bytes));
        LoopbackServer.Recorded sent = server.requests.get(0);
        assertEquals("POST", sent.method);
        assertEquals("play=1", sent.body);
    }

    @Test
    public void httpErrorsReachOnSuccessAndTransportErrorsOnFailure2() throws Exception {
        server.enqueue(500, "broken");
        Result httpError = new Result();
        OkHttpUtils.getInstance().post2(server.url("/cmd"), httpError, null, "");
        awaitMain(httpError);
        assertEquals(500, ((HttpResult) httpError.success).code);
        assertEquals("broken", ((HttpResult) httpError.success).body);
        assertNull(httpError.failure);

        // The URL is taken before stop, so the second post targets a port on which nothing is
        // listening any more.
        String closed = server.url("/cmd");
        server.stop();
        Result refused = new Result();
        OkHttpUtils.getInstance().post2(closed, refused, null, "");
        awaitMain(refused);
        assertNull(refused.success);
        assertNotNull(refused.failure);
        // A refused connection yields no HttpResult, an exception in onFailure2, and still a
        // callback on the main thread.
        assertTrue(refused.onMainThread);
    }

    @Test
    public void aRejectedHeaderIsSkippedAndTheOthersAreSent() throws Exception {
        server.enqueue(200, "ok");
        Result result = new Result();
        OkHttpUtils.getInstance().post2(server.url("/cmd"), result, Arrays.asList(
                new BaseOkHttpClient.Header("Bad Name", "x"),
                new BaseOkHttpClient.Header("Authorization", "Bearer t")), "a");
        awaitMain(result);
        assertEquals(200, ((HttpResult) result.success).code);
        assertEquals("Bearer t", server.requests.get(0).authorization);
    }

    @Test
    public void aNullBodyThrowsOnTheCallingThread() {
        Result result = new Result();
        try {
            // A null body throws NullPointerException synchronously, before any request is made,
            // so nothing is recorded and no callback is awaited.
            OkHttpUtils.getInstance().post2(server.url("/cmd"), result, null, null);
            fail();
        } catch (NullPointerException expected) {
            assertTrue(server.requests.isEmpty());
        }
    }
}
