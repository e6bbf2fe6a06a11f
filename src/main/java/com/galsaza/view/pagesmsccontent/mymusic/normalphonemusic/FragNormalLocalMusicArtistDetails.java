package com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic;

/**
 * The songs of one artist on the phone, listed and played as an album's are.
 */
public class FragNormalLocalMusicArtistDetails extends FragNormalLocalMusicAlbumDetails {

    public void setArtist(String artist) {
        classify = 0;
        searchKey = artist;
    }
}
