/*
 * Runs Cling action callbacks on one shared cached thread pool, which reuses idle threads or
 * starts new ones. It turns their outcomes into calls on a UpnpResultCallback; a null callback
 * drops the result.
 */
package com.galsaza.service.upnp;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.message.UpnpResponse;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs UPnP actions off the caller's thread and hands their outcome to a UpnpResultCallback.
 */
public class BaseUpnpAction {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(ActionCallback action) {
        executor.execute(action);
    }

    public static void notifySuccess(Map<String, String> result, UpnpResultCallback callback) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    public static void notifyError(Exception e, UpnpResultCallback callback) {
        if (callback != null) {
            callback.onFailure(e);
        }
    }

    public static void notifyFailure(String action, UpnpResponse operation, String defaultMsg, UpnpResultCallback callback) {
        // The message joins the action name, the response when there is one, and the fallback
        // text, as in "Play failed: <response>, timeout".
        notifyError(new Exception(action + " failed: " + (operation == null ? "" : operation + ", ") + defaultMsg), callback);
    }
}
