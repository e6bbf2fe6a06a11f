// Stand-in for Cling's AndroidUpnpService (obfuscated method names): what the bound UPnP service hands the app.
package org.teleal.cling.android;

import org.teleal.cling.UpnpService;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

public interface AndroidUpnpService {
    /** get(): the UPnP stack */
    UpnpService a();

    /** getRegistry */
    Registry b();

    Registry getRegistry();

    ControlPoint getControlPoint();
}
