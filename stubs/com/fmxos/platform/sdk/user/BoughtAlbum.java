// Stand-in for the Ximalaya (fmxos) SDK's bought-album check.
package com.fmxos.platform.sdk.user;

public class BoughtAlbum {

    public interface HasBoughtAlbumCallback {
        void onSuccess(boolean bought);

        void onFailure(Exception e);
    }
}
