/*
 * Starts a local Speaker and the UPnP service, waits until the app discovers the speaker, then
 * calls DeviceConnector on the resulting DeviceItem. Replies come back through ResponseCallback on
 * the main thread. answer therefore idles the main looper until the latch is released and returns
 * the recorded body. lastJoin picks the most recent wlanConnectApEx command, because the app sends
 * other commands too. The tests check the join command's fields and the speaker's stored state for
 * an encrypted network, an open one and a Security 3.0 speaker. In the last case the password is
 * recovered by reversing the encoding.
 */
package com.galsaza.action;

import android.os.Looper;
import android.util.Base64;

import com.galsaza.app.WAApplication;
import com.galsaza.model.ConnectParams;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.SpeakerDiscoveryTest;
import com.galsaza.utils.ByteCodec;
import com.galsaza.utils.callback.HttpResponse2;
import com.galsaza.utils.callback.ResponseCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.teleal.cling.android.AndroidUpnpServiceImpl;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import standin.Speaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** From the app's start: the speaker found is sent to a Wi-Fi network and asked how its join went. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class DeviceConnectorTest {
    private Speaker speaker;
    private ServiceController<AndroidUpnpServiceImpl> upnp;
    private DeviceItem found;

    @Before
    public void setUp() throws Exception {
        speaker = new Speaker("Kitchen", "f0e1d2c3-0000-1000-8000-00226c000004", "127.0.0.1", Speaker.UPNP_PORT).start();
        upnp = SpeakerDiscoveryTest.connectUpnpService();
        // Blocks until discovery reports the speaker's uuid. A null result fails at once, so the
        // tests never run without a device.
        found = SpeakerDiscoveryTest.awaitDevice("uuid:" + speaker.uuid, true);
        assertNotNull(found);
    }

    @After
    public void tearDown() {
        speaker.stop();
        upnp.destroy();
    }

    /** The body of the answer, which the HTTP client hands back on the main thread. */
    private static String answer(CountDownLatch done, AtomicReference<String> body) throws InterruptedException {
        // Up to 200 rounds of 50 ms (about 10 s), idling the main looper each time so a queued
        // callback can run.
        for (int i = 0; i < 200 && done.getCount() > 0; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            done.await(50, TimeUnit.MILLISECONDS);
        }
        // Fails if neither callback came.
        assertEquals(0, done.getCount());
        return body.get();
    }

    private static ResponseCallback into(final CountDownLatch done, final AtomicReference<String> body) {
        return new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                // A failure stores "error " plus the exception, so a failed call shows up in the
                // body assert instead of hanging.
                body.set(((HttpResponse2) data).body);
                done.countDown();
            }

            @Override
            public void onFailure(Exception e) {
                body.set("error " + e);
                done.countDown();
            }
        };
    }

    /** The last join command the speaker got (the app sends other commands of its own meanwhile). */
    private String lastJoin() {
        String join = null;
        // Synchronized on the list because the speaker appends commands from its own threads.
        synchronized (speaker.commands) {
            for (String command : speaker.commands) {
                if (command.startsWith("wlanConnectApEx")) {
                    join = command;
                }
            }
        }
        return join;
    }

    private static ConnectParams network(String encry) {
        ConnectParams params = new ConnectParams();
        // The ssid goes in ByteCodec form. The speaker stores and echoes it unchanged, as the
        // essid assert shows.
        params.ssid = ByteCodec.encode("Home".getBytes());
        params.channel = 6;
        params.auth = "WPA2PSK";
        params.encry = encry;
        return params;
    }

    @Test
    public void speakerJoinsTheNetworkAndReportsTheJoin() throws Exception {
        CountDownLatch sent = new CountDownLatch(1);
        AtomicReference<String> reply = new AtomicReference<>();
        DeviceConnector.connectAp(found, network("AES"), "secret", into(sent, reply));
        assertEquals("OK", answer(sent, reply));
        // The encoded ssid as sent, with securemode 1 for an encrypted network.
        assertEquals("486f6d65", speaker.status.get("essid"));
        assertEquals("1", speaker.status.get("securemode"));
        // The password is ByteCodec-encoded as well, and the command ends with chext=1.
        assertTrue(lastJoin().endsWith(
                "ssid=486f6d65:ch=6:auth=WPA2PSK:encry=AES:pwd=" + ByteCodec.encode("secret".getBytes()) + ":chext=1"));

        CountDownLatch asked = new CountDownLatch(1);
        AtomicReference<String> state = new AtomicReference<>();
        // Asks the same speaker how its join went, through the same callback path.
        DeviceConnector.getConnectState(found, into(asked, state));
        assertEquals("OK", answer(asked, state));
    }

    @Test
    public void openNetworksGoWithoutPasswordAndSecurity3SpeakersGetItEncrypted() throws Exception {
        CountDownLatch open = new CountDownLatch(1);
        // With encry NONE, auth turns to OPEN although WPA2PSK was passed, and the password is
        // dropped.
        DeviceConnector.connectAp(found, network("NONE"), "ignored", into(open, new AtomicReference<String>()));
        // The latch gets released, and the reply body goes to a throwaway reference.
        answer(open, new AtomicReference<String>(""));
        assertTrue(lastJoin().endsWith(":ch=6:auth=OPEN:encry=NONE:pwd=:chext=1"));
        assertEquals("0", speaker.status.get("securemode"));

        // Security 3.0: the hex password, AES-encrypted with the first 16 characters of the uuid,
        // goes as upper-case hex of its Base64.
        found.devStatus.isSecurity3 = true;
        CountDownLatch aes = new CountDownLatch(1);
        DeviceConnector.connectAp(found, network("AES"), "secret", into(aes, new AtomicReference<String>()));
        answer(aes, new AtomicReference<String>(""));
        String command = lastJoin();
        assertTrue(command, command.startsWith("wlanConnectApExAES:ssid=486f6d65:"));
        // Keeps only the upper-case hex between "pwd=" and ":chext=1".
        String pwd = command.replaceAll(".*:pwd=([0-9A-F]*):chext=1$", "$1");
        byte[] base64 = new byte[pwd.length() / 2];
        for (int i = 0; i < base64.length; i++) {
            // Each pair of hex digits becomes one byte, e.g. "4D" gives 77. Together the bytes are
            // the Base64 text.
            base64[i] = (byte) Integer.parseInt(pwd.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The first 16 characters of the uuid, as UTF-8, give a 16-byte AES key.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(found.devStatus.uuid.substring(0, 16).getBytes("UTF-8"), "AES"));
        String decrypted = new String(cipher.doFinal(Base64.decode(new String(base64, "UTF-8"), Base64.DEFAULT)), "UTF-8");
        // Decrypting gives back the ByteCodec form of the password, the same value a non-Security
        // 3.0 speaker receives as plain text.
        assertEquals(ByteCodec.encode("secret".getBytes()), decrypted);
    }
}
