// Stand-in for Cling's Device: a UPnP device known by its description URL, with its identity, type, details and services.
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.DeviceType;

import java.net.URL;

public class Device {
    private final URL descriptorURL;
    private final Service[] services;
    private final DeviceIdentity identity;
    private final DeviceType type;
    private final DeviceDetails details;

    public Device(URL descriptorURL, Service... services) {
        this(new DeviceIdentity("", descriptorURL), null, null, services);
    }

    public Device(DeviceIdentity identity, DeviceType type, DeviceDetails details, Service... services) {
        this.descriptorURL = identity.getDescriptorURL();
        this.identity = identity;
        this.type = type;
        this.details = details;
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

    /** getIdentity */
    public DeviceIdentity g() {
        return identity;
    }

    /** getType */
    public DeviceType k() {
        return type;
    }

    /** getDetails */
    public DeviceDetails c() {
        return details;
    }

    /** A media server (a device whose type is MediaServer). */
    public boolean p() {
        return type != null && "MediaServer".equals(type.getType());
    }
}
