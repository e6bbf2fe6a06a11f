// Stand-in for Cling's Router (obfuscated method name): takes in SSDP messages, whether from the network or built by the app.
package org.teleal.cling.transport;

import org.teleal.cling.model.message.IncomingDatagramMessage;

public interface Router {
    /** received(message) */
    void a(IncomingDatagramMessage message);
}
