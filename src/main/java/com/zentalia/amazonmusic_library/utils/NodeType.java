package com.zentalia.amazonmusic_library.utils;

/**
 * Kinds of catalog node that are played differently: the two track searches, the "see more" track
 * and station lists, and song lists.
 */
public enum NodeType {
    catalog_tracks_search,
    library_tracks_search,
    tracks_see_more,
    stations_seemore,
    SongList
}
