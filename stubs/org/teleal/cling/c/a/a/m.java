// Stand-in for the PlayQueue PlayQueueWithIndex action callback (obfuscated name).
package org.teleal.cling.c.a.a;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public abstract class m extends ActionCallback {
    public m(Service service, String queueName, org.teleal.cling.model.types.w index) {
        super(service, "PlayQueueWithIndex");
        invocation.getInput().put("QueueName", queueName);
        invocation.getInput().put("Index", index.toString());
    }
}
