// Stand-in for the PlayQueue DeleteQueue action callback (obfuscated name).
package org.teleal.cling.c.a.a;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public abstract class g extends ActionCallback {
    public g(Service service, String queueName) {
        super(service, "DeleteQueue");
        invocation.getInput().put("QueueName", queueName);
    }
}
