package com.zentalia.tuneIn.bean.callback;

/**
 * TuneIn's answer to a token request: the auth part holds the access token, the refresh token and
 * how long the access token lasts (seconds).
 */
public class RefreshTokenCallBack {
    private AuthBean auth;

    public AuthBean getAuth() {
        return auth;
    }

    public void setAuth(AuthBean auth) {
        this.auth = auth;
    }

    public static class AuthBean {
        private String access_token;
        private String refresh_token;
        private int expires;

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getRefresh_token() {
            return refresh_token;
        }

        public void setRefresh_token(String refresh_token) {
            this.refresh_token = refresh_token;
        }

        public int getExpires() {
            return expires;
        }

        public void setExpires(int expires) {
            this.expires = expires;
        }
    }
}
