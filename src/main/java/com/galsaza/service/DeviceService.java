package com.galsaza.service;

import com.galsaza.service.upnp.UpnpServiceType;

/**
 * The speaker's UPnP services.
 */
public class DeviceService {
    /** Key mapping and presets live in the speaker's play queue service. */
    public static final UpnpServiceType keyMappingServiceType = new UpnpServiceType("urn:schemas-wiimu-com:service:PlayQueue:1");
}
