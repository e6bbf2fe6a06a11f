// Stand-in for the PlayQueue RemoveTracksInQueue action callback (obfuscated name).
package org.teleal.cling.c.a.a;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public abstract class o extends ActionCallback {
    public o(Service service, String queueName, int startIndex, int endIndex) {
        super(service, "RemoveTracksInQueue");
        invocation.getInput().put("QueueName", queueName);
        invocation.getInput().put("StartIndex", String.valueOf(startIndex));
        invocation.getInput().put("EndIndex", String.valueOf(endIndex));
    }
}
