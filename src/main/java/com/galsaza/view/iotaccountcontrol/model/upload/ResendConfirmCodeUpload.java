package com.galsaza.view.iotaccountcontrol.model.upload;

/**
 * Body of the IoT account service's request to send the sign-up code again.
 */
public class ResendConfirmCodeUpload {
    public String username;
}
