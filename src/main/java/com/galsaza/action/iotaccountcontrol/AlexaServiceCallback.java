package com.galsaza.action.iotaccountcontrol;

import com.galsaza.action.log.AppLogger;
import com.galsaza.service.callback.ActionCallback;

import java.util.Map;

/**
 * Outcome of having a device take up its Alexa service; it is only logged.
 */
class AlexaServiceCallback implements ActionCallback {

    @Override
    public void onSuccess(Map<String, Object> map) {
        AppLogger.i("IOT_SERVICE", "add ALEXA service: " + map);
    }

    @Override
    public void onFailure(Throwable e) {
        AppLogger.i("IOT_SERVICE", "add ALEXA service failed: " + e);
    }
}
