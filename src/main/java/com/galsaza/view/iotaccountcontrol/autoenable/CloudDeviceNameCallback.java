/*
 * Handles the reply to the cloud device-list request made after a device is bound, checking
 * whether another cloud device already carries this device's name. On a success code it opens
 * RenameActivity when it finds a name clash, then hides the loading dialog and finishes the
 * owner's activity whether or not there was a clash. A non-success code, or any exception while
 * parsing or walking the list, goes to onFailure. onFailure hides the dialog and shows a "fail"
 * toast but leaves the activity open.
 */
package com.galsaza.view.iotaccountcontrol.autoenable;

import android.content.Intent;
import android.util.Log;

import com.zentalia.setup.RenameActivity;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.callback.HttpClient2;
import com.galsaza.utils.callback.HttpResponse2;
import com.galsaza.view.iotaccountcontrol.model.callback.ProjectDeviceListCallBack;
import com.sdk.base.util.JsonParser2;

import java.util.List;

class CloudDeviceNameCallback extends HttpClient2.ResultCallback<Object> {
    final FragLinkAlexaSkillCongratulations owner;
    final String deviceUuid;
    final DeviceItem deviceItem;

    CloudDeviceNameCallback(FragLinkAlexaSkillCongratulations owner, String deviceUuid, DeviceItem deviceItem) {
        this.owner = owner;
        this.deviceUuid = deviceUuid;
        this.deviceItem = deviceItem;
    }

    @Override
    public void onSuccess(Object object) {
        HttpResponse2 httpResponse = (HttpResponse2) object;
        try {
            ProjectDeviceListCallBack callBack = JsonParser2.parse(httpResponse.body, ProjectDeviceListCallBack.class);
            AppLogger.log("IOT_SERVICE", "iotDeviceList: " + callBack.getCode() + httpResponse.body);
            // Only a code whose text is exactly "0" counts as success; any other code is logged
            // and routed to onFailure with the code in the message.
            if (callBack.getCode().toString().equals("0")) {
                Boolean isExist = false;
                List<ProjectDeviceListCallBack.Result> deviceList = callBack.getResult();
                for (ProjectDeviceListCallBack.Result result : deviceList) {
                    AppLogger.log("IOT_SERVICE", "List " + result.getDeviceUid().equals(deviceUuid) + result);

                    // another cloud device already uses this device's name
                    if ((!result.getDeviceUid().equals(deviceUuid))
                            && result.getDeviceName().equals(deviceItem.Name)) {
                        isExist = true;
                        break;
                    }
                }
                if (isExist) {
                    // The rename screen receives deviceItem.uuid and is started before the owning
                    // activity finishes, so the user lands on RenameActivity.
                    Intent intent = new Intent(owner.getActivity(), RenameActivity.class);
                    intent.putExtra(RenameActivity.EXTRA_UUID, deviceItem.uuid);
                    owner.startActivity(intent);
                }
                WAApplication.instance.showLoadingDialog(owner.getActivity(), false, null);
                owner.getActivity().finish();
            } else {
                Log.d("IOT_SERVICE", "Check Cloud Device Name Failed:" + httpResponse.body);
                onFailure(new Exception("Get Cloud Device Failed,Error Code : " + callBack.getCode()));
            }

        } catch (Exception ex) {
            onFailure(ex);
        }
    }

    @Override
    public void onFailure(Exception ex) {
        Log.d("IOT_SERVICE", "Get Cloud Device Failed,Error = " + ex);
        WAApplication.instance.showLoadingDialog(owner.getActivity(), false, null);
        WAApplication.instance.showToastAsync(owner.getActivity(), true, "fail");
    }
};
