package com.sdk.discovery.service;

import android.content.Context;
import android.os.Handler;

import com.sdk.discovery.callback.log.LogCallback;
import com.sdk.discovery.config.DiscoveryConfig;
import com.sdk.discovery.model.OnlineDeviceInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

/**
 * Listens for speakers that announce their service types by mDNS on the phone's network (JmDNS),
 * and tells the listeners which it finds, which change and which leave, and when one that was
 * searched for by uuid is ready.
 */
public class DiscoveryService {
    private final Context context;
    private final LogCallback log;
    private final Set<ResponseCallback> listeners = new CopyOnWriteArraySet<>();
    private final List<String> serviceTypes = new ArrayList<>();
    private final Map<String, OnlineDeviceInfo> devices = new ConcurrentHashMap<>();
    /** Uuids that search asked for and that are not known yet. */
    private final Set<String> wanted = new CopyOnWriteArraySet<>();
    private DiscoveryConfig config = new DiscoveryConfig.Builder().build();
    private JmDNS jmdns;
    private String address;
    private boolean paused;

    private final ServiceListener serviceListener = new ServiceListener() {
        @Override
        public void serviceAdded(ServiceEvent event) {
            event.getDNS().requestServiceInfo(event.getType(), event.getName());
        }

        @Override
        public void serviceRemoved(ServiceEvent event) {
            OnlineDeviceInfo info = devices.remove(event.getName());
            if (info != null) {
                log("lost " + info);
                for (ResponseCallback listener : listeners) {
                    listener.onDeviceLost(info);
                }
            }
        }

        @Override
        public void serviceResolved(ServiceEvent event) {
            ServiceInfo service = event.getInfo();
            // The TXT record may come after the address; the speaker is told once both are in.
            if (service.getHostAddresses().length == 0 || !service.getPropertyNames().hasMoreElements()) {
                return;
            }
            Map<String, String> txt = new HashMap<>();
            Enumeration<String> names = service.getPropertyNames();
            while (names.hasMoreElements()) {
                String name = names.nextElement();
                txt.put(name, service.getPropertyString(name));
            }
            OnlineDeviceInfo info = new OnlineDeviceInfo(service.getName(), service.getHostAddresses()[0], service.getPort(), txt);
            OnlineDeviceInfo known = devices.put(service.getName(), info);
            log((known == null ? "found " : "updated ") + info);
            for (ResponseCallback listener : listeners) {
                if (known == null) {
                    listener.onDeviceFound(info);
                } else {
                    listener.onDeviceUpdated(info);
                }
            }
            if (info.getUuid() != null && wanted.remove(info.getUuid().toLowerCase())) {
                ready(info);
            }
        }
    };

    public DiscoveryService(Context context, LogCallback log) {
        this.context = context;
        this.log = log;
    }

    public void setConfig(DiscoveryConfig config) {
        this.config = config;
    }

    public void addListener(ResponseCallback listener) {
        listeners.add(listener);
    }

    public void addServiceType(String type) {
        serviceTypes.add(type.endsWith(".local.") ? type : type + ".local.");
    }

    /**
     * Looks for the speaker whose uuid is given: the listeners are told it is ready once it is
     * known, at once where it already is.
     */
    public void search(String uuid) {
        if (uuid == null) {
            return;
        }
        // The app asks by the device's UDN ("uuid:..."); the TXT record holds the bare uuid.
        if (uuid.toLowerCase().startsWith("uuid:")) {
            uuid = uuid.substring(5);
        }
        for (OnlineDeviceInfo info : devices.values()) {
            if (uuid.equalsIgnoreCase(info.getUuid())) {
                ready(info);
                return;
            }
        }
        wanted.add(uuid.toLowerCase());
        JmDNS searching = jmdns;
        if (searching != null) {
            for (String type : serviceTypes) {
                searching.list(type, 0);
            }
        }
    }

    /**
     * The phone's address changed: listening moves to the new one, and starts there where it had
     * not started yet.
     */
    public synchronized void onAddressChanged(String oldIp, String newIp) {
        log("address " + oldIp + " -> " + newIp);
        address = newIp;
        if (newIp == null || paused || (jmdns != null && newIp.equals(oldIp))) {
            return;
        }
        listen();
    }

    private void listen() {
        stopSearch();
        try {
            jmdns = JmDNS.create(InetAddress.getByName(address), "discovery");
            for (String type : serviceTypes) {
                jmdns.addServiceListener(type, serviceListener);
            }
            log("listening on " + address + " for " + serviceTypes);
            if (config.searchTimeout > 0) {
                final JmDNS searching = jmdns;
                new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (jmdns == searching) {
                            stopSearch();
                        }
                    }
                }, config.searchTimeout);
            }
        } catch (IOException e) {
            log("listening failed: " + e);
        }
    }

    public synchronized void stopSearch() {
        if (jmdns == null) {
            return;
        }
        final JmDNS closing = jmdns;
        jmdns = null;
        for (String type : serviceTypes) {
            closing.removeServiceListener(type, serviceListener);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    closing.close();
                } catch (IOException ignored) {
                }
            }
        }).start();
    }

    /** Forgets the speakers found so far. */
    public void clear() {
        devices.clear();
    }

    /** Stops listening while the app is in the background; the speakers found stay known. */
    public synchronized void pause() {
        paused = true;
        stopSearch();
    }

    /** Listens again where it did before pause. */
    public synchronized void resume() {
        paused = false;
        if (address != null && jmdns == null) {
            listen();
        }
    }

    public synchronized void release() {
        stopSearch();
        listeners.clear();
        devices.clear();
        wanted.clear();
    }

    private void ready(OnlineDeviceInfo info) {
        for (ResponseCallback listener : listeners) {
            listener.onServiceReady(info);
        }
    }

    private void log(String message) {
        if (log != null) {
            log.logInfo(ResponseCallback.TAG, message);
        }
    }
}
