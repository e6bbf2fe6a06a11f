package com.zentalia.amazonmusic_library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;
import com.zentalia.amazonmusic_library.bean.AMTokenBean;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The Amazon Music account kept on the phone: tokens, user name, e-mail and the explicit setting.
 * The token is also held in memory once read; reset() forgets what is held so the next read goes
 * to storage. Tokens travel to the device encrypted with a 16-character device key (AES, Base64).
 */
public class AMPrefsUtils {
    private static final String PREFS_NAME = "amazon_music";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_EXPLICIT = "explicit";

    private static AMTokenBean token;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void reset() {
        token = null;
    }

    public static void saveToken(Context context, AMTokenBean tokenBean) {
        token = tokenBean;
        SharedPreferences.Editor editor = prefs(context).edit();
        if (tokenBean == null) {
            editor.remove(KEY_TOKEN);
        } else {
            editor.putString(KEY_TOKEN, new Gson().toJson(tokenBean));
        }
        editor.apply();
    }

    public static AMTokenBean getToken(Context context) {
        if (token == null) {
            String json = prefs(context).getString(KEY_TOKEN, null);
            if (json != null) {
                token = new Gson().fromJson(json, AMTokenBean.class);
            }
        }
        return token;
    }

    /**
     * Forgets the token, in memory and, once the pages are set up, in storage.
     */
    public static void clearToken() {
        token = null;
        Context context = AmazonMusicUtils.getContext();
        if (context != null) {
            prefs(context).edit().remove(KEY_TOKEN).apply();
        }
    }

    public static void saveUserName(Context context, String userName) {
        prefs(context).edit().putString(KEY_USER_NAME, userName).apply();
    }

    public static String getLoginUsername(Context context) {
        return prefs(context).getString(KEY_USER_NAME, "");
    }

    public static void saveEmail(Context context, String email) {
        prefs(context).edit().putString(KEY_EMAIL, email).apply();
    }

    public static String getEmail(Context context) {
        return prefs(context).getString(KEY_EMAIL, "");
    }

    public static void saveExplicit(Context context, int explicit) {
        prefs(context).edit().putInt(KEY_EXPLICIT, explicit).apply();
    }

    /**
     * Removes the whole account from the phone.
     */
    public static void clearAccount(Context context) {
        token = null;
        prefs(context).edit().clear().apply();
    }

    /**
     * Encrypts text with the device key; null when text is null or the key is not 16 characters.
     */
    public static String encrypt(String text, String key, Context context) {
        if (text == null) {
            return null;
        }
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reverses encrypt; null when the text was not encrypted with this key.
     */
    public static String decrypt(String text, String key, Context context) {
        if (text == null) {
            return null;
        }
        try {
            byte[] data = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
