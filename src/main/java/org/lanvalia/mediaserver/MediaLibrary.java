/*
 * Reads audio rows from the Android MediaStore and turns them into AlbumInfo records for the app's
 * music lists. It also publishes each accepted track as a MusicTrack in the media server's shared
 * container. The three album queries share the first steps for each row: an optional folder filter
 * through normalizeStoragePath, a MIME guess from the file extension, and the isPlayableAudioMime
 * gate. queryAlbumsByIds and queryAlbumsByFilter add items to the container held by
 * MediaItemRegistry and register a MediaItemHolder per track id, so calling them changes shared
 * state; countAudioFiles and queryLocalPhoneAlbums only read. loadAlbumsInBatches splits a large
 * id set into chunks before calling queryAlbumsByIds.
 */
package org.lanvalia.mediaserver;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.localmusic.LocalMusicAlbumInfo;
import com.galsaza.model.localmusic.LocalPhoneMusicMainItem;

import config.FeatureFlags;
import debug.log.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.PersonWithRole;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.WriteStatus;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.MusicTrack;

/**
 * All members are static and read through the application's ContentResolver, so callers need no
 * instance, and results reflect the device's MediaStore at call time.
 */
public class MediaLibrary {

    /**
     * Largest number of ids that loadAlbumsInBatches hands to one queryAlbumsByIds call, so each
     * IN list binds at most 200 arguments.
     */
    private static final int READ_SIZE = 200;

    /**
     * Counts MediaStore audio rows whose MIME subtype looks like a known audio format, optionally
     * limited to files under a top-level folder whose name starts with "music". A null cursor
     * gives 0, and any failure while querying or iterating ends the loop and returns the count
     * reached so far.
     */
    @Deprecated
    public static int countAudioFiles() {
        String[] columns = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.MIME_TYPE};
        // The DATA column is needed only by the folder filter, so it joins the projection only
        // when the flag is set.
        if (FeatureFlags.isMediaStoreMusicPathsFilteringEnabled) {
            columns = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.DATA};
        }

        Cursor cursor = null;
        int count = 0;
        try {
            ContentResolver resolver = WAApplication.instance.getApplicationContext().getContentResolver();
            cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
            if (cursor == null) {
                return count;
            }
            while (cursor.moveToNext()) {
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE));
                if (FeatureFlags.isMediaStoreMusicPathsFilteringEnabled) {
                    try {
                        String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                        // If shared storage is /storage/emulated/0,
                        // "/storage/emulated/0/Music/a.mp3" becomes "music/a.mp3" and passes,
                        // while ".../Download/a.mp3" becomes "download/a.mp3" and is skipped. If
                        // reading or normalizing the path throws, the exception is swallowed and
                        // the row falls through to the MIME test instead of being skipped.
                        filePath = normalizeStoragePath(filePath);
                        if (!filePath.startsWith("music")) {
                            continue;
                        }
                    } catch (Exception err) {
                    }
                }
                String extention = "";
                try {
                    // Only the subtype after the first slash is tested: "audio/mpeg" yields "mpeg"
                    // and "audio/x-ms-wma" yields "x-ms-wma", and both are counted. A null or
                    // slash-less MIME type leaves the empty string, which is never counted.
                    if (mimeType != null && mimeType.contains("/")) {
                        extention = mimeType.substring(mimeType.indexOf('/') + 1);
                    }
                } catch (Exception w) {

                }
                if (isAudioFileExtension(extention)) {
                    count++;
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * Returns everything before the last slash, so "/sdcard/Music/a.mp3" gives "/sdcard/Music". A
     * path with no slash, or whose only slash is the first character such as "/a.mp3", gives the
     * empty string rather than null.
     */
    private static String getParentDir(String path) {
        if (path == null || path.length() <= 0) {
            return "";
        }
        int i = path.lastIndexOf("/");
        if (i == -1) {
            return "";
        } else {
            String fristDir = path.substring(0, i);
            if (fristDir != null && fristDir.length() > 0) {
                return fristDir;
            }
            return "";
        }
    }

    /**
     * Returns the name of the immediate parent folder, so "/sdcard/Music/Rock/a.mp3" gives "Rock".
     * The parent itself must contain a slash, so "Music/a.mp3" gives "" even though its folder is
     * Music. Null, empty and slash-less input also give "".
     */
    private static String getParentDirName(String path) {
        if (path == null || path.length() <= 0) {
            return "";
        }
        int i = path.lastIndexOf("/");
        if (i == -1) {
            return "";
        }
        String fristDir = path.substring(0, i);
        if (fristDir == null || fristDir.length() <= 0) {
            return "";
        }
        int j = fristDir.lastIndexOf("/");
        if (j == -1) {
            return "";
        }
        String folderName = fristDir.substring(j + 1);
        if (folderName != null && folderName.length() > 0) {
            return folderName;
        }
        return "";
    }

    /**
     * Reduces an absolute file path to a lower-case path relative to its storage volume, which the
     * folder filters test with startsWith("music"). Null or empty input returns "" without
     * consulting Environment.
     */
    private static String normalizeStoragePath(String path) {
        if (path == null || path.length() <= 0) {
            return "";
        }

        File internalSharedStorage = Environment.getExternalStorageDirectory();
        String internalSharedStorageNormalized = internalSharedStorage.getAbsolutePath() + File.separator;

        // The primary shared-storage root plus a trailing separator is removed wherever it occurs.
        // If the root is /storage/emulated/0, "/storage/emulated/0/Music/A.mp3" becomes
        // "Music/A.mp3" and finally "music/a.mp3".
        if (path.contains(internalSharedStorageNormalized)) {
            path = path.replace(internalSharedStorageNormalized, "");
        }
        else {
            // Otherwise, and only while external storage reports mounted, each app-specific
            // external files directory is split on "Android/". The part before it is then removed
            // from the path, e.g. "/storage/1234-5678/" from
            // "/storage/1234-5678/Android/data/pkg/files". A path on none of these volumes comes
            // back lower-cased and still absolute apart from its first slash.
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                Context context = WAApplication.instance.getApplicationContext();
                File[] fileList = context.getExternalFilesDirs(Environment.MEDIA_MOUNTED);
                if (fileList != null) {
                    for (File f : fileList) {
                        String s = f.getAbsolutePath();
                        String[] sArr = s.split("Android/");
                        if (sArr != null && sArr.length > 0 && path.contains(sArr[0])) {
                            path = path.replace(sArr[0], "");
                        }
                    }
                }
            }
        }
        // A leftover leading separator is dropped so that the "music" prefix test sees the first
        // folder name.
        if (path.startsWith(File.separator)) {
            path = path.substring(1);
        }
        if (TextUtils.isEmpty(path)) {
            path = "";
        }
        return path.toLowerCase();
    }

    /**
     * Accepts a MIME type only if it contains "audio" and none of the listed fragments, compared
     * case-insensitively by substring. "audio/mpeg" and "audio/.mp3" pass, while "audio/midi",
     * "audio/x-aiff", "audio/basic" and "audio/x-scpls" are rejected, as is null.
     */
    private static boolean isPlayableAudioMime(String mimeType) {

        if (mimeType == null) { return false; }
        mimeType = mimeType.toLowerCase();
        if (!mimeType.contains("audio")) { return false; }
        if (mimeType.contains("mid")) { return false; }
        if (mimeType.contains("basic")) { return false; }
        if (mimeType.contains("aiff")) { return false; }
        if (mimeType.contains("real")) { return false; }
        if (mimeType.contains("scpls")) { return false; }
        if (mimeType.contains("musicnet")) { return false; }
        if (mimeType.contains("liquid")) { return false; }
        return true;

    }

    /**
     * Case-insensitive substring test, so it accepts both a bare MIME subtype such as "x-wav" and
     * a file extension with its dot such as ".FLAC". Null returns false.
     */
    private static boolean isAudioFileExtension(String ext) {
        if (ext == null) { return false; }
        ext = ext.toLowerCase();

        if (ext.contains("aac")) { return true; }
        if (ext.contains("m4a")) { return true; }
        if (ext.contains("mp3")) { return true; }
        if (ext.contains("flac")) { return true; }
        if (ext.contains("ape")) { return true; }
        if (ext.contains("wma")) { return true; }
        if (ext.contains("mpeg")) { return true; }
        if (ext.contains("mp4")) { return true; }
        if (ext.contains("ogg")) { return true; }
        if (ext.contains("wav")) { return true; }
        if (ext.contains("monkeys")) { return true; }
        return false;
    }

    /**
     * Looks up the given MediaStore audio ids in one query and returns one AlbumInfo per playable
     * track. Results are keyed by "audio-item-<id>", so the values come out in hash order, not
     * query order. Returns null for a null or empty set. Each accepted row is added to the shared
     * container and registered before its AlbumInfo is built.
     */
    private static Collection<AlbumInfo> queryAlbumsByIds(Set<String> ids) {

        if (ids != null && ids.size() != 0) {
            int count = ids.size();
            StringBuffer where = new StringBuffer();
            where.append("(");
            // Appends one placeholder per id, then the trailing comma is cut, so three ids give
            // "(?,?,?)", filled positionally from ids.toArray(). The non-empty check above
            // guarantees that deleteCharAt has a comma to remove.
            for (int i = 0; i < count; i++) {
                where.append("?,");
            }
            where.deleteCharAt(where.length()-1);
            where.append(")");

            Cursor cursor = null;
            HashMap<String, AlbumInfo> map = new HashMap<>();

            MediaItemHolder holder = MediaItemRegistry.getHolder();
            Container di = new Container("2", "0", "Audios", "GNaP MediaServer", new DIDLObject.Class("object.container"), 0);
            di.setRestricted(true);
            di.setWriteStatus(WriteStatus.NOT_WRITABLE);

            try {
                String[] mediaProjection = new String[]{
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.MIME_TYPE,
                        MediaStore.Audio.Media.SIZE,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.ALBUM,
                        MediaStore.Audio.Media.ALBUM_ID,
                        MediaStore.Audio.Media.TRACK
                };

                cursor = WAApplication.instance.getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        mediaProjection,
                        " _id  in " + where.toString(), ids.toArray(new String[0]), null);

                if (cursor != null) {
                    try {
                        // An exception on any row is caught outside this loop, so it stops the
                        // remaining rows, while tracks already built stay in the map and the
                        // container.
                        while (cursor.moveToNext()) {
                            // Album ID
                            int albumid = cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                            long sid = cursor.getLong(cursor
                                    .getColumnIndex(MediaStore.Audio.Media._ID));

                            String local_track_id = "audio-item-" + sid;
                            String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                            String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                            String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                            String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE));
                            long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                            long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                            String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                            String track = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TRACK));

                            String mineType1 = "";
                            String mineType2 = "";
                            // The split uses the MediaStore value from before the guess below, so
                            // a guessed type does not change the parts given to Res. A null MIME
                            // type leaves mineType1 null and mineType2 empty.
                            try {
                                if (mimeType != null && mimeType.contains("/")) {
                                    mineType1 = mimeType.substring(0, mimeType.indexOf("/"));
                                    mineType2 = mimeType.substring(mimeType.indexOf('/') + 1);
                                } else {
                                    mineType1 = mimeType;
                                }
                            } catch (Exception w) {

                            }

                            // guess an audio MIME type from the file extension
                            if (mimeType == null || !mimeType.contains("audio")) {
                                // When MediaStore gives no audio type, the extension including its
                                // dot is used, so "/x/song.mp3" yields ".mp3" and mimeType
                                // "audio/.mp3", which then passes isPlayableAudioMime. A null file
                                // path throws here and ends the row loop.
                                int pos = filePath.lastIndexOf(".");
                                if (pos > -1) {
                                    String ext = filePath.substring(pos);
                                    if (isAudioFileExtension(ext)) {
                                        mimeType = "audio/" + ext;
                                    }
                                }
                            }


                            // Rows that fail the gate are logged with their subtype, MIME type and
                            // path, and they produce neither a track nor an AlbumInfo.
                            if (!isPlayableAudioMime(mimeType)) {
                                DebugLog.log("mediaScanner", mineType2 + " ;mimeType:" + mimeType + "; filepath=" + filePath);
                                continue;
                            }

                            // The resource URL carries the literal "#IP_Param#" marker where a
                            // host would be, followed by the track id.
                            Res r = new Res(new org.teleal.common.util.MimeType(mineType1, mineType2), Long.valueOf(size), "http://#IP_Param#" + local_track_id);
                            // Duration in milliseconds is formatted as unpadded
                            // hours:minutes:seconds, so 3723500 ms gives "1:2:3" and 59000 ms
                            // gives "0:0:59".
                            r.a((duration / (1000 * 60 * 60)) + ":" + (duration % (1000 * 60 * 60)) / (1000 * 60) + ":" + (duration % (1000 * 60)) / 1000);

                            MusicTrack trackItem = new MusicTrack(local_track_id, "2", title, artist, album, new PersonWithRole(artist, "Performer"), r);
                            // Each accepted row appends to the container held by MediaItemRegistry
                            // and raises its child count by one. It then registers a holder that
                            // links the id to the item, the file path and the MediaStore id.
                            holder.getContainer().addItem(trackItem);
                            holder.getContainer().setChildCount(holder.getContainer().getChildCount() + 1);
                            MediaItemRegistry.register(local_track_id, new MediaItemHolder(local_track_id, trackItem, filePath, sid));

                            AlbumInfo info = new AlbumInfo();
                            info.sourceType = org.teleal.cling.c.a.a.z.a.b;

                            // A null or empty album, artist or title is stored as "", so these
                            // AlbumInfo fields are never null.
                            if (TextUtils.isEmpty(album)) {
                                album = "";
                            }
                            info.album = album;

                            info.albumArtURI = "";


                            if (TextUtils.isEmpty(artist)) {
                                artist = "";
                            }
                            info.creator = artist;
                            info.artist = artist;

                            info.playUri = "http://##:" + WAMediaManager.port + "/" + local_track_id;
                            info.local_id = local_track_id;
                            if (TextUtils.isEmpty(title)) {
                                title = "";
                            }
                            info.title = title;
                            info.duration = duration;

                            // A missing, blank or "0" track number becomes "2147483647"
                            // (Integer.MAX_VALUE), so unnumbered tracks carry the largest int
                            // value instead of an empty string.
                            if (track == null || track.trim().length() == 0 || track.trim().equals("0")
                                    || track.trim().equals("")) {
                                track = Integer.MAX_VALUE + "";
                            }
                            info.track = track;

                            map.put(local_track_id, info);


                        }

                    } catch (Exception r) {
                        r.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // A query failure yields an empty collection here, not null; null is returned only for
            // empty input.
            return map.values();
        }
        return null;
    }

    /**
     * Builds the list for one browsing mode chosen by item.classify: 1 album, 0 artist, 2 an id
     * list, 3 all tracks with their genre. With shouldExecuteSearchKey set, modes 0 to 2 restrict
     * the query to item.searchKey. Without it they read every audio row, newest _ID first, and
     * modes 0 and 1 collapse rows into one entry per album or artist. The result is an ordered
     * list of LocalMusicAlbumInfo that also carries file and folder data.
     */
    public static Collection<AlbumInfo> queryAlbumsByFilter(MusicSplitPageItem item) {

        {
            ArrayList<AlbumInfo> map = new ArrayList<>();
            MediaItemHolder holder = MediaItemRegistry.getHolder();
            Container di = new Container("2", "0", "Audios", "GNaP MediaServer", new DIDLObject.Class("object.container"), 0);
            di.setRestricted(true);
            di.setWriteStatus(WriteStatus.NOT_WRITABLE);

            Cursor cursor = null;

            //item.classify==0  表示歌手
            //item.classify==1  表示专辑
            String whereClause = null;
            String[] whereArgs = null;
            // A null clause and null args, as for classify 3 or when shouldExecuteSearchKey is
            // false, make the query return every audio row.
            if (item.classify == 1) {//get tracks by album
                if (item.shouldExecuteSearchKey) {
                    // Album and artist searches are exact matches on a bound parameter, so a
                    // partial name returns no rows.
                    whereClause = MediaStore.Audio.Media.ALBUM + "= ? ";
                    whereArgs = new String[]{String.valueOf(item.searchKey)};
                }

            } else if (item.classify == 0) {//get tracks by author
                if (item.shouldExecuteSearchKey) {
                    whereClause = MediaStore.Audio.Media.ARTIST + "= ? ";
                    whereArgs = new String[]{String.valueOf(item.searchKey)};
                }
            } else if (item.classify == 2) {//get tracks by internal id
                if (item.shouldExecuteSearchKey) {
                    // searchKey is inserted as the text of the IN list with no bound arguments, so
                    // "3,8,15" gives "_id IN (3,8,15)". It must already be a comma-separated list
                    // of ids.
                    whereClause = MediaStore.Audio.Media._ID + " IN (" + item.searchKey + ")";
                }
            }

            try {
                String[] mediaProjection = new String[]{
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.MIME_TYPE,
                        MediaStore.Audio.Media.SIZE,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.ALBUM,
                        MediaStore.Audio.Media.ALBUM_ID,
                        MediaStore.Audio.Media.TRACK,
                        MediaStore.Audio.Media.ARTIST_ID

                };

                cursor = WAApplication.instance.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    mediaProjection,
                    whereClause, whereArgs, MediaStore.Audio.Media._ID + " desc");

                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            int Singer_ID = cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
                            int sid = cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.Audio.Media._ID));

                            String local_track_id = "audio-item-" + sid;
                            int fileId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                            String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                            String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                            String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                            String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                            // The folder filter runs before de-duplication, so files outside
                            // folders starting with "music" neither create entries nor add to an
                            // artist's songCount.
                            if (FeatureFlags.isMediaStoreMusicPathsFilteringEnabled) {
                                String normalPath = normalizeStoragePath(filePath);
                                if (!normalPath.startsWith("music")) {
                                    continue;
                                }
                            }


                            // Album mode keeps only the first row seen for each album name. A null
                            // album is compared as the empty string, so it matches the stored
                            // entry of another track without an album.
                            if (item.classify == 1
                                    && !item.shouldExecuteSearchKey) {//search albums
                                //可能有相同值的 album 需要合并起来
                                int n = -1;
                                // Only entries already in the list are compared. A row rejected
                                // later by the MIME check leaves no entry, so the next row of that
                                // album can still represent it.
                                for (int i = 0; i < map.size(); i++) {
                                    if (TextUtils.equals(map.get(i).album, TextUtils.isEmpty(album) ? "" : album)) {//查询到
                                        n = i;
                                        break;
                                    }
                                }
                                if (n != -1) {//有相同值
                                    continue;
                                }
                            }

                            // Artist mode counts as well as skipping: rows A(id 9), A(id 7), B(id
                            // 5) give A with songCount 2 and B with songCount 1. The increment
                            // happens before the MIME check, so a duplicate that would not be
                            // playable is still counted. A first row that fails the check leaves
                            // no entry to count against.
                            if (item.classify == 0
                                    && !item.shouldExecuteSearchKey) {//search artists
                                //可能有相同值的 artist 需要合并起来
                                int n = -1;
                                for (int i = 0; i < map.size(); i++) {
                                    AlbumInfo aii = map.get(i);
                                    if (TextUtils.equals(aii.artist, TextUtils.isEmpty(artist) ? "" : artist)) {//查询到
                                        n = i;
                                        aii.songCount++;
                                        break;
                                    }
                                }
                                if (n != -1) {//有相同值
                                    continue;
                                }
                            }

                            String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE));
                            long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                            long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                            String track = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TRACK));

                            String mineType1 = "";
                            String mineType2 = "";
                            // Splits at the first slash, so "audio/flac" gives "audio" and "flac".
                            // As in queryAlbumsByIds, the split uses the MediaStore value from
                            // before the extension guess.
                            if (mimeType != null && mimeType.contains("/")) {
                                int pos = mimeType.indexOf("/");
                                mineType1 = mimeType.substring(0, pos);
                                if (mimeType.length() > (pos+1)) {
                                    mineType2 = mimeType.substring(pos+1);
                                }
                            } else {
                                mineType1 = mimeType;
                            }

                            // guess an audio MIME type from the file extension
                            if (mimeType == null || !mimeType.contains("audio")) {
                                int pos = filePath.lastIndexOf(".");
                                if (pos > -1) {
                                    String ext = filePath.substring(pos);
                                    if (isAudioFileExtension(ext)) {
                                        mimeType = "audio/" + ext;
                                    }
                                }
                            }


                            if (!isPlayableAudioMime(mimeType)) {
                                continue;
                            }
                            if (isFiltered(size, duration)) {
                                continue;
                            }

                            Res r = new Res(new org.teleal.common.util.MimeType(mineType1, mineType2), Long.valueOf(size), "http://#IP_Param#" + local_track_id);
                            r.a((duration / (1000 * 60 * 60)) + ":" + (duration % (1000 * 60 * 60)) / (1000 * 60) + ":" + (duration % (1000 * 60)) / 1000);

                            MusicTrack trackItem = new MusicTrack(local_track_id, "2", title, artist, album, new PersonWithRole(artist, "Performer"), r);
                            holder.getContainer().addItem(trackItem);
                            holder.getContainer().setChildCount(holder.getContainer().getChildCount() + 1);
                            // Every row that survives de-duplication and the MIME check is
                            // appended to the shared container and registered, including rows from
                            // a plain album or artist listing.
                            MediaItemRegistry.register(local_track_id, new MediaItemHolder(local_track_id, trackItem, filePath, sid));

                            LocalMusicAlbumInfo info = new LocalMusicAlbumInfo();
                            info.sourceType = org.teleal.cling.c.a.a.z.a.b;

                            if (TextUtils.isEmpty(album)) {
                                album = "";
                            }
                            info.album = album;

                            info.albumArtURI = "";


                            if (TextUtils.isEmpty(artist)) {
                                artist = "";
                            }
                            info.creator = artist;
                            info.artist = artist;

                            info.playUri = "http://##:" + WAMediaManager.port + "/" + local_track_id;
                            info.local_id = local_track_id;
                            if (TextUtils.isEmpty(title)) {
                                title = "";
                            }
                            info.title = title;
                            info.duration = duration;
                            info.Singer_ID = Singer_ID;
                            // Each new entry starts at 1, and later rows by the same artist raise
                            // it in the de-duplication step above.
                            info.songCount = 1;

                            String track1 = track;
                            if (track1 == null || track1.trim().length() == 0 || track1.trim().equals("0")
                                    || track1.trim().equals("")) {
                                track1 = Integer.MAX_VALUE + "";
                            }
                            info.track = track1;

                            // Mode 3 recovers the numeric id by stripping the "audio-item-"
                            // prefix, which gives back sid, and runs one genre query per row.
                            if (item.classify == 3) {
                                String ida = local_track_id.replaceAll("audio-item-", "");
                                int id = Integer.parseInt(ida);
                                String gName = getGenreName(id);
                                info.genre_name = gName;
                            }

                            info.fileId = fileId;
                            info.filePath = filePath;

                            // Folder data comes from the file path.
                            // "/storage/emulated/0/Music/Rock/a.mp3" gives firDir
                            // "/storage/emulated/0/Music/Rock" and folderName "Rock". If
                            // /storage/emulated/0 is the shared-storage root, it also gives
                            // currDirArr ["Music","Rock"].
                            info.firDir = getParentDir(filePath);
                            info.folderName = getParentDirName(filePath);
                            info.currDirArr = splitPath(info.firDir);

                            map.add(info);


                        }

                    } catch (Exception r) {
                        r.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // On a failure, the entries built so far are returned, so the list is never null.
            return map;
        }
    }

    /**
     * Returns the name from the first genre row that MediaStore links to this audio id. It returns
     * "unknown" when there is no such row, when the name is blank, or when the query or a null
     * name throws.
     */
    public static String getGenreName(int audio_id) {
        Cursor cursor = null;
        String gName = "unknown";
        try {
            Uri uri = MediaStore.Audio.Genres.getContentUriForAudioId("external", audio_id);
            cursor = WAApplication.instance.getContentResolver().query(uri, new String[] { MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME}, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Genres.NAME));
                if (!TextUtils.isEmpty(name.trim())) {
                    gName = name;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return gName;
    }

    /**
     * Lists every playable audio file with only its id, path and folder fields. It reads just
     * three columns, sorts by _ID ascending, and neither touches the shared container nor
     * registers items. The result is keyed by track id in a HashMap, so its order is not the query
     * order.
     */
    public static Collection<AlbumInfo> queryLocalPhoneAlbums(LocalPhoneMusicMainItem item) {
        {
            HashMap<String, AlbumInfo> map = new HashMap<String, AlbumInfo>();

            Container di = new Container("2", "0", "Audios", "GNaP MediaServer", new DIDLObject.Class("object.container"), 0);
            di.setRestricted(true);
            di.setWriteStatus(WriteStatus.NOT_WRITABLE);

            String[] mediaProjection = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.MIME_TYPE,
            };

            int pageIndex = item.currPage;
            int countPerPage = item.pageSize;

            Cursor cursor = null;
            try {
                // No selection is applied, so every audio row is scanned.
                String whereClause = null;

                cursor = WAApplication.instance.getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        mediaProjection,
                        whereClause, null, "  " + MediaStore.Audio.Media._ID + " ");

                if (cursor != null) {


                    try {
                        while (cursor.moveToNext()) {
                            int sid = cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.Audio.Media._ID));

                            String local_track_id = "audio-item-" + sid;
                            String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                            String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE));
                            // As in countAudioFiles, a failure while normalizing keeps the row
                            // rather than dropping it.
                            if (FeatureFlags.isMediaStoreMusicPathsFilteringEnabled) {
                                try {
                                    String normalPath = normalizeStoragePath(filePath);
                                    if (!normalPath.startsWith("music")) {
                                        continue;
                                    }
                                } catch (Exception err) {
                                }
                            }
                            // guess an audio MIME type from the file extension
                            if (mimeType == null || !mimeType.contains("audio")) {
                                int pos = filePath.lastIndexOf(".");
                                if (pos > -1) {
                                    String ext = filePath.substring(pos);
                                    if (isAudioFileExtension(ext)) {
                                        mimeType = "audio/" + ext;
                                    }
                                }
                            }

                            if (!isPlayableAudioMime(mimeType)) {
                                continue;
                            }


                            LocalMusicAlbumInfo info = new LocalMusicAlbumInfo();
                            // Only file-related fields are set here; album, artist, title and the
                            // playback URIs are left unset.
                            info.fileId = sid;
                            info.filePath = filePath;
                            info.firDir = getParentDir(filePath);

                            info.folderName = getParentDirName(filePath);
                            info.currDirArr = splitPath(info.firDir);

                            map.put(local_track_id, info);


                        }

                    } catch (Exception r) {
                        r.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return map.values();
        }
    }

    /**
     * Splits a directory path into folder names after removing the shared-storage root, so
     * "/storage/emulated/0/Music/Rock" gives ["Music","Rock"]. A path outside that root keeps its
     * leading slash, so its first element is empty: "/mnt/x" gives ["","mnt","x"]. A file directly
     * in the root has firDir "/storage/emulated/0", which lacks the trailing separator and so
     * splits as ["","storage","emulated","0"]. Null or empty input, or a path equal to the root
     * plus separator, returns null.
     */
    private static String[] splitPath(String path) {
        String[] p = null;
        if (path != null && path.length() > 0) {
            File internalSharedStorage = Environment.getExternalStorageDirectory();
            String internalSharedStorageNormalized = internalSharedStorage.getAbsolutePath() + File.separator;
            if (path.contains(internalSharedStorageNormalized)) {
                path = path.replace(internalSharedStorageNormalized, "");
            }
            if (!TextUtils.isEmpty(path)) {
                p = path.split("/");
            }
        }
        return p;
    }

    /**
     * Queries a large id set in chunks of READ_SIZE and concatenates the results. It returns null
     * for a null or empty set, and otherwise a list that may be empty.
     */
    public static List<AlbumInfo> loadAlbumsInBatches(Set<String> idsSet) {
        if (idsSet == null || idsSet.size() == 0) { return null; }

        List<AlbumInfo> ial = new ArrayList<>();
        int total = idsSet.size();
         int count = total / READ_SIZE;

        List<String> idsArray = new ArrayList<>();
        // Copying the set into a list fixes one iteration order, so subList can slice it by
        // position.
        idsArray.addAll(idsSet);

        // The loop runs count + 1 times so that a partial last chunk is read: 450 ids give chunks
        // [0,200), [200,400) and [400,450). When the total is an exact multiple, such as 400, the
        // extra pass has sIndex equal to eIndex, and the size check skips it.
        for (int i = 0; i <= count; i++){
            int sIndex = i * READ_SIZE;
            int eIndex = (i+1) * READ_SIZE;
            if (eIndex > total) {
                eIndex = total;
            }

            try {
                List<String> subLst = idsArray.subList(sIndex, eIndex);
                if (subLst.size() > 0) {
                    // Each chunk is passed as a TreeSet, so its ids are sorted as strings within
                    // the chunk, though queryAlbumsByIds returns its results in hash order. A
                    // failing chunk is logged and the remaining chunks still run.
                    Collection<AlbumInfo> aiCollection = queryAlbumsByIds(new TreeSet<String>(subLst));
                    if (aiCollection != null && aiCollection.size() > 0) {
                        ial.addAll(aiCollection);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return ial;
    }

    private static boolean isFiltered(long size, long duration) {
        return false;
    }

}
