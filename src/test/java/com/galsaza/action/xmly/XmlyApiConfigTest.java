/*
 * Checks the request signatures of the XmlyApiConfig singleton against an HmacSHA1 computed here.
 * sign adds the common parameters to the caller's map, lets the caller's value win on a shared
 * key, joins key=value pairs with "&" in key order and signs with the app's secret. signWithSecret
 * signs the given map with the given secret, also in key order. setUp sets AppContext.context to
 * the Robolectric application before any test reaches getInstance.
 */
package com.galsaza.action.xmly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.app.common.AppContext;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XmlyApiConfigTest {

    @Before
    public void setUp() {
        AppContext.context = RuntimeEnvironment.getApplication();
    }

    private static String hmac(String secret, String text) throws Exception {
        // Lower-case hex of the digest, two digits per byte; the & 0xff keeps negative bytes from
        // sign-extending into longer hex.
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    @Test
    public void signAddsTheCommonParamsInKeyOrderAndUsesTheAppSecret() throws Exception {
        XmlyApiConfig config = XmlyApiConfig.getInstance();
        Map<String, String> params = new HashMap<String, String>();
        params.put("album_id", "9");
        // A caller's key replaces the common value.
        params.put("access_token", "tok");
        // Keys sort as access_token, album_id, app_key, client_os_type, device_id, pack_id; the
        // device id comes from the config itself, so the expectation follows whatever it holds.
        String expected = hmac("audiocastpro-secret", "access_token=tok&album_id=9&app_key=audiocastpro"
                + "&client_os_type=2&device_id=" + config.deviceId + "&pack_id=com.galsaza");
        assertEquals(expected, config.sign(params));
        // A null map still signs the common set, with access_token left empty.
        assertEquals(hmac("audiocastpro-secret", "access_token=&app_key=audiocastpro&client_os_type=2&device_id="
                + config.deviceId + "&pack_id=com.galsaza"), config.sign(null));
    }

    @Test
    public void signWithSecretSignsTheMapAsGiven() throws Exception {
        // sn is put before nonce, yet the signed text starts with nonce, which shows the keys are
        // sorted rather than taken in insertion order.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("sn", "A1");
        params.put("nonce", "5");
        String signed = XmlyApiConfig.getInstance().signWithSecret(params, "s3");
        assertEquals(hmac("s3", "nonce=5&sn=A1"), signed);
        assertNotEquals(signed, XmlyApiConfig.getInstance().signWithSecret(params, "s4"));
    }
}
