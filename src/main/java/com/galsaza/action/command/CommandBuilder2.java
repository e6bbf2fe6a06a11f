/*
 * Builds the request URLs for device commands without sending them. Almost every method appends a
 * command word, and for some a colon-separated argument list, to the base URL that
 * HttpClient2.getDeviceUrl returns for the device parameters. Methods taking a slave key start
 * from HttpClient2.getSlaveUrl instead and put a colon before the command. getSysLogUrl differs:
 * it looks the device up by IP and builds a direct file URL. No state is kept between calls;
 * results depend on the arguments, the two device managers and one feature flag.
 */
package com.galsaza.action.command;

import com.galsaza.model.DeviceInfoParam;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.SlaveDeviceManager;
import com.galsaza.service.UpnpDeviceManager;
import com.galsaza.utils.callback.HttpClient2;
import config.FeatureFlags;

/**
 * Arguments are appended as given by string concatenation, so any encoding a value needs must be
 * applied by the caller before it reaches these builders.
 */
public class CommandBuilder2 {
    /**
     * The ip goes into the command text itself, while dp still picks the base URL; for an ip x the
     * result is the base plus "getStatus:ip:x".
     */
    public static String getStatusByIp(DeviceInfoParam dp, String ip) {
        return HttpClient2.getDeviceUrl(dp) + "getStatus:ip:" + ip;
    }

    public static String getStatusEx(DeviceInfoParam dp) {
        return HttpClient2.getDeviceUrl(dp) + "getStatusEx";
    }

    public static String getAlert(DeviceInfoParam dp) {
        return HttpClient2.getDeviceUrl(dp) + "alertget";
    }

    /**
     * The slave form puts a colon before the command, unlike getAlert, so the command is joined
     * directly to whatever getSlaveUrl returns for slaveKey.
     */
    public static String getAlertByKey(DeviceInfoParam dp, String slaveKey) {
        return HttpClient2.getSlaveUrl(dp, slaveKey) + ":alertget";
    }

    public static String setAlarmTone(DeviceInfoParam dp, int id) {
        return HttpClient2.getDeviceUrl(dp) + "talksetAlarmTone:" + id;
    }

    public static String setAlarmToneWithId(DeviceInfoParam dp, String slaveKey, int id) {
        return HttpClient2.getSlaveUrl(dp, slaveKey) + ":talksetAlarmTone:" + id;
    }

    public static String getBtStatus(DeviceInfoParam dp) {
        return HttpClient2.getDeviceUrl(dp) + "getbtstatus";
    }

    /**
     * timeOut is appended as a decimal integer, so 30 gives "startbtserver:30"; no unit or range
     * is checked here.
     */
    public static String startBtServer(DeviceInfoParam dp, int timeOut) {
        return HttpClient2.getDeviceUrl(dp) + "startbtserver:" + timeOut;
    }

    public static String stopBtServer(DeviceInfoParam dp, int timeOut) {
        return HttpClient2.getDeviceUrl(dp) + "stopbtserver:" + timeOut;
    }

    public static String getBtDiscoveryResult(DeviceInfoParam dp) {
        return HttpClient2.getDeviceUrl(dp) + "getbtdiscoveryresult";
    }

    public static String startBtDiscovery(DeviceInfoParam dp, int timeOut) {
        return HttpClient2.getDeviceUrl(dp) + "startbtdiscovery:" + timeOut;
    }

    public static String clearBtDiscoveryResult(DeviceInfoParam dp) {
        return HttpClient2.getDeviceUrl(dp) + "clearbtdiscoveryresult";
    }

    public static String getBtPairStatus(DeviceInfoParam dp) {
        return HttpClient2.getDeviceUrl(dp) + "getbtpairstatus";
    }

    /**
     * The mac text is passed through unchanged, so its own colons become part of the command text
     * after the first separator.
     */
    public static String connectBtA2dp(DeviceInfoParam dp, String mac) {
        return HttpClient2.getDeviceUrl(dp) + "connectbta2dpsynk:" + mac;
    }

    public static String disconnectBtA2dp(DeviceInfoParam dp, String mac) {
        return HttpClient2.getDeviceUrl(dp) + "disconnectbta2dpsynk:" + mac;
    }

    public static String getBtHistory(DeviceInfoParam dp) {
        return HttpClient2.getDeviceUrl(dp) + "getbthistory";
    }

    public static String deleteBtHistory(DeviceInfoParam dp, String mac) {
        return HttpClient2.getDeviceUrl(dp) + "delbthistory:" + mac;
    }

    public static String getSysLog(DeviceInfoParam dp) {
        return HttpClient2.getDeviceUrl(dp) + "getsyslog";
    }

    public static String getSysLogUrl(DeviceInfoParam dp) {
        // The device is looked up first among UPnP devices and then among slave devices, both by
        // dp.IP; a device found in neither falls through to the plain URL below.
        DeviceItem itemDev = UpnpDeviceManager.getInstance().getDeviceByIp(dp.IP);
        if (null == itemDev) {
            itemDev = SlaveDeviceManager.getInstance().getDeviceByIp(dp.IP);
        }

        // Only a known device whose status has bHasgc4aVer set gets port 4443, so for an IP a the
        // result is the scheme plus a plus ":4443/data/sys.log".
        if (null != itemDev && itemDev.devStatus.bHasgc4aVer) {
            return HttpClient2.getScheme(dp.security) + dp.IP + ":4443/data/sys.log";
        }

        // No port is given here, so the scheme's default port applies.
        return HttpClient2.getScheme(dp.security) + dp.IP + "/data/sys.log";
    }

    public static String getSysLogByIp(DeviceInfoParam dp, String ip) {
        return HttpClient2.getDeviceUrl(dp) + "getsyslog:ip:" + ip;
    }

    public static String getBatteryValue(DeviceInfoParam dp) {
        return HttpClient2.getDeviceUrl(dp) + "getbatteryval";
    }

    public static String restoreToDefault(DeviceInfoParam dp) {
        return HttpClient2.getDeviceUrl(dp) + "restoreToDefault";
    }

    public static String getEq(DeviceInfoParam dp) {
        return HttpClient2.getDeviceUrl(dp) + "EQGet";
    }

    /**
     * Treble and bass are separate commands under EQSet; for example setBass(dp, 5) gives the base
     * plus "EQSet:Bass:5".
     */
    public static String setTreble(DeviceInfoParam dp, int treble) {
        return HttpClient2.getDeviceUrl(dp) + "EQSet:Treble:" + treble;
    }

    public static String setBass(DeviceInfoParam dp, int bass) {
        return HttpClient2.getDeviceUrl(dp) + "EQSet:Bass:" + bass;
    }

    public static String reboot(DeviceInfoParam dp) {
        return HttpClient2.getDeviceUrl(dp) + "reboot";
    }

    public static String getWeatherInfo(DeviceInfoParam dp) {
        return HttpClient2.getDeviceUrl(dp) + "getWeatherInfo";
    }

    public static String setWeatherLocation(DeviceInfoParam dp, String info) {
        // The location is followed by a trailing colon, so "x" becomes "setWeatherLocation:x:".
        return HttpClient2.getDeviceUrl(dp) + "setWeatherLocation:" + info + ":";
    }

    public static String getNetwork(DeviceInfoParam dp) {
        return HttpClient2.getDeviceUrl(dp) + "getNetwork";
    }

    public static String getUpdateServer(DeviceInfoParam dp) {
        return HttpClient2.getDeviceUrl(dp) + "GetUpdateServer";
    }

    public static String setUpdateServer(DeviceInfoParam dp, String server) {
        return HttpClient2.getDeviceUrl(dp) + "SetUpdateServer:" + server;
    }

    /**
     * priority and content are joined by a colon; setNetworkExAes uses the same layout under its
     * own command word, so content must already be in the form that command expects.
     */
    public static String setNetwork(DeviceInfoParam dp, int priority, String content) {
        return HttpClient2.getDeviceUrl(dp) + "setNetwork:" + priority + ":" + content;
    }

    public static String setNetworkExAes(DeviceInfoParam dp, int priority, String content) {
        return HttpClient2.getDeviceUrl(dp) + "setNetworkExAES:" + priority + ":" + content;
    }

    public static String getApListEx(DeviceInfoParam dp) {
        return HttpClient2.getDeviceUrl(dp) + "wlanGetApListEx";
    }

    public static String ungroupMultiroom(DeviceInfoParam dp) {
        return HttpClient2.getDeviceUrl(dp) + "multiroom:Ungroup";
    }

    public static String setPlayCmd(DeviceInfoParam dp, String value) {
        return HttpClient2.getDeviceUrl(dp) + "setPlayerCmd:play:" + value;
    }

    public static String setLanguage(DeviceInfoParam dp, String language) {
        return HttpClient2.getDeviceUrl(dp) + "setLanguage:" + language;
    }

    public static String setDeviceName(DeviceInfoParam dp, String deviceName) {
        return HttpClient2.getDeviceUrl(dp) + "setDeviceName:" + deviceName;
    }

    public static String setHexDeviceName(DeviceInfoParam dp, String deviceName) {
        return HttpClient2.getDeviceUrl(dp) + "setHexDeviceName:" + deviceName;
    }

    public static String setGroupName(DeviceInfoParam dp, String groupName) {
        return HttpClient2.getDeviceUrl(dp) + "setGroupName:" + groupName;
    }

    /**
     * The float is turned into text by Java's float formatting, so 8f gives "setTimezone:8.0" and
     * 5.5f gives "setTimezone:5.5".
     */
    public static String setTimezone(DeviceInfoParam dp, float timezone) {
        return HttpClient2.getDeviceUrl(dp) + "setTimezone:" + timezone;
    }

    public static String mcuKeyShortClick(DeviceInfoParam dp, int keyCode) {
        return HttpClient2.getDeviceUrl(dp) + "MCUKeyShortClick:" + keyCode;
    }

    public static String getSlaveList(DeviceInfoParam dp) {
        return HttpClient2.getDeviceUrl(dp) + "multiroom:getSlaveList";
    }

    public static String kickoutSlave(DeviceInfoParam dp, String ip) {
        return HttpClient2.getDeviceUrl(dp) + "multiroom:SlaveKickout:" + ip;
    }

    public static String maskSlave(DeviceInfoParam dp, String ip) {
        return HttpClient2.getDeviceUrl(dp) + "multiroom:SlaveMask:" + ip;
    }

    public static String unmaskSlave(DeviceInfoParam dp, String ip) {
        return HttpClient2.getDeviceUrl(dp) + "multiroom:SlaveUnMask:" + ip;
    }

    /**
     * The slave is addressed by uuid here, while kickout, mask and unmask address it by IP.
     */
    public static String setSlaveDeviceName(DeviceInfoParam dp, String uuid, String deviceName) {
        return HttpClient2.getDeviceUrl(dp) + "multiroom:SlaveDeviceName:" + uuid + ":" + deviceName;
    }

    public static String setShutdown(DeviceInfoParam dp, int duration) {
        return HttpClient2.getDeviceUrl(dp) + "setShutdown:" + duration;
    }

    public static String getShutdown(DeviceInfoParam dp) {
        return HttpClient2.getDeviceUrl(dp) + "getShutdown";
    }

    public static String setEqEnabled(DeviceInfoParam dp, boolean enabled) {
        // The flag only picks one of two command words; no value is appended.
        String str = enabled ? "EQEnable" : "EQDisable";
        return HttpClient2.getDeviceUrl(dp) + str;
    }

    public static String getEqualizer(DeviceInfoParam dp) {
        return HttpClient2.getDeviceUrl(dp) + "getEqualizer";
    }

    public static String setEqualizer(DeviceInfoParam dp, String value) {
        return HttpClient2.getDeviceUrl(dp) + "setPlayerCmd:equalizer:" + value;
    }

    public static String startCheck(DeviceInfoParam dp) {
        return HttpClient2.getDeviceUrl(dp) + "StartCheck";
    }

    /**
     * Appends value verbatim to the device URL, exactly as sendRawCommandEx and sendRawCommandAlt
     * do; the caller supplies the whole command text.
     */
    public static String sendRawCommand(DeviceInfoParam dp, String value) {
        return HttpClient2.getDeviceUrl(dp) + value;
    }

    public static String getMvRemoteUpdateStatus(DeviceInfoParam dp) {
        return HttpClient2.getDeviceUrl(dp) + "getMvRemoteUpdateStatus";
    }

    public static String getMvRemoteSilenceUpdateTime(DeviceInfoParam dp) {
        return HttpClient2.getDeviceUrl(dp) + "getMvRemoteSilenceUpdateTime";
    }

    public static String setMvRemoteSilenceUpdateTime(DeviceInfoParam dp, String time) {
        return HttpClient2.getDeviceUrl(dp) + "setMvRemoteSilenceUpdateTime:" + time;
    }

    /**
     * Ends with a bare colon and nothing after it.
     */
    public static String setMvRemoteSilenceOtaTime(DeviceInfoParam dp) {
        return HttpClient2.getDeviceUrl(dp) + "setMvRemoteSilenceOTATime:";
    }

    public static String getMvRemoteUpdateStart(DeviceInfoParam dp) {
        return HttpClient2.getDeviceUrl(dp) + "getMvRemoteUpdateStart";
    }

    public static String sendRawCommandEx(DeviceInfoParam dp, String value) {
        return HttpClient2.getDeviceUrl(dp) + value;
    }

    public static String timeSync(DeviceInfoParam dp, String time) {
        return HttpClient2.getDeviceUrl(dp) + "timeSync:" + time;
    }

    public static String checkAccessPin(DeviceInfoParam dp) {
        return HttpClient2.getDeviceUrl(dp) + "checkAccessPIN";
    }

    public static String setAccessPin(DeviceInfoParam dp, String pin) {
        // The pin is placed inside JSON object text, so "1234" gives setAccessPIN:{"PIN":"1234"}.
        return HttpClient2.getDeviceUrl(dp) + "setAccessPIN:{\"PIN\":\"" + pin + "\"}";
    }

    public static String getConnectState(DeviceInfoParam dp) {
        return HttpClient2.getDeviceUrl(dp) + "wlanGetConnectState";
    }

    public static String setAutoPlay(DeviceInfoParam dp, String value) {
        return HttpClient2.getDeviceUrl(dp) + "AutoPlaySet:" + value;
    }

    public static String setHideSsid(DeviceInfoParam dp, String value) {
        return HttpClient2.getDeviceUrl(dp) + "setHideSSID:" + value;
    }

    public static String setPromptEnabled(DeviceInfoParam dp, boolean value) {
        // The flag picks one of two command words, with no value after it.
        return HttpClient2.getDeviceUrl(dp) + (value ? "PromptEnable" : "PromptDisable");
    }

    public static String setAlexaBetaId(DeviceInfoParam dp, int id) {
        return HttpClient2.getDeviceUrl(dp) + "alexaEnableBetaId:" + id;
    }

    public static String setSwitchMode(DeviceInfoParam dp, String mode) {
        return HttpClient2.getDeviceUrl(dp) + "setPlayerCmd:switchmode:" + mode;
    }

    public static String setSsid(DeviceInfoParam dp, String ssid) {
        return HttpClient2.getDeviceUrl(dp) + "setSSID:" + ssid;
    }

    public static String setYamahaData(DeviceInfoParam dp, String data) {
        return HttpClient2.getDeviceUrl(dp) + "YAMAHA_DATA_SET:" + data;
    }

    public static String setHandshakeCode(DeviceInfoParam dp, String code) {
        return HttpClient2.getDeviceUrl(dp) + "setHandshakeCode:" + code;
    }

    /**
     * uuid and value follow the command, colon-separated; setSlaveVolume uses the same layout, so
     * uuid u and volume 40 give "multiroom:SlaveVolume:u:40".
     */
    public static String setSlaveChannel(DeviceInfoParam dp, String uuid, int value) {
        return HttpClient2.getDeviceUrl(dp) + "multiroom:SlaveChannel:" + uuid + ":" + value;
    }

    public static String setSlaveVolume(DeviceInfoParam dp, String uuid, int volume) {
        return HttpClient2.getDeviceUrl(dp) + "multiroom:SlaveVolume:" + uuid + ":" + volume;
    }

    public static String setMvRemoteSilenceUpdateTimeRange(DeviceInfoParam dp, String part1, String part2) {
        // The two parts are joined with an underscore, so "1" and "5" give
        // "setMvRemoteSilenceUpdateTime:1_5", whereas setMvRemoteSilenceUpdateTime sends its
        // single value as given.
        return HttpClient2.getDeviceUrl(dp) + "setMvRemoteSilenceUpdateTime:" + part1 + "_" + part2;
    }

    public static String getMvRomDownloadStatus(DeviceInfoParam dp) {
        String cmd = "getMvRomDownloadStatus";
        // The flag is read on every call, so a change in FeatureFlags.useRomDownloadV2 takes
        // effect on the next URL built.
        if (FeatureFlags.useRomDownloadV2) {
            cmd = "getMvRomDownloadV2Status";
        }

        return HttpClient2.getDeviceUrl(dp) + cmd;
    }

    public static String getMvRomBurnPercent(DeviceInfoParam dp) {
        return HttpClient2.getDeviceUrl(dp) + "getMvRomBurnPrecent";
    }

    public static String sendRawCommandAlt(DeviceInfoParam dp, String cmd) {
        return HttpClient2.getDeviceUrl(dp) + cmd;
    }
}
