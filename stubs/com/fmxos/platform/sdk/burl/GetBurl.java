// Stand-in for the Ximalaya (fmxos) SDK's batch play-URL request: its device types and callback.
package com.fmxos.platform.sdk.burl;

import com.fmxos.platform.sdk.XmlyAudioUrl;

import java.util.List;

public class GetBurl {

    public enum PlayDeviceType { Android, Linux }

    public interface BatchAudioUrlCallback {
        void onBatchAudioUrlSuccess(List<XmlyAudioUrl> xmlyAudioUrls);

        void onBatchAudioUrlFailure(Exception e);
    }
}
