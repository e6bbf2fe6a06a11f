// Stand-in for FastBle's write callback (obfuscated com.d.a.b.k).
package com.d.a.b;

import com.clj.fastble.exception.BleException;

public abstract class k {
    // every packet of a write was sent
    public abstract void a(int total);

    // one packet was sent
    public abstract void a(int current, int total, byte[] justWrite);

    public abstract void a(BleException exception);
}
