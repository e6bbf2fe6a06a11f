package com.media.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galsaza.app.WAApplication;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Strings kept across runs by key (a song's name and the text it sorts by), in the order they were
 * first stored, so they can be read back in slices.
 */
public class StringCache {
    private static SQLiteDatabase db;

    private static synchronized SQLiteDatabase db() {
        if (db == null) {
            db = new SQLiteOpenHelper(WAApplication.instance, "string_cache.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase database) {
                    database.execSQL("create table tb_string_cache(id integer primary key autoincrement, skey text unique, svalue text)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
        }
        return db;
    }

    /** Null when nothing is stored under the key. */
    public static String get(String key) {
        Cursor cursor = db().rawQuery("select svalue from tb_string_cache where skey = ?", new String[]{key});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** A key stored before keeps its place and takes the new value. */
    public static void put(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("svalue", value);
        if (db().update("tb_string_cache", values, "skey = ?", new String[]{key}) == 0) {
            values.put("skey", key);
            db().insert("tb_string_cache", null, values);
        }
    }

    /**
     * The entries from position start up to, not including, end, in the order they were stored:
     * load(300, 600) gives the 301st to the 600th. Fewer, or none, when fewer are stored.
     */
    public static Map<String, String> load(int start, int end) {
        Map<String, String> entries = new LinkedHashMap<>();
        if (end <= start) {
            return entries;
        }
        Cursor cursor = db().rawQuery("select skey, svalue from tb_string_cache order by id limit ? offset ?",
                new String[]{String.valueOf(end - start), String.valueOf(start)});
        try {
            while (cursor.moveToNext()) {
                entries.put(cursor.getString(0), cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        return entries;
    }
}
