package com.galsaza.model.localmusic;

import com.galsaza.model.AlbumInfo;

/**
 * A track of the phone's music library, with where its file lies (folder, path parts under the
 * storage root) and its media store ids.
 */
public class LocalMusicAlbumInfo extends AlbumInfo {
    public int fileId;
    public String filePath = "";
    public String firDir = "";
    public String folderName = "";
    public String[] currDirArr;
    public int Singer_ID;
    public String genre_name = "";
}
