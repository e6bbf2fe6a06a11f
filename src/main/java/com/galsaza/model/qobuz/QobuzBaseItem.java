package com.galsaza.model.qobuz;

import com.galsaza.AudioCastPro.R;
import com.galsaza.model.AlbumInfo;

public class QobuzBaseItem extends AlbumInfo {
    public static int defaultIconID = R.drawable.global_images;

    /**
     * The row kind of a search result list: -1 an item of the catalogue, 0 the search box, 1 a
     * section's title, 2 a section's see-all row.
     */
    public int local_type = -1;

    /**
     * Always returns null here, so callers must handle a null result.
     */
    public AlbumInfo convertAlbums(QobuzBaseItem item) {
        return null;
    }
}
