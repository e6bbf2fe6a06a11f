// Stand-in for the PlayQueue SetQueuePolicy action callback (obfuscated name).
package org.teleal.cling.c.a.a;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public abstract class s extends ActionCallback {
    public s(Service service, String policy) {
        super(service, "SetQueuePolicy");
        invocation.getInput().put("QueuePolicy", policy);
    }
}
