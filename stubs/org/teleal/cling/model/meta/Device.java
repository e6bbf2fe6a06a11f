// Stand-in for the UPnP stack's device (org.teleal.cling, obfuscated names; smallest form, the UPnP group's version replaces it).
package org.teleal.cling.model.meta;

public class Device {
    protected DeviceIdentity identity;

    /** The device's identity. */
    public DeviceIdentity g() {
        return identity;
    }
}
