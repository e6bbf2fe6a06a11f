package com.galsaza.service.online_service.modle;

/**
 * The TXT record of a device's mDNS service: its address and UPnP port.
 */
public class OnlineTxtRecordItem {
    public String apc_ip = "";
    public String bind_port = "";
}
