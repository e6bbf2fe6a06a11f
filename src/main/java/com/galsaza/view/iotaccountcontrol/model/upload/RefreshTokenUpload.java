package com.galsaza.view.iotaccountcontrol.model.upload;

/**
 * Body of the IoT account service's token refresh request.
 */
public class RefreshTokenUpload {
    public String refreshToken;
    public String username;
}
