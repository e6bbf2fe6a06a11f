/*
 * Builds and sends SSDP-style search responses for devices found by online discovery. A caller
 * first gets an OnlineResolvedServiceInfoItem, either from fromDeviceInfo or from createItem with
 * the fixed port 59152. It then hands the item to sendSearchResponse. That method starts a thread
 * which builds the response text and passes it, addressed to the item's apc_ip, through Cling's
 * DatagramProcessorImpl to the app's router. The shared instance holds no state besides a lock.
 */
package com.galsaza.service.online_service.util;

import android.text.TextUtils;

import com.sdk.discovery.model.OnlineDeviceInfo;
import com.galsaza.app.WAApplication;
import com.galsaza.service.online_service.modle.OnlineResolvedServiceInfoItem;
import com.galsaza.service.online_service.modle.OnlineTxtRecordItem;

import debug.log.DebugLog;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.locks.ReentrantLock;

import org.teleal.cling.UpnpService;
import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.transport.Router;
import org.teleal.cling.transport.impl.DatagramProcessorImpl;
import org.teleal.cling.transport.spi.DatagramProcessor;

public class OnlineServiceInfoProcessor {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static OnlineServiceInfoProcessor instance = null;
    /**
     * Locked and unlocked around starting the send thread in sendSearchResponse.
     */
    private ReentrantLock lock = new ReentrantLock();


    private OnlineServiceInfoProcessor() {
    }

    public static OnlineServiceInfoProcessor getInstance(){
        if (instance == null){
            instance = new OnlineServiceInfoProcessor();
        }
        return instance;
    }

    private String buildResponse(OnlineResolvedServiceInfoItem info) {
    	StringBuffer buffer = new StringBuffer();
    	buffer.append("HTTP/1.1 200 OK\r\n");
    	buffer.append("CACHE-CONTROL: max-age=1800\r\n");
    	buffer.append("LOCATION: http://"+info.nsdTxtRecordItem.apc_ip+":" + info.nsdTxtRecordItem.bind_port + "/description.xml\r\n");
    	if (!TextUtils.isEmpty(info.bootid)) {
        	buffer.append("Bootid.upnp.org: "+info.bootid+"\r\n");
    	}
    	buffer.append("SERVER: Linux/2.6.21 " + info.security + "\r\n");
    	buffer.append("ST: urn:schemas-upnp-org:device:MediaRenderer:1\r\n");
    	buffer.append("USN: " + info.ServiceName + "::urn:schemas-upnp-org:device:MediaRenderer:1\r\n");
    	// DEVICE-SOURCE tells where the item came from: "mDNS" for items from fromDeviceInfo, or
    	// the caller's value for items from createItem.
    	buffer.append("DEVICE-SOURCE: " + info.source);

    	buffer.append("\r\n");
    	return buffer.toString();
    }

    /**
     * Returns as soon as the thread is started, so the caller never learns whether sending failed,
     * since failures are only logged.
     */
    public void sendSearchResponse(final OnlineResolvedServiceInfoItem item) {
        lock.lock();
        new Thread(() -> {
            // Each missing link (service, its a() result, router) is logged under UPNP-SEARCH and
            // ends the thread.
            AndroidUpnpService service = WAApplication.instance.upnpService;
            if (service == null){
                DebugLog.logError("UPNP-SEARCH", "OnlineServiceInfoProcess WAApplication.instance.upnpservice is Null return");
                return;
            }

            UpnpService upnpService = service.a();
            if (upnpService == null){
                DebugLog.logError("UPNP-SEARCH", "OnlineServiceInfoProcess WAApplication.instance.upnpservice.getUpnpService() is Null return");
                return;
            }

            Router router = upnpService.d();
            if (router == null){
                DebugLog.logError("UPNP-SEARCH", "OnlineServiceInfoProcess upnpService.getRouter() is Null return");
                return;
            }
            String strResponse = buildResponse(item);
            byte[] response = strResponse.getBytes();

            DatagramPacket dp = new DatagramPacket(response, response.length);
            DatagramProcessor dpProcessor = new DatagramProcessorImpl();
            try {
                // Only a failed lookup of apc_ip is caught here, and it is logged with its
                // message.
                router.a(dpProcessor.a(InetAddress.getByName(item.nsdTxtRecordItem.apc_ip), dp));
            } catch (UnknownHostException e) {
                DebugLog.logError("UPNP-SEARCH", "OnlineServiceInfoProcess sendRequest Exception: "+e.getLocalizedMessage());
                e.printStackTrace();
            }
        }).start();
        lock.unlock();
    }

    /**
     * Null input gives null, which DeviceOnlineHelper checks before sending. The integer port is
     * stored as a string, and source is fixed to "mDNS".
     */
    public OnlineResolvedServiceInfoItem fromDeviceInfo(OnlineDeviceInfo deviceInfo) {
        if (deviceInfo == null)
            return null;

        OnlineResolvedServiceInfoItem result = new OnlineResolvedServiceInfoItem();

        result.nsdTxtRecordItem.apc_ip = deviceInfo.getApcIp();
        result.nsdTxtRecordItem.bind_port = String.valueOf(deviceInfo.getBindPort());

        result.ServiceName = deviceInfo.getServiceName();
        result.security = deviceInfo.getSecurity();
        result.bootid = deviceInfo.getBootId();
        result.source = "mDNS";

        return result;
    }


    /**
     *  create online_services_info bean
     * @param ip
     * @param name
     * @param security
     * @param source
     * @return
     */
    public OnlineResolvedServiceInfoItem createItem(String ip, String name, String security, String source){
        // Delegates with an empty bootid, so the response carries no Bootid header.
        return createItem(ip, name, security, "", source);
    }

    public OnlineResolvedServiceInfoItem createItem(String ip, String name, String security, String bootid, String source){
        OnlineResolvedServiceInfoItem device = new OnlineResolvedServiceInfoItem();
        OnlineTxtRecordItem nsdTxtRecordItem = device.nsdTxtRecordItem;
        nsdTxtRecordItem.apc_ip = ip;
        // The fixed port 59152 is the same one LocalOnlineBroadcastReceiver puts in its LOCATION
        // header.
        nsdTxtRecordItem.bind_port = "59152";
        device.ServiceName = name;
        device.security = security;
        device.source = source;
        device.bootid = bootid;
        return device;
    }

}
