package com.galsaza.view.iotaccountcontrol.model.upload;

import com.galsaza.view.iotaccountcontrol.model.callback.GetPDADeviceInfoCallBack;

/**
 * Body of the request that renames a device of the account or changes its endpoint.
 */
public class UpdateDeviceUpload {
    public String activationCode;
    public String deviceName;
    public String deviceUid;
    public GetPDADeviceInfoCallBack deviceEndpoint;
}
