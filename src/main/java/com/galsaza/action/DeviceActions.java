/*
 * Every device command here is a static call that gets a client from HttpClient2.getClientFor,
 * builds a command URL, and issues an asynchronous GET. The URL comes from CommandBuilder or from
 * a bare command name appended to HttpClient2.getDeviceUrl. Many calls hand the caller's
 * ResponseCallback straight to the client. The rest supply their own anonymous ResponseCallback,
 * which logs, updates device state, or routes a null result to onFailure, parses the body and
 * reports through one of the three nested interfaces. Status queries can write the parsed
 * DeviceProperty into DeviceItem.devStatus, and later calls read devStatus.security to build URLs,
 * so devStatus must be set before those calls.
 */
package com.galsaza.action;

import android.net.Uri;
import android.text.TextUtils;

import com.versioncheck.util.VersionChecker;
import com.galsaza.action.command.CommandBuilder;
import com.galsaza.action.command.CommandBuilder2;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.setup.NonceGenerator;
import com.galsaza.model.ConnectParams;
import com.galsaza.model.DeviceInfoParam;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.UpnpDeviceManager;
import com.galsaza.utils.callback.HttpClient2;
import com.galsaza.utils.callback.HttpClient3;
import com.galsaza.utils.callback.HttpClientPlain;
import com.galsaza.utils.callback.HttpClientSecure;
import com.galsaza.utils.callback.HttpResponse2;
import com.galsaza.utils.callback.RequestHeaders;
import com.galsaza.utils.callback.ResponseCallback;
import com.galsaza.view.alarm.timezone.TimeFormatter;

import config.FeatureFlags;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Device operation actions.
 * Sends commands to physical devices via HTTP and parses the results.
 */
public class DeviceActions {

    /**
     * Receives a status answer: onSuccess3 gets the raw body together with the DeviceProperty that
     * DeviceProperty.withJsonConvert built from it, and onFailure gets either the transport error
     * or the exception thrown while parsing.
     */
    public interface PropertyCallback {
        void onSuccess3(String body, DeviceProperty property);

        void onFailure(Throwable error);
    }

    /**
     * Receives an access point scan: onSuccess2 gets the body exactly as it was finally parsed,
     * which may be a repaired copy of the response, plus every entry that could be read, which may
     * be an empty list.
     */
    public interface WifiListCallback {
        void onSuccess2(String body, List<ConnectParams> list);

        void onFailure(Throwable error);
    }

    /**
     * Receives the response body as a plain string with no parsing done, for callers that read the
     * answer themselves.
     */
    public interface ResultCallback {
        void onSuccess(String result);

        void onFailure(Throwable error);
    }

    /**
     * Package-level entry that getUpdateServer uses to push a rewritten server URL back to the
     * device; the caller gets no result, only log lines.
     */
    static void setFirmwareUpdateServer(DeviceItem device, String url) {
        sendUpdateServerRequest(device, url);
    }

    /**
     * Nothing is returned to the caller: the success path logs the body, the failure path logs the
     * error.
     */
    private static void sendUpdateServerRequest(DeviceItem device, String url) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        String cmd = CommandBuilder.updateServerSetUrl(device, url);
        client.get(cmd, new com.galsaza.utils.callback.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                // The base class's success handling runs before the result is inspected.
                super.onSuccess(obj);
                if (obj == null) return;
                HttpResponse2 response = (HttpResponse2) obj;
                if (response == null) return;
                AppLogger.info("FIRMWARE-UPDATE", "DeviceSettingAction:SetUpdateServer:onSuccess:response=" + response.body);
            }

            @Override
            public void onFailure(Exception error) {
                AppLogger.error("FIRMWARE-UPDATE", "DeviceSettingAction:SetUpdateServer:onFailure:error=" + error);
            }
        });
    }

    // -------------------------------------------------------------------------
    // Property queries
    // -------------------------------------------------------------------------

    public static void getDeviceProperty(DeviceItem device, PropertyCallback callback) {
        // Reads the device status and, unlike fetchDeviceProperty, stores the parsed result on
        // device.devStatus before the caller hears of it.
        HttpClient2 client = HttpClient2.getClientFor(device);
        String cmd = CommandBuilder.statusUrl(device);
        client.get(cmd, new com.galsaza.utils.callback.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                // A null result is routed through this object's own onFailure, so the caller is
                // told on the same path as a transport error rather than through a separate
                // branch.
                if (obj == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                HttpResponse2 response = (HttpResponse2) obj;
                if (response == null) {
                    onFailure(new Exception("error"));
                    return;
                }
                try {
                    // If parsing throws, the catch below reports the failure and devStatus keeps
                    // its previous value, because the assignment comes after the parse.
                    DeviceProperty property = DeviceProperty.withJsonConvert(response.body);
                    if (device != null) {
                        // Written before the callback runs, so code inside onSuccess3 already sees
                        // the new status on the device.
                        device.devStatus = property;
                    }
                    if (callback != null) {
                        callback.onSuccess3(response.body, property);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    /**
     * Asks the master for a status. With a slave given, it uses the master's URL for that slave's
     * IP; with slave null, it asks for the master's own status. The parsed result is stored on the
     * slave when one is given, otherwise on the master, and then passed to the callback.
     */
    public static void getSlaveDeviceProperty(DeviceItem master, DeviceItem slave, PropertyCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(master);
        StringBuffer cmd = new StringBuffer();
        if (slave != null) {
            cmd.append(CommandBuilder.slaveStatusUrl(master, slave.IP));
        } else {
            cmd.append(CommandBuilder.statusUrl(master));
        }
        // Goes through getHeadersAsync with a freshly created RequestHeaders instead of the plain
        // get used by most calls.
        client.getHeadersAsync(RequestHeaders.create(), cmd.toString(), new com.galsaza.utils.callback.ResponseCallback() {
            @Override
            public void onFailure(Exception error) {
                // Base failure handling runs before the caller's callback is told.
                super.onFailure(error);
                if (callback != null) {
                    callback.onFailure(error);
                }
            }

            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                if (obj == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                HttpResponse2 response = (HttpResponse2) obj;
                if (response == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                try {
                    DeviceProperty property = DeviceProperty.withJsonConvert(response.body);
                    // When a slave is given, only its devStatus changes; the master's stored
                    // status is left as it was.
                    if (slave != null) {
                        if (slave != null) {
                            slave.devStatus = property;
                        }
                    } else if (master != null) {
                        master.devStatus = property;
                    }
                    if (callback != null) {
                        callback.onSuccess3(response.body, property);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(e);
                }
            }
        });
    }

    /**
     * Same request, null handling and error path as getDeviceProperty, but device.devStatus is
     * never written; the parsed status reaches only the callback.
     */
    public static void fetchDeviceProperty(DeviceItem device, PropertyCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        String cmd = CommandBuilder.statusUrl(device);
        client.get(cmd, new com.galsaza.utils.callback.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (obj == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                HttpResponse2 response = (HttpResponse2) obj;
                if (response == null) {
                    onFailure(new Exception("error"));
                    return;
                }
                try {
                    DeviceProperty property = DeviceProperty.withJsonConvert(response.body);
                    if (callback != null) {
                        callback.onSuccess3(response.body, property);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    /**
     * The status of a device known only by its address, as a scan finds it: asked over https when
     * https is set, else over http.
     */
    public static void fetchDeviceProperty(String ip, boolean https, PropertyCallback callback) {
        // A temporary item on which only IP and devStatus.security are filled in; it is not
        // registered anywhere.
        DeviceItem device = new DeviceItem();
        device.IP = ip;
        device.devStatus = new DeviceProperty();
        device.devStatus.security = https ? "https" : "http";
        // The overload used here never writes devStatus, so the temporary item keeps just the
        // scheme set above and is dropped once the call returns.
        fetchDeviceProperty(device, callback);
    }

    // -------------------------------------------------------------------------
    // Preset commands
    // -------------------------------------------------------------------------

    public static void getPresetState(DeviceItem device, int presetIndex, ResponseCallback callback) {
        // The caller's callback goes to the client unchanged, so it receives the raw result object
        // with no null check or parsing; most one-line commands below follow this same
        // pass-through pattern.
        HttpClient2 client = HttpClient2.getClientFor(device);
        String cmd = CommandBuilder.presetStateUrl(device, presetIndex);
        client.get(cmd, callback);
    }

    public static void refreshBatteryLevel(String deviceId) {
        // The device is found by uuid in UpnpDeviceManager; an unknown id sends no request at all,
        // and nothing is ever reported back to a caller.
        DeviceItem device = UpnpDeviceManager.getInstance().getDeviceByMatchingUuid(deviceId);
        if (device == null) return;

        HttpClient2 client = HttpClient2.getClientFor(device);
        String cmd = CommandBuilder.batteryUrl(device);
        client.get(cmd, new com.galsaza.utils.callback.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                // The instanceof test also rules out null, so a result of any other type is
                // ignored without error.
                if (obj == null || !(obj instanceof HttpResponse2)) return;
                String responseBody = ((HttpResponse2) obj).body;
                // Example: for a body ending in capacity:85% the substring from the marker is
                // capacity:85%, removing the marker and the percent sign leaves 85, and
                // Integer.valueOf gives 85. Any other text after the number makes valueOf throw,
                // the exception is swallowed and the stored level is left unchanged. A body
                // without the marker changes nothing.
                int idx = responseBody.indexOf("capacity:");
                if (idx >= 0) {
                    String percentage = responseBody.substring(idx)
                            .replace("capacity:", "").replace("%", "").trim();
                    try {
                        Integer value = Integer.valueOf(percentage);
                        // Without extended info on the device the parsed level has nowhere to go
                        // and is dropped.
                        if (device.devInfoExt != null) {
                            device.devInfoExt.setBatteryPercent(value);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);
            }
        });
    }

    /**
     * The outcome is only logged; the caller gets no result.
     */
    public static void startPresetPlay(DeviceItem device, int presetIndex) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        String cmd = CommandBuilder.presetPlayUrl(device, presetIndex);
        client.get(cmd, new com.galsaza.utils.callback.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                AppLogger.debug("APP-UI", "start play Preset success");
            }

            @Override
            public void onFailure(Exception error) {
                if (error != null) {
                    AppLogger.debug("APP-UI", "start play Preset failed: " + error.getMessage());
                }
            }
        });
    }

    /**
     * Pass-through: index goes to CommandBuilder as given and the caller's callback receives the
     * raw result.
     */
    public static void getIndexedConfig(DeviceItem device, int index, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        String cmd = CommandBuilder.indexedConfigUrl(device, index);
        client.get(cmd, callback);
    }

    // -------------------------------------------------------------------------
    // Power / mode
    // -------------------------------------------------------------------------

    public static void getPowerState(DeviceItem device, ResponseCallback callback) {
        // Pass-through like getPresetState, with no null check on device.
        HttpClient2 client = HttpClient2.getClientFor(device);
        String cmd = CommandBuilder.powerStateUrl(device);
        client.get(cmd, callback);
    }

    public static void switchMode(DeviceItem device, String mode) {
        // A null device returns before any client is fetched; otherwise the built URL is logged
        // and the outcome is only logged.
        if (device == null) return;
        HttpClient2 client = HttpClient2.getClientFor(device);
        String url = CommandBuilder.switchModeUrl(device, mode);
        AppLogger.debug("APP-UI", "switchMode url:" + url);
        client.get(url, new com.galsaza.utils.callback.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                AppLogger.debug("APP-UI", "switchMode success");
            }

            @Override
            public void onFailure(Exception error) {
                if (error != null) {
                    AppLogger.debug("APP-UI", "switchMode failed: " + error.getLocalizedMessage());
                }
            }
        });
    }

    public static void getAudioOutputHardwareMode(DeviceItem device, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        // The URL is the base from getDeviceUrl plus the bare command name, and getDeviceUrl is
        // given only the IP and the scheme taken from devStatus.security. device and
        // device.devStatus must both be non-null or this throws before any request goes out; the
        // same holds for every method built this way below.
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = device.IP;
        param.security = device.devStatus.security;
        String cmd = HttpClient2.getDeviceUrl(param) + "getAudioOutputHardwareMode";
        client.get(cmd, callback);
    }

    // -------------------------------------------------------------------------
    // Volume
    // -------------------------------------------------------------------------

    public static void setVolumeControl(DeviceItem device, int value, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = device.IP;
        param.security = device.devStatus.security;
        // The value is appended in decimal with no range check, so 35 gives setVolumeControl:35
        // and a negative number is sent as written.
        String cmd = HttpClient2.getDeviceUrl(param) + "setVolumeControl:" + value;
        client.get(cmd, callback);
    }

    public static void setMaxVolume(DeviceItem device, int value, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = device.IP;
        param.security = device.devStatus.security;
        // Same pattern as setVolumeControl; the cap is sent unchecked and the answer goes unparsed
        // to the caller.
        String cmd = HttpClient2.getDeviceUrl(param) + "setMaxVolume:" + value;
        client.get(cmd, callback);
    }

    public static void getVolumeInfo(DeviceItem device, ResultCallback callback) {
        // Wraps the caller's ResultCallback: a null result becomes onFailure, otherwise just the
        // body string is handed on without parsing.
        HttpClient2 client = HttpClient2.getClientFor(device);
        String cmd = CommandBuilder.volumeQueryUrl(device);
        client.get(cmd, new com.galsaza.utils.callback.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (obj == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                HttpResponse2 response = (HttpResponse2) obj;
                if (response == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(response.body);
                }
            }

            @Override
            public void onFailure(Exception error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    // -------------------------------------------------------------------------
    // EQ
    // -------------------------------------------------------------------------

    public static void getEqList(DeviceItem device, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        // Same URL pattern as getAudioOutputHardwareMode; this and the other EQ calls hand the raw
        // result to the caller.
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = device.IP;
        param.security = device.devStatus.security;
        String cmd = HttpClient2.getDeviceUrl(param) + "EQGetList";
        client.get(cmd, callback);
    }

    public static void getEqStatus(DeviceItem device, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = device.IP;
        param.security = device.devStatus.security;
        String cmd = HttpClient2.getDeviceUrl(param) + "EQGetStat";
        client.get(cmd, callback);
    }

    public static void disableEq(DeviceItem device, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = device.IP;
        param.security = device.devStatus.security;
        String cmd = HttpClient2.getDeviceUrl(param) + "EQOff";
        client.get(cmd, callback);
    }

    public static void getEqBand(DeviceItem device, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = device.IP;
        param.security = device.devStatus.security;
        String cmd = HttpClient2.getDeviceUrl(param) + "EQGetBand";
        client.get(cmd, callback);
    }

    public static void loadEqPreset(DeviceItem device, String presetName, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = device.IP;
        param.security = device.devStatus.security;
        // The preset name is appended as given, with no encoding, unlike sendEncodedCommand.
        String cmd = HttpClient2.getDeviceUrl(param) + "EQLoad:" + presetName;
        client.get(cmd, callback);
    }

    // -------------------------------------------------------------------------
    // Audio settings
    // -------------------------------------------------------------------------

    public static void sendKeyEvent(DeviceItem device, String key, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = device.IP;
        param.security = device.devStatus.security;
        // The key is placed after the KeyEvent prefix as given, with no encoding.
        String cmd = HttpClient2.getDeviceUrl(param) + "GNOTIFY=KeyEvent:" + key;
        client.get(cmd, callback);
    }

    public static void setSpdifOutMaxCap(DeviceItem device, String cap, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = device.IP;
        param.security = device.devStatus.security;
        // cap is appended as text after the colon, unchecked.
        String cmd = HttpClient2.getDeviceUrl(param) + "setSpdifOutMaxCap:" + cap;
        client.get(cmd, callback);
    }

    public static void getSpdifOutMaxCap(DeviceItem device, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = device.IP;
        param.security = device.devStatus.security;
        String cmd = HttpClient2.getDeviceUrl(param) + "getSpdifOutMaxCap";
        client.get(cmd, callback);
    }

    public static void getOutputVoltage(DeviceItem device, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = device.IP;
        param.security = device.devStatus.security;
        String cmd = HttpClient2.getDeviceUrl(param) + "getOutputVoltage";
        client.get(cmd, callback);
    }

    public static void setOutputVoltage(DeviceItem device, int voltage, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = device.IP;
        param.security = device.devStatus.security;
        // The voltage is appended as a decimal integer with no range check.
        String cmd = HttpClient2.getDeviceUrl(param) + "setOutputVoltage:" + voltage;
        client.get(cmd, callback);
    }

    // -------------------------------------------------------------------------
    // Sync play extra delay
    // -------------------------------------------------------------------------

    public static void setSyncPlayExtraDelay(DeviceItem device, int delayMs, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = device.IP;
        param.security = device.devStatus.security;
        // The delay is sent as a decimal integer after the colon; no range check is made here.
        String cmd = HttpClient2.getDeviceUrl(param) + "SetSyncPlayExtraDelay:" + delayMs;
        client.get(cmd, callback);
    }

    public static void getSyncPlayExtraDelay(DeviceItem device, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = device.IP;
        param.security = device.devStatus.security;
        String cmd = HttpClient2.getDeviceUrl(param) + "GetSyncPlayExtraDelay";
        client.get(cmd, callback);
    }

    // -------------------------------------------------------------------------
    // Firmware update
    // -------------------------------------------------------------------------

    public static void startCheckUpdate(DeviceItem device) {
        // Starts the device's update check; success and failure are only logged and the caller
        // gets no result.
        HttpClient2 client = HttpClient2.getClientFor(device);
        String cmd = CommandBuilder.startUpdateCheckUrl(device);
        client.get(cmd, new com.galsaza.utils.callback.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                AppLogger.debug("APP-UI", "startCheckUpdate success");
            }

            @Override
            public void onFailure(Exception error) {
                if (error != null) {
                    AppLogger.debug("APP-UI", "startCheckUpdate failed: " + error.getLocalizedMessage());
                }
            }
        });
    }

    public static void getUpdateServer(DeviceItem device) {
        // Reads the update server the device uses. It pushes a new one back only when the answer
        // names the old host.
        HttpClient2 client = HttpClient2.getClientFor(device);
        String cmd = CommandBuilder.updateServerUrl(device);
        client.get(cmd, new com.galsaza.utils.callback.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (obj == null) return;
                HttpResponse2 response = (HttpResponse2) obj;
                // An empty body is treated like no answer: nothing is logged or rewritten.
                if (response == null || TextUtils.isEmpty(response.body)) return;
                AppLogger.info("FIRMWARE-UPDATE", "DeviceSettingAction:getUpdateServer:onSuccess:response=" + response.body);
                String serverUrl = response.body;
                // Both sides are lowercased, so the old host matches in any letter case. Only then
                // is every occurrence replaced through a case-insensitive pattern, and the result
                // sent back through setFirmwareUpdateServer. A body without the old host causes no
                // second request.
                if (serverUrl.toLowerCase().contains("update-old.example:8020".toLowerCase())) {
                    serverUrl = serverUrl.replaceAll("(?i)update-old.example:8020", "update-new.example:8020");
                    DeviceActions.setFirmwareUpdateServer(device, serverUrl);
                }
            }

            @Override
            public void onFailure(Exception error) {
                AppLogger.error("FIRMWARE-UPDATE", "DeviceSettingAction:getUpdateServer:onFailure:error=" + error);
            }
        });
    }

    public static void getUpdateState(DeviceItem device, ResponseCallback callback) {
        // Sent through getHeadersAsync with fresh headers, like getSlaveDeviceProperty, with the
        // result handed straight to the caller.
        HttpClient2 client = HttpClient2.getClientFor(device);
        String cmd = CommandBuilder.updateStateUrl(device);
        client.getHeadersAsync(RequestHeaders.create(), cmd, callback);
    }

    // -------------------------------------------------------------------------
    // Device info
    // -------------------------------------------------------------------------

    public static void getDeviceDetail(DeviceItem device, ResponseCallback callback) {
        // Pass-through; the caller gets the raw result from the detail URL that CommandBuilder
        // builds.
        HttpClient2 client = HttpClient2.getClientFor(device);
        String cmd = CommandBuilder.deviceDetailUrl(device);
        client.get(cmd, callback);
    }

    public static void getDeviceDetailInfo(DeviceItem device, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        String cmd = CommandBuilder.deviceInfoUrl(device);
        client.get(cmd, callback);
    }

    public static void getDeviceConfig(DeviceItem device, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        String cmd = CommandBuilder.deviceConfigUrl(device);
        client.get(cmd, callback);
    }

    public static void getSystemInfo(DeviceItem device, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        String cmd = CommandBuilder.systemInfoUrl(device);
        client.get(cmd, callback);
    }

    public static void getDeviceNameChangeable(DeviceItem device, ResponseCallback callback) {
        // Same DeviceInfoParam pattern, so devStatus must be set on the device.
        HttpClient2 client = HttpClient2.getClientFor(device);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = device.IP;
        param.security = device.devStatus.security;
        String cmd = HttpClient2.getDeviceUrl(param) + "getDeviceNameChangeable";
        client.get(cmd, callback);
    }

    // -------------------------------------------------------------------------
    // WiFi
    // -------------------------------------------------------------------------

    public static void getWifiList(DeviceItem device, WifiListCallback callback) {
        // When the nonce flag is on, a nonce is generated for the device first, before the client
        // and scan URL are obtained.
        if (FeatureFlags.nonceEnabled) NonceGenerator.getInstance().generate(device);
        HttpClient2 client = HttpClient2.getClientFor(device);
        String cmd = CommandBuilder.wifiListUrl(device);
        client.get(cmd, new com.galsaza.utils.callback.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (obj == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                HttpResponse2 response = (HttpResponse2) obj;
                if (response == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                String body = response.body;
                // A missing body is treated as empty text. The empty string then fails the JSON
                // check below, has no entry boundary to cut at, fails the parse and yields an
                // empty list that is still reported as success.
                if (body == null) body = "";

                boolean isInvalidJson = false;
                try {
                    // Parsed only as a validity test; the resulting object is thrown away.
                    new JSONObject(body);
                } catch (Exception e) {
                    e.printStackTrace();
                    isInvalidJson = true;
                }
                // Truncated responses are cut after the last complete entry and closed again
                if (isInvalidJson) {
                    // Example: a body {"aplist":[{"ssid":"a"},{"ssid":"b cut off mid-entry has its
                    // last }, right after the first entry. Keeping text up to and including that
                    // brace gives {"aplist":[{"ssid":"a"}, and adding ]} closes it, so one entry
                    // survives. A body with no }, is left as is and the parse below fails.
                    int lastIdx = body.lastIndexOf("},");
                    if (lastIdx != -1) {
                        body = body.substring(0, lastIdx + 1) + "]}";
                    }
                }

                List<ConnectParams> wifiList = new ArrayList<>();
                try {
                    // A failure here, such as no aplist array or a body still invalid after the
                    // cut, is swallowed and leaves the list empty rather than reporting an error.
                    JSONObject root = new JSONObject(body);
                    JSONArray apList = root.getJSONArray("aplist");
                    for (int i = 0; i < apList.length(); i++) {
                        // Each entry is read in its own try, so a malformed entry is skipped and
                        // the others are kept; any field an entry lacks keeps the ConnectParams
                        // default.
                        try {
                            JSONObject item = apList.getJSONObject(i);
                            ConnectParams params = new ConnectParams();
                            if (item.has("auth")) params.auth = item.getString("auth");
                            if (item.has("bssid")) params.bssid = item.getString("bssid");
                            if (item.has("channel")) params.channel = item.getInt("channel");
                            if (item.has("encry")) params.encry = item.getString("encry");
                            if (item.has("rssi")) params.rssi = item.getInt("rssi");
                            if (item.has("ssid")) params.ssid = item.getString("ssid");
                            if (item.has("extch")) params.extch = item.getInt("extch");
                            wifiList.add(params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    // When a cut was made, the callback receives the repaired body rather than the
                    // text the device sent.
                    callback.onSuccess2(body, wifiList);
                }
            }

            @Override
            public void onFailure(Exception error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    public static void saveWifiSettings(String deviceId, ResponseCallback callback) {
        // Builds a plain http URL on port 8008 with deviceId placed as the host and posts a form
        // through the shared HttpClient3 instance, bypassing getClientFor and any scheme stored on
        // a device.
        String url = String.format("http://%s:8008/setup/save_wifi", deviceId);
        HttpClient3.getInstance().postForm(url, callback);
    }

    // -------------------------------------------------------------------------
    // System management
    // -------------------------------------------------------------------------

    public static void shutdownDevice(DeviceItem device, int delay, ResultCallback callback) {
        // A zero delay is replaced before anything else, so 0 is never sent: 0 becomes -1 while 30
        // stays 30.
        if (delay == 0) delay = -1;
        // A null device is reported through the callback instead of throwing, and no request is
        // made.
        if (device == null) {
            if (callback != null) {
                callback.onFailure(new Exception("shut down device null exception"));
            }
            return;
        }
        HttpClient2 client = HttpClient2.getClientFor(device);
        String cmd = CommandBuilder.shutdownUrl(device, delay);
        client.get(cmd, new com.galsaza.utils.callback.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (obj == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                HttpResponse2 response = (HttpResponse2) obj;
                if (response == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                // Only the raw body is passed on; the answer is not parsed here.
                if (callback != null) {
                    callback.onSuccess(response.body);
                }
            }

            @Override
            public void onFailure(Exception error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    /**
     * The sleep timer's remaining seconds, unparsed. A null response is turned into onFailure.
     */
    public static void getShutdown(DeviceItem device, ResultCallback callback) {
        // The URL comes from CommandBuilder2 and a DeviceInfoParam holding only the IP and scheme,
        // so devStatus must be set.
        HttpClient2 client = HttpClient2.getClientFor(device);
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = device.IP;
        param.security = device.devStatus.security;
        client.get(CommandBuilder2.getShutdown(param), new com.galsaza.utils.callback.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (obj == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(((HttpResponse2) obj).body);
                }
            }

            @Override
            public void onFailure(Exception error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    // -------------------------------------------------------------------------
    // Time zone
    // -------------------------------------------------------------------------

    public static void setTimezone(DeviceItem device) {
        if (device == null) return;
        // Returns quietly when there is no device or no stored status. When the device's offset
        // equals the phone's, nothing is sent. Otherwise devices whose tz_info_ver is at least 1.0
        // get setTimezoneEx, which also sends DST state and zone id, and the rest get a bare
        // numeric offset.
        DeviceProperty property = device.devStatus;
        if (property == null) return;

        String tzInfoVer = property.tz_info_ver;
        float deviceTimezone = property.tz;
        float phoneTimezone = TimeFormatter.getPhoneTimezone();
        String deviceName = device.ssidName;
        AppLogger.info("Device-Setting", "DeviceSettingAction:setTimezone: deviceName=" + deviceName
                + ", deviceTimezone=" + deviceTimezone
                + ", phoneTimezone=" + phoneTimezone);

        // Exact float comparison: 5.5 on both sides skips the update, while 5.5 against 5.75 sends
        // one.
        if (deviceTimezone == phoneTimezone) {
            AppLogger.info("Device-Setting", "DeviceSettingAction:setTimezone: timezone are equal, not set timezone");
            return;
        }

        // An empty or missing tz_info_ver skips the version check and falls through to the plain
        // offset path.
        if (!TextUtils.isEmpty(tzInfoVer) && new VersionChecker(tzInfoVer).isAtLeast("1.0")) {
            AppLogger.info("Device-Setting", "setTimezone: deviceName=" + deviceName + ", tz_info_ver= " + tzInfoVer);
            setTimezoneEx(device);
            return;
        }

        String release = property.release;
        // autoAdjust is false here, so the offset URL gets no :0 suffix.
        setTimezoneWithOffset(device, TimeFormatter.getOffset(false), false);
    }

    /**
     * Sets the device's clock to date, the phone's local time as DateFormatUtils.formatDate gives
     * it.
     */
    public static void setDeviceTime(DeviceItem device, String date, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        // date is placed after the timeSync prefix as given, with no encoding or format check.
        client.get(CommandBuilder.buildCommand(device, "timeSync:" + date), callback);
    }

    public static void setTimezoneWithOffset(DeviceItem device, float offset, boolean autoAdjust) {
        // With autoAdjust set, :0 is appended to the built URL. The request has no callback, so
        // its outcome is neither reported nor logged; only the URL is logged.
        HttpClient2 client = HttpClient2.getClientFor(device);
        String url = CommandBuilder.timezoneUrl(device, offset);
        if (autoAdjust) url = url + ":0";
        AppLogger.info("Device-Setting", "setTimezone: deviceName=" + device.ssidName
                + ", url=" + url);
        client.get(url, null);
    }

    public static void setTimezoneEx(DeviceItem device) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        // The pattern allows at most one fractional digit and drops a zero fraction, so 5.5
        // formats as 5.5 and 8.0 as 8. Setting the separator keeps a dot even where the default
        // locale would write a comma.
        DecimalFormat offsetFormat = new DecimalFormat(".#");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        offsetFormat.setDecimalFormatSymbols(symbols);
        TimeZone tz = TimeZone.getDefault();
        float offset = TimeFormatter.getPhoneTimezone();
        // The DST flag is sent as 0 when getDstState returns exactly 0, and as 1 for any other
        // value.
        String dstActive = TimeFormatter.getDstState() == 0.0f ? "0" : "1";
        // Sends the formatted offset, the DST flag and the platform zone id from
        // TimeZone.getDefault in one command, with no callback.
        String cmd = CommandBuilder.timezoneExUrl(device, offsetFormat.format(offset), dstActive, tz.getID());
        AppLogger.info("Device-Setting", "setTimezoneEx: deviceName=" + device.ssidName + ", url=" + cmd);
        client.get(cmd, null);
    }

    // -------------------------------------------------------------------------
    // Boolean / flag commands
    // -------------------------------------------------------------------------

    public static void setBooleanCommand(DeviceItem device, boolean value, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        // Pass-through: CommandBuilder turns the boolean into the command and the caller gets the
        // raw result.
        String cmd = CommandBuilder.booleanCommandUrl(device, value);
        client.get(cmd, callback);
    }

    public static void setIntCommand(DeviceItem device, int value, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        String cmd = CommandBuilder.intCommandUrl(device, value);
        client.get(cmd, callback);
    }

    public static void setFlagCommand(boolean flag, DeviceItem device, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        String cmd = CommandBuilder.flagUrl(flag, device);
        client.get(cmd, callback);
    }

    public static void sendStringCommand(DeviceItem device, String value, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        String cmd = CommandBuilder.stringCommandUrl(device, value);
        client.get(cmd, callback);
    }

    public static void sendUpdateCheckCommand(DeviceItem device, String firmwareName, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        String cmd = CommandBuilder.updateCheckCommandUrl(device, firmwareName);
        client.get(cmd, callback);
    }

    public static void sendRawCommand(DeviceItem device, String command, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        String cmd = CommandBuilder.rawCommandUrl(device, command);
        client.get(cmd, callback);
    }

    public static void sendRawUrl(DeviceItem device, String fullUrl, ResponseCallback callback) {
        // fullUrl is sent exactly as given; device only decides which client carries the request.
        HttpClient2 client = HttpClient2.getClientFor(device);
        client.get(fullUrl, callback);
    }

    public static void sendEncodedCommand(DeviceItem device, String command, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        // Uri.encode percent-encodes the command before the URL is built, so a space becomes %20
        // and reserved characters cannot split the command.
        String encoded = Uri.encode(command);
        String cmd = CommandBuilder.encodedCommandUrl(device, encoded);
        client.get(cmd, callback);
    }

    public static void sendDirectCommand(DeviceItem device, String command, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        String cmd = CommandBuilder.directCommandUrl(device, command);
        client.get(cmd, callback);
    }

    public static void sendSimpleCommand(DeviceItem device, String command, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        String cmd = CommandBuilder.simpleCommandUrl(device, command);
        client.get(cmd, callback);
    }

    public static void sendControlCommand(DeviceItem device, String command, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        String cmd = CommandBuilder.controlCommandUrl(device, command);
        client.get(cmd, callback);
    }

    public static void sendQueryCommand(DeviceItem device, String command, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        String cmd = CommandBuilder.queryUrl(device, command);
        client.get(cmd, callback);
    }

    public static void sendTextCommand(DeviceItem device, String command, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        String cmd = CommandBuilder.textCommandUrl(device, command);
        client.get(cmd, callback);
    }

    public static void sendSecondaryCommand(DeviceItem device, String command, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        String cmd = CommandBuilder.secondaryCommandUrl(device, command);
        client.get(cmd, callback);
    }

    public static void sendSettingCommand(DeviceItem device, String command, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        String cmd = CommandBuilder.settingCommandUrl(device, command);
        client.get(cmd, callback);
    }

    public static void sendIndexedCommand(DeviceItem device, int index, ResponseCallback callback) {
        // The default URL is built first and replaced only in the branch below.
        HttpClient2 client = HttpClient2.getClientFor(device);
        String cmd = CommandBuilder.indexedUrl(device, index);
        // pendSlave must be non-null. When it is "slave", the item registered under device.Router
        // is looked up and the command is rebuilt for that item's IP. If none is found the method
        // returns and the callback is never invoked.
        if (device.pendSlave.equals("slave")) {
            DeviceItem slave = UpnpDeviceManager.getInstance().getDeviceByMatchingUuid(device.Router);
            if (slave == null) return;
            cmd = CommandBuilder.slaveIndexedUrl(device, slave.IP, index);
        }
        client.get(cmd, callback);
    }

    public static void setEnabledFlag(DeviceItem device, String flag, ResponseCallback callback) {
        // Any non-empty flag counts as enabled: an empty string gives 0 and "x" gives 1, and the
        // flag text is passed along as well. A null flag throws here.
        int enabled = flag.length() > 0 ? 1 : 0;
        HttpClient2 client = HttpClient2.getClientFor(device);
        String cmd = CommandBuilder.flagCommandUrl(device, enabled, flag);
        client.get(cmd, callback);
    }

    // -------------------------------------------------------------------------
    // Misc
    // -------------------------------------------------------------------------

    public static void getSettings(DeviceItem device, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        // Pass-through; the caller reads the raw settings answer itself.
        String cmd = CommandBuilder.settingsUrl(device);
        client.get(cmd, callback);
    }

    public static void getPlaybackInfo(DeviceItem device, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        String cmd = CommandBuilder.playbackInfoUrl(device);
        client.get(cmd, callback);
    }

    public static void getDeviceStatusSlaveAware(DeviceItem device, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        String cmd = CommandBuilder.deviceStatusUrl(device);
        // Same redirect as sendIndexedCommand: pendSlave must be non-null, and an unknown Router
        // uuid means no request and no callback.
        if (device.pendSlave.equals("slave")) {
            DeviceItem slave = UpnpDeviceManager.getInstance().getDeviceByMatchingUuid(device.Router);
            if (slave == null) return;
            cmd = CommandBuilder.slaveUrl(device, slave.IP);
        }
        client.get(cmd, callback);
    }

    public static void setRemoteSilenceUpdateTime(DeviceItem device, String timeStr, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        String cmd = CommandBuilder.remoteSilenceUrl(device, timeStr);
        // The full command URL is logged before it is sent.
        AppLogger.info("UPnP", "DeviceSettingAction:setMvRemoteSilenceUpdateTime: " + cmd);
        client.get(cmd, callback);
    }

    /** The silent upgrade window the speaker keeps ("start-end"), as its raw answer. */
    public static void getSilenceUpgradeTime(DeviceItem device, ResponseCallback callback) {
        HttpClient2 client = HttpClient2.getClientFor(device);
        // Built through rawCommandUrl with the command name written inline instead of a dedicated
        // builder.
        String cmd = CommandBuilder.rawCommandUrl(device, "getMvRemoteSilenceUpdateTime");
        client.get(cmd, callback);
    }

    // -------------------------------------------------------------------------
    // Standalone fetchers (no device model object required)
    // -------------------------------------------------------------------------

    public static void loadDeviceProperty(String ip, boolean useHttps, PropertyCallback callback) {
        // Needs no DeviceItem. For https it uses the shared secure client, otherwise HttpClient3,
        // and the parsed status goes only to the callback.
        HttpClient2 client = useHttps ? HttpClientSecure.getInstance() : HttpClient3.getInstance();
        String cmd = CommandBuilder.devicePropertyUrl(ip, useHttps);
        client.get(cmd, new com.galsaza.utils.callback.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (obj == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                HttpResponse2 response = (HttpResponse2) obj;
                if (response == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                try {
                    DeviceProperty property = DeviceProperty.withJsonConvert(response.body);
                    if (callback != null) {
                        callback.onSuccess3(response.body, property);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception error) {
                // Every failure, including a parse exception routed here, is logged with its
                // message before the caller is told.
                AppLogger.warn("APP-UI", "DeviceProperty==>failure==>" + error.getMessage());
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    public static void loadDevicePropertyByScheme(String ip, String scheme, PropertyCallback callback) {
        // An empty or null ip returns at once and calls neither callback method.
        if (TextUtils.isEmpty(ip)) return;

        HttpClient2 client = HttpClient3.getInstance();
        // Scheme to client: https 3.0 or https 2.0 in any case selects HttpClientPlain, plain
        // https selects HttpClientSecure, and anything else, including http and null, keeps
        // HttpClient3.
        if ("https 3.0".equalsIgnoreCase(scheme) || "https 2.0".equalsIgnoreCase(scheme)) {
            client = HttpClientPlain.getInstance();
        } else if ("https".equalsIgnoreCase(scheme)) {
            client = HttpClientSecure.getInstance();
        }

        // Only the word http, in any case, turns https off, so null, an empty string and both
        // versioned schemes give true. For a null scheme the client stays HttpClient3 while the
        // URL is still built for https.
        boolean useHttps = !"http".equalsIgnoreCase(scheme);
        String cmd = CommandBuilder.devicePropertyUrl(ip, useHttps);
        client.get(cmd, new com.galsaza.utils.callback.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (obj == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                HttpResponse2 response = (HttpResponse2) obj;
                if (response == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                try {
                    DeviceProperty property = DeviceProperty.withJsonConvert(response.body);
                    if (callback != null) {
                        callback.onSuccess3(response.body, property);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    public static void requestDeviceInfo(String ip, String scheme, DeviceInfoListener listener) {
        // Picks the client and the https flag the same way as loadDevicePropertyByScheme, with an
        // empty ip returning at once.
        if (TextUtils.isEmpty(ip)) return;

        HttpClient2 client = HttpClient3.getInstance();
        if ("https 3.0".equalsIgnoreCase(scheme) || "https 2.0".equalsIgnoreCase(scheme)) {
            client = HttpClientPlain.getInstance();
        } else if ("https".equalsIgnoreCase(scheme)) {
            client = HttpClientSecure.getInstance();
        }

        boolean useHttps = !"http".equalsIgnoreCase(scheme);
        String cmd = CommandBuilder.httpUrl(ip, useHttps);
        // Asks the base URL from CommandBuilder.httpUrl with fresh request headers. A null result
        // goes to this object's own onFailure, which runs only the base class's failure handling.
        client.getHeadersAsync(RequestHeaders.create(), cmd, new com.galsaza.utils.callback.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                if (obj == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                HttpResponse2 response = (HttpResponse2) obj;
                if (response == null) {
                    onFailure(new Exception("err"));
                }
            }

            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);
            }
        });
    }
}
