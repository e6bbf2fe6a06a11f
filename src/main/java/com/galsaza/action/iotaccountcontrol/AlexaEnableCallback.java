/*
 * Converts the outcome of the skill-enable HTTP call into one numeric result for an
 * AutoEnableListener. Without a listener, the outcome is dropped.
 */
package com.galsaza.action.iotaccountcontrol;

import com.galsaza.utils.callback.HttpClient2;
import com.galsaza.utils.callback.HttpResponse2;
import com.galsaza.view.iotaccountcontrol.autoenable.AutoEnableListener;

/**
 * Reply of Alexa's skill enablement: a 2xx reply is 0 with its body, any failure -1 with its
 * message.
 */
class AlexaEnableCallback extends HttpClient2.ResultCallback<Object> {
    final AutoEnableListener listener;

    AlexaEnableCallback(AutoEnableListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object data) {
        if (listener == null) return;
        HttpResponse2 response = (HttpResponse2) data;
        // A null response or body is reported as an empty string, so the listener never gets a
        // null text on success.
        listener.onEnableSkillResult(0, response == null || response.body == null ? "" : response.body);
    }

    @Override
    public void onFailure(Exception e) {
        if (listener == null) return;
        // String.valueOf turns a null exception or a null message into the text "null".
        listener.onEnableSkillResult(-1, String.valueOf(e == null ? null : e.getMessage()));
    }
}
