// Stand-in for the PlayQueue UserLoginTask action callback (obfuscated name): a sign-in to a music
// service, its first string the service (QueueActions' task, which it reports as the login's source).
package org.teleal.cling.c.a.a;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.meta.Service;

public abstract class k extends ActionCallback {
    public k(Service service, String source, String userName, String password, String extra, String token) {
        super(service, "UserLoginTask");
        invocation.getInput().put("Source", source);
        invocation.getInput().put("UserName", userName);
        invocation.getInput().put("Password", password);
        invocation.getInput().put("Extra", extra);
        invocation.getInput().put("Token", token);
    }
}
