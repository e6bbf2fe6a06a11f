/*
 * Builds text commands for speaker devices and sends them asynchronously over HTTP. The commands
 * connect a device to a visible or hidden Wi-Fi network, join it to a master device's network
 * directly or through a relay device, or query its connection state. CommandBuilder wraps each
 * command for the target device and the HttpClient2 for that device sends it. Results go to the
 * caller's callback or, for the master and multiroom joins, to callbacks that only log. Passwords
 * are ByteCodec-encoded before they go into a command, and maskSecret hides that encoded password
 * in log lines.
 */
package com.galsaza.action;

import android.text.TextUtils;

import com.galsaza.statistics.AnalyticsTracker;
import com.galsaza.action.command.CommandBuilder;
import com.galsaza.action.log.AppLogger;
import com.galsaza.model.ConnectParams;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.utils.ByteCodec;
import com.galsaza.utils.callback.HttpClient2;
import com.galsaza.utils.callback.HttpClient3;
import com.galsaza.utils.callback.RequestHeaders;
import com.galsaza.utils.callback.ResponseCallback;
import com.galsaza.view.pagesmsccontent.easylink.ble_link.utils.AesCipher;

import config.FeatureFlags;

import java.util.List;

public class DeviceConnector {
    public DeviceConnector() {
    }

    public static void connectAp(DeviceItem device, ConnectParams info, String password,
                                 ResponseCallback callback) {
        String ssid = info.ssid;
        int ch = info.channel;
        String auth = info.auth;
        String encry = info.encry;

        // A channel of -1 leaves ch and chext empty; channel 6, for example, gives ch=6 and
        // chext=1.
        String str_ch = ch == -1 ? "" : ch + "";
        String chext = ch == -1 ? "" : "1";

        // info.encry must not be null. "NONE" forces open auth and an empty password; any other
        // value keeps the given auth and encodes the password.
        if (encry.equals("NONE")) {
            auth = "OPEN";
            encry = "NONE";
            password = "";
        } else {
            password = ByteCodec.encode(password.getBytes());
            encry = info.encry;
            auth = info.auth;
        }

        // Outside the first branch below, the AES command is chosen only when the encoded password
        // is non-empty and devStatus.isSecurity3 is set.
        boolean isAES3 = false;
        if (!TextUtils.isEmpty(password) && device != null && device.devStatus != null
                && "https 2.0".equalsIgnoreCase(device.devStatus.security) && "3.0".equals(device.devStatus.security_version)) {
            // https 2.0 devices with security version 3.0 take the plain command
            isAES3 = false;
        } else if (!TextUtils.isEmpty(password) && device.devStatus != null && device.devStatus.isSecurity3) {
            isAES3 = true;
        }
        String command = "wlanConnectApEx:";

        if (isAES3) {
            // The first 16 characters of the uuid go to the cipher, so the uuid must be at least
            // 16 long or substring throws.
            String uuid = device.devStatus.uuid.substring(0, 16);
            try {
                // If encryption throws, the password keeps its already encoded value and is
                // encoded a second time below.
                password = AesCipher.encrypt(password, "", uuid, "").replace("\n", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The encoded text is uppercased, and the command name switches to the AES variant.
            password = ByteCodec.encode(password.getBytes());
            password = password.toUpperCase();
            command = "wlanConnectApExAES:";
        }

        // For example, SSID Home on channel 6 with WPA2PSK/AES gives
        // "wlanConnectApEx:ssid=Home:ch=6:auth=WPA2PSK:encry=AES:pwd=<encoded>:chext=1". The SSID
        // is not encoded here, unlike in connectMasterAp.
        String apCmd = command + "ssid=" + ssid + ":ch=" + str_ch + ":auth=" + auth + ":encry=" + encry + ":pwd="
                + password + ":chext=" + chext;
        HttpClient2 client = HttpClient2.getClientFor(device);
        String cmd = CommandBuilder.buildCommand(device, apCmd);
        AppLogger.INSTANCE.log("DirectConnect", "connectAp:" + maskSecret(cmd, password));
        client.getHeadersAsync(RequestHeaders.create(), cmd, callback);
        // Recorded as soon as the request is queued, before any response.
        AnalyticsTracker.getInstance().onConnectRequested();
    }



    public static void connectHiddenNetwork(DeviceItem device, ConnectParams networkInfo, String password,
                                            ResponseCallback callback) {
        // The encoded password is appended only when one is given; otherwise the command is just
        // "wlanConnectHideApEx:" plus the SSID.
        String apCmd = "wlanConnectHideApEx:" + networkInfo.ssid;
        String encodedPassword = "";
        if (!TextUtils.isEmpty(password)) {
            encodedPassword = ByteCodec.encode(password.getBytes());
            apCmd += ":" + encodedPassword;
        }
        HttpClient2 client = HttpClient2.getClientFor(device);
        String cmd = CommandBuilder.buildCommand(device, apCmd);
        AppLogger.INSTANCE.log("DIRECT-LINK", "connectHiddenNetwork:" + maskSecret(cmd, encodedPassword));
        client.getHeadersAsync(RequestHeaders.create(), cmd, callback);
        AnalyticsTracker.getInstance().onConnectRequested();

    }

    /**
     * Makes device join master's Wi-Fi using the SSID, channel and key from master's stored
     * status. The send is fire-and-forget, and its outcome is only logged.
     */
    public static void connectMasterAp(DeviceItem device, DeviceItem master) {
        DeviceProperty status = master.devStatus;
        String slaveip = device.IP;
        String ssid = status.ssid;
        String channel = status.WifiChannel;
        String securemode = status.securemode;
        String password = status.psk;

        // Treated as encrypted (WPA2PSK/AES) when securemode is "1" or a psk is present. The psk
        // must not be null, since it is encoded below either way.
        boolean isEncry = TextUtils.equals(securemode, "1") || !TextUtils.isEmpty(password);
        String auth = isEncry ? "WPA2PSK" : "OPEN";
        String encry = isEncry ? "AES" : "NONE";
        password = ByteCodec.encode(password.getBytes());
        password = password.toUpperCase();

        String pre = "ConnectMasterAp:";
        // The SSID is encoded and uppercased the same way as the password.
        ssid = ByteCodec.encode(ssid.getBytes());
        ssid = ssid.toUpperCase();

        String apCmd = pre + "ssid=" + ssid + ":ch=" + channel + ":auth=" + auth + ":encry=" + encry + ":pwd="
                + password + ":chext=" + "0";

        if (FeatureFlags.joinGroupMasterEnabled) {
            if (FeatureFlags.checkEthBeforeJoinGroup) {
                if (TextUtils.equals(status.eth2, "0.0.0.0")
                        || TextUtils.equals(device.devStatus.eth2, "0.0.0.0")) {

                } else {
                    apCmd = apCmd + ":JoinGroupMaster:eth" + status.eth2 + ":wifi" + status.apcli0 + ":uuid"
                            + status.uuid;
                }
            } else {
                apCmd = apCmd + ":JoinGroupMaster:eth" + status.eth2 + ":wifi" + status.apcli0 + ":uuid"
                        + status.uuid;
            }
        }

        HttpClient2 client = HttpClient2.getClientFor(device);
        String cmd = CommandBuilder.buildMasterCommand(device, apCmd);
        AppLogger.INSTANCE.log("NOVA-UI", "connect ConnectMasterAp:" + maskSecret(cmd, password));
        client.getHeadersAsync(RequestHeaders.create(), cmd, new ResponseCallback() {
            @Override
            public void onSuccess(Object ret) {
                super.onSuccess(ret);
                AppLogger.INSTANCE.log("NOVA-UI", "connect ConnectMasterAp: OK");
            }
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                AppLogger.INSTANCE.log("NOVA-UI", "connect ConnectMasterAp: Fail: " + e.getLocalizedMessage());
            }
        });
    }

    /**
     * Sends to relayDevice a command naming multiroomDevice's IP and carrying multiroomDev's Wi-Fi
     * settings. Unlike connectMasterAp, the encoded values are not uppercased and chext is 1.
     */
    public static void connectMultiroomAp(DeviceItem multiroomDevice, DeviceItem relayDevice, DeviceItem multiroomDev) {
        String slaveip = relayDevice.IP;
        String masterip = multiroomDevice.IP;
        DeviceProperty status = multiroomDev.devStatus;
        String ssid = status.ssid;
        String channel = status.WifiChannel;
        String securemode = status.securemode;
        String password = status.psk;

        boolean isEncry = TextUtils.equals(securemode, "1") || !TextUtils.isEmpty(password);
        String auth = isEncry ? "WPA2PSK" : "OPEN";
        String encry = isEncry ? "AES" : "NONE";
        password = ByteCodec.encode(password.getBytes());

        String apCmd = "multiroom:ConnnectAP:" + masterip + ":ConnectMasterAp:";
        ssid = ByteCodec.encode(ssid.getBytes());
        apCmd += "ssid=" + ssid + ":ch=" + channel + ":auth=" + auth + ":encry=" + encry + ":pwd=" + password
                + ":chext=" + "1";

        HttpClient2 client = HttpClient2.getClientFor(relayDevice);
        String cmd = CommandBuilder.buildMultiroomCommand(relayDevice, apCmd);
        AppLogger.INSTANCE.log("NOVA-UI", "connect multiroom:ConnnectAP " + maskSecret(cmd, password));
        client.getHeadersAsync(RequestHeaders.create(), cmd, new ResponseCallback() {
            @Override
            public void onSuccess(Object ret) {
                super.onSuccess(ret);
                AppLogger.INSTANCE.log("NOVA-UI", "connect multiroom:ConnnectAP Success");
            }
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                AppLogger.INSTANCE.log("NOVA-UI", "connect multiroom:ConnnectAP Fail: " + e.getLocalizedMessage());
            }
        });
    }

    public static void getConnectStateByIp(String ip, ResponseCallback response) {
        // A null IP returns without sending anything, so the callback is never called.
        if(ip == null) {
            return;
        }
        // Goes straight to httpapi.asp on the given IP through the shared HttpClient3, without
        // CommandBuilder or a per-device client.
        String url = String.format("http://%s/httpapi.asp?command=wlanGetConnectState", ip);
        AppLogger.INSTANCE.log("NOVA-UI", "getConnectState url " + url);
        List<HttpClient2.NameValue> headers = RequestHeaders.create();
        HttpClient3.getInstance().getHeadersAsync(headers, url, response);
    }

    /**
     * Replaces every occurrence of secret with "******". Empty text or an empty secret is returned
     * unchanged, so open networks log the full command.
     */
    private static String maskSecret(String text, String secret) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(secret)) {
            return text;
        }
        return text.replace(secret, "******");
    }

    public static void getConnectState(DeviceItem item, ResponseCallback response) {
        // A null item returns silently and the callback never fires.
        if(item == null) {
            return;
        }
        HttpClient2 client = HttpClient2.getClientFor(item);
        String url = CommandBuilder.buildConnectStateCommand(item);
        AppLogger.INSTANCE.log("NOVA-UI", "getConnectState url " + url);
        client.getHeadersAsync(RequestHeaders.create(), url, response);
    }

}
