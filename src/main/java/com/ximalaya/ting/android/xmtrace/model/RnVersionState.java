package com.ximalaya.ting.android.xmtrace.model;

/**
 * version holds a ConfigInfo.VersionInfo, whose equality compares only its value field.
 */
public class RnVersionState extends BaseModel {
    private String rnVersion;
    private ConfigInfo.VersionInfo version;

    public String getRnVersion() {
        return rnVersion;
    }

    public ConfigInfo.VersionInfo getVersion() {
        return version;
    }

    public void setVersion(ConfigInfo.VersionInfo version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "rnVersion=" + rnVersion + " version=" + version;
    }
}
