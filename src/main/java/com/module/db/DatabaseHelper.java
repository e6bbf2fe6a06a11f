/*
 * Creates and opens the app's SQLite database: open() builds a helper and asks for a writable
 * database, which creates the file and runs onCreate with both tables on first use.
 */
package com.module.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the names given to speakers (DeviceAliasDao) and the albums kept in the
 * phone's play lists (AlbumInfoDao).
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String NAME = "app.db";
    /**
     * Raising this makes the framework call onUpgrade, which changes nothing, so existing tables
     * keep their columns.
     */
    private static final int VERSION = 1;

    private DatabaseHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    public static SQLiteDatabase open(Context context) {
        return new DatabaseHelper(context).getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Speaker alias rows: a device ssid and the name shown for it.
        db.execSQL("create table tb_alias_device(id integer primary key autoincrement, devssid text, devname text)");
        db.execSQL("create table tb_album_info(id integer primary key autoincrement, playuri text, title text, album text,"
                + " creator text, artist text, albumarturi text, duration integer, folder_name text, source_type text, song_id text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
