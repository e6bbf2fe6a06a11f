package com.galsaza.view.iotaccountcontrol.model.callback;

/**
 * Reply of the cloud's project device list.
 */
public class ProjectDeviceListCallBack {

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
