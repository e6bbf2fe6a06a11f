package com.galsaza.model;

import java.io.Serializable;
import java.util.List;

/**
 * The music services a speaker plays by itself, as its "StreamCapability" JSON lists them:
 * {"version":"1.0","services":[{"name":"Tidal","version":"2.1"}, ...]}. Service names match
 * case-insensitively.
 */
public class DeviceStreamServices implements Serializable {
    private String version;
    private List<StreamService> services;

    public String getVersion() {
        return version;
    }

    /** The version the device gives for the service, or null when it does not list it. */
    public String getStreamServiceVersion(String name) {
        StreamService service = find(name);
        return service == null ? null : service.version;
    }

    /** A service at version 2 or later takes the newer play queue. */
    public boolean isNewVersion(String name) {
        try {
            return Double.parseDouble(getStreamServiceVersion(name).trim()) >= 2;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isSupportZentaliaSpotify() {
        return find("ZentaliaSpotify") != null;
    }

    private StreamService find(String name) {
        if (services == null || name == null) return null;
        for (StreamService service : services) {
            if (service != null && name.equalsIgnoreCase(service.name)) return service;
        }
        return null;
    }

    public static class StreamService implements Serializable {
        public String name;
        public String version;
    }
}
