package com.galsaza.view.iotaccountcontrol.model.upload;

/**
 * Body of the request that removes a device from the account.
 */
public class DeleteDeviceUpload {
    public String activationCode;
    public String deviceUid;
}
