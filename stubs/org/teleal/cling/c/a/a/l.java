// Stand-in for the PlayQueue UserLogout action callback (obfuscated name).
package org.teleal.cling.c.a.a;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public abstract class l extends ActionCallback {
    public l(Service service, String source) {
        super(service, "UserLogout");
        invocation.getInput().put("Source", source);
    }
}
