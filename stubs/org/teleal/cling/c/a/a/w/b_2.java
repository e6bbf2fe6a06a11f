// Stand-in for the PlayQueue BrowseQueue action callback (obfuscated name).
package org.teleal.cling.c.a.a.w;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public abstract class b_2 extends ActionCallback {
    public b_2(Service service, String queueName) {
        super(service, "BrowseQueue");
        invocation.getInput().put("QueueName", queueName);
    }

    /** A value read from the queue, by its tag; subclasses that want it override this. */
    public void a(String customTag, Object value) {
    }
}
