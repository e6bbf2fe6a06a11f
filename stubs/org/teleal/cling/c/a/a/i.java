// Stand-in for the PlayQueue GetQueueIndex action callback (obfuscated name).
package org.teleal.cling.c.a.a;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public abstract class i extends ActionCallback {
    public i(Service service, String queueName) {
        super(service, "GetQueueIndex");
        invocation.getInput().put("QueueName", queueName);
    }
}
