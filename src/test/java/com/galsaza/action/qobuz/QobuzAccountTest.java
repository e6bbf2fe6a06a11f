/*
 * Tests Qobuz login, logout and user info, which QobuzApi sends as SOAP actions to the play queue
 * control URL of an HttpServer bound to a loopback address at port 59152. The handler records each
 * action with its body and answers the three known actions with an envelope whose Result holds
 * result; it answers a 500 fault for any other action, or for any action while refuse is set. A
 * shared callback queues every answer, and answer() takes them one at a time, so each call is
 * matched with the next answer. chooseSpeaker installs a new WAApplication whose current service
 * login and logout use, and tearDown restores the earlier one.
 */
package com.galsaza.action.qobuz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.galsaza.service.DeviceService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Qobuz sign-in, sign-out and user info go through the speaker's play queue service; a stand-in
 * for the speaker on a loopback address, port 59152, answers them with the "Result" text the test
 * sets.
 */
@RunWith(RobolectricTestRunner.class)
public class QobuzAccountTest {
    /**
     * The service type used as the namespace of each response element.
     */
    private static final String PLAY_QUEUE = "urn:schemas-wiimu-com:service:PlayQueue:1";
    /** A loopback address of its own, so the port stays free of other speaker stand-ins. */
    private static final String SPEAKER_IP = "127.0.0.62";

    private HttpServer speaker;
    /**
     * This list is synchronized because the server thread adds to it while the test thread reads
     * it in sent().
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Both switches are volatile because the server's handler thread reads what the test thread
     * sets.
     */
    private volatile String result = "";
    private volatile boolean refuse;
    private DeviceService service;
    private WAApplication savedApp;

    /**
     * Holds user items, the string "null" for a null user, or Throwables, in arrival order.
     */
    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<Object>();
    private final QobuzApi.QobuzUserCallback callback = new QobuzApi.QobuzUserCallback() {
        @Override
        public void onUserInfo(QobuzGetUserInfoItem obj) {
            // A null user is queued as the string "null" because a LinkedBlockingQueue rejects
            // null elements.
            answers.add(obj == null ? "null" : obj);
        }

        @Override
        public void onError(Throwable error) {
            answers.add(error);
        }
    };

    private static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // Reads until read returns -1 at the end of the body, then decodes the bytes as UTF-8.
        for (int k; (k = in.read(buf)) > 0; ) {
            out.write(buf, 0, k);
        }
        return out.toString("UTF-8");
    }

    private static void reply(HttpExchange exchange, int code, String inner) throws IOException {
        byte[] xml = ("<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                + inner + "</s:Body></s:Envelope>").getBytes("UTF-8");
        // The whole body is already built, so its exact length is sent.
        exchange.sendResponseHeaders(code, xml.length);
        OutputStream out = exchange.getResponseBody();
        out.write(xml);
        out.close();
    }

    @Before
    public void setUp() throws Exception {
        // The port is fixed rather than 0, so binding fails if something on SPEAKER_IP already
        // holds it.
        speaker = HttpServer.create(new InetSocketAddress(SPEAKER_IP, 59152), 0);
        speaker.createContext("/upnp/control/PlayQueue1", exchange -> {
            String soapAction = exchange.getRequestHeaders().getFirst("SOAPACTION");
            // SOAPACTION is a quoted "service#Action" string; taking the text after '#' and
            // dropping the last character, the closing quote, leaves the action name, such as
            // GetUserInfo.
            String action = soapAction.substring(soapAction.indexOf('#') + 1, soapAction.length() - 1);
            String request = body(exchange);
            requests.add(action + " " + request);
            if (refuse || !(action.equals("UserLoginTask") || action.equals("GetUserInfo") || action.equals("UserLogout"))) {
                reply(exchange, 500, "<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring></s:Fault>");
                return;
            }
            // Escapes the JSON so that <, > and & cannot break the envelope; & goes first so the
            // entities added afterwards are not escaped a second time.
            String text = result.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            reply(exchange, 200, "<u:" + action + "Response xmlns:u=\"" + PLAY_QUEUE + "\"><Result>" + text
                    + "</Result></u:" + action + "Response>");
        });
        speaker.start();
        DeviceItem item = new DeviceItem();
        item.IP = SPEAKER_IP;
        service = new DeviceService(item);
        // The app instance is static state, so it is saved here and put back in tearDown.
        savedApp = WAApplication.instance;
    }

    @After
    public void tearDown() {
        WAApplication.instance = savedApp;
        speaker.stop(0);
    }

    private Object answer() throws InterruptedException {
        // Waits up to ten seconds and fails with "no answer" if nothing arrives.
        Object answer = answers.poll(10, TimeUnit.SECONDS);
        assertTrue("no answer", answer != null);
        return answer;
    }

    /**
     * Returns the first recorded request for the action, or an empty string, so the contains
     * checks fail without a null error.
     */
    private String sent(String action) {
        synchronized (requests) {
            for (String request : requests) {
                if (request.startsWith(action + " ")) {
                    return request;
                }
            }
        }
        return "";
    }

    /** The app as it stands once a speaker is chosen: its service is the current one. */
    private void chooseSpeaker(DeviceService current) {
        WAApplication app = new WAApplication();
        WAApplication.instance = app;
        app.setCurrentService(current);
    }

    @Test
    public void loginSendsTheAccountToTheSpeakerAndReadsTheUser() throws Exception {
        chooseSpeaker(service);
        result = "{\"msg\":\"ok\",\"user_auth_token\":\"tok9\",\"user\":{\"id\":\"5\",\"login\":\"miles\","
                + "\"email\":\"m@example.org\",\"country_code\":\"FR\",\"credential\":{\"id\":\"2\",\"description\":\"Studio\"}}}";
        // The account, IP and gateway come from the caller, and the assertion below finds them in
        // that order in the request body.
        QobuzApi.login("miles", "s3cret", "192.168.1.20", "192.168.1.1", callback);

        QobuzGetUserInfoItem user = (QobuzGetUserInfoItem) answer();
        assertEquals("ok", user.msg);
        // The reply's user_auth_token is read into auth_token.
        assertEquals("tok9", user.auth_token);
        assertEquals("miles", user.login);
        assertEquals("m@example.org", user.email);
        assertEquals("FR", user.country_code);
        // The nested credential's description ends up in credentialItem.
        assertEquals("Studio", user.credentialItem.description);
        String sent = sent("UserLoginTask");
        assertTrue(sent, sent.contains("<Source>Qobuz</Source><UserName>miles</UserName><Password>s3cret</Password>"
                + "<IP>192.168.1.20</IP><Gateway>192.168.1.1</Gateway>"));
    }

    @Test
    public void userInfoRepliesAreReadByTheirStatus() throws Exception {
        // Not signed in: only the status is read, whatever else the reply holds.
        result = "{\"msg\":\"not login\",\"user_auth_token\":\"old\",\"user\":{\"login\":\"miles\"}}";
        // fetchUserInfo takes the service directly, so this test chooses no speaker.
        QobuzApi.fetchUserInfo(service, "Qobuz", callback);
        QobuzGetUserInfoItem user = (QobuzGetUserInfoItem) answer();
        assertEquals("not login", user.msg);
        assertNull(user.login);
        assertNull(user.auth_token);
        assertTrue(sent("GetUserInfo").contains("<QueueName>Qobuz</QueueName>"));

        // No status: it stands as "Auto_Define"; the token is read even without a user.
        result = "{\"user_auth_token\":\"tok3\"}";
        QobuzApi.fetchUserInfo(service, "Qobuz", callback);
        user = (QobuzGetUserInfoItem) answer();
        assertEquals("Auto_Define", user.msg);
        assertEquals("tok3", user.auth_token);

        // A reply that is not JSON gives no user at all.
        result = "busy";
        QobuzApi.fetchUserInfo(service, "Qobuz", callback);
        // The null user comes back as the "null" marker string.
        assertEquals("null", answer());
    }

    @Test
    public void logoutReadsOnlyTheStatus() throws Exception {
        chooseSpeaker(service);
        result = "{\"msg\":\"logout ok\",\"user_auth_token\":\"tok9\"}";
        QobuzApi.logout("Qobuz", callback);
        QobuzGetUserInfoItem status = (QobuzGetUserInfoItem) answer();
        assertEquals("logout ok", status.msg);
        // The token in the reply is not read on logout.
        assertNull(status.auth_token);
        assertTrue(sent("UserLogout").contains("<Source>Qobuz</Source>"));

        result = "{}";
        QobuzApi.logout("Qobuz", callback);
        // With no msg in the reply, logout gives an empty status, whereas user info gives
        // Auto_Define.
        assertEquals("", ((QobuzGetUserInfoItem) answer()).msg);
    }

    @Test
    public void failuresReachTheCallerAsErrors() throws Exception {
        // No speaker chosen: nothing is sent.
        chooseSpeaker(null);
        QobuzApi.login("miles", "s3cret", "192.168.1.20", "192.168.1.1", callback);
        assertEquals("dlna service is null", ((Throwable) answer()).getMessage());
        QobuzApi.fetchUserInfo(null, "Qobuz", callback);
        assertEquals("dlna service is null", ((Throwable) answer()).getMessage());
        // An empty request list shows that both calls stopped before sending anything.
        assertTrue(requests.isEmpty());

        // An empty result is an error of its own.
        chooseSpeaker(service);
        // An empty Result for login is reported as an error rather than as a user.
        result = "";
        QobuzApi.login("miles", "s3cret", "192.168.1.20", "192.168.1.1", callback);
        assertEquals("getUserLogin empty", ((Throwable) answer()).getMessage());

        // A refused action: login and logout give their fixed message, user info the cause.
        refuse = true;
        QobuzApi.login("miles", "s3cret", "192.168.1.20", "192.168.1.1", callback);
        // Login replaces the fault with a fixed message, while user info reports the HTTP status
        // 500.
        assertEquals("User Login Failed.", ((Throwable) answer()).getMessage());
        QobuzApi.fetchUserInfo(service, "Qobuz", callback);
        assertEquals("GetUserInfo failed: 500", ((Throwable) answer()).getMessage());
    }
}
