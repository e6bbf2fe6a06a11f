// Stand-in for Cling's (remote) DeviceIdentity: the device's UDN and the URL of its description.
package org.teleal.cling.model.meta;

import java.net.URL;

public class DeviceIdentity {
    private final String udn;
    private final URL descriptorURL;

    public DeviceIdentity(String udn, URL descriptorURL) {
        this.udn = udn;
        this.descriptorURL = descriptorURL;
    }

    /** getUdn, as "uuid:..." */
    public String b() {
        return udn;
    }

    public URL getDescriptorURL() {
        return descriptorURL;
    }

    /** Cling's form, which the app cuts the description URL out of. */
    @Override
    public String toString() {
        return "(RemoteDeviceIdentity) UDN: " + udn + ", Descriptor: " + descriptorURL;
    }
}
