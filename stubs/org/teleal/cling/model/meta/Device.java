// Stand-in for Cling's Device: a UPnP device known by its description URL, with its services.
package org.teleal.cling.model.meta;

import java.net.URL;

public class Device {
    private final URL descriptorURL;
    private final Service[] services;

    public Device(URL descriptorURL, Service... services) {
        this.descriptorURL = descriptorURL;
        this.services = services;
        for (Service service : services) {
            service.device = this;
        }
    }

    public URL getDescriptorURL() {
        return descriptorURL;
    }

    public Service[] getServices() {
        return services;
    }
}
