// Stand-in for the PlayQueue GetQuality action callback (obfuscated name).
package org.teleal.cling.c.a.a;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public abstract class h extends ActionCallback {
    public h(Service service, String source) {
        super(service, "GetQuality");
        invocation.getInput().put("Source", source);
    }
}
