/*
 * Checks how parseToken reads a sign-in redirect URI: the token fields may sit in the fragment or
 * in the query, values are percent-decoded, a non-numeric expires_in becomes 0, and a redirect
 * without access_token yields null.
 */
package com.zentalia.amazonmusic_library.view.account;

import com.zentalia.amazonmusic_library.bean.AMTokenBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AMLoginTest {

    @Test
    public void redirectGivesTheTokensFromItsFragmentOrQuery() {
        AMTokenBean fromFragment = AMLogin.parseToken("amzn://com.galsaza.AudioCastPro/signin#access_token=Atza%7Cabc%2B1&refresh_token=Atzr%7Cdef&expires_in=3600&token_type=bearer");
        // %7C decodes to | and %2B to +, so Atza%7Cabc%2B1 must come back as Atza|abc+1 with the
        // plus sign kept.
        assertEquals("Atza|abc+1", fromFragment.getAccess_token());
        assertEquals("Atzr|def", fromFragment.getRefresh_token());
        assertEquals(3600, fromFragment.getExpires_in());

        AMTokenBean fromQuery = AMLogin.parseToken("amzn://com.galsaza.AudioCastPro/signin?access_token=a&expires_in=soon");
        assertEquals("a", fromQuery.getAccess_token());
        // expires_in=soon is not a number, so the expiry is expected to fall back to 0 while the
        // access token is still read.
        assertEquals(0, fromQuery.getExpires_in());
    }

    @Test
    public void redirectWithoutAccessTokenGivesNothing() {
        assertNull(AMLogin.parseToken("amzn://com.galsaza.AudioCastPro/signin?error=access_denied"));
        assertNull(AMLogin.parseToken("amzn://com.galsaza.AudioCastPro/signin"));
    }
}
