// Stand-in for the Ximalaya (fmxos) SDK's play URL of one track.
package com.fmxos.platform.sdk;

public class XmlyAudioUrl {
    private final String id;
    private final String playUrl;

    public XmlyAudioUrl(String id, String playUrl) {
        this.id = id;
        this.playUrl = playUrl;
    }

    public String getId() { return id; }

    public String getPlayUrl() { return playUrl; }
}
