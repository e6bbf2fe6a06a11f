// Stand-in for Cling's DatagramProcessorImpl: splits an SSDP datagram into its start line and headers.
package org.teleal.cling.transport.impl;

import org.teleal.cling.model.message.IncomingDatagramMessage;
import org.teleal.cling.transport.spi.DatagramProcessor;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public class DatagramProcessorImpl implements DatagramProcessor {
    @Override
    public IncomingDatagramMessage a(InetAddress receivedOnAddress, DatagramPacket datagram) {
        String text = new String(datagram.getData(), datagram.getOffset(), datagram.getLength(), StandardCharsets.UTF_8);
        String[] lines = text.split("\r?\n");
        // Keeps the raw start line, where Cling's reader parses it into a request or response
        // message.
        IncomingDatagramMessage message = new IncomingDatagramMessage(lines[0].trim(), receivedOnAddress);
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                message.putHeader(lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim());
            }
        }
        return message;
    }
}
