package com.galsaza.view.iotaccountcontrol.model.upload;

/**
 * Body of the new-password request with the code the user received; the password is RSA-encrypted.
 */
public class ForgetPasswordVerificationUpload {
    public String code;
    public String newPassword;
    public String username;
}
