// Stand-in for the Ximalaya (fmxos) SDK's album subscriptions.
package com.fmxos.platform.sdk.user;

public class SubscribedAlbum {

    public interface SubscribeCallback {
        void onSuccess(boolean subscribed);

        void onFailure(Exception e);
    }
}
