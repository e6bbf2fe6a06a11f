// Stand-in for the PlayQueue SetQueueLoopMode action callback (obfuscated name).
package org.teleal.cling.c.a.a;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public abstract class r extends ActionCallback {
    public r(Service service, int loopMode) {
        super(service, "SetQueueLoopMode");
        invocation.getInput().put("LoopMode", String.valueOf(loopMode));
    }
}
