// Stand-in for FastBle's scan rule (obfuscated com.d.a.c.b).
package com.d.a.c;

import java.util.UUID;

public class b {
    public final long scanTimeout;
    public final UUID[] serviceUuids;

    public b(long scanTimeout, UUID[] serviceUuids) {
        this.scanTimeout = scanTimeout;
        this.serviceUuids = serviceUuids;
    }
}
