/*
 * getLoginState finds the device's service by its uuid and invokes it. It then parses the returned
 * "Result" JSON with Gson into DuerosLoginInfo. Each path ends in one callback call: the errors
 * are -300 for no service, -301 for a failed call, and -302 for a missing login state.
 */
package com.galsaza.view.pagesmsccontent.dueros.request;

import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.callback.ActionCallback;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosLoginInfo;
import com.google.gson.Gson;

import java.util.Map;

/**
 * Asks the device whether DuerOS is signed in (GetUserInfo of its play queue service).
 */
public class DuerosApi {

    public interface DuerosApiCallback {
        void onSuccess(DuerosLoginInfo info);

        void onError(int code, Exception e);
    }

    public static void getLoginState(DeviceItem deviceItem, final DuerosApiCallback callback) {
        // A null device gives a null service, so the error is reported at once, before any call.
        DeviceService service = deviceItem == null ? null : DeviceServiceManager.getInstance().getService(deviceItem.uuid);
        if (service == null) {
            callback.onError(-300, new Exception("dlna service is null"));
            return;
        }
        service.invokeService("DuerOS", "1", new ActionCallback() {
            @Override
            public void onFailure(Throwable error) {
                callback.onError(-301, new Exception("Get User Info Failed."));
            }

            @Override
            public void onSuccess(Map datamap) {
                Object result = datamap.get("Result");
                // A missing Result yields a null info; otherwise its string form is parsed as
                // JSON.
                DuerosLoginInfo info = result == null ? null : new Gson().fromJson(result.toString(), DuerosLoginInfo.class);
                // An info without msg is treated as having no login state.
                if (info == null || info.msg == null) {
                    callback.onError(-302, new Exception("no login state"));
                    return;
                }
                callback.onSuccess(info);
            }
        });
    }
}
