package com.sdk.discovery.service;

import android.content.Context;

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
 * Finds speakers that announce their service types by mDNS on the local network (JmDNS), and
 * tells the listeners which it finds, which change and which leave.
 */
public class DiscoveryService {
    private final Context context;
    private final LogCallback log;
    private final Set<ResponseCallback> listeners = new CopyOnWriteArraySet<>();
    private final List<String> serviceTypes = new ArrayList<>();
    private final Map<String, OnlineDeviceInfo> devices = new ConcurrentHashMap<>();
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
     * Listens for the service types on the interface of localServerAddress, until stopSearch.
     */
    public synchronized void search(String localServerAddress) {
        address = localServerAddress;
        if (paused) {
            return;
        }
        stopSearch();
        try {
            jmdns = JmDNS.create(InetAddress.getByName(localServerAddress), "discovery");
            for (String type : serviceTypes) {
                jmdns.addServiceListener(type, serviceListener);
            }
            log("search on " + localServerAddress + " for " + serviceTypes);
            if (config.searchTimeout > 0) {
                final JmDNS searching = jmdns;
                new android.os.Handler(context.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (jmdns == searching) {
                            stopSearch();
                        }
                    }
                }, config.searchTimeout);
            }
        } catch (IOException e) {
            log("search failed: " + e);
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

    /**
     * The phone's address changed: a running search moves to the new one.
     */
    public synchronized void onAddressChanged(String oldIp, String newIp) {
        log("address " + oldIp + " -> " + newIp);
        if (jmdns != null && newIp != null && !newIp.equals(oldIp)) {
            search(newIp);
        } else {
            address = newIp;
        }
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

    /** Listens again where the last search did, and tells the listeners the known speakers are ready. */
    public synchronized void resume() {
        paused = false;
        if (address != null) {
            search(address);
        }
        for (OnlineDeviceInfo info : devices.values()) {
            for (ResponseCallback listener : listeners) {
                listener.onServiceReady(info);
            }
        }
    }

    public synchronized void release() {
        stopSearch();
        listeners.clear();
        devices.clear();
    }

    private void log(String message) {
        if (log != null) {
            log.logInfo(ResponseCallback.TAG, message);
        }
    }
}
