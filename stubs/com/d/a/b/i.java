// Stand-in for FastBle's scan callback (obfuscated com.d.a.b.i).
package com.d.a.b;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class i {
    // scan started
    public abstract void a(boolean success);

    // a device was seen
    public abstract void a(BleDevice scanResult);

    // scan finished, with every device seen
    public abstract void a(List<BleDevice> scanResultList);
}
