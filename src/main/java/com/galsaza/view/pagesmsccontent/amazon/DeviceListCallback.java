/*
 * Receives the cloud device-list HTTP result for a CloudDeviceListActivity. On success it parses
 * the body and, on code "0", stores the list on the activity, pushes it into the activity's
 * adapter and refreshes the view. A parse error or any other code is routed to onFailure, which
 * closes the loading dialog, shows a toast and finishes the activity.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.util.Log;

import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.callback.HttpClient2;
import com.galsaza.utils.callback.HttpResponse2;
import com.sdk.base.util.JsonParser2;
import com.galsaza.view.iotaccountcontrol.model.callback.ProjectDeviceListCallBack;

class DeviceListCallback extends HttpClient2.ResultCallback<Object> {
    final CloudDeviceListActivity activity;

    DeviceListCallback(CloudDeviceListActivity cloudDeviceListActivity){
        activity = cloudDeviceListActivity;
    }

    @Override
    public void onSuccess(Object result) {
        // The cast runs before the try block, so a result of another type throws here instead of
        // reaching onFailure.
        HttpResponse2 httpRes = (HttpResponse2)result;
        WAApplication.instance.showLoadingDialog(activity, false, null);
        try {
            ProjectDeviceListCallBack deviceListCallback = JsonParser2.fromJson(httpRes.body, ProjectDeviceListCallBack.class);
            AppLogger.log("IOT_SERVICE", "iotDeviceList: " + deviceListCallback.getCode() + httpRes.body);
            // The code is compared as text, so numeric and string codes both work. A null code or
            // body throws into the catch and so ends in onFailure.
            if (deviceListCallback.getCode().toString().equals("0")) {
                activity.deviceList = deviceListCallback.getResult();
                activity.adapter.setDevices(activity.deviceList);
                activity.adapter.notifyDataSetChanged();
                activity.updateView();
            } else {
                Log.d("IOT_SERVICE", "Check Cloud Device Name Failed:" + httpRes.body);
                this.onFailure(new Exception("Get Cloud Device Failed,Error Code : " + deviceListCallback.getCode()));
            }

        } catch (Exception e) {
            this.onFailure(e);
        }
    }

    @Override
    public void onFailure(Exception exception) {
        Log.d("IOT_SERVICE", "Get Cloud Device Failed,Error = " + exception);
        WAApplication.instance.showLoadingDialog(activity, false, null);
        WAApplication.instance.showToastAsync(activity, true, "fail");
        activity.finish();
    }
}
