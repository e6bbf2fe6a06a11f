package com.galsaza.model.qobuz;

import com.galsaza.AudioCastPro.R;
import com.galsaza.model.AlbumInfo;

public class QobuzBaseItem extends AlbumInfo {
    public static int defaultIconID = R.drawable.global_images;

    /**
     * Always returns null here, so callers must handle a null result.
     */
    public AlbumInfo convertAlbums(QobuzBaseItem item) {
        return null;
    }
}
