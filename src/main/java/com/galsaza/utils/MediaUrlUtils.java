package com.galsaza.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.app.common.AppContext;
import com.galsaza.model.AlbumInfo;

import java.util.List;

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
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) return url;
        String authority = uri.getPort() == -1 ? ip : ip + ":" + uri.getPort();
        return uri.buildUpon().encodedAuthority(authority).build().toString();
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
