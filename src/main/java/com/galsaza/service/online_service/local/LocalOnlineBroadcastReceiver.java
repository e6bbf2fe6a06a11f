/*
 * Reacts to the "LOCAL_ONLINE_NOTIFY_DEVICE" broadcast by building an SSDP search-style response
 * text for a device and passing it, on a worker thread, through Cling's DatagramProcessorImpl to
 * the app's router. When all four extras (ip, uuid, statUUID, mac) are present, it first fetches
 * the device's properties over its ip. It then announces only devices that are not excluded by
 * project and not already known by upnp uuid. When any extra is missing, it announces at once with
 * the ip and uuid it has.
 */
package com.galsaza.service.online_service.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galsaza.action.DeviceActions;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.UpnpDeviceManager;
import com.galsaza.service.ipscan.filter.IpScanFilter;
import com.galsaza.service.ipscan.model.ScannedDevice;

import java.net.DatagramPacket;
import java.net.InetAddress;

import org.teleal.cling.UpnpService;
import org.teleal.cling.transport.Router;
import org.teleal.cling.transport.impl.DatagramProcessorImpl;
import org.teleal.cling.transport.spi.DatagramProcessor;

public class LocalOnlineBroadcastReceiver  extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.logInfo("NOVA-UI", "LocalOnlineBroadcastReceiver receive++");
        if (intent == null
                || intent.getAction() == null
                || !intent.getAction().equals("LOCAL_ONLINE_NOTIFY_DEVICE"))
            return;

        // Extras default to empty strings, so the emptiness test below treats missing and empty
        // values alike.
        String ip = "";
        String uuid = "";
        String statUuid = "";
        String mac = "";
        if (intent.hasExtra("ip")) ip = intent.getStringExtra("ip");
        if (intent.hasExtra("uuid")) uuid = intent.getStringExtra("uuid");
        if (intent.hasExtra("statUUID")) statUuid = intent.getStringExtra("statUUID");
        if (intent.hasExtra("mac")) mac = intent.getStringExtra("mac");

        // Any missing value takes the direct path without probing. makeDeviceOnline then drops the
        // device if its uuid is empty.
        if (TextUtils.isEmpty(ip)
                || TextUtils.isEmpty(uuid)
                || TextUtils.isEmpty(statUuid)
                || TextUtils.isEmpty(mac)) {
            ScannedDevice device = new ScannedDevice(ip, uuid, "");
            makeDeviceOnline(device);

        } else {
            // With every value present, the device's property endpoint is queried first, and the
            // announcement happens only from the success callback.
            ScannedDevice device = new ScannedDevice(ip, uuid, statUuid, mac);
            probeDevice(device);
        }

    }

    /**
     * Returns silently when the uuid is empty or the app's UPnP service is null. The work runs on
     * a new thread, so the calling broadcast or callback thread does not wait on the address
     * lookup.
     */
    private void makeDeviceOnline(final ScannedDevice device) {
        if (TextUtils.isEmpty(device.getUuid())
                || WAApplication.instance.upnpService == null)
            return;

        new Thread(new Runnable() {

            @Override
            public void run() {
                // A null at any step of the service-to-router chain ends the thread quietly.
                UpnpService upnpService = WAApplication.instance.upnpService.a();
                if (upnpService == null)
                    return;

                Router router = upnpService.d();
                if (router == null)
                    return;

                String strResponse = buildSearchResponse(device);
                byte[] response = strResponse.getBytes();

                DatagramPacket dp = null;
                dp = new DatagramPacket(response, response.length);
                DatagramProcessor dpProcessor = new DatagramProcessorImpl();
                try {
                    AppLogger.logInfo("DeviceLifecycle", "LocalOnlineBroadcastReceiver:run:makeDeviceOnline: "
                            + device.getIp() + " " + device.getUuid());

                    // Both Exception and AssertionError are caught, so a failure anywhere in the
                    // lookup or handoff only prints a stack trace and ends the thread.
                    router.a(dpProcessor.a(InetAddress.getByName(device.getIp()), dp));
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (AssertionError assertError) {
                    assertError.printStackTrace();
                }
            }
        }).start();
    }

    private String buildSearchResponse(ScannedDevice device) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("HTTP/1.1 200 OK\r\n");
        buffer.append("CACHE-CONTROL: max-age=1800\r\n");
        buffer.append("LOCATION: http://"+ device.getIp() + ":59152/description.xml\r\n");
        buffer.append("SERVER: Linux/2.6.21 HTTPS 1.0\r\n");
        buffer.append("ST: urn:schemas-upnp-org:device:MediaRenderer:1\r\n");
        if (!TextUtils.isEmpty(device.getMac())) {
            buffer.append("MAC: " + device.getMac().toUpperCase() + "\r\n");
        }
        buffer.append("USN: " + device.getUuid() + "::urn:schemas-upnp-org:device:MediaRenderer:1\r\n");
        buffer.append("\r\n");
        return buffer.toString();
    }

    private void probeDevice(final ScannedDevice  device) {
        // Without an ip there is nothing to query, so the probe is dropped.
        if (TextUtils.isEmpty(device.getIp())) return;

        // In the success callback, devices whose project is excluded are ignored. A device whose
        // reported upnp uuid already matches a known device is not announced again, so only new or
        // returning devices go out. Before the announcement, the scanned values are replaced by
        // the upnp uuid, stat uuid and mac from the reply. Failures are ignored.
        DeviceActions.fetchDeviceProperty(device.getIp(), true, new DeviceActions.PropertyCallback() {
            @Override
            public void onSuccess3(String json, DeviceProperty deviceProperty) {
                // filter
                if (IpScanFilter.isExcluded(deviceProperty.project))
                    return;


                // 新设备或重新上线
                if (!TextUtils.isEmpty(deviceProperty.upnp_uuid)) {
                    if (UpnpDeviceManager.getInstance().getDeviceByMatchingUuid(deviceProperty.upnp_uuid) == null) {
                        // 记录upnp uuid
                        device.setUuid(deviceProperty.upnp_uuid);
                        // 记录stat uuid
                        device.setStatUuid(deviceProperty.uuid);
                        // 记录mac
                        device.setMac(deviceProperty.mac);

                        // 发设备上线通知
                        makeDeviceOnline(device);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // NOP
            }
        });
    }
}
