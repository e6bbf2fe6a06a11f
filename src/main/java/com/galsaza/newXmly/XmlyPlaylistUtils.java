/*
 * Turns lists of track items into the playlist XML that the current device service's playQueue
 * call takes, and formats counts, durations and id lists for display. sendPlayQueue is the entry
 * point. It reports play statistics, rotates the queue so it starts at the requested index and
 * caps it at 100 tracks. It then splits off the first two tracks and passes both parts through
 * buildPlayListXml to the device service. buildPlayListXml calls buildDidlMetadata for each
 * track's Metadata element. Every method is static and no state is shared between calls.
 */
package com.galsaza.newXmly;

import com.fmxos.platform.sdk.XmlyAlbum;
import com.fmxos.platform.sdk.XmlyTrack;
import com.zentalia.statisticslibrary.StatisticManager;
import com.zentalia.statisticslibrary.utils.ReportActionType;
import com.galsaza.statistics.AnalyticsTracker;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumInfo;
import com.galsaza.service.DeviceService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.teleal.cling.c.a.a.n;
import org.teleal.cling.c.a.a.z.e;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.model.EQuality;

public class XmlyPlaylistUtils {

    /**
     * album must be non-null because its name is read first; a null or empty trackList still
     * yields a complete PlayList with TrackNumber 0 and no Tracks element.
     */
    public static String buildPlayListXml(XmlyAlbum album, List<XmlyTrackItem> trackList) {
        StringBuffer result = new StringBuffer();
        result.append("<?xml version=\"1.0\" ?>");
        result.append("<PlayList>");
        result.append("<ListName>" + n.a.b(e.c(album.getAlbumName())) + "</ListName>");
        result.append("<ListInfo>");
        result.append("<Radio>" + 0 + "</Radio>");

        int trackCount = trackList == null ? 0 : trackList.size();
        String strListLen = "" + trackCount;
        // The quality is written as the enum ordinal, not its name.
        String quality = "" + EQuality.COMPRESS_DEFINITION.ordinal();
        result.append("<SourceName>" + n.a.b(e.c("Ximalaya")) + "</SourceName>");
        result.append("<SearchUrl>" + e.c("") + "</SearchUrl>");
        result.append("<TrackNumber>" + strListLen + "</TrackNumber>");
        result.append("<Quality>" + quality + "</Quality>");
        result.append("<UpdateTime>0</UpdateTime>");
        result.append("<LastPlayIndex>1</LastPlayIndex>");
        result.append("<SwitchPageMode>0</SwitchPageMode>");
        result.append("<CurrentPage>0</CurrentPage>");
        result.append("<TotalPages>0</TotalPages>");
        result.append("</ListInfo>");
        if (trackList != null && trackList.size() > 0) {
            result.append("<Tracks>");
            for (int i = 0; i < trackList.size(); i++) {
                XmlyTrackItem t = trackList.get(i);
                StringBuffer trackStr = new StringBuffer();
                // The position is part of the element name, so the first track is wrapped in
                // Track1, the second in Track2, and so on.
                trackStr.append("<Track" + (i + 1) + ">");
                trackStr.append("<URL>" + n.a.b(e.c(t.getPlayUri())) + "</URL>");
                trackStr.append("<Metadata>");
                try {
                    String strFile = buildDidlMetadata(t);
                    trackStr.append(strFile);
                } catch (Exception e) {
                    e.printStackTrace();
                    trackStr.append("");
                }
                trackStr.append("</Metadata>");
                trackStr.append("<Id>" + t.getId() + "</Id>");
                trackStr.append("<Source>" + n.a.b(e.c("Ximalaya")) + "</Source>");
                trackStr.append("</Track" + (i + 1) + ">");
                result.append(trackStr.toString());
            }
            result.append("</Tracks>");
        }
        result.append("</PlayList>");
        return result.toString();
    }

    /**
     * Each track becomes one XmlyNewAlbumInfo in the same order, with the artist filling both
     * creator and artist and the numeric ids and pick count set to zero; an empty list gives an
     * empty result and a null list throws NullPointerException.
     */
    public static List<AlbumInfo> toAlbumInfos(List<XmlyTrackItem> trackList) {
        List<AlbumInfo> infos = new ArrayList<AlbumInfo>();
        for (XmlyTrackItem t : trackList) {
            XmlyNewAlbumInfo item = new XmlyNewAlbumInfo();
            item.title = t.getTitle();
            item.creator = t.getArtist();
            item.artist = t.getArtist();
            item.Singer_ID = 0;
            item.album = t.getAlbumTitle();
            item.album_id = 0;
            item.sourceType = "Ximalaya";
            item.pick_count = 0;
            item.albumArtURI = t.getImgUrl();
            item.playUri = t.getPlayUri();
            infos.add(item);
        }
        return infos;
    }

    /**
     * Builds a DIDL-Lite item from the track's id, album id, duration, play URI, title, artist,
     * album and image; the finished document is passed through e.b before it is returned and
     * embedded by buildPlayListXml.
     */
    public static String buildDidlMetadata(XmlyTrackItem trackItem) {
        String dIDLLite = "";
        dIDLLite += "<DIDL-Lite ";
        dIDLLite += "xmlns:dc=\"http://purl.org/dc/elements/1.1/\" ";
        dIDLLite += "xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" ";
        dIDLLite += "xmlns:song=\"www.wiimu.com/song/\" ";
        dIDLLite += "xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\"> ";
        dIDLLite += "<upnp:class>object.item.audioItem.musicTrack</upnp:class> ";
        dIDLLite += "<item> ";
        dIDLLite += "<song:bitrate>0</song:bitrate> ";
        dIDLLite += "<song:id>" + trackItem.getId() + "</song:id>";
        dIDLLite += "<song:singerid>0</song:singerid>";
        dIDLLite += "<song:albumid>" + trackItem.getAlbumId() + "</song:albumid>";

        String strDuration = "0";
        // The duration is multiplied by 1000, so 245 is written as "245000"; only the value 1 is
        // written as "0" instead.
        if (trackItem.getDuration() != 1) {
            strDuration = "" + trackItem.getDuration() * 1000;
        }
        dIDLLite += "<res protocolInfo=\"http-get:*:audio/mpeg:DLNA.ORG_PN=MP3;DLNA.ORG_OP=01;\" duration=\"" + strDuration + "" + "\">" + e.b(e.c(trackItem.getPlayUri())) + "</res>";
        dIDLLite += "<dc:title>" + e.b(e.c(trackItem.getTitle())) + "</dc:title> ";
        dIDLLite += "<upnp:artist>" + e.b(e.c(trackItem.getArtist())) + "</upnp:artist> ";
        dIDLLite += "<upnp:creator>" + e.b(e.c("")) + "</upnp:creator> ";
        dIDLLite += "<upnp:album>" + e.b(e.c(trackItem.getAlbumTitle())) + "</upnp:album> ";
        // A null image URL is replaced with an empty string before encoding.
        dIDLLite += "<upnp:albumArtURI>" + e.b(e.c((trackItem.getImgUrl() != null) ? trackItem.getImgUrl() : "")) + "</upnp:albumArtURI> ";
        dIDLLite += "</item> ";
        dIDLLite += "</DIDL-Lite> ";
        return e.b(dIDLLite);
    }

    /**
     * Nothing happens when there is no current device service. Otherwise statistics are always
     * reported before the queue is checked, so an empty queue or an out-of-range playIndex still
     * produces a report. itemBase and album must be non-null.
     */
    public static void sendPlayQueue(final SourceItemBase itemBase, XmlyAlbum album, List<XmlyTrackItem> queue, int playIndex) {
        if (WAApplication.instance.getCurrentService() == null) {
            return;
        }

        //播放统计
        Map<String, Object> param = new HashMap<String, Object>();
        // The timestamp is sent in whole seconds as a string.
        param.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The tracker receives the device status uuid, or "unknow" when no device is selected,
        // while the statistics parameters get the device's own uuid only when one is selected.
        String uuid = "unknow";
        if (WAApplication.instance.selectedDevice != null) {
            uuid = WAApplication.instance.selectedDevice.devStatus.uuid;
            param.put("deviceIdentity", WAApplication.instance.selectedDevice.uuid);
        }
        param.put("type", 0);
        StatisticManager.getInstance().ReportRecord_now("INFO", ReportActionType.XMLA_ACTIVATED, param);
        AnalyticsTracker.getInstance().reportSourceInfo(itemBase.isLogin, uuid, itemBase.userID, itemBase.sourceVersion, itemBase.Source);

        // A playIndex at or past the end sends nothing; queues over 100 tracks also need playIndex
        // to be non-negative, or subList below throws.
        if (queue == null || queue.size() <= 0 || playIndex >= queue.size()) {
            return;
        }

        final List<XmlyTrackItem> playList = new ArrayList<XmlyTrackItem>();
        final List<XmlyTrackItem> playPendingList = new ArrayList<XmlyTrackItem>();
        final List<XmlyTrackItem> playFinalList = new ArrayList<XmlyTrackItem>();

        // prepare for play queue: start at playIndex, at most 100 tracks, wrapping around
        if (queue.size() <= 100) {
            List<XmlyTrackItem> front = new ArrayList<XmlyTrackItem>();
            List<XmlyTrackItem> back = new ArrayList<XmlyTrackItem>();
            // With at most 100 tracks, the whole queue is rotated: for 5 tracks and playIndex 2,
            // the order becomes 2, 3, 4, 0, 1.
            for (int i = 0; i < queue.size(); i++) {
                if (i >= playIndex) {
                    back.add(queue.get(i));
                } else {
                    front.add(queue.get(i));
                }
            }
            playList.addAll(back);
            playList.addAll(front);
        } else {
            List<XmlyTrackItem> back = queue.subList(playIndex, queue.size());
            // If 100 or more tracks remain from playIndex, only the next 100 are taken and there
            // is no wrap: for 250 tracks and index 10, the list holds tracks 10 to 109.
            if (back.size() >= 100) {
                List<XmlyTrackItem> front = back.subList(0, 100);
                for (XmlyTrackItem c : front) {
                    playList.add(c);
                }
            } else if (back.size() < 100) {
                // Otherwise the list is topped up to 100 from the head: for 150 tracks and index
                // 120, the back part is 120 to 149 and the front part is 0 to 69. Because the
                // queue has more than 100 tracks, the two ranges never overlap.
                List<XmlyTrackItem> front = queue.subList(0, 100 - back.size());

                for (XmlyTrackItem c : back) {
                    playList.add(c);
                }

                for (XmlyTrackItem c : front) {
                    playList.add(c);
                }
            }
        }

        // the first two tracks are sent directly, the rest as the pending list
        if (playList.size() == 1) {
            playFinalList.add(playList.get(0));
            playFinalList.add(playList.get(0));
        } else {
            playFinalList.add(playList.get(0));
            playFinalList.add(playList.get(1));
            for (int i = 2; i < playList.size(); i++) {
                playPendingList.add(playList.get(i));
            }
        }

        // 播放歌曲
        DeviceService deviceService = WAApplication.instance.getCurrentService();
        if (deviceService == null) {
            return;
        }
        deviceService.playQueue(buildPlayListXml(album, playFinalList), buildPlayListXml(album, playPendingList), album.getAlbumName(), 0);
    }

    /**
     * Integer division truncates: 123456 gives "12万", 250000000 gives "2亿", and values below
     * 10000, including negatives, are returned unchanged.
     */
    public static String formatCount(long count) {
        String formattedCountStr = "" + count;
        try {
            if (count >= 10000 && count < 100000000) {
                formattedCountStr = (count / 10000) + "万";
            } else if (count >= 100000000) {
                formattedCountStr = (count / 100000000) + "亿";
            }
        } catch (Exception e) {
            e.printStackTrace();
            formattedCountStr = "0";
        }
        return formattedCountStr;
    }

    /**
     * The duration is read as seconds and shown as minutes:seconds, so 245 gives "04:05"; the
     * pattern has no hour field, so 3725 gives "02:05".
     */
    public static String formatDuration(int duration) {
        return formatTime(duration, "mm:ss");
    }

    /**
     * lTime is taken as seconds since the epoch. Formatting in UTC keeps a local offset such as
     * +5:30 from shifting the minutes.
     */
    private static String formatTime(long lTime, String strFormat) {
        // second * 1000
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lTime * 1000);
        Date date = calendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat(strFormat);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String strTime = format.format(date);
        return strTime;
    }

    /**
     * Copies each track's id into an array of the same size and order.
     */
    public static String[] trackIds(List<XmlyTrack> tracks) {
        final String[] trackIds = new String[tracks.size()];
        for (int i = 0; i < tracks.size(); i++) {
            trackIds[i] = tracks.get(i).getId();
        }
        return trackIds;
    }

    /**
     * Every id is followed by a comma, including the last: {"a","b"} gives "a,b," and an empty
     * array gives an empty string.
     */
    public static String joinIds(final String[] trackIds) {
        StringBuilder idsBuilder = new StringBuilder();
        for (String id : trackIds) {
            idsBuilder.append(id).append(",");
        }
        return idsBuilder.toString();
    }
}
