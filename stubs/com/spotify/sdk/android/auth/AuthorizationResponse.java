// Stand-in for the Spotify Android auth library's AuthorizationResponse (library not served): the code or error of the redirect.
package com.spotify.sdk.android.auth;

public class AuthorizationResponse {

    public enum Type {
        CODE
    }

    private final String code;
    private final String error;

    AuthorizationResponse(String code, String error) {
        this.code = code;
        this.error = error;
    }

    public String getCode() {
        return code;
    }

    public String getError() {
        return error;
    }
}
