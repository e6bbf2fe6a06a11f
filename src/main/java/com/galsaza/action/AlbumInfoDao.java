/*
 * Stores song entries in the shared SQLite table tb_album_info and reads them back, each row
 * tagged with a folder name. Favorites and TuneIn stations are two fixed folders whose names begin
 * with "@". Every other folder name is a user folder, listed, renamed and read through the same
 * table. Inserts turn null text into "", and the exists and delete lookups do the same, so a row
 * stored with a null field is still found by those lookups. When rows are read back, entries whose
 * source type passes b_2.d are skipped unless READ_EXTERNAL_STORAGE is granted, and kept ones get
 * their URIs resolved against the device's current IP.
 */
package com.galsaza.action;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.core.content.ContextCompat;

import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.utils.LocalUriUtils;
import com.galsaza.utils.WifiInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumInfoDao {
    /**
     * Taken from the application instance when the DAO is constructed, so every DAO shares that
     * one connection.
     */
    SQLiteDatabase database = WAApplication.instance.database;

    /**
     * Returns true once the row is inserted; any exception from the insert becomes false. Calling
     * it twice adds two rows, because insertAlbum does no duplicate check.
     */
    public boolean addFavorite(AlbumInfo album) {
        try {
            return saveAlbum(album, "@Favorite5_@_2_@_0Default");
        }
        catch (Exception ex) {
            return false;
        }
    }

    public boolean addTuneInStation(AlbumInfo album) {
        try {
            return saveAlbum(album, "@TuneInStation5_@_2_@_0Default");
        }
        catch (Exception ex) {
            return false;
        }
    }

    /**
     * Matches on title, creator and artist only, so a stored entry with a different play URI but
     * the same three texts still counts as a favorite.
     */
    public boolean isFavorite(AlbumInfo album) {
        // 如果已经存在
        try {
            return existsAlbum(album, "@Favorite5_@_2_@_0Default");
        }
        catch (Exception ex) {
            return false;
        }
    }

    public boolean isTuneInStation(AlbumInfo album) {
        // 如果已经存在
        try {
            return existsAlbum(album, "@TuneInStation5_@_2_@_0Default");
        }
        catch (Exception ex) {
            return false;
        }
    }

    /**
     * Deletes every row in the folder with the same title and creator, so entries that differ only
     * in artist are removed together; failures are swallowed.
     */
    public void removeFavorite(AlbumInfo album) {
        try {
            deleteAlbum(album, "@Favorite5_@_2_@_0Default");
        }
        catch (Exception ex) {
        }
    }

    public void removeTuneInStation(AlbumInfo album) {
        try {
            deleteAlbum(album, "@TuneInStation5_@_2_@_0Default");
        }
        catch (Exception ex) {
        }
    }

    /**
     * Has no exception handling of its own, so a failing execSQL propagates to the caller.
     */
    public void insertAlbum(AlbumInfo album, String folderName) {
        String playUri = album.playUri;
        String title = album.title;
        String creator = album.creator;
        String artist = album.artist;
        String albumText = album.album;
        String albumArtURI = album.albumArtURI;

        // Only a non-null play URI is passed through z.e.a before storage; a null one is stored as
        // "".
        if (null == playUri)
            playUri = "";
        else
            playUri = org.teleal.cling.c.a.a.z.e.a(playUri);
        if (null == title)
            title = "";
        if (null == creator)
            creator = "";
        if (null == artist)
            artist = "";
        if (null == albumText)
            albumText = "";
        if (null == albumArtURI)
            albumArtURI = "";

        // Placeholders are bound in the order of the column list, so the array order must follow
        // it. Duration, source type and song id are bound as given, without null handling.
        database.execSQL("insert into tb_album_info(playuri ,title, album  ,creator,artist,albumarturi ,duration ,folder_name,source_type, song_id) values(?,?,?,?,?,?,?,?,?,?) ", new Object[] { playUri, title, albumText, creator, artist, albumArtURI, album.duration, folderName, album.sourceType, album.song_id });
    }

    /**
     * Always returns true; a failure reaches the caller only as an exception from insertAlbum.
     */
    public boolean saveAlbum(AlbumInfo album, String folderName) {
        insertAlbum(album, folderName);
        return true;
    }

    /**
     * Nulls become "" to match what insertAlbum stored, because an SQL "=" against null never
     * matches. For example, an entry saved with a null artist is stored as "" and found here by
     * artist=''.
     */
    public boolean existsAlbum(AlbumInfo album, String folderName) {
        String title = album.title;
        String creator = album.creator;
        String artist = album.artist;

        if (null == title)
            title = "";
        if (null == creator)
            creator = "";
        if (null == artist)
            artist = "";

        String sql = "select id from tb_album_info where  title=? and creator=? and artist=?  and folder_name=? ";
        Cursor cur = database.rawQuery(sql, new String[] { title, creator, artist, folderName });
        // Duplicate rows give a count above 1, which still yields true.
        int count = cur.getCount();
        cur.close();
        return (count != 0);
    }

    /**
     * Artist is not part of the match, unlike existsAlbum.
     */
    public void deleteAlbum(AlbumInfo album, String folderName) {
        String title = album.title;
        String creator = album.creator;
        if (null == title)
            title = "";
        if (null == creator)
            creator = "";

        database.execSQL("delete from tb_album_info where   title=? and creator=?   and folder_name=?", new Object[] { title, creator, folderName });
    }

    /**
     * Applies the same permission rule per row as getAlbums, so the count equals the size of
     * getAlbums for the folder while the permission state does not change.
     */
    public int countAlbums(String folderName) {

        int count = 0;
        Cursor cursor = database.rawQuery("select id, source_type from tb_album_info where folder_name=?", new String[] { folderName });
        while (cursor.moveToNext()) {
            String sourceType = cursor.getString(cursor.getColumnIndex("source_type"));
            // local entries only count when storage may be read
            if (!org.teleal.cling.c.a.a.z.b_2.d(sourceType) ||
                    ContextCompat.checkSelfPermission(WAApplication.instance.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                count++;
            }
        }

        cursor.close();
        return count;
    }

    public List<AlbumInfo> getAlbums(String folderName) {
        // Read once per call and used to resolve the URIs of every entry that passes b_2.d.
        String ip = WifiInfoUtils.getDeviceIpAddress(WAApplication.instance);
        List<AlbumInfo> list = new ArrayList();
        Cursor cursor = database.rawQuery("select playuri,title,album,creator,artist ,albumarturi ,duration ,source_type ,song_id  from tb_album_info where folder_name=?", new String[] { folderName });
        while (cursor.moveToNext()) {
            AlbumInfo album = new AlbumInfo();
            album.playUri = cursor.getString(cursor.getColumnIndex("playuri"));
            album.creator = cursor.getString(cursor.getColumnIndex("creator"));
            album.artist = cursor.getString(cursor.getColumnIndex("artist"));
            album.albumArtURI = cursor.getString(cursor.getColumnIndex("albumarturi"));
            album.duration = cursor.getLong(cursor.getColumnIndex("duration"));
            album.album = cursor.getString(cursor.getColumnIndex("album"));
            album.title = cursor.getString(cursor.getColumnIndex("title"));
            album.sourceType = cursor.getString(cursor.getColumnIndex("source_type"));
            album.song_id = cursor.getLong(cursor.getColumnIndex("song_id"));

            // The permission is checked again for every row, so a folder of such entries reads as
            // empty without it.
            if (org.teleal.cling.c.a.a.z.b_2.d(album.sourceType) &&
                    (ContextCompat.checkSelfPermission(WAApplication.instance.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                continue;
            }

            // Only the returned objects are rewritten; the stored URIs stay unchanged in the
            // table.
            if (org.teleal.cling.c.a.a.z.b_2.d(album.sourceType)) {
                String playUri = album.playUri;
                String albumArtUri = album.albumArtURI;
                playUri = LocalUriUtils.resolve(ip, playUri);
                albumArtUri = LocalUriUtils.resolve(ip, albumArtUri);
                album.playUri = playUri;
                album.albumArtURI = albumArtUri;
            }
            list.add(album);
        }
        cursor.close();

        return list;
    }

    /**
     * The user's own folders, by name. The fixed folders (favorites, TuneIn stations) start with "@"
     * and are left out.
     */
    public List<String> getFolderNames() {
        List<String> names = new ArrayList<String>();
        // Names come back once each, sorted by SQLite's ordering of folder_name.
        Cursor cursor = database.rawQuery("select distinct folder_name from tb_album_info where folder_name not like ? order by folder_name", new String[] { "@%" });
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        return names;
    }

    /**
     * Moves every row of the old folder. If newName already exists the rows merge into it, and a
     * newName beginning with "@" drops the folder from getFolderNames.
     */
    public void renameFolder(String oldName, String newName) {
        database.execSQL("update tb_album_info set folder_name=? where folder_name=?", new Object[] { newName, oldName });
    }

    /**
     * Collects, for rows whose source type equals z.a.b, the text after the last "audio-item-" in
     * the play URI. For example, ".../audio-item-42" yields "42", and URIs without the marker are
     * skipped. On an exception the trace is printed and the items gathered so far are returned.
     */
    public List<String> getAudioItemIds() {
        List<String> list = new ArrayList<String>();
        try {
            String sourceType = org.teleal.cling.c.a.a.z.a.b;
            Cursor cursor = database.rawQuery("select playuri from tb_album_info where source_type=?", new String[] { sourceType });
            while (cursor.moveToNext()) {
                String playUri = cursor.getString(cursor.getColumnIndex("playuri"));
                int index = playUri.lastIndexOf("audio-item-");
                if (index > -1) {
                    int length = ("audio-item-").length();
                    String str = playUri.substring(index + length);
                    list.add(str);
                }
            }
            cursor.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }
}
