// Stand-in for the Ximalaya (fmxos) SDK's resource callbacks: the album detail pages.
package com.fmxos.platform.sdk;

import java.util.List;

public class XmlyResource {

    public interface AlbumDetailPage {
        void onPageFailure(Exception e);

        void onPageSuccess(XmlyAlbum album, List<XmlyTrack> tracks, XmlyPage page);
    }
}
