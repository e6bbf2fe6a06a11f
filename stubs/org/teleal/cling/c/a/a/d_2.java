// Stand-in for the PlayQueue BrowseQueueUSBDisk action callback (obfuscated name).
package org.teleal.cling.c.a.a;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public abstract class d_2 extends ActionCallback {
    public d_2(Service service) {
        super(service, "BrowseQueueUSBDisk");
    }
}
