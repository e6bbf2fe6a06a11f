// Stand-in for the PlayQueue SetQuality action callback (obfuscated name).
package org.teleal.cling.c.a.a;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public abstract class q extends ActionCallback {
    public q(Service service, String source, String quality) {
        super(service, "SetQuality");
        invocation.getInput().put("Source", source);
        invocation.getInput().put("Quality", quality);
    }
}
