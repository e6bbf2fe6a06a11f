/*
 * Static helpers that turn tracks, nodes, stations and prepared play data from a music source into
 * queue commands on a DlnaService, and that browse, query, append to, replace or trim the device's
 * queue. Each queue method fetches its service afresh, either WAApplication's current service or
 * one looked up by device uuid through DeviceServiceManager, and stops or reports through its
 * callback when none is found. Most play methods first record the play with logPlayback, then get
 * the queue strings from n and hand them to playQueue. Query methods wrap an ActionCallback and
 * turn its result map into the caller's own callback type, so all device data arrives
 * asynchronously.
 */
package com.galsaza.service;

import android.content.Intent;
import android.os.Build;

import com.zentalia.amazonmusic_library.bean.NodeInfo;
import com.zentalia.lpmdpkit.bean.LPPlayMediaData;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.sdk.base.util.CipherUtils;
import com.galsaza.statistics.AnalyticsTracker;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.QueueTrackItem;
import com.galsaza.service.callback.ActionCallback;
import com.galsaza.utils.MediaUrlUtils;
import com.galsaza.utils.NetworkUtils;

import config.FeatureFlags;

import org.lanvalia.mediaserver.WAMediaManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.teleal.cling.c.a.a.n;
import org.teleal.cling.c.a.a.x.b_2;
import org.teleal.cling.c.a.a.z.a;
import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.xml.sax.SAXException;

public class DlnaQueueManager {
    /**
     * panelIndex is zero-based while the queue index sent to the device is one-based, so panel row
     * 0 plays queue position 1. With no current service nothing is sent.
     */
    public static void playQueueIndex(final String UUID, int panelIndex) {
        DlnaService currentService = WAApplication.instance.getCurrentService();
        if (currentService == null) {
            return;
        }
        currentService.playQueueWithIndex(UUID, panelIndex + 1);
    }

    /**
     * WAMediaManager.start() runs whenever the album's own sourceType equals a.b, whatever src is.
     * Only when src equals a.b is a new AlbumInfo built with parse and given playUri and
     * albumArtURI with their host replaced by ip. Any other src returns the very same object that
     * was passed in, so callers must not treat the result as a copy.
     */
    public static AlbumInfo resolveAlbumUris(String src, String ip, AlbumInfo albumInfo) {
        if (a.b.equals(albumInfo.sourceType)) {
            WAMediaManager.start();
        }

        if (src.equals(a.b)) {
            AlbumInfo itemInfo = new AlbumInfo();
            itemInfo.parse(albumInfo);

            itemInfo.playUri = MediaUrlUtils.replaceHost(ip, itemInfo.playUri);
            itemInfo.albumArtURI = MediaUrlUtils.replaceHost(ip, itemInfo.albumArtURI);
            return itemInfo;
        } else {
            return albumInfo;
        }
    }

    /**
     * Reorders listPlay so that startPosition comes first, keeps at most 100 tracks, and splits
     * them into a two-track head and a tail. Both are turned into strings by the n method chosen
     * for the source and sent together with playQueue. obj is only read for one source, where its
     * first element must be an ActionCallback.
     */
    public static void playAlbumList(SourceItemBase sourcesItem, List<AlbumInfo> listPlay, int startPosition, final Object... obj) {
        DlnaService currentService = WAApplication.instance.getCurrentService();
        if (currentService == null) {
            return;
        }
        // The play is recorded before the list is checked, so an empty list or a bad startPosition
        // is still counted.
        logPlayback(sourcesItem);
        System.currentTimeMillis();
        // A null or empty list, or a startPosition at or past the end, sends nothing. A negative
        // startPosition is not rejected here.
        if (listPlay == null || listPlay.size() <= 0 || startPosition >= listPlay.size()) {
            return;
        }
        List<AlbumInfo> listModPlay = new ArrayList<>();
        List<AlbumInfo> listModPlay2 = new ArrayList<>();
        List<AlbumInfo> listModPlay3 = new ArrayList<>();
        String mediaUri = null;
        // Only the a.b source needs the phone's local IP. For other sources mediaUri stays null,
        // and resolveAlbumUris never uses ip for them.
        if (sourcesItem.Source.equals(a.b)) {
            mediaUri = NetworkUtils.getLocalIpAddress(WAApplication.instance);
        }
        // Reorder so the queue starts at startPosition; long lists are cut to 100 tracks
        if (listPlay.size() <= 100) {
            // Rotation example: five tracks with startPosition 2 give listA = [2, 3, 4] and listB
            // = [0, 1], so the queue is 2, 3, 4, 0, 1.
            List<AlbumInfo> listB = new ArrayList<>();
            List<AlbumInfo> listA = new ArrayList<>();
            for (int i = 0; i < listPlay.size(); ++i) {
                if (i >= startPosition)
                    listA.add(resolveAlbumUris(sourcesItem.Source, mediaUri, listPlay.get(i)));
                else
                    listB.add(resolveAlbumUris(sourcesItem.Source, mediaUri, listPlay.get(i)));
            }
            listModPlay.addAll(listA);
            listModPlay.addAll(listB);
        } else {
            // With 150 tracks and startPosition 10, the tail 10..149 has 140 entries, so tracks
            // 10..109 are kept. With startPosition 120 the tail has 30 entries, so to = 70 and
            // tracks 0..69 are added after it, giving 100 in total.
            List<AlbumInfo> list_100 = listPlay.subList(startPosition, listPlay.size());
            int size = list_100.size();
            if (size >= 100) {
                for (AlbumInfo item : list_100.subList(0, 100)) {
                    listModPlay.add(resolveAlbumUris(sourcesItem.Source, mediaUri, item));
                }
            } else {
                if (size < 100) {
                    int to = 100 - size;
                    List<AlbumInfo> list_100_ex = listPlay.subList(0, to);
                    for (AlbumInfo item : list_100) {
                        listModPlay.add(resolveAlbumUris(sourcesItem.Source, mediaUri, item));
                    }

                    for (AlbumInfo item : list_100_ex) {
                        listModPlay.add(resolveAlbumUris(sourcesItem.Source, mediaUri, item));
                    }
                }
            }
        }
        // The first two tracks form the queue context, the rest is appended
        if (listModPlay.size() == 1) {
            // A single track is put in both head slots so the head always has two entries;
            // listModPlay3 stays empty in that case.
            listModPlay2.add(listModPlay.get(0));
            listModPlay2.add(listModPlay.get(0));
        } else {
            listModPlay2.add(listModPlay.get(0));
            listModPlay2.add(listModPlay.get(1));
            for (int i = 2; i < listModPlay.size(); i++) {
                listModPlay3.add(listModPlay.get(i));
            }
        }
        // The service is looked up again just before sending. If it is gone by then, nothing is
        // sent and the track URI is not recorded.
        DlnaService deviceService = WAApplication.instance.getCurrentService();
        if (deviceService == null) {
            return;
        }
        final String uri0;
        final String uri1;
        // Some sources build the head and tail strings from the reordered lists, while others
        // build one string from sourcesItem alone and use it for both arguments.
        if (sourcesItem.Source.equals("Tidal")) {
            uri0 = n.f(sourcesItem, listModPlay2);
            uri1 = n.f(sourcesItem, listModPlay3);
        } else if (sourcesItem.Source.equals("RadioNet")) {
            uri0 = n.d(sourcesItem, listModPlay2);
            uri1 = n.d(sourcesItem, listModPlay3);
        } else if (sourcesItem.Source.equals("iHeartRadio")) {
            uri0 = n.b(sourcesItem, listModPlay2);
            uri1 = n.b(sourcesItem, listModPlay3);
        } else if (sourcesItem.Source.equals("Rhapsody") || sourcesItem.Source.equals("AldiLife")) {
            uri0 = n.d(sourcesItem);
            uri1 = uri0;
        } else if (sourcesItem.Source.equals("Deezer")) {
            uri0 = n.a(sourcesItem);
            uri1 = uri0;
        } else if (sourcesItem.Source.equals("Qobuz")) {
            uri0 = n.c(sourcesItem);
            uri1 = uri0;
        } else if (sourcesItem.Source.equals(a.b)) {
            uri0 = n.a(sourcesItem, listModPlay2, 0);
            uri1 = n.a(sourcesItem, listModPlay3, 0);
        } else {
            uri0 = n.a(sourcesItem, listModPlay2, 0);
            uri1 = n.a(sourcesItem, listModPlay3, 0);
        }
        // Lists that were rotated already start at the chosen track, so they are played from index
        // 0. Sources whose strings come from sourcesItem alone get startPosition + 1 as a
        // one-based index instead.
        if (sourcesItem.Source.equals(a.b)) {
            startPingService();
            deviceService.playQueue(uri0, uri1, sourcesItem.Name, 0);
        } else if (sourcesItem.Source.equals("Rhapsody") || sourcesItem.Source.equals("AldiLife")
                || sourcesItem.Source.equals("Deezer")) {
            deviceService.playQueue(uri0, uri1, sourcesItem.Name, startPosition + 1);
        } else if (sourcesItem.Source.equals("Qobuz")) {
            deviceService.playQueue(uri0, uri1, sourcesItem.Name, startPosition + 1);
        } else if (sourcesItem.Source.equals("RadioNet")) {
            // An extra argument that is not an ActionCallback makes the cast throw a
            // ClassCastException.
            if (obj != null && obj.length > 0) {
                deviceService.playQueueWithCallback(uri0, uri1, sourcesItem.Name, 0, (ActionCallback) obj[0]);
            } else {
                deviceService.playQueue(uri0, uri1, sourcesItem.Name, 0);
            }
        } else {
            deviceService.playQueue(uri0, uri1, sourcesItem.Name, 0);
        }

        DeviceItem dev = WAApplication.instance.selectedDevice;
        if (dev != null) {
            // The recorded URI is the start track's playUri from the caller's list, before any
            // host replacement by resolveAlbumUris.
            dev.devInfoExt.setDlnaTrackURI(listPlay.get(startPosition).playUri);
        }
    }

    public static void startPingService() {
        // From Android 8.0 (API 26) on, a service started while the app may be in the background
        // must be started with startForegroundService. Older versions use startService.
        if (FeatureFlags.pingServiceEnabled) {
            Intent pingService = new Intent(WAApplication.instance, PingService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                WAApplication.instance.startForegroundService(pingService);
            else
                WAApplication.instance.startService(pingService);
        }
    }


    /**
     * The same string goes in both queue arguments. With the special flag, or on a device that
     * does not report the new "prime" capability, it is built from sourcesItem alone and
     * startPosition is passed as the index. Otherwise startPosition is given to n.b and the index
     * stays 0.
     */
    public static void playNodeList(SourceItemBase sourcesItem, int startPosition,
                                    List<NodeInfo> listPlay, boolean isPlaySpecial) {
        DlnaService deviceService = WAApplication.instance.getCurrentService();
        if (deviceService == null) {
            return;
        }
        logPlayback(sourcesItem);
        String queueContext = "";
        int index = 0;
        boolean isNewVersion = false;
        try {
            // Any exception here, including a missing selected device, is printed and leaves
            // isNewVersion false, which selects the older path.
            isNewVersion = WAApplication.instance.selectedDevice.getServicesCapability().isNewVersion("prime");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isPlaySpecial || !isNewVersion) {
            queueContext = n.g(sourcesItem);
            index = startPosition;
        } else {
            queueContext = n.b(sourcesItem, listPlay, startPosition);
        }
        deviceService.playQueue(queueContext, queueContext, sourcesItem.Name, index);
    }

    /**
     * Always plays from index 0. isPlaySpecial only chooses between n.e and n.h for the single
     * string used in both queue arguments.
     */
    public static void playStation(SourceItemBase sourcesItem, boolean isPlaySpecial) {
        DlnaService deviceService = WAApplication.instance.getCurrentService();
        if (deviceService == null) {
            return;
        }
        logPlayback(sourcesItem);
        String queueContext = "";
        if (isPlaySpecial) {
            queueContext = n.e(sourcesItem);
        } else {
            queueContext = n.h(sourcesItem);
        }
        deviceService.playQueue(queueContext, queueContext, sourcesItem.Name, 0);
    }

    public static void playMediaData(SourceItemBase sourceItem, LPPlayMediaData data) {
        DlnaService deviceService = WAApplication.instance.getCurrentService();
        if (deviceService == null) {
            return;
        }
        logPlayback(sourceItem);
        String mediaUri = "";
        // Only the first entry of the play data is used. Null or empty play data sends an empty
        // string as the queue.
        if (data.getPlayData() != null && !data.getPlayData().isEmpty()) {
            mediaUri = (String) data.getPlayData().get(0);
        }
        // The second argument is a fixed label string rather than a tail queue. The index comes
        // straight from the data.
        deviceService.playQueue(mediaUri, "Tidal 2.0", sourceItem.Name, data.getPlayIndex());

    }

    public static void playMusicList(SourceItemBase sourceItem, LPPlayMusicList data) {
        DlnaService deviceService = WAApplication.instance.getCurrentService();
        if (deviceService == null) {
            return;
        }
        logPlayback(sourceItem);
        // The whole list and its index come from data. The second argument to playQueue is again a
        // fixed label string.
        String spotifyQueue = n.a(data);
        deviceService.playQueue(spotifyQueue, "Zentalia Spotify 1.0", sourceItem.Name, data.getIndex());

    }

    /**
     * Targets the given device by uuid rather than the current service. For any source other than
     * the one checked here, the queue string stays empty and nothing is sent, but the track URI is
     * still recorded.
     */
    public static void playDeezerQueue(DeviceItem device, SourceItemBase sourceItem, List<AlbumInfo> albumInfoList, int index) {
        DlnaService deviceService = DeviceServiceManager.getInstance().getServiceByUuid(device.uuid);
        if (deviceService == null) {
            return;
        }
        logPlayback(sourceItem);

        System.currentTimeMillis();
        String queueContext = "";
        if (sourceItem.Source.equals("Deezer")) {
            queueContext = n.a(sourceItem, albumInfoList);
        }
        AppLogger.debug("MUZO-UI", "queueContext:" + queueContext);

        String queueContextAppended = queueContext;
        AppLogger.debug("MUZO-UI", "queueContextAppended:" + queueContextAppended);
        if (sourceItem.Source.equals("Deezer")) {
            // index is zero-based in albumInfoList, so index + 1 is the device's one-based
            // position.
            deviceService.playQueue(queueContextAppended, queueContextAppended, sourceItem.Name, index + 1);
        }
        if (device != null) {
            // albumInfoList.get(index) throws for an index outside the list.
            device.devInfoExt.setDlnaTrackURI(albumInfoList.get(index).playUri);
        }
    }


    /**
     * Rotates the items so that index comes first and the earlier items follow, skipping header
     * rows. For example, [header, t1, t2, t3] with index 2 becomes t2, t3, t1. The first two
     * tracks form the head and the next up to 98 form the tail, and the device is started at
     * position 1.
     */
    public static void playQueueItems(SourceItemBase sourceItem, List<QueueTrackItem> itemList, int index) {
        logPlayback(sourceItem);
        // index must lie within 0..itemList.size(), or subList throws.
        List<QueueTrackItem> listA = itemList.subList(0, index);
        List<QueueTrackItem> listB = itemList.subList(index, itemList.size());
        List<AlbumInfo> allInfoList = new ArrayList<>();
        for (QueueTrackItem item : listB) {
            if (!item.isHeader()) {
                allInfoList.add(AlbumInfo.convertFromItem(item.getItem()));
            }
        }
        for (QueueTrackItem item : listA) {
            if (!item.isHeader()) {
                allInfoList.add(AlbumInfo.convertFromItem(item.getItem()));
            }
        }
        List<AlbumInfo> curratList = new ArrayList<>();
        List<AlbumInfo> nexList = new ArrayList<>();
        // A single track is repeated to fill both head slots, and the tail stays empty.
        if (allInfoList.size() == 1) {
            curratList = allInfoList.subList(0, 1);
            curratList.add(curratList.get(0));
        } else if (allInfoList.size() == 2) {
            curratList = allInfoList.subList(0, 2);
        } else {
            curratList = allInfoList.subList(0, 2);
            // Tracks 2..99 at most go to the tail, so no more than 100 tracks are sent in all.
            if (allInfoList.size() > 100)
                nexList = allInfoList.subList(2, 100);
            else
                nexList = allInfoList.subList(2, allInfoList.size());
        }

        // Unlike the other play methods, the service is fetched only after the lists are built.
        // With no service nothing is sent and no URI is recorded.
        DlnaService deviceService = WAApplication.instance.getCurrentService();
        if (deviceService != null) {
            String currentUri = n.c(sourceItem, curratList);
            String nextUri = n.c(sourceItem, nexList);
            deviceService.playQueue(currentUri, nextUri, sourceItem.Name, 1);
            DeviceItem currentDevice = WAApplication.instance.selectedDevice;
            if (currentDevice != null) {
                // The recorded URI is that of the first track after rotation, which is the one at
                // index unless headers were skipped.
                currentDevice.devInfoExt.setDlnaTrackURI(allInfoList.get(0).playUri);
            }
        }
    }

    /**
     * Removes the tracks start..end (one-based, inclusive) from the device's current queue. With
     * no service the callback gets the failure.
     */
    public static void deleteQueueItems(int start, int end, ActionCallback callback) {
        DlnaService deviceService = WAApplication.instance.getCurrentService();
        if (deviceService == null) {
            callback.onFailure(new Exception(" has no dlna provider"));
            return;
        }
        deviceService.removeTracksInQueue("CurrentQueue", start, end, callback);
    }

    /**
     * With no current service nothing happens and the callback is never called. replaceQueue and
     * replaceQueueWithContext below behave the same way.
     */
    public static void appendToQueue(org.teleal.cling.support.playqueue.callback.model.a queue, List<b_2> queueItemTracks, int nextTracksCount, ActionCallback callback) {
        DlnaService deviceService = WAApplication.instance.getCurrentService();
        if (deviceService != null) {
            deviceService.appendTracksToQueue(queue, queueItemTracks, nextTracksCount, callback);
        }
    }

    public static void replaceQueue(org.teleal.cling.support.playqueue.callback.model.a queue, List<AlbumInfo> itemList, List<b_2> queueItemTrack, int nextTracksCount, ActionCallback callback) {
        DlnaService deviceService = WAApplication.instance.getCurrentService();
        if (deviceService == null) {
            return;
        }
        deviceService.replaceQueueWithAlbums(queue, itemList, queueItemTrack, nextTracksCount, callback);
    }

    public static void replaceQueueWithContext(org.teleal.cling.support.playqueue.callback.model.a queue, String queueContext, List<b_2> queueItemTrack, int nextTracksCount, ActionCallback callback) {
        DlnaService deviceService = WAApplication.instance.getCurrentService();
        if (deviceService == null) {
            return;
        }
        deviceService.replaceQueueWithContext(queue, queueContext, queueItemTrack, nextTracksCount, callback);
    }

    /**
     * Unlike the append and replace helpers, a missing service is reported to the callback through
     * onError.
     */
    public static void setSpotifyPreset(List<b_2> queueItemTrackList, int nextTrackIndex, ActionCallback callback) {
        DlnaService deviceService = WAApplication.instance.getCurrentService();
        if (deviceService == null) {
            callback.onError(new Throwable("Set Spotify Preset Failed."));
            return;
        }
        deviceService.setSpotifyPreset(queueItemTrackList, nextTrackIndex, callback);
    }

    /**
     * Reads the "QueueContext" entry of the device's answer and parses it with c_2.a into a list
     * of b_2. A missing entry or a parse error ends in the caller's onError. A null callback is
     * allowed, and the query is still sent.
     */
    public static void queryQueueContext(final QueueListCallback callback) {
        DlnaService deviceService = WAApplication.instance.getCurrentService();
        if (deviceService == null) {
            if (callback != null) {
                callback.onError(new Exception(" has no dlna provider"));
            }
            return;
        }
        deviceService.queryQueueContext(new ActionCallback() {
            @Override
            public void onSuccess(Map result) {
                if (callback != null) {
                    try {
                        String tracks = result.get("QueueContext").toString();
                        List<b_2> trackList = org.teleal.cling.c.a.a.x.c_2.a(tracks);
                        callback.onSuccess(trackList);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // This onError is the anonymous ActionCallback's own method, so failures
                        // inside onSuccess reach the caller through the same path as device
                        // errors.
                        onError(e);
                    }
                }
            }

            @Override
            public void onError(final Throwable exception) {
                if (callback != null) {
                    callback.onError(exception);
                }
            }
        });
    }

    /**
     * Carries the raw queue string, as fetchQueueContext delivers it, without parsing.
     */
    public interface QueueContextCallback {
        void onError(Throwable exception);

        void onSuccess(String queueContext);
    }

    /**
     * Carries the queue already parsed into b_2 entries, as queryQueueContext and
     * queryDeviceQueueContext deliver it.
     */
    public interface QueueListCallback {
        void onError(Throwable exception);

        void onSuccess(List<b_2> queueList);
    }


    /**
     * Works like queryQueueContext, but asks the device given here, found through
     * DeviceServiceManager by its uuid.
     */
    public static void queryDeviceQueueContext(final DeviceItem device, final QueueListCallback callback) {
        if (device == null && callback != null) {
            callback.onError(new IllegalArgumentException("Device operation is  null"));
            return;
        }
        DlnaService deviceService = DeviceServiceManager.getInstance().getServiceByUuid(device.uuid);
        if (deviceService == null) {
            callback.onError(new IllegalArgumentException("Device operation dlnaSerivceProvider is  null"));
            return;
        }
        deviceService.queryQueueContext(new ActionCallback() {
            @Override
            public void onSuccess(Map result) {
                if (callback != null) {
                    try {
                        String tracks = result.get("QueueContext").toString();
                        List<b_2> trackList = org.teleal.cling.c.a.a.x.c_2.a(tracks);
                        callback.onSuccess(trackList);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onError(e);
                    }
                }
            }

            @Override
            public void onError(final Throwable exception) {
                if (callback != null) {
                    callback.onError(exception);
                }
            }
        });

    }


    /**
     * Browses the device's current queue and passes the result to the callback before anything
     * else. Then, if the queue is not empty, b_2.d accepts its source name and wifiConnected is
     * set, the tracks are converted with convertLocalTracks and rebuilt into one string with n.c.
     * That string is sent with updateQueueContext.
     */
    public static void replaceLocalQueue(final boolean isRadio, final DlnaService.BrowseQueueCallback callback) {
        DlnaService dlnaProvider = WAApplication.instance.getCurrentService();
        if (dlnaProvider == null) {
            callback.onError(new Exception("queryCurrentQueueAndReplaceLocalQueue Failed."));
            return;
        }
        // Final copies for use inside the anonymous callbacks.
        final DlnaService d = dlnaProvider;
        final DlnaService.BrowseQueueCallback cb = callback;
        dlnaProvider.browseCurrentQueue(new DlnaService.BrowseQueueCallback() {
            @Override
            public void onSuccess(SourceCurrentQueueItem availableQueueItem) {
                if (cb != null) {
                    cb.onSuccess(availableQueueItem);
                }
                if (availableQueueItem.tracksList.size() <= 0) {
                    return;
                }
                String sourceName = availableQueueItem.Name;
                List<AlbumInfo> albumInfoList = new ArrayList<>();
                for (int i = 0; i < availableQueueItem.tracksList.size(); i++) {
                    AlbumInfo info = availableQueueItem.tracksList.get(i);
                    // Each track is tagged with the queue's source name before conversion.
                    info.sourceType = sourceName;
                    albumInfoList.add(info);
                }
                if (org.teleal.cling.c.a.a.z.b_2.d(sourceName) && WAApplication.instance.wifiConnected) {
                    MediaUrlUtils.convertLocalTracks(albumInfoList);
                    SourceItemBase sourceItem = new SourceItemBase();
                    sourceItem.Name = sourceName;
                    sourceItem.Source = sourceName;
                    sourceItem.SearchUrl = "";
                    sourceItem.isRadio = isRadio;

                    String uri0 = n.c(sourceItem, albumInfoList);

                    if (d == null) {
                        cb.onError(new Exception("queryCurrentQueueAndReplaceLocalQueue provider is null."));
                        return;
                    }
                    d.updateQueueContext(uri0, new ActionCallback() {
                        @Override
                        public void onSuccess(Map map) {
                            // Clearing the flag on success means the rewrite happens once for each
                            // time wifiConnected is set. A failed update leaves the flag set, so
                            // the next browse tries again.
                            WAApplication.instance.wifiConnected = false;
                        }
                        @Override
                        public void onError(Throwable error) {

                        }
                    });
                }
            }

            @Override
            public void onError(Throwable error) {
                if (cb != null) {
                    cb.onError(error);
                }
            }
        });
    }

    /**
     * Asks the device for its current index, builds a one-track string for album chosen by
     * album.sourceType, and inserts it with insertTrackAtIndex using both currentIndex and index.
     * With no service the callback is never called.
     */
    public static void playFromQueueIndex(final SourceItemBase sourceItem, final AlbumInfo album, final int index, final ActionCallback callback) {
        final DlnaService provider = WAApplication.instance.getCurrentService();
        if (provider == null) {
            return;
        }
        provider.getQueueIndex(new ActionCallback() {
            @Override
            public void onSuccess(Map map) {
                // CurrentIndex must be a decimal integer string. Otherwise parseInt throws out of
                // this callback and the caller is not told.
                int currentIndex = Integer.parseInt(map.get("CurrentIndex").toString());
                String queueContext = "";
                if (album.sourceType.equals("Tidal")) {
                    queueContext = n.f(sourceItem, Arrays.asList(album));
                } else if (album.sourceType.equals("Rhapsody") || album.sourceType.equals("AldiLife")) {
                    queueContext = n.e(sourceItem, Arrays.asList(album));
                } else if (album.sourceType.equals("Deezer")) {
                    queueContext = n.a(sourceItem, Arrays.asList(album));
                } else if (album.sourceType.equals("Qobuz")) {
                    queueContext = n.b(sourceItem, album);
                } else {
                    queueContext = n.a(sourceItem, album);
                }
                CipherUtils.logLong("MUZO-UI", "queueContext: " + queueContext);
                provider.insertTrackAtIndex(queueContext, currentIndex, index, callback);
            }

            @Override
            public void onError(Throwable error) {
                // The device's own error is replaced by a generic exception, so its details do not
                // reach the caller.
                callback.onError(new Exception("GetQueueIndex Failed."));
            }
        });
    }

    /**
     * Browses the queue named queueId on the given device and returns its "QueueContext" entry as
     * a raw string. A missing entry ends in onError.
     */
    public static void fetchQueueContext(DeviceItem device, String queueId, final QueueContextCallback callback) {
        if (device == null && callback != null) {
            callback.onError(new IllegalArgumentException("Device operation is  null"));
            return;
        }
        DlnaService deviceService = DeviceServiceManager.getInstance().getServiceByUuid(device.uuid);
        if (deviceService == null) {
            callback.onError(new IllegalArgumentException("Device operation dlnaSerivceProvider is  null"));
            return;
        }

        deviceService.browseQueue(queueId, new ActionCallback() {
            @Override
            public void onSuccess(Map result) {
                if (callback != null) {
                    try {
                        String data = result.get("QueueContext").toString();
                        callback.onSuccess(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onError(e);
                    }
                }
            }

            @Override
            public void onError(final Throwable exception) {
                if (callback != null) {
                    callback.onError(exception);
                }
            }
        });
    }

    /**
     * With no service, onError gets null. A device failure is replaced by a generic exception, so
     * callers get no cause in either case.
     */
    public static void browseCurrentQueue(final DlnaService.BrowseQueueCallback callback) {
        DlnaService dlnaProvider = WAApplication.instance.getCurrentService();

        if (dlnaProvider == null) {
            callback.onError((Throwable) null);
            return;
        }
        dlnaProvider.browseCurrentQueue(new DlnaService.BrowseQueueCallback() {
            @Override
            public void onSuccess(SourceCurrentQueueItem availableQueueItem) {
                callback.onSuccess(availableQueueItem);
            }

            @Override
            public void onError(Throwable error) {
                callback.onError(new Exception("Browse Current Queue Failed."));
            }
        });

    }

    /**
     * A pure pass-through of the device's result map. With no service nothing happens and the
     * callback is never called.
     */
    public static void browseQueueRange(int page_04_last_index, int page_04_queued_size, final ActionCallback callback) {
        DlnaService dlnaProvider = WAApplication.instance.getCurrentService();
        if (dlnaProvider == null) {
            return;
        }
        dlnaProvider.browseQueueRange(page_04_last_index, page_04_queued_size, new ActionCallback() {
            @Override
            public void onSuccess(Map result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable exception) {
                callback.onError(exception);
            }
        });
    }


    /**
     * Used by fetchBrowseResult; onError may receive null.
     */
    public interface ResultCallback {
        void onError(final Throwable exception);

        void onSuccess(String result);
    }

    /**
     * The service is fetched twice, once for the check and once for the call.
     */
    public static void fetchBrowseResult(final ResultCallback callback) {
        if (WAApplication.instance.getCurrentService() == null) {
            callback.onError(null);
            return;
        }

        WAApplication.instance.getCurrentService().queryBrowseResult(new DlnaService.ActionInvocationCallback() {
            @Override
            public void onError(final Throwable exception) {
                callback.onError(exception);
            }

            @Override
            public void onSuccess(org.teleal.cling.model.action.c_2 actionInvocation) {
                // An answer without a "Result" entry is reported as onError(null).
                if (!actionInvocation.c().containsKey("Result")) {
                    callback.onError(null);
                    return;
                }
                String result = actionInvocation.b("Result").toString();
                try {
                    // Parse failures are printed and reported through onError.
                    callback.onSuccess(org.teleal.cling.c.a.a.y.b_2.a(result));
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                    callback.onError(e);
                } catch (SAXException e) {
                    e.printStackTrace();
                    callback.onError(e);
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * Uses the selected device's uuid, or "unknow" when none is selected, and sends it with the
     * source's login flag, user ID, version and name to AnalyticsTracker.
     */
    private static void logPlayback(SourceItemBase sourceItem) {
        DeviceItem currentDevice = WAApplication.instance.selectedDevice;
        String devId = "unknow";
        if (currentDevice != null) {
            devId = currentDevice.devStatus.uuid;
        }
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        tracker.trackSourcePlay(sourceItem.isLogin, devId, sourceItem.userID, sourceItem.sourceVersion, sourceItem.Source);

    }

}
