package com.galsaza.view.iotaccountcontrol.model.upload;

import com.galsaza.view.iotaccountcontrol.model.callback.GetPDADeviceInfoCallBack;

import java.util.List;

/**
 * Body of the request that registers a device with the account, with the devices that hang on it.
 */
public class AddDeviceUpload {
    public String activationCode;
    public List<ChildDevicesBean> childDevices;
    public GetPDADeviceInfoCallBack deviceEndpoint;
    public String deviceGroupName;
    public String deviceName;
    public String deviceTypeId;
    public String macAddress;
    public String deviceUid;
    public String deviceVersion;
    public String projectId;
    public String projectName;

    /**
     * A device registered along with the main one.
     */
    public static class ChildDevicesBean {
    }
}
