package com.galsaza.view.iotaccountcontrol.model.upload;

/**
 * Body of the IoT account service's sign-in request; the password is RSA-encrypted.
 */
public class SignInUpload {
    public String username;
    public String password;
}
