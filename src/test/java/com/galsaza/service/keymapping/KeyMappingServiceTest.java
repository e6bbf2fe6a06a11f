/*
 * Tests KeyMappingService's key-mapping and preset calls against a JDK HttpServer that answers
 * SOAP requests at the play queue control path. The handler picks the action from the SOAPACTION
 * header and keeps the last mapping set in a field, which it returns on the next get, so a set
 * followed by a get round-trips through the server. Any other action, or a preset index of 6 or
 * more, gets an HTTP 500 SOAP fault carrying UPnP error 402. Each call reports through a
 * latch-backed callback, and the test waits up to 5 s for that one answer.
 */
package com.galsaza.service.keymapping;

import com.galsaza.service.upnp.UpnpResultCallback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class KeyMappingServiceTest {
    /**
     * The service type the device is built with; each SOAPACTION is this URN, then "#" and the
     * action name, in double quotes.
     */
    private static final String PLAY_QUEUE = "urn:schemas-wiimu-com:service:PlayQueue:1";
    private HttpServer speaker;
    private Device device;
    /**
     * The mapping returned before any set; each SetKeyMapping replaces it.
     */
    private String keyMapping = "<KeyList/>";
    /**
     * The last accepted preset index, as the text that was sent; null until one is accepted.
     */
    private String preset;

    private static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // Copies the request body in 1 KB chunks and then decodes it as UTF-8.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static String arg(String request, String name) {
        // Keeps only the text between the name's tags; (?s) lets the match span lines. For
        // example, "<a><KeyIndex>3</KeyIndex></a>" with "KeyIndex" gives "3", and without the tag
        // the whole request comes back unchanged.
        return request.replaceAll("(?s).*<" + name + ">(.*)</" + name + ">.*", "$1");
    }

    private static void reply(HttpExchange exchange, int code, String inner) throws IOException {
        // Wraps the given body element in a SOAP envelope; the byte length is passed to
        // sendResponseHeaders so the reply has a fixed length.
        byte[] xml = ("<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + inner + "</s:Body></s:Envelope>").getBytes("UTF-8");
        exchange.sendResponseHeaders(code, xml.length);
        OutputStream out = exchange.getResponseBody();
        out.write(xml);
        out.close();
    }

    /** Stand-in for the speaker's play queue service: keeps the key mapping it is given and answers it back. */
    @Before
    public void setUp() throws Exception {
        speaker = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        speaker.createContext("/upnp/control/PlayQueue1", exchange -> {
            // SOAPACTION arrives quoted, so each comparison below adds the quotes.
            String action = exchange.getRequestHeaders().getFirst("SOAPACTION");
            String request = body(exchange);
            if (action.equals("\"" + PLAY_QUEUE + "#GetKeyMapping\"")) {
                // The stored mapping is sent as QueueContext text with & and < escaped, so the
                // client must unescape it to get the original back.
                reply(exchange, 200, "<u:GetKeyMappingResponse xmlns:u=\"" + PLAY_QUEUE + "\"><QueueContext>"
                        + keyMapping.replace("&", "&amp;").replace("<", "&lt;") + "</QueueContext></u:GetKeyMappingResponse>");
            } else if (action.equals("\"" + PLAY_QUEUE + "#SetKeyMapping\"")) {
                // &amp; is undone last, so "&amp;lt;" becomes "&lt;" and not "<".
                keyMapping = arg(request, "QueueContext").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
                reply(exchange, 200, "<u:SetKeyMappingResponse xmlns:u=\"" + PLAY_QUEUE + "\"/>");
            } else if (action.equals("\"" + PLAY_QUEUE + "#SetSpotifyPreset\"") && Integer.parseInt(arg(request, "KeyIndex")) < 6) {
                preset = arg(request, "KeyIndex");
                reply(exchange, 200, "<u:SetSpotifyPresetResponse xmlns:u=\"" + PLAY_QUEUE + "\"/>");
            } else {
                // The fault's errorDescription, "Invalid Args", is the text the client's failure
                // message ends with.
                reply(exchange, 500, "<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                        + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>402</errorCode>"
                        + "<errorDescription>Invalid Args</errorDescription></UPnPError></detail></s:Fault>");
            }
        });
        speaker.start();
        // Port 0 gave a free port, which is read back here; the device holds only the play queue
        // service at its control path.
        device = new Device(new URL("http://127.0.0.1:" + speaker.getAddress().getPort() + "/description.xml"),
                new Service(PLAY_QUEUE, "/upnp/control/PlayQueue1"));
    }

    @After
    public void tearDown() {
        // stop(0) closes the server at once, without waiting for exchanges in progress.
        speaker.stop(0);
    }

    /**
     * Holds one call's outcome; the latch counts down once, so the first callback ends the wait.
     */
    private static class Result implements UpnpResultCallback {
        final CountDownLatch done = new CountDownLatch(1);
        Map<String, String> output;
        Exception error;

        @Override
        public void onSuccess(Map<String, String> result) {
            output = result;
            done.countDown();
        }

        @Override
        public void onFailure(Exception e) {
            error = e;
            done.countDown();
        }

        Result await() throws InterruptedException {
            // Fails the test if no callback arrived within 5 s.
            assertTrue(done.await(5, TimeUnit.SECONDS));
            return this;
        }
    }

    @Test
    public void keyMappingSetOnTheSpeakerIsReadBack() throws Exception {
        // The ampersand checks that escaping and unescaping both work, on the set and on the get.
        String mapping = "<KeyList><Key1><Name>Jazz & Blues</Name></Key1></KeyList>";
        Result set = new Result();
        KeyMappingService.setKeyMapping(mapping, device, set);
        // A successful set yields an empty output map.
        assertEquals(0, set.await().output.size());

        Result get = new Result();
        KeyMappingService.getKeyMapping(device, get);
        assertEquals(mapping, get.await().output.get("QueueContext"));
    }

    @Test
    public void spotifyPresetGoesToTheSpeakerAndItsRefusalIsAFailure() throws Exception {
        Result ok = new Result();
        KeyMappingService.setSpotifyPreset(device, 3, ok);
        ok.await();
        assertEquals("3", preset);

        Result refused = new Result();
        KeyMappingService.setSpotifyPreset(device, 9, refused);
        // The message joins the action name, the HTTP status line and the fault's
        // errorDescription.
        assertEquals("SetSpotifyPreset Error failed: 500 Internal Server Error, Invalid Args", refused.await().error.getMessage());
    }

    @Test
    public void speakerWithoutThePlayQueueServiceFailsAtOnce() throws Exception {
        // Nothing listens on port 1, but no request is made: the device lacks the play queue
        // service, so the failure carries only the action name and " Error".
        Device other = new Device(new URL("http://127.0.0.1:1/description.xml"),
                new Service("urn:schemas-upnp-org:service:RenderingControl:1", "/upnp/control/rendercontrol1"));
        Result result = new Result();
        KeyMappingService.getKeyMapping(other, result);
        assertEquals("GetKeyMapping Error", result.await().error.getMessage());
    }
}
