/*
 * Defines the log tag strings used by the app and builds the list of tags that getTagsList
 * reports. Each call returns a fresh list containing, in order: a fixed set of base tags, then
 * tags gated by the iperf, TVS, DuerOS and IoT service flags in FeatureFlags, then every tag
 * returned by ResponseCallback.getLogTags. The flags are read at call time, so the result depends
 * on whether FeatureSetup.initFeatures has already run. For example, disableCloudConfig clears
 * iotServiceEnabled, which leaves IOT_SERVICE out after initialization.
 */
package config;

import com.sdk.discovery.service.ResponseCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppLogTagUtil implements Serializable {
    public static final String ALARM_TAG = "ZentaliaALARM";

    public static final String ALEXA_TAG = "AMAZON-ALEXA";
    public static final String AWSService_TAG = "AWS-TAG";
    public static final String BLE_TAG = "BLE-SETUP";
    public static final String BONJOUR_TAG = "BonjourSDK";
    public static final String BT_TAG = "BLUETOOTH";
    public static final String DEVICE_TAG = "Device-Setting";
    public static final String DIRECT_TAG = "DIRECT-LINK";
    public static final String Dueros_TAG = "DUEROS_TAG";
    public static final String EZLink_TAG = "EZLINK";
    public static final String FEEDBACK = "Feedback";
    public static final String Firmware_TAG = "FIRMWARE-UPDATE";
    public static final String IOT_SERVICE = "IOT_SERVICE";
    public static final String IPScan_Tag = "IPSCAN";
    public static final String JNI_IPERF_TAG = "IPERF_LOG";
    public static final String LP_BLE_TAG = "LPBLEServiceManager";
    public static final String LogTag = "MUZO-UI";
    public static final String MRM_TAG = "ZentaliaMRM";
    public static final String NSDService_TAG = "NSD-SERVICE";
    public static final String TVS_TAG = "TVS_TAG";
    public static final String UPNPSearch_TAG = "UPNP-SEARCH";
    public static final String XIAODUZHIJIA_TAG = "XIAODUZHIJIA_LINK";

    /**
     * A new ArrayList is built on every call, so callers can modify it without affecting one
     * another. Duplicates are not removed: a ResponseCallback tag equal to a base tag appears
     * twice.
     */
    public static List<String> getTagsList() {
        List<String> tagList = new ArrayList();
        tagList.add(LogTag);
        tagList.add(ALEXA_TAG);
        tagList.add(DIRECT_TAG);
        tagList.add(UPNPSearch_TAG);
        tagList.add(IPScan_Tag);
        tagList.add(Firmware_TAG);
        tagList.add(BLE_TAG);
        tagList.add(NSDService_TAG);
        tagList.add(AWSService_TAG);
        tagList.add(DEVICE_TAG);
        tagList.add(BT_TAG);
        tagList.add(FEEDBACK);
        tagList.add(BONJOUR_TAG);
        tagList.add(LP_BLE_TAG);
        tagList.add("ZentaliaLogRecord");
        tagList.add("LPMSTidal");
        tagList.add("LPMSTidalUI");
        tagList.add("LPMSSpotify");
        tagList.add("LPMSSpotifyUI");
        tagList.add("UartPresenter");
        tagList.add(MRM_TAG);
        tagList.add(ALARM_TAG);
        if (FeatureFlags.iperfEnabled) {
            tagList.add(JNI_IPERF_TAG);
        }
        if (FeatureFlags.tvsEnabled) {
            tagList.add(TVS_TAG);
        }
        if (FeatureFlags.duerosEnabled) {
            tagList.add(Dueros_TAG);
        }
        if (FeatureFlags.iotServiceEnabled) {
            tagList.add(IOT_SERVICE);
        }
        // Appended last and without filtering, so these tags always follow the built-in ones.
        tagList.addAll(ResponseCallback.getLogTags());
        return tagList;
    }
}
