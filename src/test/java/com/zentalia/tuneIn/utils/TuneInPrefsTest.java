/*
 * Checks how tokens are saved and read per device id through TuneInTokenStore, TuneInAuthStore and
 * TuneInPrefs, all on the application's Robolectric preferences. token builds a
 * RefreshTokenCallBack whose AuthBean holds the access token, refresh token and expiry. The queue
 * token is looked up through the saved device id, so it reads as empty until saveDeviceId has been
 * called.
 */
package com.zentalia.tuneIn.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.zentalia.tuneIn.bean.callback.RefreshTokenCallBack;
import com.zentalia.tuneIn.data.TuneInAuthStore;
import com.zentalia.tuneIn.data.TuneInTokenStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TuneInPrefsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The expiry is kept as given; the first test reads 3600 back unchanged.
     */
    private static RefreshTokenCallBack token(String access, String refresh, int expires) {
        RefreshTokenCallBack token = new RefreshTokenCallBack();
        RefreshTokenCallBack.AuthBean auth = new RefreshTokenCallBack.AuthBean();
        auth.setAccess_token(access);
        auth.setRefresh_token(refresh);
        auth.setExpires(expires);
        token.setAuth(auth);
        return token;
    }

    @Test
    public void tokensAreKeptPerDeviceAndTheSavedDeviceGivesTheQueueToken() {
        TuneInTokenStore.save(context, "uuid-A", token("a1", "r1", 3600));
        TuneInTokenStore.save(context, "uuid-B", token("b1", "r2", 60));

        RefreshTokenCallBack a = TuneInAuthStore.getAuthInfo(context, "uuid-A");
        assertEquals("a1", a.getAuth().getAccess_token());
        assertEquals("r1", a.getAuth().getRefresh_token());
        assertEquals(3600, a.getAuth().getExpires());
        // A device that was never saved gives null rather than an empty token.
        assertNull(TuneInAuthStore.getAuthInfo(context, "uuid-C"));

        // No device saved yet: no token for the queue.
        assertEquals("", TuneInAuthStore.getToken(context));
        TuneInPrefs.saveDeviceId(context, "uuid-B");
        // Once uuid-B is the saved device, the queue token is its access token b1.
        assertEquals("b1", TuneInAuthStore.getToken(context));
    }

    @Test
    public void setTokenReplacesOnlyTheAccessTokenAndNullOrClearRemoves() {
        TuneInPrefs.saveDeviceId(context, "uuid-A");
        TuneInPrefs.saveToken(context, "uuid-A", token("a1", "r1", 3600));
        // setToken works on the saved device, here uuid-A, and leaves the refresh token r1 in
        // place.
        TuneInPrefs.setToken(context, "");
        RefreshTokenCallBack a = TuneInPrefs.getToken(context, "uuid-A");
        assertEquals("", a.getAuth().getAccess_token());
        assertEquals("r1", a.getAuth().getRefresh_token());

        // A null account removes that device's entry.
        TuneInPrefs.setAccount(context, "uuid-A", null);
        assertNull(TuneInPrefs.getToken(context, "uuid-A"));

        TuneInPrefs.saveToken(context, "uuid-B", token("b1", "r2", 60));
        // clear removes every device's token, and the queue token falls back to empty.
        TuneInTokenStore.clear(context);
        assertNull(TuneInPrefs.getToken(context, "uuid-B"));
        assertEquals("", TuneInPrefs.getToken(context));
    }

    @Test
    public void unreadableStoredTokenCountsAsNone() {
        // Writes malformed JSON straight under the key token_ plus the device id in tunein_prefs,
        // where getToken is expected to read it.
        context.getSharedPreferences("tunein_prefs", Context.MODE_PRIVATE).edit().putString("token_uuid-X", "{not json").apply();
        assertNull(TuneInPrefs.getToken(context, "uuid-X"));
    }
}
