/*
 * Holds the parsed reply of the project device list: a status code and one Result per device with
 * its name, uid and connect status, each kept as a string as received.
 */
package com.galsaza.view.iotaccountcontrol.model.callback;

import java.util.List;

/**
 * Reply of the cloud's project device list.
 */
public class ProjectDeviceListCallBack {
    private String code;
    private List<Result> result;

    public String getCode() {
        return code;
    }

    public List<Result> getResult() {
        return result;
    }

    /**
     * One device of the list.
     */
    public static class Result {
        private String deviceName;
        private String deviceUid;
        private String connect_status;

        public String getDeviceName() {
            return deviceName;
        }

        public String getDeviceUid() {
            return deviceUid;
        }

        public String getConnect_status() {
            return connect_status;
        }
    }
}
