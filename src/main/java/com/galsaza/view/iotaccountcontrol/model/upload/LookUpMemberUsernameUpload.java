package com.galsaza.view.iotaccountcontrol.model.upload;

/**
 * Body of the IoT account service's member lookup by user name.
 */
public class LookUpMemberUsernameUpload {
    public String username;
}
