/*
 * Gathers the answer to one search query: artists, tracks, albums, articles and playlists each
 * have a bExist flag beside their data object, plus an overall bExistData flag. Flags and data are
 * separate fields, so each pair must be set together.
 */
package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.QobuzBaseItem;

public class SearchMainItem extends QobuzBaseItem {
    public String query;
    public boolean bExistData;
    public boolean bExistArtists;
    public SearchArtistsData artistsData;
    public boolean bExistTracks;
    public SearchTracksData tracksData;
    public boolean bExistAlbums;
    public SearchAlbumsData albumsData;
    public boolean bExistArticles;
    public SearchArticlesData articlesData;
    public boolean bExistPlaylists;
    public SearchPlaylistsData playlistsData;
}
