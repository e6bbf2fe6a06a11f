/*
 * Drives DoubanPlaylistLoader against an in-process HttpServer that answers the play-queue SOAP
 * actions and records each request's SOAPACTION header and body. CreateQueue gets an empty
 * response with createStatus. Every other action gets a BrowseQueue response with browseStatus, in
 * which the second list's MarkSearch is taken from the marks queue, or is 1 once that queue is
 * empty. setUp registers a DeviceService for the device with DeviceServiceManager. The callback
 * stores the outcome and opens the latch the tests wait on.
 */
package com.galsaza.action.douban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DeviceServiceManager;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;

/**
 * The speaker's play-queue service is a SOAP server on loopback at the device's UPnP port.
 */
public class DoubanPlaylistLoaderTest {
    private HttpServer speaker;
    /**
     * Synchronized because the server's handler thread adds to these lists while the test thread
     * reads them.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /**
     * MarkSearch values handed out one per browse, in order, and removed as they are used.
     */
    private final List<String> marks = Collections.synchronizedList(new ArrayList<String>());
    /**
     * The handler reads these on every request, so a test sets them before it starts a load.
     */
    private int createStatus = 200;
    private int browseStatus = 200;

    private final DeviceItem device = new DeviceItem();
    private final AtomicReference<SourceItemDouban> result = new AtomicReference<SourceItemDouban>();
    private final AtomicReference<Throwable> error = new AtomicReference<Throwable>();
    /**
     * Opens on the first success or error; later outcomes only overwrite the stored references.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    private final DeviceService.BrowseCallback callback = new DeviceService.BrowseCallback() {
        @Override
        public void onSuccess(SourceItemDouban doubanSource) {
            result.set(doubanSource);
            done.countDown();
        }

        @Override
        public void onError(Throwable e) {
            error.set(e);
            done.countDown();
        }
    };

    @Before
    public void setUp() throws Exception {
        // A backlog of 0 lets the system pick its default; because the port is fixed, tearDown
        // stops the server with no delay so the next test can bind the same port again.
        speaker = HttpServer.create(new InetSocketAddress("127.0.0.1", 59152), 0);
        speaker.createContext("/upnp/control/PlayQueue1", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) buf.write(b, 0, n);
            // The header value arrives quoted, so the action name is matched together with its
            // closing quote.
            String action = exchange.getRequestHeaders().getFirst("SOAPACTION");
            requests.add(action + " " + buf.toString("UTF-8"));
            String body;
            int status;
            if (action.endsWith("#CreateQueue\"")) {
                status = createStatus;
                body = envelope("<u:CreateQueueResponse xmlns:u=\"urn:schemas-wiimu-com:service:PlayQueue:1\"/>");
            } else {
                status = browseStatus;
                // Any poll beyond the queued marks is answered with 1.
                String mark = marks.isEmpty() ? "1" : marks.remove(0);
                // The first list has MarkSearch 9 and a different name, so the expected results of
                // 3 and 1 show that the loader reads the second list and not the first.
                String queue = "<TotalQueue><PlayList><ListName>Other</ListName><ListInfo><MarkSearch>9</MarkSearch>"
                        + "</ListInfo></PlayList><PlayList><ListName>Douban</ListName><ListInfo><MarkSearch>" + mark
                        + "</MarkSearch></ListInfo></PlayList></TotalQueue>";
                // The queue XML travels as escaped text inside QueueContext, the way a string
                // argument travels in SOAP.
                body = envelope("<u:BrowseQueueResponse xmlns:u=\"urn:schemas-wiimu-com:service:PlayQueue:1\">"
                        + "<QueueContext>" + queue.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                        + "</QueueContext></u:BrowseQueueResponse>");
            }
            byte[] out = body.getBytes("UTF-8");
            // The exact content length is sent, so the body goes out without chunking.
            exchange.sendResponseHeaders(status, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        });
        speaker.start();
        device.uuid = "uuid-douban-test";
        device.IP = "127.0.0.1";
        // The loader finds this service by the device uuid; the failure test uses a uuid that was
        // never registered.
        DeviceServiceManager.getInstance().registerService(device.uuid, new DeviceService(device));
    }

    @After
    public void tearDown() {
        speaker.stop(0);
    }

    private static String envelope(String inner) {
        return "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + inner + "</s:Body></s:Envelope>";
    }

    @Test
    public void loadPlaylistSendsTheListThenPollsUntilTheStationIsReady() throws Exception {
        // The first poll reads 0 and the second reads 3; the loader is expected to keep polling
        // past 0 and to succeed on 3.
        marks.add("0");
        marks.add("3");
        new DoubanPlaylistLoader().loadPlaylist(device, "ann<&>", "p'w\"", 1, 20, callback);

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("3", result.get().MarkSearch);
        // One create, one poll that was not ready, one that was.
        assertEquals(3, requests.size());
        String create = requests.get(0);
        // The SOAPACTION header carries the service type and the action name, quoted.
        assertTrue(create.startsWith("\"urn:schemas-wiimu-com:service:PlayQueue:1#CreateQueue\""));
        // The credentials are escaped inside the list, which the envelope escapes once more.
        assertTrue(create.contains("&lt;Login_username&gt;ann&amp;lt;&amp;amp;&amp;gt;&lt;/Login_username&gt;"));
        // The apostrophe and the double quote in the password become entities inside the list
        // before the envelope escapes everything once more.
        assertTrue(create.contains("&lt;Login_password&gt;p&amp;apos;w&amp;quot;&lt;/Login_password&gt;"));
        // The third and fourth arguments of loadPlaylist show up as AutoGenerate and StationLimit.
        assertTrue(create.contains("&lt;AutoGenerate&gt;1&lt;/AutoGenerate&gt;&lt;StationLimit&gt;20&lt;"));
        // The second request is the first poll, and it names the queue it browses.
        assertTrue(requests.get(1).contains("<QueueName>TotalQueue</QueueName>"));
    }

    @Test
    public void failuresAreReported() throws Exception {
        // No service for the device: told at once.
        DeviceItem unknown = new DeviceItem();
        unknown.uuid = "nobody";
        final List<String> messages = new ArrayList<String>();
        new DoubanPlaylistLoader().loadPlaylist(unknown, "u", "p", 0, 1, new DeviceService.BrowseCallback() {
            @Override
            public void onSuccess(SourceItemDouban doubanSource) {
            }

            @Override
            public void onError(Throwable e) {
                messages.add(e.getMessage());
            }
        });
        // The message is read right after the call on the same thread, so a missing service is
        // reported before loadPlaylist returns.
        assertEquals("dlna service is null", messages.get(0));

        // A failed poll ends the polling as "browseTotalExpired".
        browseStatus = 500;
        // The registered device is used here: the create succeeds and the first browse gets a 500.
        new DoubanPlaylistLoader().loadPlaylist(device, "u", "p", 0, 1, callback);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("browseTotalExpired", error.get().getMessage());
        // Only the create and the failed poll reached the server, so there is no retry after the
        // error.
        assertEquals(2, requests.size());
    }

    @Test
    public void aRefusedCreateIsReportedWithoutPolling() throws Exception {
        createStatus = 500;
        new DoubanPlaylistLoader().loadPlaylist(device, "u", "p", 0, 1, callback);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The error names the action that was refused.
        assertTrue(error.get().getMessage().contains("CreateQueue"));
        // Waits briefly, so that any poll sent after the error would be recorded before the count
        // is checked.
        Thread.sleep(100);
        assertEquals(1, requests.size());
    }

    @Test
    public void browseTotalBrowsesOnce() throws Exception {
        // browseTotal sends a single browse and no create, and the default mark of 1 comes back.
        new DoubanPlaylistLoader().browseTotal(device, callback);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("1", result.get().MarkSearch);
        assertEquals(1, requests.size());
    }
}
