// Stand-in for the PlayQueue ReplaceQueue action callback (obfuscated name).
package org.teleal.cling.c.a.a;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public abstract class p extends ActionCallback {
    public p(Service service, String queueContext) {
        super(service, "ReplaceQueue");
        invocation.getInput().put("QueueContext", queueContext);
    }
}
