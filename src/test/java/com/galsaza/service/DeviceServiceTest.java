package com.galsaza.service;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.callback.ActionCallback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.teleal.cling.c.a.a.n;
import org.teleal.cling.c.a.a.x.b_2;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeviceServiceTest {
    private static final String PLAY_QUEUE = "urn:schemas-wiimu-com:service:PlayQueue:1";
    private HttpServer speaker;
    private final List<String> actions = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> queues = new java.util.concurrent.ConcurrentHashMap<>();
    private volatile String keyMapping = "";
    private DeviceService service;

    private static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int k; (k = in.read(buf)) > 0; ) {
            out.write(buf, 0, k);
        }
        return out.toString("UTF-8");
    }

    private static String arg(String request, String name) {
        return request.replaceAll("(?s).*<" + name + ">(.*)</" + name + ">.*", "$1")
                .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void reply(HttpExchange exchange, int code, String inner) throws IOException {
        byte[] xml = ("<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + inner + "</s:Body></s:Envelope>").getBytes("UTF-8");
        exchange.sendResponseHeaders(code, xml.length);
        OutputStream out = exchange.getResponseBody();
        out.write(xml);
        out.close();
    }

    private static void fault(HttpExchange exchange) throws IOException {
        reply(exchange, 500, "<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>402</errorCode>"
                + "<errorDescription>Invalid Args</errorDescription></UPnPError></detail></s:Fault>");
    }

    /**
     * Stand-in for the speaker's play queue and rendering services: keeps the queues and key list
     * it is given and answers them back; a queue without a name is refused.
     */
    @Before
    public void setUp() throws Exception {
        speaker = HttpServer.create(new InetSocketAddress("127.0.0.1", 59152), 0);
        speaker.createContext("/upnp/control/PlayQueue1", exchange -> {
            String soapAction = exchange.getRequestHeaders().getFirst("SOAPACTION");
            String action = soapAction.substring(soapAction.indexOf('#') + 1, soapAction.length() - 1);
            String request = body(exchange);
            actions.add(action);
            String out = "";
            if (action.equals("CreateQueue")) {
                String context = arg(request, "QueueContext");
                String name = context.replaceAll("(?s).*<ListName>(.*)</ListName>.*", "$1");
                if (name.isEmpty() || !context.contains("<ListName>")) {
                    fault(exchange);
                    return;
                }
                queues.put(name, context);
                queues.put("CurrentQueue", context);
            } else if (action.equals("DeleteQueue")) {
                queues.remove(arg(request, "QueueName"));
            } else if (action.equals("BrowseQueue")) {
                String context = queues.get(arg(request, "QueueName"));
                if (context == null) {
                    fault(exchange);
                    return;
                }
                out = "<QueueContext>" + escape(context) + "</QueueContext>";
            } else if (action.equals("SetKeyMapping")) {
                keyMapping = arg(request, "QueueContext");
            } else if (!action.equals("PlayQueueWithIndex")) {
                fault(exchange);
                return;
            }
            reply(exchange, 200, "<u:" + action + "Response xmlns:u=\"" + PLAY_QUEUE + "\">" + out + "</u:" + action + "Response>");
        });
        speaker.createContext("/upnp/control/rendercontrol1", exchange -> {
            body(exchange);
            reply(exchange, 200, "<u:GetControlDeviceInfoResponse xmlns:u=\"urn:schemas-upnp-org:service:RenderingControl:1\">"
                    + "<MultiType>1</MultiType><SlaveMask>0</SlaveMask></u:GetControlDeviceInfoResponse>");
        });
        speaker.start();
        DeviceItem item = new DeviceItem();
        item.IP = "127.0.0.1";
        service = new DeviceService(item);
    }

    @After
    public void tearDown() {
        speaker.stop(0);
    }

    private static AlbumInfo track(String title, String artist, String uri) {
        AlbumInfo album = new AlbumInfo();
        album.title = title;
        album.artist = artist;
        album.playUri = uri;
        return album;
    }

    /** Result of one action: its outputs, or what stopped it. */
    private static class Outcome implements ActionCallback {
        final CountDownLatch done = new CountDownLatch(1);
        volatile Map<String, Object> outputs;
        volatile Throwable error;

        @Override
        public void onSuccess(Map<String, Object> map) {
            outputs = map;
            done.countDown();
        }

        @Override
        public void onFailure(Throwable e) {
            error = e;
            done.countDown();
        }

        void await() throws InterruptedException {
            assertTrue(done.await(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void playedQueueIsReadBackAsTheCurrentQueue() throws Exception {
        SourceItemBase source = new SourceItemBase();
        source.Name = "Road & Rain";
        source.Source = "Tidal";
        String context = n.f(source, Arrays.asList(track("One <live>", "Ann", "http://music/1"), track("Two", "Bob", "http://music/2")));
        Outcome played = new Outcome();
        service.playQueueWithCallback(context, context, source.Name, 2, played);
        played.await();
        assertEquals(Arrays.asList("CreateQueue", "PlayQueueWithIndex"), actions);

        CountDownLatch read = new CountDownLatch(1);
        AtomicReference<SourceCurrentQueueItem> current = new AtomicReference<>();
        service.browseCurrentQueue(new DeviceService.CurrentQueueCallback() {
            @Override
            public void onResult(SourceCurrentQueueItem queue) {
                current.set(queue);
                read.countDown();
            }
        });
        assertTrue(read.await(10, TimeUnit.SECONDS));
        SourceCurrentQueueItem queue = current.get();
        assertEquals("Road & Rain", queue.Name);
        assertEquals("Tidal", queue.Source);
        assertEquals(2, queue.tracksList.size());
        assertEquals("One <live>", queue.tracksList.get(0).title);
        assertEquals("Bob", queue.tracksList.get(1).artist);
        assertEquals("http://music/2", queue.tracksList.get(1).playUri);
    }

    @Test
    public void refusedQueueIsNotPlayedAndReachesOnError() throws Exception {
        final CountDownLatch failed = new CountDownLatch(1);
        service.playQueueWithCallback("<PlayList/>", "<PlayList/>", "", 1, new ActionCallback() {
            @Override
            public void onSuccess(Map<String, Object> map) {
            }

            @Override
            public void onError(Throwable e) {
                failed.countDown();
            }
        });
        assertTrue(failed.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("CreateQueue"), actions);
    }

    @Test
    public void presetReplacesTheOldQueueAndStoresTheKeys() throws Exception {
        queues.put("Old list", "<PlayList><ListName>Old list</ListName></PlayList>");
        b_2 slot = new b_2();
        slot.a = "New list";
        slot.e_3 = "TuneIn";
        slot.f = true;
        org.teleal.cling.support.playqueue.callback.model.a queue =
                new org.teleal.cling.support.playqueue.callback.model.a("New list", "TuneIn", "http://radio/search");
        queue.a("Old list");
        Outcome stored = new Outcome();
        service.appendTracksToQueue(queue, Arrays.asList(slot), 1, stored);
        stored.await();

        assertEquals(Arrays.asList("DeleteQueue", "CreateQueue", "SetKeyMapping"), actions);
        assertTrue(!queues.containsKey("Old list") && queues.get("New list").contains("<SearchUrl>http://radio/search</SearchUrl>"));
        List<b_2> keys = org.teleal.cling.c.a.a.x.c_2.a(keyMapping);
        assertEquals(1, keys.size());
        assertEquals("New list", keys.get(0).a);
        assertEquals("TuneIn", keys.get(0).e_3);
        assertTrue(keys.get(0).f);
    }

    @Test
    public void controlDeviceInfoGoesToTheDescribedRenderingService() throws Exception {
        Device device = new Device(new URL("http://127.0.0.1:59152/description.xml"),
                new Service("urn:schemas-upnp-org:service:RenderingControl:1", "/upnp/control/rendercontrol1"));
        Outcome info = new Outcome();
        DeviceService.getControlDeviceInfo(device, info);
        info.await();
        assertEquals("1", info.outputs.get("MultiType"));
        assertEquals("0", info.outputs.get("SlaveMask"));
    }
}
