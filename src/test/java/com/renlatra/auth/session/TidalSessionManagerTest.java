/*
 * Tests how TidalSessionManager stores an account and hands out its token under Robolectric.
 * TidalContext is set up with a TokenProvider that records each request and answers fresh.
 * saveAccessToken keeps the account and an expiry in preferences. Depending on how far that expiry
 * has passed, getAccessToken then gives the stored token, the stored token while starting a
 * refresh, or the provider's token. Other tests cover merging a new account into the stored one,
 * decrypting a device token, and what is answered when no account is stored.
 */
package com.renlatra.auth.session;

import com.renlatra.auth.TidalContext;
import com.renlatra.auth.callback.TidalResultCallback;
import com.renlatra.auth.callback.TokenListener;
import com.renlatra.auth.callback.TokenProvider;
import com.renlatra.common.callback.AccessTokenCallback;
import com.renlatra.common.util.PreferenceUtils;
import com.sdk.base.util.JsonParser2;
import com.zentalia.lpmstidal.bean.TidalUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TidalSessionManagerTest {
    private final List<String> asked = new ArrayList<>();

    /** The speaker's side: answers every token request with "fresh". */
    private final TokenProvider provider = new TokenProvider() {
        @Override
        public void requestAccessToken(String serviceName, AccessTokenCallback callback) {
            asked.add(serviceName);
            // The callback may be null, and then only the request is recorded.
            if (callback != null) {
                callback.onSuccess("fresh");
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
        // Robolectric gives each test fresh preferences, so only what a test saves is stored.
        TidalContext.getInstance().init(RuntimeEnvironment.getApplication(), provider);
    }

    // Session ids are given so that no session has to be fetched from the service.
    private static TidalUserInfo user(long id, String token, String refresh, String session) {
        // Builds an account with expires_in of 3600 for the given user id, tokens and session.
        return JsonParser2.fromJson("{\"access_token\":\"" + token + "\",\"refresh_token\":\"" + refresh + "\",\"expires_in\":3600,"
                + "\"sessionId\":\"" + session + "\",\"user\":{\"userId\":" + id + "}}", TidalUserInfo.class);
    }

    private static long expiry() {
        // The stored expiry in milliseconds since the epoch.
        return PreferenceUtils.getLong(TidalContext.getInstance().getContext(), "tidal_token_expires");
    }

    @Test
    public void savedTokenIsGivenOutUntilItsGraceRunsOut() {
        long before = System.currentTimeMillis();
        TidalSessionManager.saveAccessToken(user(42, "tok-1", "r1", "s1"), "short-uuid");
        // expires_in 3600 is kept as now + 3000 s.
        assertTrue(expiry() >= before + 3000000L && expiry() <= System.currentTimeMillis() + 3000000L);

        Token token = new Token();
        TidalSessionManager.getAccessToken(token);
        assertEquals("tok-1", token.token);
        // A valid stored token needs no provider call.
        assertTrue(asked.isEmpty());

        // Past the stored time but within 300 s: the stored token, and a refresh is started.
        PreferenceUtils.putLong(TidalContext.getInstance().getContext(), "tidal_token_expires", System.currentTimeMillis() - 100000L);
        token = new Token();
        TidalSessionManager.getAccessToken(token);
        assertEquals("tok-1", token.token);
        assertEquals(1, asked.size());

        // Beyond the grace the provider's token is handed on.
        PreferenceUtils.putLong(TidalContext.getInstance().getContext(), "tidal_token_expires", System.currentTimeMillis() - 400000L);
        token = new Token();
        TidalSessionManager.getAccessToken(token);
        assertEquals("fresh", token.token);
        assertEquals("Tidal", asked.get(1));
    }

    @Test
    public void noAccountGivesAnErrorAndNoFlag() {
        Token token = new Token();
        TidalSessionManager.getAccessToken(token);
        assertEquals("error null account", token.error.getMessage());
        // Without an account the user flag reads -1, and getSessionId with a null argument gives
        // the empty string.
        assertEquals(-1, TidalSessionManager.getUserFlag());
        assertEquals("", TidalSessionManager.getSessionId(null));
    }

    @Test
    public void sameUserKeepsSessionAndRefreshTokenOtherUserReplacesAll() {
        TidalSessionManager.saveAccessToken(user(42, "tok-1", "r1", "s1"), "short-uuid");
        // The flag belongs to the stored account, as the change of user below shows.
        TidalSessionManager.saveUserFlag(1);
        assertEquals(1, TidalSessionManager.getUserFlag());

        // With the same user id of 42, the new access token is taken, but the stored session and
        // refresh token stay.
        TidalSessionManager.saveAccessToken(user(42, "tok-2", "r2", "s2"), "short-uuid");
        TidalUserInfo stored = TidalSessionManager.getUserInfo();
        assertEquals("tok-2", stored.getAccess_token());
        assertEquals("s1", stored.getSessionId());
        assertEquals("r1", stored.getRefresh_token());

        // A different user id replaces the whole account, and the flag set for user 42 goes back
        // to -1.
        TidalSessionManager.saveAccessToken(user(7, "tok-3", "r3", "s3"), "short-uuid");
        stored = TidalSessionManager.getUserInfo();
        assertEquals(7, stored.getUser().getUserId());
        assertEquals("s3", stored.getSessionId());
        assertEquals("r3", stored.getRefresh_token());
        assertEquals(-1, TidalSessionManager.getUserFlag());

        TidalSessionManager.clearUserInfo();
        assertNull(TidalSessionManager.getUserInfo());
    }

    @Test
    public void deviceTokenIsDecryptedWithTheDeviceUuid() {
        String uuid = "FF31F09E0123456789ABCDEF";
        // The token is encrypted with the first 16 characters of the uuid. saveAccessToken gets
        // the full uuid, and the stored access token reads back as plain text.
        String secret = com.sdk.base.util.CipherUtils.encrypt("plain-token", uuid.substring(0, 16), RuntimeEnvironment.getApplication());
        TidalSessionManager.saveAccessToken(user(42, secret, "r1", "s1"), uuid);
        assertEquals("plain-token", TidalSessionManager.getUserInfo().getAccess_token());
    }

    @Test
    public void premiumCheckWithoutAccountAnswersOnce() {
        final AtomicInteger answers = new AtomicInteger();
        // With no account stored, the check is expected to answer through onResult rather than
        // onError, and answers counts those calls.
        TidalSessionManager.checkPremiumState(new TidalResultCallback() {
            @Override
            public void onResult(String result, String etag) {
                answers.incrementAndGet();
            }

            @Override
            public void onError(Exception error) {
            }
        });
        // The retries pass no callback, so the caller hears of the first attempt only.
        assertEquals(1, answers.get());
    }
}
