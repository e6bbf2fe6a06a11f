/*
 * Robolectric tests of the device activation page: a test opens the page inside a
 * ContainerActivity, types a code and clicks the button, and the JVM proxy properties steer the
 * page's https call to a loopback MockWebServer. That server answers the CONNECT by switching the
 * socket to TLS with a certificate made for the API host. It then hands each tunneled request body
 * to RemoteServer.xmlyActivate and records the request path. setUp swaps the two OkHttpClient
 * fields of the HttpClient3 singleton for copies that trust that certificate; tearDown puts the
 * originals back and clears the proxy properties.
 */
package com.galsaza.newXmly;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.callback.HttpClient2;
import com.galsaza.utils.callback.HttpClient3;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.music.device.DeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import standin.RemoteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The Ximalaya activation page: the code typed is sent signed to api.ximalaya.com, reached over
 * https through the proxy setting at a loopback server that tunnels to the remote stand-in's rule.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class XmlyDeviceActiveTest {
    /**
     * Names of the OkHttpClient fields declared on HttpClient2, read and written by reflection;
     * entry i here pairs with entry i of savedClients.
     */
    private static final String[] CLIENT_FIELDS = {"longTimeoutClient", "shortTimeoutClient"};
    /**
     * Original clients in CLIENT_FIELDS order, so tearDown can restore them by index after the
     * singleton was changed.
     */
    private final List<OkHttpClient> savedClients = new ArrayList<>();
    /**
     * Paths of the tunneled requests only, since CONNECT requests are not recorded; tests count
     * its entries to know how many activation calls went out.
     */
    private final List<String> paths = new ArrayList<>();
    private RemoteServer remote;
    private MockWebServer tunnel;
    private ContainerActivity host;

    @Before
    public void setUp() throws Exception {
        // Keeps MockWebServer's per-request log lines out of the test output.
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        remote = new RemoteServer(0);
        // The certificate's subject alternative name is the API host, so hostname verification
        // passes when the client reaches that host through the tunnel.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("api.ximalaya.com").build();
        HandshakeCertificates serverCerts = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
        // Client-side trust material built only from the held certificate, installed into the
        // app's clients below.
        HandshakeCertificates clientCerts = new HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate()).build();
        tunnel = new MockWebServer();
        // The second argument enables tunnel-proxy mode: the server first reads plaintext proxy
        // requests and only starts TLS when a response's policy asks for it.
        tunnel.useHttps(serverCerts.sslSocketFactory(), true);
        tunnel.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The proxy's CONNECT gets an empty 200 that ends with a TLS upgrade, so the next
                // request on that socket is the real, encrypted API call.
                if ("CONNECT".equals(request.getMethod())) {
                    return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                }
                // Recorded before the body is read, so a request counts even when the RemoteServer
                // call below throws.
                paths.add(request.getPath());
                try {
                    // The request body is passed as UTF-8 text, and whatever xmlyActivate returns
                    // becomes a 200 response body.
                    return new MockResponse().setBody(remote.xmlyActivate(request.getBody().readUtf8()));
                } catch (Exception e) {
                    // A failure inside RemoteServer becomes a 500 response, so the page gets an
                    // error reply instead of a broken connection.
                    return new MockResponse().setResponseCode(500);
                }
            }

            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        // Bound to the same address as the proxy host property; port 0 lets the system choose a
        // free port, read back with getPort.
        tunnel.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        // OkHttp clients without their own proxy setting use the default ProxySelector, which
        // honours these properties, so https traffic goes to the tunnel.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getPort()));
        // getDeclaredField sees only fields declared on the named class, so the lookups use
        // HttpClient2, where the fields live, against the HttpClient3 instance.
        HttpClient3 http = HttpClient3.getInstance();
        for (String name : CLIENT_FIELDS) {
            Field field = HttpClient2.class.getDeclaredField(name);
            field.setAccessible(true);
            OkHttpClient client = (OkHttpClient) field.get(http);
            savedClients.add(client);
            // newBuilder keeps the original client's other settings and changes only the socket
            // factory and trust manager, so the page accepts the tunnel's certificate.
            field.set(http, client.newBuilder().sslSocketFactory(clientCerts.sslSocketFactory(), clientCerts.trustManager()).build());
        }
    }

    @After
    public void tearDown() throws Exception {
        // The singleton outlives the test, so the saved clients must go back in or later tests
        // would keep trusting the test certificate.
        HttpClient3 http = HttpClient3.getInstance();
        for (int i = 0; i < CLIENT_FIELDS.length; i++) {
            Field field = HttpClient2.class.getDeclaredField(CLIENT_FIELDS[i]);
            field.setAccessible(true);
            field.set(http, savedClients.get(i));
        }
        // Without this, later tests in the same JVM would send https through a port that is shut
        // down just below.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        tunnel.shutdown();
        remote.stop();
        WAApplication.instance.stopAllServices();
    }

    /**
     * Credentials are set before the fragment is added, so they are in place when its view is
     * built; idling the main looper runs the pending fragment transaction, so getView is not null
     * when this returns.
     */
    private XmlyDeviceActive open(String deviceId) {
        host = Robolectric.buildActivity(ContainerActivity.class, new Intent(WAApplication.instance, ContainerActivity.class)).setup().get();
        XmlyDeviceActive page = new XmlyDeviceActive();
        page.setCredentials("app-key-1", "app-secret-1", deviceId);
        FragmentNavigator.addFragment(host, R.id.activity_container, page, false);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * The text goes in before the click, since the click handler reads the code from the field.
     */
    private static void activate(XmlyDeviceActive page, String code) {
        ((EditText) page.getView().findViewById(R.id.xmly_active_code_et)).setText(code);
        page.getView().findViewById(R.id.xmly_active_btn).performClick();
    }

    /**
     * Polls up to 200 times, about five seconds with 25 ms sleeps; each round idles the main
     * looper because network replies arrive on other threads and post work that Robolectric only
     * runs when idled. The final assertion fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aCodeOfTheAccountActivatesTheDevice() throws Exception {
        // The serial label is filled from the device id given to setCredentials.
        XmlyDeviceActive page = open("SN-0001");
        assertEquals("设备序列号：SN-0001", ((TextView) page.getView().findViewById(R.id.xmly_device_uuid)).getText().toString());
        activate(page, "XM-2024-0001");
        waitFor(() -> paths.size() == 1);
        waitFor(() -> DeviceManager.getInstance().isActivated());
        // A short grace period plus one more idle lets any late error dialog post and run, so the
        // null check below is not passing only because it came too early.
        Thread.sleep(100);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/ximalayaos-activity/api/device/activate", paths.get(0));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anUnknownCodeOrACodeOfAnotherDeviceShowsTheErrorAndNoCodeSendsNothing() throws Exception {
        // Sequence: the empty code sends nothing, XM-9999 is request 1 and shows a dialog,
        // XM-2024-0002 is requests 2 and 3 for this device, and the same code from SN-0003 shows a
        // dialog again.
        XmlyDeviceActive page = open("SN-0002");
        activate(page, "");
        // No request is awaited here, so a fixed wait is the only window in which a wrongly sent
        // request could show up.
        Thread.sleep(200);
        assertTrue(paths.isEmpty());

        activate(page, "XM-9999");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // The same device may bring its code again; another device may not.
        activate(page, "XM-2024-0002");
        // Two, because the rejected XM-9999 call was request 1.
        waitFor(() -> paths.size() == 2);
        // Clears the dialog left by XM-9999 so the null check below judges only the repeated
        // activation.
        ShadowAlertDialog.reset();
        activate(page, "XM-2024-0002");
        waitFor(() -> paths.size() == 3);
        Thread.sleep(100);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A new activity and page; host now refers to this one.
        XmlyDeviceActive other = open("SN-0003");
        activate(other, "XM-2024-0002");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    @Test
    public void backClosesThePageOutsideTheMainScreen() {
        XmlyDeviceActive page = open("SN-0004");
        // Back must finish the host activity and send no request.
        page.getView().findViewById(R.id.xmly_device_active_back).performClick();
        assertTrue(host.isFinishing());
        assertFalse(paths.size() > 0);
    }
}
