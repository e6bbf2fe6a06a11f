package com.galsaza.model;

/**
 * Where a speaker was last found: its address and the identities it answered with.
 */
public class IPCacheItem {
    public String ip;
    public String uuid;
    public String upnpUuid;
    public String security;
    public String upnpPosition;

    public IPCacheItem(String ip, String uuid, String upnpUuid, String security, String upnpPosition) {
        this.ip = ip;
        this.uuid = uuid;
        this.upnpUuid = upnpUuid;
        this.security = security;
        this.upnpPosition = upnpPosition;
    }
}
