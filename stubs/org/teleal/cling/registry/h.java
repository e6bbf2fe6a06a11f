// Stand-in for Cling's DefaultRegistryListener (obfuscated name): a listener that does nothing until overridden.
package org.teleal.cling.registry;

import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.RemoteDevice;

public class h implements RegistryListener {
    @Override
    public void d(Registry registry, RemoteDevice device) {
    }

    @Override
    public void a(Registry registry, RemoteDevice device, Exception ex) {
    }

    /**
     * Empty here, unlike Cling, whose remoteDeviceAdded passes the device on to deviceAdded.
     */
    @Override
    public void a(Registry registry, RemoteDevice device) {
    }

    @Override
    public void c(Registry registry, RemoteDevice device) {
    }

    @Override
    public void b(Registry registry, RemoteDevice device) {
    }

    @Override
    public void a(Registry registry, LocalDevice device) {
    }
}
