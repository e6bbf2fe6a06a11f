// Stand-in for the PlayQueue CreateQueue action callback (obfuscated name).
package org.teleal.cling.c.a.a;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public abstract class f extends ActionCallback {
    public f(Service service, String queueContext) {
        super(service, "CreateQueue");
        invocation.getInput().put("QueueContext", queueContext);
    }
}
