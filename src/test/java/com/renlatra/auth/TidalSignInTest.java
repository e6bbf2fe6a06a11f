/*
 * Checks TidalContext when it is set up with a LoginListener that plays the speaker. When the
 * stored token has expired, the listener is asked for a new one. It answers with a token, or with
 * a sign-in page when loginUrl is set, and the test expects that page to become a not login error.
 * The other two tests check that the OAuth code is encrypted with the speaker uuid and that the
 * sign-in URL built by TidalUrls carries the expected parameters.
 */
package com.renlatra.auth;

import android.net.Uri;

import com.renlatra.auth.callback.TokenListener;
import com.renlatra.auth.http.TidalUrls;
import com.renlatra.auth.session.TidalSessionManager;
import com.renlatra.common.util.PreferenceUtils;
import com.sdk.base.util.CipherUtils;
import com.sdk.base.util.JsonParser2;
import com.sdk.media.LoginListener;
import com.sdk.media.callback.AccessTokenCallback;
import com.zentalia.lpmstidal.bean.TidalUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class TidalSignInTest {
    /**
     * The service names the listener was asked for, in order.
     */
    private final List<String> asked = new ArrayList<>();
    // The speaker's login page address, or null when it holds a signed-in account.
    private String loginUrl;

    /** The app's side: asks the speaker, which answers with its account or its sign-in page. */
    private final LoginListener speaker = new LoginListener() {
        @Override
        public void login(String serviceName, AccessTokenCallback callback) {
            asked.add(serviceName);
            if (loginUrl != null) {
                callback.onLoginRequired(loginUrl);
            } else {
                // The listener answers at once on the calling thread, so getAccessToken's listener
                // has heard back by the time the call returns.
                callback.onSuccess("from-speaker");
            }
        }
    };

    private static class Token implements TokenListener {
        String token;
        Exception error;

        @Override
        public void onSuccess(String accessToken) {
            token = accessToken;
        }

        @Override
        public void onError(Exception error) {
            this.error = error;
        }
    }

    @Before
    public void setUp() {
        TidalContext.getInstance().init(RuntimeEnvironment.getApplication(), speaker);
    }

    @Test
    public void expiredTokenIsAskedOfTheSpeaker() {
        TidalSessionManager.saveAccessToken(JsonParser2.fromJson("{\"access_token\":\"old\",\"expires_in\":3600,"
                + "\"sessionId\":\"s1\",\"user\":{\"userId\":42}}", TidalUserInfo.class), "short-uuid");
        // The expiry is set 400 s in the past, further than the 300 s grace that
        // TidalSessionManagerTest shows, so the speaker is asked.
        PreferenceUtils.putLong(TidalContext.getInstance().getContext(), "tidal_token_expires", System.currentTimeMillis() - 400000L);

        Token token = new Token();
        TidalSessionManager.getAccessToken(token);
        assertEquals("from-speaker", token.token);
        assertEquals("Tidal", asked.get(0));

        // A speaker without a signed-in account gives no token.
        loginUrl = "https://login.renlatra.com/authorize?client_id=c";
        token = new Token();
        TidalSessionManager.getAccessToken(token);
        assertNull(token.token);
        assertEquals("not login", token.error.getMessage());
    }

    @Test
    public void signInCodeIsEncryptedWithTheSpeakerUuid() {
        String uuid = "FF31F09E0123456789ABCDEF";
        // A 24-character uuid: the code comes back encrypted and decrypts again with the same
        // uuid.
        String code = TidalContext.getInstance().buildOAuthCode("auth-code", uuid);
        assertNotEquals("auth-code", code);
        assertEquals("auth-code", CipherUtils.decryptIfValid(uuid, code, RuntimeEnvironment.getApplication()));
        // With a uuid as short as short, the code is returned unchanged.
        assertEquals("auth-code", TidalContext.getInstance().buildOAuthCode("auth-code", "short"));
    }

    @Test
    public void signInPageSendsItsCodeToTheSpeakersRedirect() {
        // The redirect carries its own query, and getQueryParameter decodes it, so equality shows
        // it was encoded as a single parameter.
        Uri url = Uri.parse(TidalUrls.buildAuthUrl("client-1", "https://speaker.example/cb?x=1"));
        assertEquals("login.renlatra.com", url.getHost());
        assertEquals("code", url.getQueryParameter("response_type"));
        assertEquals("client-1", url.getQueryParameter("client_id"));
        assertEquals("https://speaker.example/cb?x=1", url.getQueryParameter("redirect_uri"));
    }
}
