// Stand-in for Cling's DIDL-Lite content object (org.teleal.cling.support.model).
package org.teleal.cling.support.model;

/**
 * No getters here, unlike Cling's DIDLObject, so the set fields cannot be read back.
 */
public abstract class DIDLObject {
    public static class Class {
        private final String value;

        public Class(String value) {
            this.value = value;
        }
    }

    protected String id;
    protected String parentID;
    protected String title;
    protected String creator;
    protected boolean restricted;
    protected WriteStatus writeStatus;
    protected Class clazz;

    protected DIDLObject(String id, String parentID, String title, String creator, Class clazz) {
        this.id = id;
        this.parentID = parentID;
        this.title = title;
        this.creator = creator;
        this.clazz = clazz;
    }

    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    public void setWriteStatus(WriteStatus writeStatus) {
        this.writeStatus = writeStatus;
    }
}
