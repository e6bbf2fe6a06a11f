// Stand-in for Cling's DatagramProcessor (obfuscated method name): reads an SSDP datagram into a message.
package org.teleal.cling.transport.spi;

import org.teleal.cling.model.message.IncomingDatagramMessage;

import java.net.DatagramPacket;
import java.net.InetAddress;

public interface DatagramProcessor {
    /** read(receivedOnAddress, datagram) */
    IncomingDatagramMessage a(InetAddress receivedOnAddress, DatagramPacket datagram);
}
