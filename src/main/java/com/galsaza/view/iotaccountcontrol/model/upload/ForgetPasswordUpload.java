package com.galsaza.view.iotaccountcontrol.model.upload;

/**
 * Body of the IoT account service's forget-password request.
 */
public class ForgetPasswordUpload {
    public String username;
}
