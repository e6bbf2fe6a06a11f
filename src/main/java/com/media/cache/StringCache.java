package com.media.cache;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.app.common.AppContext;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Strings kept by key while the app runs: the phone's album covers as text (album id to the path of
 * its cover art, read from the media store in album id order), and texts put by key, such as the
 * pinyin sort keys of the phone music pages.
 */
public class StringCache {
    private static final Map<String, String> values = new ConcurrentHashMap<>();

    /** The text put under key, null when none is. */
    public static String get(String key) {
        return key == null ? null : values.get(key);
    }

    public static void put(String key, String value) {
        if (key != null && value != null) {
            values.put(key, value);
        }
    }

    /**
     * Albums at positions start (inclusive) to end (exclusive). Every album of the range gets an
     * entry, "" when it has no cover, so the number of entries read so far is the next start.
     * Without a context, permission or media store the map is empty.
     */
    public static Map<String, String> load(int start, int end) {
        Map<String, String> covers = new LinkedHashMap<>();
        Context context = AppContext.context;
        if (context == null || start < 0 || start >= end) {
            return covers;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM_ART},
                    null, null, MediaStore.Audio.Albums._ID);
            if (cursor == null || !cursor.moveToPosition(start)) {
                return covers;
            }
            int position = start;
            do {
                String art = cursor.getString(1);
                covers.put(cursor.getString(0), art == null ? "" : art);
                position++;
            } while (position < end && cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return covers;
    }
}
