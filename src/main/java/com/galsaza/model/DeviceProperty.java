/*
 * Builds a speaker's status from its JSON text, tolerating missing keys, mixed value types and
 * even unparseable input. withJsonConvert is the only code here that fills the fields. It reads
 * each key through text() for strings or number() for ints, parses tz on its own, then derives
 * bHasgc4aVer and isSecurity3 from values it has already read. The other methods are plain checks
 * on those fields, and the nested matchers use contains() to test a project name for lowercase
 * substrings.
 */
package com.galsaza.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The status a speaker reports (its "Status" JSON). Each field is read from the key of the same
 * name; a missing key leaves a text field null and a number 0. Numbers may come as JSON numbers or
 * as text, and text starting with "0x" is read as hex (the bit masks capability, cap1, streams,
 * plm_support, languages and so on).
 */
public class DeviceProperty implements Serializable {
    public String uuid;
    public String upnp_uuid;
    public String project;
    public String hardware;
    public String firmware;
    public String release;
    public String build;
    public String mcu_ver;
    public String mcu_ver_new;
    public String NewVer;
    public String VersionUpdate;
    public String DeviceName;
    public String GroupName;
    public String ssid;
    public String essid;
    public String hideSSID;
    public String SSIDStrategy;
    public String psk;
    public String securemode;
    public String wifiMode;
    public String WifiChannel;
    public String rssi;
    public String mac;
    public String apcli0;
    public String eth2;
    public String master_uuid;
    public String wmrm_version;
    public String upnp_version;
    public String security;
    public String security_version;
    public String language;
    public String zipcode;
    public String silenceUpgradeTime;
    public String tz_info_ver;
    public String tidal_version;
    public String EQ_support;
    public String alexa_beta_enable;
    public String mqtt_support;
    public String dueros_ver;
    public String tvs_ver;
    public String new_iheart_podcast;
    public String new_tunein_preset_and_alarm;
    public int group;
    public int netstat;
    public int capability;
    public int cap1;
    public int streams;
    public int streamAll;
    public int plm_support;
    public int external;
    public int languages;
    public int preset_key;
    public int max_volume;
    public int prompt_status;
    public int indicator_light;
    public int eq_sync;
    public int volum_control;
    public float tz;
    /**
     * Integer rather than int, so an absent key stays null and can be told apart from a reported
     * port 0.
     */
    public Integer uart_pass_port;
    /** True when the device reports a "gc4a_ver" (Google Cast). */
    public boolean bHasgc4aVer;
    /** True when the device's security_version is "3.0". */
    public boolean isSecurity3;
    /**
     * Read only through isSupportAmazonAlexa, just as version_control is read only through
     * hasVersionControl.
     */
    private String alexa_ver;
    private String version_control;
    /**
     * Filled from the JSON by withJsonConvert, and may be replaced later through setInternet.
     */
    private int internet;
    private boolean cancelClick;

    public static DeviceProperty withJsonConvert(String json) {
        DeviceProperty p = new DeviceProperty();
        JSONObject jo;
        // Text that is not a JSON object gives back an instance with every string null, every
        // number 0, tz 0 and both flags false, instead of throwing.
        try {
            jo = new JSONObject(json);
        } catch (Exception e) {
            return p;
        }
        // text() yields null for a missing key or a JSON null, and the value as text otherwise, so
        // a JSON number 3 becomes "3".
        p.uuid = text(jo, "uuid");
        p.upnp_uuid = text(jo, "upnp_uuid");
        p.project = text(jo, "project");
        p.hardware = text(jo, "hardware");
        p.firmware = text(jo, "firmware");
        p.release = text(jo, "release");
        p.build = text(jo, "build");
        p.mcu_ver = text(jo, "mcu_ver");
        p.mcu_ver_new = text(jo, "mcu_ver_new");
        p.NewVer = text(jo, "NewVer");
        p.VersionUpdate = text(jo, "VersionUpdate");
        p.DeviceName = text(jo, "DeviceName");
        p.GroupName = text(jo, "GroupName");
        p.ssid = text(jo, "ssid");
        p.essid = text(jo, "essid");
        p.hideSSID = text(jo, "hideSSID");
        p.SSIDStrategy = text(jo, "SSIDStrategy");
        p.psk = text(jo, "psk");
        p.securemode = text(jo, "securemode");
        p.wifiMode = text(jo, "wifiMode");
        p.WifiChannel = text(jo, "WifiChannel");
        p.rssi = text(jo, "rssi");
        p.mac = text(jo, "mac");
        p.apcli0 = text(jo, "apcli0");
        p.eth2 = text(jo, "eth2");
        p.master_uuid = text(jo, "master_uuid");
        p.wmrm_version = text(jo, "wmrm_version");
        p.upnp_version = text(jo, "upnp_version");
        p.security = text(jo, "security");
        p.security_version = text(jo, "security_version");
        p.language = text(jo, "language");
        p.zipcode = text(jo, "zipcode");
        p.silenceUpgradeTime = text(jo, "silenceUpgradeTime");
        p.tz_info_ver = text(jo, "tz_info_ver");
        p.tidal_version = text(jo, "tidal_version");
        p.EQ_support = text(jo, "EQ_support");
        p.alexa_beta_enable = text(jo, "alexa_beta_enable");
        p.mqtt_support = text(jo, "mqtt_support");
        p.dueros_ver = text(jo, "dueros_ver");
        p.tvs_ver = text(jo, "tvs_ver");
        p.new_iheart_podcast = text(jo, "new_iheart_podcast");
        p.new_tunein_preset_and_alarm = text(jo, "new_tunein_preset_and_alarm");
        p.alexa_ver = text(jo, "alexa_ver");
        p.version_control = text(jo, "version_control");
        // number() accepts 7, "7", "7.9" (giving 7) or "0x1F" (giving 31); anything else,
        // including a missing key, gives 0.
        p.group = number(jo, "group");
        p.netstat = number(jo, "netstat");
        p.capability = number(jo, "capability");
        p.cap1 = number(jo, "cap1");
        p.streams = number(jo, "streams");
        p.streamAll = number(jo, "streamAll");
        p.plm_support = number(jo, "plm_support");
        p.external = number(jo, "external");
        p.languages = number(jo, "languages");
        p.preset_key = number(jo, "preset_key");
        p.max_volume = number(jo, "max_volume");
        p.prompt_status = number(jo, "prompt_status");
        p.indicator_light = number(jo, "indicator_light");
        p.eq_sync = number(jo, "eq_sync");
        p.volum_control = number(jo, "volum_control");
        p.internet = number(jo, "internet");
        // Checked with has() so that an absent port leaves the field null; a value that is present
        // but unparseable still becomes 0.
        if (jo.has("uart_pass_port")) {
            p.uart_pass_port = number(jo, "uart_pass_port");
        }
        try {
            // A missing tz defaults to "0", a fractional offset such as "5.5" stays 5.5, and empty
            // or non-numeric text falls back to 0.
            p.tz = Float.parseFloat(jo.optString("tz", "0").trim());
        } catch (NumberFormatException e) {
            p.tz = 0;
        }
        // text() gives null for a missing key, and isEmpty treats null and "" alike, so only a
        // non-empty gc4a_ver sets the flag.
        p.bHasgc4aVer = !TextUtils.isEmpty(text(jo, "gc4a_ver"));
        // Must come after security_version is read above; the match is exact, so "3" or " 3.0" do
        // not count.
        p.isSecurity3 = "3.0".equals(p.security_version);
        return p;
    }

    private static String text(JSONObject jo, String key) {
        return jo.isNull(key) ? null : jo.optString(key);
    }

    /**
     * Trims first so padded values parse; the cast truncates toward zero, so "-2.7" gives -2.
     */
    private static int number(JSONObject jo, String key) {
        String s = jo.optString(key, "").trim();
        try {
            // Hex goes through Long so that all 32 bits of a mask parse: "0xFFFFFFFF" yields -1
            // after the cast, with every bit kept. A bare "0x" leaves an empty string, which
            // throws and gives 0.
            if (s.startsWith("0x") || s.startsWith("0X")) {
                return (int) Long.parseLong(s.substring(2), 16);
            }
            // Double parsing covers both integer and decimal text; the empty string from a missing
            // key throws and ends up in the catch.
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getRelease() {
        return release;
    }

    /** A firmware update waits when the device reports VersionUpdate "1". */
    public boolean hasNewVersion() {
        return "1".equals(VersionUpdate);
    }

    /** The device answers a stream capability request when it reports version_control "1". */
    public boolean hasVersionControl() {
        return "1".equals(version_control);
    }

    /**
     * Exact and case-sensitive, unlike the project matchers below, which lowercase the name and
     * search for substrings.
     */
    public boolean isA98() {
        return "A98".equals(hardware);
    }

    /** A device running its backup build, after a failed upgrade. */
    public boolean isBuildBackup() {
        return "backup".equals(build);
    }

    /**
     * A null or empty alexa_ver, including one from a missing key, counts as unsupported.
     */
    public boolean isSupportAmazonAlexa() {
        return !TextUtils.isEmpty(alexa_ver);
    }

    public void setCancelClick(boolean cancelClick) {
        this.cancelClick = cancelClick;
    }

    public void setInternet(int internet) {
        this.internet = internet;
    }

    /** Projects of the MUZO mini, written "MUZO_Mini", "muzo-mini" or "MuzoMini". */
    public static boolean isMuzoMiniProject(String project) {
        // Lowercases, then strips everything except a–z and 0–9, so "MUZO_Mini" becomes
        // "muzomini"; a null project gives false.
        return project != null && project.toLowerCase().replaceAll("[^a-z0-9]", "").contains("muzomini");
    }

    /** Project names of one product family, matched case-insensitively. */
    public static class ProjectMatcher {
        /**
         * A substring test, so any project name that contains these digits anywhere matches.
         */
        public static boolean matches(String project) {
            return contains(project, "31326");
        }
    }

    public static class ProductMatcher {
        public static boolean isKameleon(String project) {
            return contains(project, "kameleon");
        }

        public static boolean isChoros(String project) {
            return contains(project, "choros");
        }
    }

    public static class ModelMatcher {
        public static boolean isSp5575(String project) {
            return contains(project, "sp5575");
        }

        public static boolean isSb3728(String project) {
            return contains(project, "sb3728");
        }
    }

    public static class ProjectType {
        public static boolean isMirror(String project) {
            return contains(project, "mirror");
        }
    }

    /**
     * Only project is lowercased, so each name passed in must already be lowercase, and every
     * caller here passes one; a null project never matches.
     */
    private static boolean contains(String project, String name) {
        return project != null && project.toLowerCase().contains(name);
    }
}
