/*
 * Serves the media store in tests. Robolectric registers it under the "media" authority, and
 * onCreate makes an in-memory SQLite table named audio. query, insert and openFile all work on
 * that table whatever the URI. addTrack inserts through the application's content resolver, so the
 * provider has to be set up before it is called. update and delete change nothing, and getType
 * gives null.
 */
package org.lanvalia.mediaserver;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.galsaza.app.WAApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** The phone's media store under Robolectric: the audio table in SQLite, files opened from their DATA path. */
public class MediaStoreProvider extends ContentProvider {
    /**
     * One database per provider instance; each setupContentProvider call makes a new instance, and
     * so a new empty table.
     */
    private SQLiteDatabase db;

    /** Puts a song on the phone: its file (the data) in the folder, and its row in the media store. */
    public static File addTrack(File folder, long id, String title, String artist, String album, String mimeType, String name, byte[] data) throws IOException {
        File file = new File(folder, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("title", title);
        values.put("_data", file.getAbsolutePath());
        values.put("artist", artist);
        values.put("artist_id", artist.length());
        values.put("mime_type", mimeType);
        values.put("_size", data.length);
        values.put("duration", 185000L);
        values.put("album", album);
        values.put("album_id", album.length());
        values.put("track", "0");
        WAApplication.instance.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    @Override
    public boolean onCreate() {
        // A null path gives a memory-only database that is lost along with the provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, _data TEXT, artist TEXT, artist_id INTEGER,"
                + " mime_type TEXT, _size INTEGER, duration INTEGER, album TEXT, album_id INTEGER, track TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The URI is ignored: every query reads the audio table with no grouping, whatever
        // authority path was asked for.
        return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Appends the new row id to the given URI, so _id 7 gives ".../7". SQLiteDatabase.insert
        // returns -1 on failure, such as a duplicate _id, which would give ".../-1".
        return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The last path segment is taken as the _id, so a URI ending in "/7" opens track 7's file.
        Cursor cursor = db.query("audio", new String[]{"_data"}, "_id = ?", new String[]{uri.getLastPathSegment()}, null, null, null);
        try {
            // No row for that id ends in FileNotFoundException; the finally block still closes the
            // cursor.
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        } finally {
            cursor.close();
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
