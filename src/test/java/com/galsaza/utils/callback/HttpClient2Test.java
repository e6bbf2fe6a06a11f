/*
 * Exercises HttpClient2 and the clients it picks against a loopback HttpServer. The server records
 * each request's method, path, query, body and content type in seen, and answers with the status
 * named by a /code/N path (200 otherwise). It sends "ok" for 200, no body for 304 and "nf" for
 * anything else. Asynchronous calls land in callback, which records the code and body or the
 * failure message and whether it ran on the main looper; await idles that looper until the
 * expected number of entries has arrived. The tests send one request at a time and wait, so the
 * entry order follows the calls.
 */
package com.galsaza.utils.callback;

import android.os.Looper;

import com.galsaza.action.log.firmware.FirmwareLogFetcher;
import com.galsaza.model.DeviceInfoParam;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The speaker's HTTP API answered from a loopback server: the path names the status code, the
 * method and body are echoed back.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClient2Test {
    private HttpServer server;
    private String base;
    /**
     * Appended from the server's handler threads, hence synchronized.
     */
    private final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Filled by callback; each entry ends with main=true or main=false.
     */
    private final List<Object> results = new ArrayList<>();

    private final ResponseCallback callback = new ResponseCallback() {
        @Override
        public void onSuccess(Object data) {
            HttpResponse2 res = (HttpResponse2) data;
            // Records whether the callback ran on the main looper.
            results.add(res.code + " " + res.body + " main=" + (Looper.myLooper() == Looper.getMainLooper()));
        }

        @Override
        public void onFailure(Exception e) {
            results.add("failed " + e.getMessage() + " main=" + (Looper.myLooper() == Looper.getMainLooper()));
        }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            byte[] in = new byte[4096];
            // One read of at most 4096 bytes is enough for the short bodies sent here; max(0, …)
            // turns the -1 of an empty body into 0.
            int n = Math.max(0, exchange.getRequestBody().read(in));
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            seen.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
                    + " [" + new String(in, 0, n) + "]" + (type == null ? "" : " " + type));
            // E.g. /code/404 gives 404; every other path gives 200.
            int code = path.startsWith("/code/") ? Integer.parseInt(path.substring(6)) : 200;
            byte[] body = (code == 304 ? "" : "nf").getBytes();
            if (code == 200) {
                body = "ok".getBytes();
            }
            // A length of -1 tells HttpServer no body follows, as a 304 must not carry one.
            exchange.sendResponseHeaders(code, code == 304 ? -1 : body.length);
            if (code != 304) {
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
            exchange.close();
        });
        server.start();
        base = "127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Runs the main looper until the given number of answers came back (5 s at most). */
    private void await(List<?> list, int count) throws InterruptedException {
        // The deadline is 5 s from now, and the final assertEquals prints the list if it came up
        // short.
        long end = System.nanoTime() + 5_000_000_000L;
        while (list.size() < count && System.nanoTime() < end) {
            // Callbacks posted to the main looper only run when it is idled.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(list.toString(), count, list.size());
    }

    @Test
    public void firmwareLogRequestReachesTheSpeakerOverPlainHttp() throws Exception {
        DeviceInfoParam param = new DeviceInfoParam();
        // An IP with a port is accepted, since the request reaches this server.
        param.IP = base;
        param.security = "http";
        final List<String> answers = new ArrayList<>();
        FirmwareLogFetcher.fetchSyslog(param, new FirmwareLogFetcher.Callback() {
            @Override
            public void onSuccess(DeviceInfoParam p) {
                answers.add("ok " + p.IP);
            }

            @Override
            public void onFailure(Throwable error, DeviceInfoParam p) {
                answers.add("failed " + error);
            }
        });
        await(answers, 1);
        assertEquals("ok " + base, answers.get(0));
        // The fetcher issues a plain GET for command=getsyslog with an empty body.
        assertEquals("[GET /httpapi.asp?command=getsyslog []]", seen.toString());
    }

    @Test
    public void successIsAny2xxOr304AndFailureMessagesDifferByMethod() throws Exception {
        HttpClient2 client = HttpClient2.getClient("http");
        client.get("http://" + base + "/code/204", callback);
        await(results, 1);
        client.get("http://" + base + "/code/304", callback);
        await(results, 2);
        client.get("http://" + base + "/code/404", callback);
        await(results, 3);
        client.postBodyAsync("http://" + base + "/code/404", callback, null, "{\"a\":1}");
        await(results, 4);
        client.putBodyAsync("http://" + base + "/code/404", callback, null, "{}");
        await(results, 5);
        client.deleteAsync("http://" + base + "/code/301", callback);
        await(results, 6);
        // Trace: 204 and 304 succeed with an empty body, hence two spaces. The 404 failure reads
        // "404#errorCode" plus body for GET, "404" plus body for POST and the body alone for PUT.
        // DELETE on 301 fails too, so a redirect does not count as success.
        assertEquals("[204  main=true, 304  main=true, failed 404#errorCodenf main=true,"
                + " failed 404nf main=true, failed nf main=true, failed nf main=true]", results.toString());
        // POST bodies go without a content type, PUT bodies as JSON.
        assertTrue(seen.toString(), seen.contains("POST /code/404 [{\"a\":1}]"));
        assertTrue(seen.toString(), seen.contains("PUT /code/404 [{}] application/json; charset=utf-8"));
    }

    @Test
    public void formsAndHeadersAreSent() throws Exception {
        HttpClient2 client = HttpClient2.getClient("http");
        HttpClient2.NameValue field = new HttpClient2.NameValue("name", "Kitchen one");
        // The space is sent as %20, and the form goes as application/x-www-form-urlencoded.
        client.postForm("http://" + base + "/form", callback, Collections.singletonList(field));
        await(results, 1);
        client.postForm("http://" + base + "/empty", callback);
        await(results, 2);
        assertEquals("[200 ok main=true, 200 ok main=true]", results.toString());
        assertEquals("POST /form [name=Kitchen%20one] application/x-www-form-urlencoded", seen.get(0));
        // An empty form still posts with an empty body; only the start is compared, leaving the
        // content type open.
        assertTrue(seen.get(1), seen.get(1).startsWith("POST /empty []"));
    }

    @Test
    public void shortTimeoutAnswersOnTheWorkerAndSyncReturnsAnyCode() throws Exception {
        HttpClient2 client = HttpClient2.getClient("http");
        // With the flag set the callback runs on OkHttp's thread, not the main looper.
        client.getWithDefaultClient(true, "http://" + base + "/code/200", callback);
        // Only sleeps, without idling the main looper, since this callback does not go through it.
        long end = System.nanoTime() + 5_000_000_000L;
        while (results.isEmpty() && System.nanoTime() < end) {
            Thread.sleep(5);
        }
        assertEquals("[200 ok main=false]", results.toString());

        HttpResponse2 res = client.fetchSync("http://" + base + "/code/404");
        // fetchSync returns non-2xx answers too, with their body.
        assertEquals(404, res.code);
        assertEquals("nf", res.body);
        // A port nobody listens on gives null.
        server.stop(0);
        // With the server stopped, the connection fails and fetchSync returns null.
        assertNull(client.fetchSync("http://" + base + "/code/200"));
    }

    @Test
    public void unreachableSpeakerReportsFailure() throws Exception {
        server.stop(0);
        HttpClient2.getClient("http").get("http://" + base + "/", callback);
        await(results, 1);
        // A refused connection still reaches onFailure on the main looper; the message itself is
        // not checked.
        assertTrue(results.toString(), results.get(0).toString().startsWith("failed ") && results.get(0).toString().endsWith("main=true"));
    }

    @Test
    public void schemeChoosesClientAndUrl() {
        // The scheme is matched regardless of case, and null gives HttpClientPlain.
        assertTrue(HttpClient2.getClient("http") instanceof HttpClient3);
        assertTrue(HttpClient2.getClient("HTTPS") instanceof HttpClientSecure);
        assertTrue(HttpClient2.getClient(null) instanceof HttpClientPlain);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = "127.0.0.9";
        param.security = "https 2.0";
        // A security value of "https 2.0" still yields https, and "HTTP" gives http.
        assertEquals("https://127.0.0.9/httpapi.asp?command=", HttpClient2.getDeviceUrl(param));
        param.security = "HTTP";
        assertEquals("http://127.0.0.9/httpapi.asp?command=", HttpClient2.getDeviceUrl(param));
        // getSlaveUrl puts the given address in the host and appends "SlaveIP:" and the device's
        // own IP to the command.
        assertEquals("http://127.0.0.8/httpapi.asp?command=SlaveIP:127.0.0.9", HttpClient2.getSlaveUrl(param, "127.0.0.8"));
    }
}
