/*
 * Exercises token handling under Robolectric: encryption with a sixteen-character key, saving a
 * token and user name and reading them back after reset, and clearing either the whole account or
 * only the token. One ciphertext is expected to decrypt the same way through AMPrefsUtils,
 * AMTokenUtils and AMAccountUtils, so those entry points must keep agreeing on one scheme.
 */
package com.zentalia.amazonmusic_library.utils;

import android.content.Context;



import com.zentalia.amazonmusic_library.bean.AMTokenBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AMPrefsUtilsTest {
    /**
     * Sixteen characters long; a five-character key makes encrypt return null, and a different
     * sixteen-character key makes decrypt return null.
     */
    private static final String KEY = "0123456789abcdef";

    @Test
    public void tokensGoEncryptedWithTheDeviceKeyAndComeBackOnlyWithIt() {
        Context context = RuntimeEnvironment.getApplication();
        // The value contains |, + and /, so the round trip also checks that these characters come
        // back unchanged and that the ciphertext differs from the plain text.
        String encrypted = AMPrefsUtils.encrypt("Atza|token+value/1", KEY, context);
        assertNotEquals("Atza|token+value/1", encrypted);
        assertEquals("Atza|token+value/1", AMTokenUtils.decrypt(encrypted, KEY, context));
        assertEquals("Atza|token+value/1", AMAccountUtils.decryptToken(encrypted, KEY, context));
        assertNull(AMPrefsUtils.decrypt(encrypted, "fedcba9876543210", context));
        assertNull(AMPrefsUtils.encrypt("token", "short", context));
    }

    @Test
    public void theTokenIsKeptUntilTheAccountIsCleared() {
        Context context = RuntimeEnvironment.getApplication();
        AMTokenBean tokenBean = new AMTokenBean();
        tokenBean.setAccess_token("access");
        tokenBean.setRefresh_token("refresh");
        tokenBean.setExpires_in(3600);
        AMPrefsUtils.saveToken(context, tokenBean);
        AMPrefsUtils.saveUserName(context, "amzn1.account.X");
        // After reset the token is read back from storage.
        AMPrefsUtils.reset();
        // Reading through AMTokenUtils and PrimeUtils after a save through AMPrefsUtils shows all
        // three work on the same stored token and user id.
        AMTokenBean stored = AMTokenUtils.getToken(context);
        assertEquals("refresh", stored.getRefresh_token());
        assertEquals(3600, stored.getExpires_in());
        assertEquals("amzn1.account.X", PrimeUtils.getUserId(context));

        // clearAccount is expected to drop both the token and the user name; the name then reads
        // back as an empty string, not as null.
        AMPrefsUtils.clearAccount(context);
        assertNull(PrimeUtils.getTokenBean(context));
        assertEquals("", AMPrefsUtils.getLoginUsername(context));
    }

    @Test
    public void clearTokenDropsTheStoredTokenOnceThePagesAreSetUp() {
        Context context = RuntimeEnvironment.getApplication();
        // AmazonMusicUtils.init runs first with a null second argument; clearToken takes no
        // context of its own, and afterwards getToken must return null.
        AmazonMusicUtils.init(context, null);
        AMTokenBean tokenBean = new AMTokenBean();
        tokenBean.setAccess_token("access");
        AMPrefsUtils.saveToken(context, tokenBean);
        AMTokenUtils.clearToken();
        assertNull(AMPrefsUtils.getToken(context));
    }
}
