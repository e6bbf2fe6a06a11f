package com.galsaza.view.iotaccountcontrol.model.callback;

/**
 * Answer of the IoT account service to a sign-in or token refresh: code "0" is success, and the
 * result holds the tokens.
 */
public class LoginCallBack {
    private String code;
    private String message;
    private Result result;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String accessToken;
        private String refreshToken;
        private String userId;

        public String getAccessToken() {
            return accessToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public String getUserId() {
            return userId;
        }
    }
}
