package com.galsaza.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A speaker the app knows. uuid and IP come from discovery, the names and project from the device
 * status, and pendSlave is "master" or "slave". Router is the uuid of a slave's master and
 * RouterAlias that master's name. pendMask is "mask" or "unmask".
 */
public class DeviceItem implements Serializable {
    public String uuid = "";
    public String IP = "";
    public String Name = "";
    public String ssidName = "";
    public String groupName = "";
    public String project = "";
    public String pendSlave = "";
    public String pendMask = "";
    public String Router = "";
    public String RouterAlias = "";
    public String serialNum = "";
    public String slaveListJson = "";
    public boolean bSSDPOnline;
    public boolean checkAccessPin;
    public boolean needLoading;
    public boolean usbMode;
    public boolean tfMode;
    public DeviceProperty devStatus;
    public DeviceInfoExt devInfoExt = new DeviceInfoExt(this);
    /** Progress of a forced firmware update, for devices in the update list; else null. */
    public UpdateInfo updateInfo;
    private DeviceStreamServices servicesCapability;

    public DeviceStreamServices getServicesCapability() {
        return servicesCapability;
    }

    public void setServicesCapability(DeviceStreamServices servicesCapability) {
        this.servicesCapability = servicesCapability;
    }

    /**
     * Builds a slave from one entry of a master's slave_list: name, uuid and ip. The entry carries
     * no status, so devStatus stays null until the slave's own status arrives, and the slave is
     * marked "slave"; its mask (1 masked) gives pendMask.
     */
    public static DeviceItem withJsonConvert(JSONObject jo) {
        DeviceItem item = new DeviceItem();
        item.Name = jo.optString("name");
        item.ssidName = item.Name;
        item.uuid = jo.optString("uuid");
        item.IP = jo.optString("ip");
        item.pendSlave = "slave";
        item.pendMask = jo.optInt("mask") == 1 ? "mask" : "unmask";
        return item;
    }

    /** state is 1 waiting, 2 updating, 3 failed, 4 done; progress is in percent. */
    public static class UpdateInfo implements Serializable {
        public int state = 1;
        public int progress;
    }
}
