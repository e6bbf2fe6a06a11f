/*
 * Singleton that copies an LPPlayMusicList into a SourceItemBase header and a list of AlbumInfo
 * tracks. It passes both, with a one-based index, to n.a and stores the returned string as the
 * only play-data entry of an LPPlayMediaData. That object is then returned as JSON.
 */
package com.sdk.media;

import com.galsaza.model.AlbumInfo;
import com.sdk.base.util.JsonParser2;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMediaData;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.c.a.a.n;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Turns a music-service list into the media data a speaker plays (LPPlayMediaData as JSON): the
 * list's play queue as the first play-data entry and the index of the chosen track.
 */
public class JsonSerializer {
    private static final JsonSerializer instance = new JsonSerializer();

    public static JsonSerializer getInstance() {
        return instance;
    }

    /**
     * musicList itself must not be null. A null header, account or list only leaves those fields
     * at their defaults or the track list empty.
     */
    public String serialize(LPPlayMusicList musicList) {
        SourceItemBase source = new SourceItemBase();
        if (musicList.getHeader() != null) {
            source.Name = musicList.getHeader().getHeadTitle();
            source.SearchUrl = musicList.getHeader().getSearchUrl();
        }
        // Without an account, Source keeps its default, and so does every track's sourceType.
        if (musicList.getAccount() != null) {
            source.Source = musicList.getAccount().getSource();
            source.Login_username = musicList.getAccount().getUserName();
        }
        List<AlbumInfo> tracks = new ArrayList<>();
        if (musicList.getList() != null) {
            for (LPPlayItem item : musicList.getList()) {
                // Null entries are skipped rather than added as empty tracks.
                if (item == null) continue;
                AlbumInfo track = new AlbumInfo();
                track.id = item.getTrackId();
                track.title = item.getTrackName();
                track.artist = item.getTrackArtist();
                track.album = item.getAlbumName();
                track.albumArtURI = item.getTrackImage();
                track.playUri = item.getTrackUrl();
                track.duration = item.getTrackDuration();
                // Each track takes the account's source, which is already set because the account
                // block runs before this loop.
                track.sourceType = source.Source;
                tracks.add(track);
            }
        }
        List<String> playData = new ArrayList<>();
        // The queue's LastPlayIndex is one-based, the list's index zero-based.
        playData.add(n.a(source, tracks, musicList.getIndex() + 1));
        LPPlayMediaData mediaData = new LPPlayMediaData();
        mediaData.setPlayData(playData);
        // PlayIndex stays zero-based, unlike the index given to the queue: list index 0 is sent as
        // 1 there and as 0 here.
        mediaData.setPlayIndex(musicList.getIndex());
        return JsonParser2.toJson(mediaData);
    }
}
