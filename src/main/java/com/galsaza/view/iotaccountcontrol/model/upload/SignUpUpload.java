package com.galsaza.view.iotaccountcontrol.model.upload;

/**
 * Body of the IoT account service's sign-up request; the password is RSA-encrypted.
 */
public class SignUpUpload {
    public String username;
    public String password;
    public String email;
}
