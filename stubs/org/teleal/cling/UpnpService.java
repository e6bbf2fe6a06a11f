// Stand-in for Cling's UpnpService (obfuscated method names): the registry, control point and router of one UPnP stack.
package org.teleal.cling;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.transport.Router;

public interface UpnpService {
    /** getRegistry */
    Registry b();

    /** getControlPoint */
    ControlPoint c();

    /** getRouter */
    Router d();

    void shutdown();
}
