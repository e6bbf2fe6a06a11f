package com.galsaza.model;

/**
 * A device as the command builders and the firmware-log download see it: its address and
 * scheme, and for the log download its place in a group (master or slave, names, router uuid).
 */
public class DeviceInfoParam {
    public String IP = "";
    public String security = "";
    private boolean bMasterDev;
    private boolean bSSDPOnlie;
    private String masterName = "";
    private String slaveName = "";
    private String masterDevIP = "";
    private String slaveDevIP = "";
    private String uuid = "";
    private String router = "";

    public boolean isbMasterDev() {
        return bMasterDev;
    }

    public void setbMasterDev(boolean bMasterDev) {
        this.bMasterDev = bMasterDev;
    }

    public boolean isbSSDPOnlie() {
        return bSSDPOnlie;
    }

    public void setbSSDPOnlie(boolean bSSDPOnlie) {
        this.bSSDPOnlie = bSSDPOnlie;
    }

    public String getMasterName() {
        return masterName;
    }

    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }

    public String getSlaveName() {
        return slaveName;
    }

    public void setSlaveName(String slaveName) {
        this.slaveName = slaveName;
    }

    public String getMasterDevIP() {
        return masterDevIP;
    }

    /** The master's address is the one requests go to, so it also sets IP. */
    public void setMasterDevIP(String masterDevIP) {
        this.masterDevIP = masterDevIP;
        this.IP = masterDevIP;
    }

    public String getSlaveDevIP() {
        return slaveDevIP;
    }

    public void setSlaveDevIP(String slaveDevIP) {
        this.slaveDevIP = slaveDevIP;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getRouter() {
        return router;
    }

    public void setRouter(String router) {
        this.router = router;
    }
}
