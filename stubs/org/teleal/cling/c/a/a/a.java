// Stand-in for the PlayQueue AppendTracksInQueue action callback (obfuscated name).
package org.teleal.cling.c.a.a;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public abstract class a extends ActionCallback {
    public a(Service service, String queueContext) {
        super(service, "AppendTracksInQueue");
        invocation.getInput().put("QueueContext", queueContext);
    }
}
