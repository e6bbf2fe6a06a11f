package com.galsaza.action.command;

import com.galsaza.model.DeviceItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Addresses of commands to a speaker's HTTP command API: the device's base address followed by
 * the command. The base follows HttpClient2.getBaseUrl: https unless the device's security is
 * "http", on port 4443 for firmware that has it (bHasgc4aVer).
 */
public class CommandBuilder {

    /** Points the firmware update server at url. */
    public static String updateServerSetUrl(DeviceItem device, String url) {
        return baseUrl(device) + "SetUpdateServer:" + url;
    }

    /** The device status (DeviceProperty JSON). */
    public static String statusUrl(DeviceItem device) {
        return baseUrl(device) + "getStatusEx";
    }

    /** A slave's status, asked of its master. */
    public static String slaveStatusUrl(DeviceItem master, String slaveIp) {
        return baseUrl(master) + "getStatus:ip:" + slaveIp;
    }

    /** What preset presetIndex holds. */
    public static String presetStateUrl(DeviceItem device, int presetIndex) {
        return baseUrl(device) + "getPreset:" + presetIndex;
    }

    /** The battery level ("capacity N%"). */
    public static String batteryUrl(DeviceItem device) {
        return baseUrl(device) + "getbatteryval";
    }

    /** Plays preset presetIndex (from 1), as its key press does. */
    public static String presetPlayUrl(DeviceItem device, int presetIndex) {
        return baseUrl(device) + "MCUKeyShortClick:" + presetIndex;
    }

    /** Setting number index. */
    public static String indexedConfigUrl(DeviceItem device, int index) {
        return baseUrl(device) + "getConfig:" + index;
    }

    /** Restarts the device. */
    public static String powerStateUrl(DeviceItem device) {
        return baseUrl(device) + "reboot";
    }

    /** Switches the input source. */
    public static String switchModeUrl(DeviceItem device, String mode) {
        return baseUrl(device) + "setPlayerCmd:switchmode:" + mode;
    }

    /** The player state, volume included. */
    public static String volumeQueryUrl(DeviceItem device) {
        return baseUrl(device) + "getPlayerStatus";
    }

    /** Starts the firmware update check. */
    public static String startUpdateCheckUrl(DeviceItem device) {
        return baseUrl(device) + "StartCheck";
    }

    /** The firmware update server. */
    public static String updateServerUrl(DeviceItem device) {
        return baseUrl(device) + "GetUpdateServer";
    }

    /** The firmware update progress. */
    public static String updateStateUrl(DeviceItem device) {
        return baseUrl(device) + "getMvRemoteUpdateStatus";
    }

    /** The device details. */
    public static String deviceDetailUrl(DeviceItem device) {
        return baseUrl(device) + "getDeviceInfo";
    }

    /** The device info. */
    public static String deviceInfoUrl(DeviceItem device) {
        return baseUrl(device) + "getStatus";
    }

    /** The device configuration. */
    public static String deviceConfigUrl(DeviceItem device) {
        return baseUrl(device) + "getDeviceConfig";
    }

    /** The EQ preset the device is set to. */
    public static String systemInfoUrl(DeviceItem device) {
        return baseUrl(device) + "getEqualizer";
    }

    /** The access points the device sees. */
    public static String wifiListUrl(DeviceItem device) {
        return baseUrl(device) + "wlanGetApListEx";
    }

    /** Switches off after delay seconds (-1 cancels). */
    public static String shutdownUrl(DeviceItem device, int delay) {
        return baseUrl(device) + "setShutdown:" + delay;
    }

    /** The time zone as an hour offset. */
    public static String timezoneUrl(DeviceItem device, float offset) {
        return baseUrl(device) + "setTimezone:" + offset;
    }

    /** The time zone as offset, summer-time flag and zone id. */
    public static String timezoneExUrl(DeviceItem device, String offset, String dst, String zoneId) {
        return baseUrl(device) + "setTimezoneEx:" + offset + ":" + dst + ":" + zoneId;
    }

    /** Voice prompts on or off. */
    public static String booleanCommandUrl(DeviceItem device, boolean value) {
        return baseUrl(device) + (value ? "PromptEnable" : "PromptDisable");
    }

    /** The sleep timer. */
    public static String intCommandUrl(DeviceItem device, int value) {
        return baseUrl(device) + "setShutdown:" + value;
    }

    /** EQ on or off. */
    public static String flagUrl(boolean flag, DeviceItem device) {
        return baseUrl(device) + (flag ? "EQEnable" : "EQDisable");
    }

    /** The device name. */
    public static String stringCommandUrl(DeviceItem device, String value) {
        return baseUrl(device) + "setDeviceName:" + value;
    }

    /** Sets a key of the device's data (see build). */
    public static String updateCheckCommandUrl(DeviceItem device, String data) {
        return baseUrl(device) + "YAMAHA_DATA_SET:" + data;
    }

    /** Any command, as given. */
    public static String rawCommandUrl(DeviceItem device, String command) {
        return baseUrl(device) + command;
    }

    /** Plays an (encoded) address. */
    public static String encodedCommandUrl(DeviceItem device, String encodedUrl) {
        return baseUrl(device) + "setPlayerCmd:play:" + encodedUrl;
    }

    /** Sets the EQ preset by its code. */
    public static String directCommandUrl(DeviceItem device, String code) {
        return baseUrl(device) + "setPlayerCmd:equalizer:" + code;
    }

    /** A player command (pause, resume, ...). */
    public static String simpleCommandUrl(DeviceItem device, String command) {
        return baseUrl(device) + "setPlayerCmd:" + command;
    }

    /** Hides or shows the device's own network. */
    public static String controlCommandUrl(DeviceItem device, String enable) {
        return baseUrl(device) + "setHideSSID:" + enable;
    }

    /** The prompt language. */
    public static String queryUrl(DeviceItem device, String language) {
        return baseUrl(device) + "setLanguage:" + language;
    }

    /** The name of the device's own network. */
    public static String textCommandUrl(DeviceItem device, String ssid) {
        return baseUrl(device) + "setSSID:" + ssid;
    }

    /** The group name. */
    public static String secondaryCommandUrl(DeviceItem device, String name) {
        return baseUrl(device) + "setGroupName:" + name;
    }

    /** Auto play on start. */
    public static String settingCommandUrl(DeviceItem device, String value) {
        return baseUrl(device) + "AutoPlaySet:" + value;
    }

    /** The audio channel (left, right, stereo). */
    public static String indexedUrl(DeviceItem device, int index) {
        return baseUrl(device) + "setChannel:" + index;
    }

    /** A slave's audio channel, set through the master at masterIp. */
    public static String slaveIndexedUrl(DeviceItem device, String masterIp, int index) {
        return base(masterIp, device) + "multiroom:SlaveChannel:" + device.IP + ":" + index;
    }

    /** The device network's password (enabled 0 clears it). */
    public static String flagCommandUrl(DeviceItem device, int enabled, String key) {
        return baseUrl(device) + "setNetwork:" + enabled + ":" + key;
    }

    /** The device settings. */
    public static String settingsUrl(DeviceItem device) {
        return baseUrl(device) + "getSettings";
    }

    /** The player state. */
    public static String playbackInfoUrl(DeviceItem device) {
        return baseUrl(device) + "getPlayerStatus";
    }

    /** The device status. */
    public static String deviceStatusUrl(DeviceItem device) {
        return baseUrl(device) + "getStatusEx";
    }

    /** A slave's status, asked of the master at masterIp. */
    public static String slaveUrl(DeviceItem device, String masterIp) {
        return base(masterIp, device) + "getStatus:ip:" + device.IP;
    }

    /** When silent firmware updates may run. */
    public static String remoteSilenceUrl(DeviceItem device, String time) {
        return baseUrl(device) + "setMvRemoteSilenceUpdateTime:" + time;
    }

    /** A set-up command. */
    public static String buildCommand(DeviceItem device, String command) {
        return baseUrl(device) + command;
    }

    /** A command to a group master. */
    public static String buildMasterCommand(DeviceItem device, String command) {
        return baseUrl(device) + command;
    }

    /** A multiroom command. */
    public static String buildMultiroomCommand(DeviceItem device, String command) {
        return baseUrl(device) + command;
    }

    /** Takes the slave at slaveIp out of the master's group. */
    public static String buildExitCommand(DeviceItem master, String slaveIp) {
        return baseUrl(master) + "multiroom:SlaveKickout:" + slaveIp;
    }

    /** How far joining a network got. */
    public static String buildConnectStateCommand(DeviceItem device) {
        return baseUrl(device) + "wlanGetConnectState";
    }

    /** The command address of the device; devStatus must be loaded. */
    static String baseUrl(DeviceItem device) {
        return hostUrl(device.IP, device);
    }

    /** The base address of the master at masterIp, with the scheme and port of the device. */
    static String base(String masterIp, DeviceItem device) {
        return hostUrl(masterIp, device);
    }

    private static String hostUrl(String ip, DeviceItem device) {
        if ("http".equalsIgnoreCase(device.devStatus.security)) {
            return "http://" + ip + "/httpapi.asp?command=";
        }
        return "https://" + ip + (device.devStatus.bHasgc4aVer ? ":4443" : "") + "/httpapi.asp?command=";
    }

    /** The device status of the speaker at ip, over https or http. */
    public static String devicePropertyUrl(String ip, boolean useHttps) {
        return httpBase(ip, useHttps) + "getStatusEx";
    }

    /** The device info of the speaker at ip, over https or http. */
    public static String httpUrl(String ip, boolean useHttps) {
        return httpBase(ip, useHttps) + "getStatus";
    }

    static String httpBase(String ip, boolean useHttps) {
        return (useHttps ? "https://" : "http://") + ip + "/httpapi.asp?command=";
    }

    /** The data string for YAMAHA_DATA_SET: a JSON object holding key with value. */
    public static String build(String key, String value) {
        JSONObject data = new JSONObject();
        try {
            data.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return data.toString();
    }
}
