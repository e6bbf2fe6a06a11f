/*
 * Handles the response of a cloud device-list request made before a device rename. It parses the
 * body into a device list and looks for another device that already uses the requested name. On a
 * clash it hides the loading dialog and shows a "name exists" toast. Otherwise it hands the rename
 * to the activity. Failures and parse errors hide the dialog and show a "fail" toast.
 */
package com.zentalia.setup;

import android.util.Log;

import com.skin.SkinStrings;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.callback.HttpClient2;
import com.galsaza.utils.callback.HttpResponse2;
import com.sdk.base.util.JsonParser2;
import com.galsaza.view.iotaccountcontrol.model.callback.ProjectDeviceListCallBack;

class CloudDeviceNameChecker extends HttpClient2.ResultCallback<Object> {
    /**
     * Set once by the constructor; deviceUid marks the device being renamed and deviceName is the
     * name it should get.
     */
    final RenameActivity activity;
    final String deviceUid;
    final String deviceName;
    final DeviceItem deviceItem;
    CloudDeviceNameChecker(RenameActivity a,  String uid, String name, DeviceItem di) {
        activity = a;
        deviceUid = uid;
        deviceName = name;
        deviceItem = di;
    }

    @Override
    public void onSuccess(Object data) {
        HttpResponse2 result = (HttpResponse2) data;
        try {
            ProjectDeviceListCallBack responseBody = JsonParser2.fromJson(result.body, ProjectDeviceListCallBack.class);
            AppLogger.log("IOT_SERVICE", "iotDeviceList: " + responseBody.getCode() + result.body);
            // Only code "0" means the list is usable. Any other code goes through onFailure, so
            // the user sees the same failure toast.
            if (responseBody.getCode().toString().equals("0")) {
                Boolean conflictName = false;
                // The device whose uid equals deviceUid is skipped, so keeping its own name is no
                // clash. For example, renaming A to "Kitchen" while B is named "Kitchen" sets
                // conflictName. If only A has that name, the rename goes ahead. The match is exact
                // and case-sensitive.
                for (ProjectDeviceListCallBack.Result device : responseBody.getResult()) {
                    AppLogger.log("IOT_SERVICE", "List "+device.getDeviceUid().equals(deviceUid) + ", " + device + ", " + device.getDeviceName().equals(deviceName));
                    if (! device.getDeviceUid().equals(deviceUid)) {
                        if (device.getDeviceName().equals(deviceName)) {
                            conflictName = true;
                            break;
                        }
                    }
                }
                if (conflictName) {
                    // The dialog is hidden before the toast, and the return keeps the rename from
                    // running.
                    WAApplication.instance.showLoadingDialog(activity, false, null);
                    WAApplication.instance.showToastAsync(activity, true, SkinStrings.getString("adddevice_Name_exists"));
                    return;
                }
                // The loading dialog is not hidden here; that is left to the activity's rename
                // step.
                activity.renameDevice(deviceItem, deviceName);
            } else {
                Log.d("IOT_SERVICE", "Check Cloud Device Name Failed:" + result.body);
                onFailure(new Exception("Get Cloud Device Failed,Error Code : " + responseBody.getCode()));
            }
        } catch (Exception e) {
            // Any exception thrown while casting, parsing or scanning, such as from a missing
            // field, ends in the same failure toast.
            onFailure(e);
        }
    }

    @Override
    public void onFailure(Exception e) {
        Log.d("IOT_SERVICE", "Get Cloud Device Failed,Error = " + e);
        WAApplication.instance.showLoadingDialog(activity, false, null);
        WAApplication.instance.showToastAsync(activity, true, "fail");
    }
}
