package com.galsaza.view.iotaccountcontrol.model.upload;

/**
 * Body of the account's device list request; hasConnectStatus "1" asks for each device's connect status.
 */
public class GetDeviceListUpload {
    public String deviceGroupName;
    public String hasConnectStatus;
}
