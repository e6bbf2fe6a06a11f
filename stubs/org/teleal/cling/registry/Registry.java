// Stand-in for Cling's Registry (obfuscated method names): the devices found, by UDN, and the listeners told of them.
package org.teleal.cling.registry;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.RemoteDevice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Registry {
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final List<RegistryListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(RegistryListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(RegistryListener listener) {
        listeners.remove(listener);
    }

    public synchronized Device getDevice(String udn) {
        return devices.get(udn);
    }

    public synchronized List<Device> getDevices() {
        return new ArrayList<>(devices.values());
    }

    /** Adds a device whose description was read; a known UDN is reported as updated. */
    public void addDevice(RemoteDevice device) {
        boolean known;
        synchronized (this) {
            known = devices.put(device.g().b(), device) != null;
        }
        for (RegistryListener listener : listeners) {
            if (known) {
                listener.c(this, device);
            } else {
                listener.a(this, device);
            }
        }
    }

    public void discoveryStarted(RemoteDevice device) {
        for (RegistryListener listener : listeners) {
            listener.d(this, device);
        }
    }

    public void discoveryFailed(RemoteDevice device, Exception ex) {
        for (RegistryListener listener : listeners) {
            listener.a(this, device, ex);
        }
    }

    /** removeDevice(LocalDevice) */
    public boolean a(LocalDevice device) {
        synchronized (this) {
            if (devices.remove(device.g().b()) == null) {
                return false;
            }
        }
        for (RegistryListener listener : listeners) {
            listener.a(this, device);
        }
        return true;
    }

    /** removeDevice(RemoteDevice) */
    public boolean c(RemoteDevice device) {
        synchronized (this) {
            if (devices.remove(device.g().b()) == null) {
                return false;
            }
        }
        for (RegistryListener listener : listeners) {
            listener.b(this, device);
        }
        return true;
    }

    /** removeAllRemoteDevices */
    public void b() {
        for (Device device : getDevices()) {
            if (device instanceof RemoteDevice) {
                c((RemoteDevice) device);
            }
        }
    }

    /** shutdown: forgets every device and listener without reporting. */
    public synchronized void e() {
        // Nothing is reported here, while Cling's shutdown calls afterShutdown on each listener.
        devices.clear();
        listeners.clear();
    }
}
