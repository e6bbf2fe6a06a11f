/*
 * Checks that the string cipher helpers round-trip text under Robolectric, which supplies the
 * application Context that each call takes. It also checks how the IfValid variants handle key
 * length and empty text, and that decrypt returns null for input it cannot decode.
 */
package com.sdk.base.util;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CipherUtilsTest {
    /**
     * One application Context from Robolectric serves every call, passed as the last argument of
     * each helper.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void encryptsThroughItsResourcesAndDecryptsBack() {
        // Exactly sixteen characters, the key length the IfValid variants need.
        String key = "0123456789abcdef";
        String secret = CipherUtils.encrypt("speaker-password", key, context);
        assertNotEquals("speaker-password", secret);
        assertEquals("speaker-password", CipherUtils.decrypt(secret, key, context));
        // A text that is not a whole block is padded with zeros, which decrypt strips again.
        assertEquals("wifi", CipherUtils.decrypt(CipherUtils.encrypt("wifi", key, context), key, context));
    }

    @Test
    public void validVariantsNeedASixteenCharacterKey() {
        // Nineteen characters: the next assertion expects encryptIfValid to match encrypt with
        // only the first sixteen of them.
        String longKey = "0123456789abcdefXYZ";
        String secret = CipherUtils.encryptIfValid(longKey, "text", context);
        assertEquals(CipherUtils.encrypt("text", "0123456789abcdef", context), secret);
        assertEquals("text", CipherUtils.decryptIfValid(longKey, secret, context));
        // A key shorter than sixteen characters makes encryptIfValid hand the text back unchanged.
        assertEquals("text", CipherUtils.encryptIfValid("short", "text", context));
        assertEquals("", CipherUtils.decryptIfValid(longKey, "", context));
        // Text that does not decode to a cipher block makes decrypt return null rather than throw.
        assertNull(CipherUtils.decrypt("not base64 of a block", "0123456789abcdef", context));
    }
}
