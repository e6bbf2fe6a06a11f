// Stand-in for the UPnP stack's device identity (org.teleal.cling, obfuscated names; smallest form, the UPnP group's version replaces it).
package org.teleal.cling.model.meta;

public class DeviceIdentity {
    protected Object udn;

    /** The device's UDN ("uuid:..."). */
    public Object b() {
        return udn;
    }
}
