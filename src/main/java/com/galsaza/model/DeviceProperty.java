package com.galsaza.model;

/**
 * The status a speaker reports about itself (firmware, project, multiroom fields).
 */
public class DeviceProperty {
    public String uuid;
    public String master_uuid;
    public String release;
    public String project;
    public String wmrm_version;
    public boolean a98;

    public boolean isA98() {
        return a98;
    }
}
