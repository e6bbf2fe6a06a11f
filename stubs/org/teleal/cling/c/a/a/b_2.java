// Stand-in for the PlayQueue AppendTracksInQueueEx action callback (obfuscated name).
package org.teleal.cling.c.a.a;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public abstract class b_2 extends ActionCallback {
    public b_2(Service service, String queueContext, int startIndex, int endIndex) {
        super(service, "AppendTracksInQueueEx");
        invocation.getInput().put("QueueContext", queueContext);
        invocation.getInput().put("StartIndex", String.valueOf(startIndex));
        invocation.getInput().put("EndIndex", String.valueOf(endIndex));
    }
}
