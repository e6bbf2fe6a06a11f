package com.galsaza.utils;

import android.text.TextUtils;

import com.app.common.AppContext;
import com.galsaza.model.AlbumInfo;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Addresses of the phone's own music, which the phone's media server serves: the host in them
 * is the phone's address when they were stored, and is set to the current one before a speaker
 * gets them.
 */
public class MediaUrlUtils {
    /**
     * The url with its host set to ip, port and path kept: "http://10.0.0.5:8200/a.mp3" with
     * "10.0.0.9" gives "http://10.0.0.9:8200/a.mp3". An empty ip, or a url without a host, is
     * returned as it is.
     */
    public static String replaceHost(String ip, String url) {
        if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(url)) return url;
        // Read as text: the phone's own tracks name the host "##", which a Uri takes for a fragment.
        Matcher m = Pattern.compile("^(\\w+://)([^/:]*)(.*)$", Pattern.DOTALL).matcher(url);
        if (!m.matches() || TextUtils.isEmpty(m.group(2))) return url;
        return m.group(1) + ip + m.group(3);
    }

    /** Sets the phone's current address into each track's play and cover address. */
    public static void convertLocalTracks(List<AlbumInfo> tracks) {
        if (tracks == null || AppContext.context == null) return;
        String ip = NetworkUtils.getLocalIpAddress(AppContext.context);
        for (AlbumInfo track : tracks) {
            track.playUri = replaceHost(ip, track.playUri);
            track.albumArtURI = replaceHost(ip, track.albumArtURI);
        }
    }
}
