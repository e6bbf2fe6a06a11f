package com.galsaza.view.pagesmsccontent.easylink.ble_link.utils;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the secrets sent to a speaker (its Wi-Fi password): the key is the speaker's 16-character
 * uuid prefix; the result is Base64, which may hold line breaks.
 */
public class AesCipher {

    /**
     * Encrypts text with key. An empty iv means ECB, otherwise CBC with that iv; an empty
     * transformation means PKCS5 padding.
     */
    public static String encrypt(String text, String iv, String key, String transformation) throws Exception {
        boolean cbc = !TextUtils.isEmpty(iv);
        if (TextUtils.isEmpty(transformation)) {
            transformation = cbc ? "AES/CBC/PKCS5Padding" : "AES/ECB/PKCS5Padding";
        }
        Cipher cipher = Cipher.getInstance(transformation);
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        if (cbc) {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv.getBytes("UTF-8")));
        } else {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        }
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.DEFAULT);
    }
}
