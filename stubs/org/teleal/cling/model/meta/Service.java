// Stand-in for Cling's Service: one service of a device, its type and control URL.
package org.teleal.cling.model.meta;

import java.net.MalformedURLException;
import java.net.URL;

public class Service {
    private final String serviceType;
    private final String controlURI;
    Device device;

    public Service(String serviceType, String controlURI) {
        this.serviceType = serviceType;
        this.controlURI = controlURI;
    }

    public String getServiceType() {
        return serviceType;
    }

    public Device getDevice() {
        return device;
    }

    /** The control URI resolved against the device's description URL. */
    public URL getControlURL() throws MalformedURLException {
        return new URL(device.getDescriptorURL(), controlURI);
    }
}
