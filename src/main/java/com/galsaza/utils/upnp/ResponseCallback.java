/*
 * Each public builder wraps its action's arguments in envelope. That builds a SOAP body naming the
 * action under the given service type. Caller-supplied values go through escape first.
 */
package com.galsaza.utils.upnp;

/**
 * SOAP request bodies for the UpnpControl calls.
 */
public class ResponseCallback {

    private static String envelope(String action, String serviceType, String arguments) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
                + "<s:Body><u:" + action + " xmlns:u=\"" + serviceType + "\">" + arguments + "</u:" + action + "></s:Body>"
                + "</s:Envelope>";
    }

    /**
     * The ampersand is replaced first, so the entities added after it are not escaped twice. A
     * null text throws a NullPointerException.
     */
    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static String buildGetControlDeviceInfo() {
        // InstanceID 0 addresses the service's default instance.
        return envelope("GetControlDeviceInfo", "urn:schemas-upnp-org:service:RenderingControl:1", "<InstanceID>0</InstanceID>");
    }

    public static String buildSetMediaServerInfo(String info) {
        return envelope("SetMediaServerInfo", "urn:schemas-wiimu-com:service:PlayQueue:1", "<MediaServerInfo>" + escape(info) + "</MediaServerInfo>");
    }
}
