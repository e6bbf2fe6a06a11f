package com.galsaza.view.iotaccountcontrol.model.callback;

/**
 * The endpoint a device reports of itself, sent with the device when it is registered with the
 * account or updated.
 */
public class GetPDADeviceInfoCallBack {
}
