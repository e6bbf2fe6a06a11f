package com.galsaza.service.online_service.modle;

/**
 * A device resolved outside SSDP (mDNS or the local scan), from which a search response is built.
 */
public class OnlineResolvedServiceInfoItem {
    public OnlineTxtRecordItem nsdTxtRecordItem = new OnlineTxtRecordItem();
    /** The device's USN (its uuid). */
    public String ServiceName = "";
    public String security = "";
    public String bootid = "";
    public String source = "";
}
