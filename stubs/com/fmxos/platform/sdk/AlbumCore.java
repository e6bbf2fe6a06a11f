// Stand-in for the Ximalaya (fmxos) SDK's album key (what its album requests name).
package com.fmxos.platform.sdk;

public class AlbumCore {
    private final String albumId;

    public AlbumCore(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumId() { return albumId; }
}
