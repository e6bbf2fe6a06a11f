/*
 * Tests UpnpControl's SOAP calls against a JDK HTTP server on loopback port 59152 that plays the
 * speaker's UPnP control port. The handler records each request's path and SOAPACTION in order. It
 * answers GetControlDeviceInfo for instance 0 and SetMediaServerInfo with empty response elements,
 * and sends a status 500 SOAP fault for anything else. Each test blocks on the returned stream,
 * then checks the records for the control path and action the client used and the payload it sent.
 */
package com.galsaza.utils.upnp;

import android.os.Build;

import com.galsaza.model.soap.GetControlDeviceInfoResponse;
import com.galsaza.model.soap.SetMediaServerInfoResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UpnpControlTest {
    private HttpServer speaker;
    /**
     * The server thread fills this list; tests read it only after blockingFirst or awaitDone, once
     * the reply has come back.
     */
    private final List<String> actions = new ArrayList<>();
    private String mediaServerInfo;

    private static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // Reads until read stops returning bytes, so the whole SOAP envelope is there to match
        // against.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void reply(HttpExchange exchange, int code, String inner) throws IOException {
        // Wraps the given element in a SOAP 1.1 envelope and body, the shape of a UPnP control
        // answer.
        byte[] xml = ("<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + inner + "</s:Body></s:Envelope>").getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
        // The content length is the byte count of the UTF-8 encoding, not the string's length.
        exchange.sendResponseHeaders(code, xml.length);
        OutputStream out = exchange.getResponseBody();
        out.write(xml);
        out.close();
    }

    /** Stand-in for the speaker's UPnP control port: answers the SOAP action named in SOAPACTION. */
    @Before
    public void setUp() throws Exception {
        // Bound to a fixed port, since the tests give UpnpControl only a host address.
        speaker = HttpServer.create(new InetSocketAddress("127.0.0.1", 59152), 0);
        speaker.createContext("/upnp/control/", exchange -> {
            String action = exchange.getRequestHeaders().getFirst("SOAPACTION");
            String request = body(exchange);
            actions.add(exchange.getRequestURI().getPath() + " " + action);
            // The SOAPACTION value is quoted, so each match tests its ending including the closing
            // quote. GetControlDeviceInfo is answered only for InstanceID 0.
            if (action.endsWith("RenderingControl:1#GetControlDeviceInfo\"") && request.contains("<InstanceID>0</InstanceID>")) {
                reply(exchange, 200, "<u:GetControlDeviceInfoResponse xmlns:u=\"urn:schemas-upnp-org:service:RenderingControl:1\"/>");
            } else if (action.endsWith("PlayQueue:1#SetMediaServerInfo\"")) {
                // Takes the text between the MediaServerInfo tags, with (?s) letting the dot match
                // across newlines. It then unescapes &quot; so the JSON can be checked as written.
                mediaServerInfo = request.replaceAll("(?s).*<MediaServerInfo>(.*)</MediaServerInfo>.*", "$1").replace("&quot;", "\"");
                reply(exchange, 200, "<u:SetMediaServerInfoResponse xmlns:u=\"urn:schemas-wiimu-com:service:PlayQueue:1\"/>");
            } else {
                // Any other action gets a 500 SOAP fault, so a wrong action name shows up as a
                // failed call.
                reply(exchange, 500, "<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring></s:Fault>");
            }
        });
        speaker.start();
    }

    @After
    public void tearDown() {
        speaker.stop(0);
    }

    @Test
    public void readsTheControlDeviceInfo() {
        GetControlDeviceInfoResponse response = UpnpControl.INSTANCE.fetchControlDeviceInfo("127.0.0.1").blockingFirst();
        assertNotNull(response);
        // The call must go to the rendercontrol1 control path with the quoted RenderingControl
        // service URN.
        assertEquals("/upnp/control/rendercontrol1 \"urn:schemas-upnp-org:service:RenderingControl:1#GetControlDeviceInfo\"", actions.get(0));
    }

    @Test
    public void tellsTheSpeakerAboutThePhonesMediaServer() {
        SetMediaServerInfoResponse response = UpnpControl.INSTANCE.sendMediaServerInfo("127.0.0.1", 8089).blockingFirst();
        assertNotNull(response);
        assertEquals("/upnp/control/PlayQueue1 \"urn:schemas-wiimu-com:service:PlayQueue:1#SetMediaServerInfo\"", actions.get(0));
        // The JSON names the phone by brand and model, carries a uuid whose value is not checked,
        // and ends with the port passed in, 8089.
        assertTrue(mediaServerInfo, mediaServerInfo.startsWith("{\"name\":\"Android_" + Build.BRAND + "_" + Build.MODEL + "_RemoteLocal\", \"uuid\": \""));
        assertTrue(mediaServerInfo, mediaServerInfo.endsWith("\", \"media_port\": 8089}"));
    }

    @Test
    public void replyWithoutTheResponseElementEndsTheStreamWithAnError() {
        // A SetMediaServerInfo answer read as GetControlDeviceInfo: the envelope has no matching element.
        speaker.removeContext("/upnp/control/");
        // Swaps the handler for this test only; setUp builds a fresh server before each test.
        speaker.createContext("/upnp/control/", exchange -> {
            body(exchange);
            reply(exchange, 200, "<u:SetMediaServerInfoResponse xmlns:u=\"urn:schemas-wiimu-com:service:PlayQueue:1\"/>");
        });
        // test() collects the error instead of throwing it. awaitDone waits at most five seconds,
        // and errors().get(0) requires that an error arrived.
        Throwable error = UpnpControl.INSTANCE.fetchControlDeviceInfo("127.0.0.1").test().awaitDone(5, java.util.concurrent.TimeUnit.SECONDS).errors().get(0);
        // The stream ends with a NullPointerException even though the HTTP status was 200.
        assertTrue(error instanceof NullPointerException);
    }
}
