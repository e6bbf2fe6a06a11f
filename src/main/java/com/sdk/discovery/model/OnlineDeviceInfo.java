/*
 * Value object built from an mDNS answer that keeps the service name, announcing address, port and
 * TXT map. getName, getApcIp and getBindPort prefer a TXT entry and fall back to the announced
 * field. Security, boot id and uuid come only from the TXT map.
 */
package com.sdk.discovery.model;

import java.util.Map;

/**
 * A speaker that announced itself by mDNS: its service name and address, and its TXT record.
 */
public class OnlineDeviceInfo {
    private final String serviceName;
    private final String ip;
    private final int bindPort;
    /**
     * Must not be null, because the getters dereference it without a check.
     */
    private final Map<String, String> txt;

    public OnlineDeviceInfo(String serviceName, String ip, int bindPort, Map<String, String> txt) {
        this.serviceName = serviceName;
        this.ip = ip;
        this.bindPort = bindPort;
        this.txt = txt;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getName() {
        String name = txt.get("name");
        return name != null ? name : serviceName;
    }

    public String getIp() {
        return ip;
    }

    /**
     * The address the speaker's UPnP service answers on; the announcing address where the record
     * names none.
     */
    public String getApcIp() {
        String apcIp = txt.get("apc_ip");
        return apcIp != null ? apcIp : ip;
    }

    /**
     * A TXT bind_port overrides the announced port. "8080" gives 8080, while a missing or
     * non-numeric value ends in NumberFormatException (parseInt throws it for null too) and falls
     * back to bindPort.
     */
    public int getBindPort() {
        try {
            return Integer.parseInt(txt.get("bind_port"));
        } catch (NumberFormatException e) {
            return bindPort;
        }
    }

    public String getSecurity() {
        return txt.get("security");
    }

    public String getBootId() {
        return txt.get("bootid");
    }

    public String getUuid() {
        return txt.get("uuid");
    }

    /**
     * "ABC" becomes "uuid:ABC". "UUID:abc" is returned unchanged because the prefix test ignores
     * case. A missing uuid gives "".
     */
    public String getUdn() {
        String uuid = getUuid();
        if (uuid == null) {
            return "";
        }
        return uuid.toLowerCase().startsWith("uuid:") ? uuid : "uuid:" + uuid;
    }

    /**
     * Shows the effective port from getBindPort, which may differ from the announced one.
     */
    @Override
    public String toString() {
        return serviceName + "@" + ip + ":" + getBindPort();
    }
}
