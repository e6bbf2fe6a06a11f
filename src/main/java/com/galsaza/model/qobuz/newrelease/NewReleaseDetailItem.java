/*
 * A new-release detail: its album info, created empty so it is never null at first, and its track
 * entries, which stay null until set.
 */
package com.galsaza.model.qobuz.newrelease;

import com.galsaza.model.qobuz.QobuzBaseItem;

import java.util.List;

public class NewReleaseDetailItem extends QobuzBaseItem {
    public NewReleaseAlbumInfo mAlbumInfoItem = new NewReleaseAlbumInfo();
    public List<QobuzBaseItem> mTracksList;
}
