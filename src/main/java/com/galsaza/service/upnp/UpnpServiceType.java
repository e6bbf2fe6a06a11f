package com.galsaza.service.upnp;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;

/**
 * A UPnP service type, looked up among a device's services.
 */
public class UpnpServiceType {
    private final String type;

    public UpnpServiceType(String type) {
        this.type = type;
    }

    /**
     * The device's service of this type, or null.
     */
    public Service findService(Device device) {
        for (Service service : device.getServices()) {
            if (type.equals(service.getServiceType())) {
                return service;
            }
        }
        return null;
    }
}
