package com.galsaza.model;

import android.content.Context;

import org.teleal.cling.model.meta.Device;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The UPnP devices the registry found, by uuid: the speakers, and apart from them the media
 * servers (home music share). Keeps a speaker's cling Device after it left the device list so it
 * can still be removed from the registry.
 */
public class DeviceRepository {
    private static final DeviceRepository instance = new DeviceRepository();
    private final Map<String, Device> speakers = new ConcurrentHashMap<>();
    private final Map<String, Device> mediaServers = new ConcurrentHashMap<>();
    private Context context;

    private DeviceRepository() {
    }

    public static DeviceRepository getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The uuid a device is kept under: its UDN without the "uuid:" prefix. */
    static String uuidOf(Device device) {
        if (device == null || device.g() == null || device.g().b() == null) return "";
        String udn = device.g().b().toString();
        return udn.toLowerCase().startsWith("uuid:") ? udn.substring(5) : udn;
    }

    private static String key(String uuid) {
        if (uuid == null) return "";
        return uuid.toLowerCase().startsWith("uuid:") ? uuid.substring(5) : uuid;
    }

    public void addDevice(Device device) {
        speakers.put(uuidOf(device), device);
    }

    public void addMediaServer(Device device) {
        mediaServers.put(uuidOf(device), device);
    }

    public void removeDevice(Device device) {
        String uuid = uuidOf(device);
        speakers.remove(uuid);
        mediaServers.remove(uuid);
    }

    public Device getDevice(String uuid) {
        Device device = speakers.get(key(uuid));
        return device != null ? device : mediaServers.get(key(uuid));
    }

    public Device getDeviceByUuid(String uuid) {
        return getDevice(uuid);
    }

    public void remove(String uuid) {
        speakers.remove(key(uuid));
        mediaServers.remove(key(uuid));
    }

    public void removeByUuid(String uuid) {
        remove(uuid);
    }

    /** The number of media servers found. */
    public int getCount() {
        return mediaServers.size();
    }

    /** Forgets the speakers. */
    public void clear() {
        speakers.clear();
    }

    /** Forgets the media servers too. */
    public void reset() {
        speakers.clear();
        mediaServers.clear();
    }
}
