package com.galsaza.service.upnp;

/**
 * The name the queue actions give UpnpResultCallback.
 */
public interface ActionCallback extends UpnpResultCallback {
}
