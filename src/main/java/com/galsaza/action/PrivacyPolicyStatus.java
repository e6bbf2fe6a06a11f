/*
 * Persists whether the user agreed to the privacy policy in its own preferences file, written
 * synchronously with commit.
 */
package com.galsaza.action;

import android.content.SharedPreferences;

import com.galsaza.app.WAApplication;

import java.io.Serializable;

public class PrivacyPolicyStatus implements Serializable {

    public static void savePrivacyPolicyStatus(boolean agree) {
        PrivacyPolicyStore.setHasAgreed(agree);
    }
    public static boolean getPrivacyPolicyStatus() {
        return PrivacyPolicyStore.hasAgreed();
    }

    private static class PrivacyPolicyStore {
        static final SharedPreferences pres = WAApplication.instance.getSharedPreferences("privacy_policy_status", 0);

        public static void setHasAgreed(boolean agree) {
            SharedPreferences.Editor edit = pres.edit();
            edit.putBoolean("has_agree", agree);
            edit.commit();
        }

        public static boolean hasAgreed() {
            // Defaults to false, so a missing record reads as not agreed.
            return pres.getBoolean("has_agree", false);
        }
    }
}
