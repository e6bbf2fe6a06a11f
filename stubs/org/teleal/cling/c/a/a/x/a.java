// Stand-in for the PlayQueue GetKeyMapping action callback (obfuscated name).
package org.teleal.cling.c.a.a.x;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public abstract class a extends ActionCallback {
    public a(Service service) {
        super(service, "GetKeyMapping");
    }
}
