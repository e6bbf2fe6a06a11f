// Stand-in for the PlayQueue UserLoginTask action callback of a user name and password, or of a task alone (obfuscated name).
package org.teleal.cling.c.a.a;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public abstract class j extends ActionCallback {
    public j(Service service, String userName, String password) {
        super(service, "UserLoginTask");
        invocation.getInput().put("UserName", userName);
        invocation.getInput().put("Password", password);
    }

    public j(Service service, String task) {
        super(service, "UserLoginTask");
        invocation.getInput().put("Task", task);
    }
}
