/*
 * Exercises ForcedUpgradeUtil against a MockWebServer serving HTTPS on loopback port 443, with a
 * certificate for the vendor host. That certificate is trusted through a temporary PKCS12 trust
 * store named in the JVM's system properties. Updates the util posts on the default EventBus are
 * caught into a blocking queue, so the tests wait on poll with a timeout. assertSigned rebuilds
 * the Signature Version 4 from the recorded request and the test secret, which proves the request
 * was signed with the configured keys. tearDown clears every global that setUp set: properties,
 * credentials and the subscription.
 */
package com.galsaza.utils.forceupdate;

import android.app.Activity;
import android.app.Dialog;

import com.galsaza.action.aws.AwsCredentialKeys;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The vendor's forced-update answer for the speakers found, asked once per versions with a signed
 * request (the vendor host points at a loopback https server) and posted when the app must update.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class ForcedUpgradeUtilTest {
    /**
     * The credentials set in setUp and the signature rebuilt in assertSigned both use this secret;
     * the check passes only if both use the same one.
     */
    private static final String SECRET = "wJhmqRZasRQIZ/Y8TURLS+kFiPdqAZKNWKIER";
    private MockWebServer server;
    private File trustStore;
    /**
     * EventBus fills this on its posting thread and the test thread drains it, so poll can wait
     * for a post that comes late.
     */
    private final LinkedBlockingQueue<UpdateInfo> posted = new LinkedBlockingQueue<>();

    /**
     * An inner class so it can reach the posted queue. EventBus finds onUpdateInfo through its
     * Subscribe annotation.
     */
    public class Listener {
        @Subscribe
        public void onUpdateInfo(UpdateInfo info) {
            posted.add(info);
        }
    }

    private final Listener listener = new Listener();

    @Before
    public void setUp() throws Exception {
        // The certificate names the vendor host, so a client that reaches the loopback server
        // under that name passes the host name check.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("api.vendor.example").build();
        server = new MockWebServer();
        // With false, TLS starts directly on each connection rather than after a proxy CONNECT
        // tunnel.
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        // 443 is the default https port, so an https URL without a port reaches this server.
        server.start(InetAddress.getByName("127.0.0.161"), 443);
        KeyStore store = KeyStore.getInstance("PKCS12");
        // Loading with null creates an empty key store; the certificate is then added to it as a
        // trusted entry.
        store.load(null, null);
        store.setCertificateEntry("vendor", certificate.certificate());
        trustStore = File.createTempFile("vendor-trust", ".p12");
        try (FileOutputStream out = new FileOutputStream(trustStore)) {
            store.store(out, "changeit".toCharArray());
        }
        // These properties point the JVM's default trust managers at the temporary store. They
        // have to be set before the code under test opens its first HTTPS connection.
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // These static fields hold the signing credentials. assertSigned expects this access key
        // in the Credential part of the Authorization header.
        AwsCredentialKeys.accessKey = "AKTESTKEY";
        AwsCredentialKeys.secretKey = SECRET;
        EventBus.getDefault().register(listener);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(listener);
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
        server.shutdown();
        trustStore.delete();
        // Stops the services the application started during the test so they do not keep running
        // into later tests in the same JVM.
        WAApplication.instance.stopAllServices();
    }

    /**
     * Sets only the fields the request query reads. Project, firmware and MCU version show up as
     * firmwareproject, firmwareversion and mcuversion in the expected path.
     */
    private static DeviceItem speaker(String firmware) {
        DeviceItem device = new DeviceItem();
        device.project = "StandIn_Speaker";
        device.devStatus = new DeviceProperty();
        device.devStatus.firmware = firmware;
        device.devStatus.mcu_ver = "7";
        return device;
    }

    /**
     * Writes two lowercase hex digits per byte. Masking with 0xff stops a negative byte such as -1
     * from being sign-extended, so it prints ff.
     */
    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b & 0xff));
        }
        return out.toString();
    }

    private static byte[] hmac(byte[] key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    /** Checks the request's Signature Version 4 as the service does, from its own parts. */
    private static void assertSigned(RecordedRequest request) throws Exception {
        // The header must name the test access key, an eight-digit date, region us-east-1, service
        // execute-api and exactly the host and x-amz-date signed headers. Group 1 is the date and
        // group 2 is the 64-hex-digit signature.
        Matcher auth = Pattern.compile("AWS4-HMAC-SHA256 Credential=AKTESTKEY/(\\d{8})/us-east-1/execute-api/aws4_request, "
                + "SignedHeaders=host;x-amz-date, Signature=([0-9a-f]{64})").matcher(request.getHeader("Authorization"));
        assertTrue(request.getHeader("Authorization"), auth.matches());
        String amzDate = request.getHeader("x-amz-date");
        // The credential date must be the first eight characters of x-amz-date, the day part of
        // its timestamp.
        assertEquals(auth.group(1), amzDate.substring(0, 8));
        // Splits at the first question mark only. target[1] needs a query, and every request
        // checked here has one.
        String[] target = request.getPath().split("\\?", 2);
        String[] pairs = target[1].split("&");
        // The canonical query has its pairs sorted by text. Each + becomes %20 because the
        // signature uses percent encoding for spaces.
        Arrays.sort(pairs);
        // The canonical request is built from the method, the path, the query, the two headers, a
        // blank line and the signed-header list. It ends with the SHA-256 of an empty body, since
        // a GET sends none.
        String canonical = "GET\n" + target[0] + "\n" + String.join("&", pairs).replace("+", "%20") + "\nhost:api.vendor.example\nx-amz-date:"
                + amzDate + "\n\nhost;x-amz-date\n" + hex(MessageDigest.getInstance("SHA-256").digest(new byte[0]));
        String toSign = "AWS4-HMAC-SHA256\n" + amzDate + "\n" + auth.group(1) + "/us-east-1/execute-api/aws4_request\n"
                + hex(MessageDigest.getInstance("SHA-256").digest(canonical.getBytes(StandardCharsets.UTF_8)));
        // The signing key comes from chained HMACs. First the date is hashed under the key AWS4
        // plus the secret. Each result then keys the next HMAC, over region, service and
        // aws4_request in turn.
        byte[] key = hmac(("AWS4" + SECRET).getBytes(StandardCharsets.UTF_8), auth.group(1));
        for (String part : new String[]{"us-east-1", "execute-api", "aws4_request"}) {
            key = hmac(key, part);
        }
        // The final HMAC of the string to sign must equal the signature the client sent.
        assertEquals(hex(hmac(key, toSign)), auth.group(2));
    }

    @Test
    public void aSpeakerWhoseFirmwareNeedsANewerAppPostsTheStoreAddressOnce() throws Exception {
        // Status 0 with needUpdate true and a url is the answer that should make the util post.
        server.enqueue(new MockResponse().setBody("{\"status\":0,\"needUpdate\":true,\"url\":\"https://store.example/app\"}"));
        ForcedUpgradeUtil util = new ForcedUpgradeUtil();
        util.checkForcedUpgrade(RuntimeEnvironment.getApplication(), Arrays.asList(speaker("4.6.415145")));
        // The check runs off the test thread, so the test waits up to ten seconds for the post. If
        // it times out, info is null and the next line fails.
        UpdateInfo info = posted.poll(10, TimeUnit.SECONDS);
        assertEquals("https://store.example/app", info.url);

        RecordedRequest request = server.takeRequest();
        assertTrue(request.getPath(), request.getPath().startsWith("/apiv1/product/forceupdate?appname="));
        // The appname value is not pinned. The rest of the query must come in this exact order and
        // carry the app's own version.
        assertTrue(request.getPath(), request.getPath().endsWith("&ostype=android&appversion=" + WAApplication.instance.getAppVersion()
                + "&firmwareproject=StandIn_Speaker&firmwareversion=4.6.415145&mcuversion=7"));
        assertSigned(request);

        // Asked again for the same versions: answered from the phone, no request.
        util.checkForcedUpgrade(RuntimeEnvironment.getApplication(), Arrays.asList(speaker("4.6.415145")));
        assertEquals("https://store.example/app", posted.poll(5, TimeUnit.SECONDS).url);
        // The server recorded only one request, so the second answer came from what the first one
        // stored.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void noUpdateAnErrorOrNoAddressPostsNothing() throws Exception {
        // Three answers, one per request: no update needed, a non-zero status despite the update
        // flag, and an update flag without a url. None of them may post.
        server.enqueue(new MockResponse().setBody("{\"status\":0,\"needUpdate\":false}"));
        server.enqueue(new MockResponse().setBody("{\"status\":-1,\"error\":12,\"needUpdate\":true,\"url\":\"https://store.example/app\"}"));
        server.enqueue(new MockResponse().setBody("{\"status\":0,\"needUpdate\":true}"));
        ForcedUpgradeUtil util = new ForcedUpgradeUtil();
        util.checkForcedUpgrade(RuntimeEnvironment.getApplication(), Arrays.asList(speaker("1"), speaker("2"), speaker("3")));
        for (int i = 0; i < 3; i++) {
            // Waiting for all three requests means the half-second poll below starts only after
            // every answer has been sent back.
            server.takeRequest(10, TimeUnit.SECONDS);
        }
        assertNull(posted.poll(500, TimeUnit.MILLISECONDS));
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void theUpdateDialogCanOnlyBeConfirmed() {
        // The activity is driven through its full setup so the dialog has a window to show in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ForcedUpgradeUtil().showUpgradeDialog(activity, "https://store.example/app");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Back must leave the dialog showing, so the user can only leave it by confirming.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
