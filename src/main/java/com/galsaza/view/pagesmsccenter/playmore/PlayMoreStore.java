/*
 * Persists one play-more queue per user id as JSON in SharedPreferences. The singleton passes each
 * call to a nested static helper. The helper opens a preferences file whose name is built from the
 * user id and a fixed suffix, then writes or reads the single current_queue entry through
 * GsonHelper.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galsaza.app.WAApplication;
import com.galsaza.model.playviewmore.PlayMoreParams;
import com.galsaza.utils.GsonHelper;

public class PlayMoreStore {

    private static PlayMoreStore instance;

    private PlayMoreStore() {

    }

    public static PlayMoreStore getInstance() {
        if (instance == null) {
            instance = new PlayMoreStore();
        }
        return instance;
    }

    public void saveQueue(String userId, PlayMoreParams trackModel) {
        PlayMoreStorage.saveQueue(userId, trackModel);
    }

    public PlayMoreParams loadQueue(String userId) {
        return PlayMoreStorage.loadQueue(userId);
    }

    private static class PlayMoreStorage {
        /**
         * Holds whichever preferences file the last save or load opened, and each call reassigns
         * it before use.
         */
        static SharedPreferences preferences;

        public static void saveQueue(String userId, PlayMoreParams item) {
            // An empty or null user id saves nothing, so no file is created for it.
            if (TextUtils.isEmpty(userId)) return;
            // The empty string adds nothing: for user id abc the file name is abcplaymore_shared.
            String name = userId + "" + "playmore_shared";
            preferences = WAApplication.instance.getSharedPreferences(name, Context.MODE_PRIVATE);
            if (preferences == null) return;
            String strValue = GsonHelper.Companion.getInstance().toJson2(item);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("current_queue", strValue);
            // apply commits in memory at once and writes to disk in the background, so a load
            // right after a save already sees the new value.
            editor.apply();
        }

        public static PlayMoreParams loadQueue(String userId) {
            if(TextUtils.isEmpty(userId)) return null;
            String name = userId + "" + "playmore_shared";
            preferences = WAApplication.instance.getSharedPreferences(name, Context.MODE_PRIVATE);
            if (preferences == null) return null;
            // The default is an empty PlayMoreParams, so the only null results are for an empty
            // user id or a missing preferences object.
            PlayMoreParams item = new PlayMoreParams();
            String value = preferences.getString("current_queue", "");
            // A file with no saved queue yields the empty default instead of null.
            if (TextUtils.isEmpty(value)) {
                return item;
            } else {
                item =  GsonHelper.Companion.getInstance().fromJson( value,PlayMoreParams.class);
                return item;
            }
        }

    }

}
