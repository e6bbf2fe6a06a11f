package com.galsaza.view.iotaccountcontrol.model.upload;

/**
 * Body of the IoT account service's member lookup by e-mail.
 */
public class LookUpMemberEmailUpload {
    public String email;
}
