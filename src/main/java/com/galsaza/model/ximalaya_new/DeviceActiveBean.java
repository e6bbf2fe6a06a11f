package com.galsaza.model.ximalaya_new;

/**
 * Reply of the Ximalaya device activation: its code and message.
 */
public class DeviceActiveBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
