package com.galsaza.model;

/**
 * A master's notice that a slave joined (SLAVE_ADD) or left (SLAVE_RM) its group: the uuids of
 * both.
 */
public class MRMNotifyBean {
    public String masterUuid;
    public String slaveUuid;

    public MRMNotifyBean(String masterUuid, String slaveUuid) {
        this.masterUuid = masterUuid;
        this.slaveUuid = slaveUuid;
    }
}
