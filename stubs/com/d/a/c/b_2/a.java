// Stand-in for FastBle's scan rule builder (obfuscated com.d.a.c.b_2.a).
package com.d.a.c.b_2;

import java.util.UUID;

public class a {
    private long scanTimeout = 10000;
    private UUID[] serviceUuids;

    // scan timeout in ms
    public a a(long timeout) {
        scanTimeout = timeout;
        return this;
    }

    public a a(UUID[] uuids) {
        serviceUuids = uuids;
        return this;
    }

    public com.d.a.c.b a() {
        return new com.d.a.c.b(scanTimeout, serviceUuids);
    }
}
