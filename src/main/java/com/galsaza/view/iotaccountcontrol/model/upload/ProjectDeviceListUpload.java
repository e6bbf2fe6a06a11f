package com.galsaza.view.iotaccountcontrol.model.upload;

/**
 * Body of the cloud's project lookup by app id.
 */
public class ProjectDeviceListUpload {
    public String appId;
}
