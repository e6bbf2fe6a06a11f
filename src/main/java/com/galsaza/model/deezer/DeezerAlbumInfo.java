package com.galsaza.model.deezer;

import com.galsaza.model.AlbumInfo;

/**
 * A Deezer entry of the play list: a device playing from Deezer reports its track this way.
 */
public class DeezerAlbumInfo extends AlbumInfo {
}
