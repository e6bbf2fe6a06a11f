// Stand-in for Cling's RegistryListener (obfuscated method names): what the registry reports about devices.
package org.teleal.cling.registry;

import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.RemoteDevice;

public interface RegistryListener {
    /** remoteDeviceDiscoveryStarted */
    void d(Registry registry, RemoteDevice device);

    /** remoteDeviceDiscoveryFailed: the description could not be read */
    void a(Registry registry, RemoteDevice device, Exception ex);

    /** remoteDeviceAdded */
    void a(Registry registry, RemoteDevice device);

    /** remoteDeviceUpdated: a known device announced itself again */
    void c(Registry registry, RemoteDevice device);

    /** remoteDeviceRemoved */
    void b(Registry registry, RemoteDevice device);

    /** localDeviceRemoved */
    void a(Registry registry, LocalDevice device);
}
