/*
 * Checks that UdpClientThread sends its message as one UDP datagram and logs the reply under the
 * tag Device. A loopback socket on a free port plays the device on a second thread. It receives
 * one packet, keeps its text and answers "ok" to the sender's address. The client's run is called
 * directly on the test thread, so the log exists once it returns.
 */
package com.galsaza.utils.device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UdpClientThreadTest {

    @Test
    public void sendsTheMessageAndLogsTheReply() throws Exception {
        final DatagramSocket device = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        // The five-second timeout keeps the helper thread from blocking forever if no datagram
        // arrives.
        device.setSoTimeout(5000);
        final String[] received = new String[1];
        Thread speaker = new Thread(() -> {
            try {
                byte[] buf = new byte[256];
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                device.receive(packet);
                received[0] = new String(packet.getData(), 0, packet.getLength());
                byte[] reply = "ok".getBytes();
                device.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        speaker.start();
        new UdpClientThread("127.0.0.1", device.getLocalPort(), "zentalia").run();
        speaker.join(5000);
        device.close();
        assertEquals("zentalia", received[0]);
        assertEquals("UdpClientThread:run:response=ok", ShadowLog.getLogsForTag("Device").get(0).msg);
    }
}
