package com.galsaza.view.iotaccountcontrol.helper;

import com.galsaza.action.iotaccountcontrol.IotAccountService;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.callback.HttpClient2;
import com.galsaza.utils.callback.HttpResponse2;
import com.galsaza.view.iotaccountcontrol.model.callback.GetPDADeviceInfoCallBack;

import org.json.JSONObject;

/**
 * Changes made to the IoT account's devices for a speaker; the listener hears whether the cloud
 * took them (an answer with code "0").
 */
public class IotAccountOperations {

    public interface OperationListener {
        void onSuccess();

        void onFailure();
    }

    /** Gives the account's device of the speaker (its status uuid) the speaker's new name. */
    public static void renameDevice(DeviceItem device, String name, final OperationListener listener) {
        IotAccountService.Companion.getInstance().updateDevice(device.devStatus.uuid, "", name,
                new GetPDADeviceInfoCallBack(), new HttpClient2.ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        try {
                            if ("0".equals(new JSONObject(((HttpResponse2) data).body).optString("code"))) {
                                listener.onSuccess();
                                return;
                            }
                        } catch (Exception e) {
                            // not the cloud's JSON: a failure
                        }
                        listener.onFailure();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        listener.onFailure();
                    }
                });
    }
}
