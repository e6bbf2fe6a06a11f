package com.zentalia.lpmsspotify.bean;

import com.zentalia.lpmdpkit.bean.LPPlayItem;

import java.util.List;

/**
 * A Spotify track, album, artist, playlist, podcast show or episode as the Spotify pages list it.
 */
public class SpotifyPlayItem extends LPPlayItem {
    // 1 playlist, 2 album, 3 artist, 4 track, 5 show, 6 episode.
    public int itemType;
    // The Spotify type ("track", "playlist", ...) and URI.
    public String type;
    public String uri;
    // The Web API address of the item.
    public String href;
    public String subTitle;
    // The item whose page lists this one, or null.
    public SpotifyPlayItem fatherItem;
    public SpotifyPlayItem artist;
    public SpotifyPlayItem album;
    // The podcast show of an episode.
    public SpotifyPlayItem show;
    // The URIs adding this item to a playlist adds: a track's or an episode's own URI.
    public List<String> addToPlaylistItems;
    // A playlist of the signed-in user.
    public boolean isMyPlaylist;
    public boolean isPublic;
    public boolean isArtist;
    public boolean isAlbum;
    public boolean isPodcastShow;
    // The recently played list, whose items the speaker plays from its start.
    public boolean isRecentlyPlayed;
    // The speaker plays this track.
    public boolean isPlaying;
    // Place of the item in its list.
    public int position;
}
