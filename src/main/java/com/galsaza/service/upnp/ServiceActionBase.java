package com.galsaza.service.upnp;

/**
 * The name the queue actions give BaseUpnpAction.
 */
public class ServiceActionBase extends BaseUpnpAction {
}
