// Stand-in for Cling's IncomingDatagramMessage: one SSDP datagram (search response or NOTIFY) with its headers.
package org.teleal.cling.model.message;

import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class IncomingDatagramMessage {
    private final String startLine;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final InetAddress sourceAddress;

    public IncomingDatagramMessage(String startLine, InetAddress sourceAddress) {
        this.startLine = startLine;
        this.sourceAddress = sourceAddress;
    }

    public String getStartLine() {
        return startLine;
    }

    public InetAddress getSourceAddress() {
        return sourceAddress;
    }

    public void putHeader(String name, String value) {
        headers.put(name.toUpperCase(Locale.ROOT), value);
    }

    /** The header's value, by name in any case; null when absent. */
    public String getHeader(String name) {
        return headers.get(name.toUpperCase(Locale.ROOT));
    }

    /** A reply to an M-SEARCH ("HTTP/1.1 200 OK"). */
    public boolean isSearchResponse() {
        return startLine.startsWith("HTTP/");
    }

    /** A NOTIFY of a device that leaves (NTS ssdp:byebye). */
    public boolean isByeBye() {
        return startLine.startsWith("NOTIFY") && "ssdp:byebye".equalsIgnoreCase(getHeader("NTS"));
    }
}
