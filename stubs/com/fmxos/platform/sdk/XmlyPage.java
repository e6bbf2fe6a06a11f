// Stand-in for the Ximalaya (fmxos) SDK's paging of an album's tracks: loadNextPage asks for the
// page after this one, which comes to the same callback.
package com.fmxos.platform.sdk;

import com.fmxos.platform.FmxosPlatform;

public class XmlyPage {
    private final AlbumCore albumCore;
    private final XmlyResource.AlbumDetailPage callback;
    private final int currentPage;
    private final int totalPage;
    private final int totalCount;

    public XmlyPage(AlbumCore albumCore, XmlyResource.AlbumDetailPage callback, int currentPage, int totalPage, int totalCount) {
        this.albumCore = albumCore;
        this.callback = callback;
        this.currentPage = currentPage;
        this.totalPage = totalPage;
        this.totalCount = totalCount;
    }

    public int getCurrentPage() { return currentPage; }

    public int getTotalPage() { return totalPage; }

    public int getTotalCount() { return totalCount; }

    public void loadNextPage() {
        if (currentPage < totalPage) {
            FmxosPlatform.queryAlbumDetail(albumCore, callback, currentPage + 1);
        }
    }
}
