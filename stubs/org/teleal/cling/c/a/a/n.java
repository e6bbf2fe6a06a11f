// Stand-in for the obfuscated cling queue-context writer: a(s) turns XML entities back into characters; the static
// methods write the PlayList XML (ListName, ListInfo, Tracks) a device builds its play queue from.
package org.teleal.cling.c.a.a;

import com.galsaza.model.AlbumInfo;
import com.zentalia.amazonmusic_library.bean.NodeInfo;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import org.teleal.cling.c.a.a.z.d_2;
import org.teleal.cling.c.a.a.z.e;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class n {
    public static final n a = new n();

    /** Characters into XML entities, the reverse of a. */
    public String b(String s) {
        return e.b(s);
    }

    public String a(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    /** The queue of a source the device pages through itself (no tracks: it reads SearchUrl). */
    private static String sourceOnly(SourceItemBase source) {
        return write(source, Collections.<AlbumInfo>emptyList(), source.LastPlayIndex);
    }

    /** The queue of the given tracks, the device to start at index (one-based). */
    static String write(SourceItemBase source, List<AlbumInfo> tracks, int index) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?><PlayList>");
        sb.append("<ListName>").append(e.b(source.Name)).append("</ListName>");
        sb.append("<ListInfo>")
                .append("<SourceName>").append(e.b(source.Source)).append("</SourceName>")
                .append("<SearchUrl>").append(e.b(source.SearchUrl)).append("</SearchUrl>")
                .append("<TrackNumber>").append(tracks.isEmpty() ? source.TrackNumber : tracks.size()).append("</TrackNumber>")
                .append("<Quality>").append(e.b(source.Quality)).append("</Quality>")
                .append("<LastPlayIndex>").append(index).append("</LastPlayIndex>")
                .append("<CurrentPage>").append(source.CurrentPage).append("</CurrentPage>")
                .append("<TotalPages>").append(source.TotalPages).append("</TotalPages>")
                .append("<Login_username>").append(e.b(source.Login_username)).append("</Login_username>")
                .append("<SrcParent>").append(e.b(source.SrcParent)).append("</SrcParent>")
                .append("<MarkSearch>").append(e.b(source.MarkSearch)).append("</MarkSearch>")
                .append("<isRadio>").append(source.isRadio ? 1 : 0).append("</isRadio>")
                .append("</ListInfo><Tracks>");
        for (int i = 0; i < tracks.size(); i++) {
            AlbumInfo track = tracks.get(i);
            String tag = "Track" + (i + 1);
            sb.append('<').append(tag).append('>')
                    .append("<URL>").append(e.b(track.playUri)).append("</URL>")
                    .append("<Metadata>").append(d_2.a(track, true)).append("</Metadata>")
                    .append("<Id>").append(e.b(track.id)).append("</Id>")
                    .append("<Source>").append(e.b(source.Source)).append("</Source>")
                    .append("</").append(tag).append('>');
        }
        return sb.append("</Tracks></PlayList>").toString();
    }

    /** Deezer: the list itself. */
    public static String a(SourceItemBase source) {
        return sourceOnly(source);
    }

    /** Qobuz: the list itself. */
    public static String c(SourceItemBase source) {
        return sourceOnly(source);
    }

    /** Rhapsody and AldiLife: the list itself. */
    public static String d(SourceItemBase source) {
        return sourceOnly(source);
    }

    /** A station played on its own. */
    public static String e(SourceItemBase source) {
        return sourceOnly(source);
    }

    /** Prime's list, the device pages through it. */
    public static String g(SourceItemBase source) {
        return sourceOnly(source);
    }

    /** A station the device plays from its search address. */
    public static String h(SourceItemBase source) {
        return sourceOnly(source);
    }

    /** The tracks, played from index. */
    public static String a(SourceItemBase source, List<AlbumInfo> tracks, int index) {
        return write(source, tracks, index);
    }

    /** Prime's nodes as tracks (title and playable link), played from index. */
    public static String b(SourceItemBase source, List<NodeInfo> nodes, int index) {
        List<AlbumInfo> tracks = new ArrayList<>();
        for (NodeInfo node : nodes) {
            AlbumInfo track = new AlbumInfo();
            track.title = node.getTitle();
            track.playUri = node.getPlayableself();
            tracks.add(track);
        }
        return write(source, tracks, index);
    }

    /** Deezer's tracks. */
    public static String a(SourceItemBase source, List<AlbumInfo> tracks) {
        return write(source, tracks, 1);
    }

    /** iHeartRadio's tracks. */
    public static String b(SourceItemBase source, List<AlbumInfo> tracks) {
        return write(source, tracks, 1);
    }

    /** The phone's tracks. */
    public static String c(SourceItemBase source, List<AlbumInfo> tracks) {
        return write(source, tracks, 1);
    }

    /** RadioNet's tracks. */
    public static String d(SourceItemBase source, List<AlbumInfo> tracks) {
        return write(source, tracks, 1);
    }

    /** Rhapsody's tracks. */
    public static String e(SourceItemBase source, List<AlbumInfo> tracks) {
        return write(source, tracks, 1);
    }

    /** Tidal's tracks. */
    public static String f(SourceItemBase source, List<AlbumInfo> tracks) {
        return write(source, tracks, 1);
    }

    /** One track. */
    public static String a(SourceItemBase source, AlbumInfo track) {
        return write(source, Collections.singletonList(track), 1);
    }

    /** One Qobuz track. */
    public static String b(SourceItemBase source, AlbumInfo track) {
        return write(source, Collections.singletonList(track), 1);
    }

    /** A Spotify list of the music-service kit. */
    public static String a(LPPlayMusicList data) {
        SourceItemBase source = new SourceItemBase();
        source.Name = "Spotify";
        source.Source = "Spotify";
        List<AlbumInfo> tracks = new ArrayList<>();
        if (data.getList() != null) {
            for (LPPlayItem item : data.getList()) {
                AlbumInfo track = new AlbumInfo();
                track.id = item.getTrackId();
                track.title = item.getTrackName();
                track.artist = item.getTrackArtist();
                track.album = item.getAlbumName();
                track.albumArtURI = item.getTrackImage();
                track.duration = item.getTrackDuration();
                tracks.add(track);
            }
        }
        return write(source, tracks, 1);
    }
}
