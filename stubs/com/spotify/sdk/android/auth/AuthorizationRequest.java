// Stand-in for the Spotify Android auth library's AuthorizationRequest (library not served): builds the authorize address.
package com.spotify.sdk.android.auth;

import android.net.Uri;
import android.text.TextUtils;

public class AuthorizationRequest {

    private final Uri uri;

    private AuthorizationRequest(Uri uri) {
        this.uri = uri;
    }

    public Uri toUri() {
        return uri;
    }

    public static class Builder {
        private final String clientId;
        private final AuthorizationResponse.Type type;
        private final String redirectUri;
        private boolean showDialog;
        private String[] scopes;

        /**
         * This stub stores null arguments without checking them, so a null type only fails later
         * in build(); the Spotify library's Builder constructor rejects a null client id, type or
         * redirect URI with IllegalArgumentException.
         */
        public Builder(String clientId, AuthorizationResponse.Type type, String redirectUri) {
            this.clientId = clientId;
            this.type = type;
            this.redirectUri = redirectUri;
        }

        public Builder setShowDialog(boolean showDialog) {
            this.showDialog = showDialog;
            return this;
        }

        public Builder setScopes(String[] scopes) {
            this.scopes = scopes;
            return this;
        }

        public AuthorizationRequest build() {
            Uri.Builder uri = Uri.parse("https://accounts.spotify.com/authorize").buildUpon()
                    .appendQueryParameter("client_id", clientId)
                    .appendQueryParameter("response_type", type.name().toLowerCase())
                    .appendQueryParameter("redirect_uri", redirectUri)
                    .appendQueryParameter("show_dialog", String.valueOf(showDialog));
            if (scopes != null) {
                uri.appendQueryParameter("scope", TextUtils.join(" ", scopes));
            }
            return new AuthorizationRequest(uri.build());
        }
    }
}
