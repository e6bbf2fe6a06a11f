package com.galsaza.action.iotaccountcontrol;

import com.galsaza.action.log.AppLogger;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.callback.HttpClient2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Reply of the device to binding it to the IoT account: once bound, its Alexa service is taken up
 * and the caller hears true; a failure gives false.
 */
class DeviceBindCallback extends HttpClient2.ResultCallback<Object> {
    final IotAccountService service;
    final DeviceItem deviceItem;
    final Function1<? super Boolean, Unit> callback;

    DeviceBindCallback(IotAccountService service, DeviceItem deviceItem, Function1<? super Boolean, Unit> callback) {
        this.service = service;
        this.deviceItem = deviceItem;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object data) {
        AppLogger.i("IOT_SERVICE", "bind device success: " + deviceItem.uuid);
        service.registerAlexaListener(deviceItem);
        callback.invoke(true);
    }

    @Override
    public void onFailure(Exception e) {
        AppLogger.i("IOT_SERVICE", "bind device failed: " + e);
        callback.invoke(false);
    }
}
