// Stand-in for the PlayQueue BackUpQueue action callback (obfuscated name).
package org.teleal.cling.c.a.a;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public abstract class c_2 extends ActionCallback {
    public c_2(Service service, String queueContext) {
        super(service, "BackUpQueue");
        invocation.getInput().put("QueueContext", queueContext);
    }
}
