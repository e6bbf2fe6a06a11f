package com.galsaza.action.command;

import com.galsaza.model.DeviceInfoParam;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.callback.HttpClient2;
import com.galsaza.utils.callback.ResponseCallback;

/**
 * Sends a pair of commands to a speaker's HTTP command API, the second once the first is
 * answered. The callback gets the second answer, or the first failure.
 */
public class DeviceCommandAction {
    public static void sendCommands(DeviceItem device, String first, final String second, final ResponseCallback callback) {
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = device.IP;
        param.security = device.devStatus == null ? "" : device.devStatus.security;
        final HttpClient2 client = HttpClient2.getClientFor(device);
        final String base = HttpClient2.getDeviceUrl(param);
        client.get(base + first, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                client.get(base + second, callback);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }
}
