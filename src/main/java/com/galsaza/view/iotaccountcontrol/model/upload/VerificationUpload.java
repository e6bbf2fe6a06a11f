package com.galsaza.view.iotaccountcontrol.model.upload;

/**
 * Body of the sign-up confirmation with the code the user received.
 */
public class VerificationUpload {
    public String username;
    public String code;
}
