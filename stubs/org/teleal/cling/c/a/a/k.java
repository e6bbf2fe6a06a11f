// Stand-in for the PlayQueue UserLoginTask action callback (obfuscated name).
package org.teleal.cling.c.a.a;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public abstract class k extends ActionCallback {
    public k(Service service, String task, String userName, String password, String extra, String token) {
        super(service, "UserLoginTask");
        invocation.getInput().put("Task", task);
        invocation.getInput().put("UserName", userName);
        invocation.getInput().put("Password", password);
        invocation.getInput().put("Extra", extra);
        invocation.getInput().put("Token", token);
    }
}
