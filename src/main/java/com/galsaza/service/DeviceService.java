package com.galsaza.service;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.playviewmore.MessageMoreCurrentObject;
import com.galsaza.model.playviewmore.PlayMoreObservable;
import com.galsaza.service.callback.ActionCallback;
import com.libs.net.tcp.TcpConnectTask;
import com.galsaza.service.upnp.UpnpServiceType;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.teleal.cling.c.a.a.n;
import org.teleal.cling.c.a.a.x.b_2;
import org.teleal.cling.c.a.a.x.c_2;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Sends SOAP actions to one device's play-queue, transport and rendering services (UPnP port
 * 59152) and hands back the action's output arguments.
 */
public class DeviceService implements DlnaService {
    private static final String QUEUE_SERVICE = "urn:schemas-wiimu-com:service:PlayQueue:1";
    private static final String QUEUE_PATH = "/upnp/control/PlayQueue1";
    private static final String TRANSPORT_SERVICE = "urn:schemas-upnp-org:service:AVTransport:1";
    private static final String TRANSPORT_PATH = "/upnp/control/rendertransport1";
    private static final String RENDERING_SERVICE = "urn:schemas-upnp-org:service:RenderingControl:1";
    private static final String RENDERING_PATH = "/upnp/control/rendercontrol1";
    private static final String DIRECTORY_SERVICE = "urn:schemas-upnp-org:service:ContentDirectory:1";
    private static final String DIRECTORY_PATH = "/upnp/control/ContentDirectory1";
    /** Key mapping and presets live in the speaker's play queue service. */
    public static final UpnpServiceType keyMappingServiceType = new UpnpServiceType(QUEUE_SERVICE);
    /** Finds the play queue service of any device (QueueActions). */
    public static final DeviceService instance = new DeviceService(null);
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

    private final DeviceItem device;
    private TcpConnectTask tcpTask;
    private volatile boolean started;
    /** The device's transport state as last read (GetInfoEx). */
    private volatile Map<String, Object> transportInfo = new LinkedHashMap<String, Object>();

    /**
     * Result of browsing the device's total queue: its Douban source, or what stopped it.
     */
    public interface BrowseCallback {
        void onSuccess(SourceItemDouban doubanSource);

        void onError(Throwable error);
    }

    public DeviceService(DeviceItem device) {
        this.device = device;
    }

    /**
     * Has the device build a queue from the given play-list XML (CreateQueue).
     */
    public void sendAction(String xml, ActionCallback callback) {
        Map<String, String> args = new LinkedHashMap<String, String>();
        args.put("QueueContext", xml);
        invoke("CreateQueue", args, callback);
    }

    /**
     * Reads the device's total queue (BrowseQueue of "TotalQueue") and hands on its Douban play
     * list; a reply without one is an error.
     */
    public void browseTotal(final BrowseCallback callback) {
        Map<String, String> args = new LinkedHashMap<String, String>();
        args.put("QueueName", "TotalQueue");
        invoke("BrowseQueue", args, new ActionCallback() {
            @Override
            public void onSuccess(Map map) {
                SourceItemDouban douban = null;
                try {
                    douban = parseDouban((String) map.get("QueueContext"));
                } catch (Exception e) {
                    if (callback != null) callback.onError(e);
                    return;
                }
                if (callback == null)
                    return;
                if (douban == null)
                    callback.onError(new Exception("no Douban list in TotalQueue"));
                else
                    callback.onSuccess(douban);
            }

            @Override
            public void onFailure(Throwable e) {
                if (callback != null) callback.onError(e);
            }
        });
    }

    /**
     * Reads which user of a music service (its queue name, such as "Deezer") is logged in on the
     * device (GetUserInfo); the answer is in the "Result" output.
     */
    public void getUserInfo(String queueName, ActionCallback callback) {
        invoke("GetUserInfo", args("QueueName", queueName), callback);
    }

    private static SourceItemDouban parseDouban(String queueXml) throws Exception {
        if (queueXml == null)
            return null;
        NodeList lists = parse(queueXml).getElementsByTagName("PlayList");
        SourceItemDouban item = null;
        Map<String, org.teleal.cling.support.playqueue.callback.browsequeue.total.b_2> groups = new LinkedHashMap<>();
        for (int i = 0; i < lists.getLength(); i++) {
            Element list = (Element) lists.item(i);
            if ("Douban".equals(childText(list, "SourceName"))) {
                // A station the device made for the user, in its group.
                SourceItemDouban station = new SourceItemDouban();
                station.Name = orEmpty(childText(list, "ListName"));
                station.Source = "Douban";
                station.Group_name = orEmpty(childText(list, "Group_name"));
                station.StationID = orEmpty(childText(list, "StationID"));
                station.PicUrl = orEmpty(childText(list, "PicUrl"));
                station.MaxTrackNumber = Integer.parseInt(orEmpty(childText(list, "TrackNumber")).trim());
                if (!groups.containsKey(station.Group_name))
                    groups.put(station.Group_name, new org.teleal.cling.support.playqueue.callback.browsequeue.total.b_2());
                groups.get(station.Group_name).a.add(station);
            }
            if (item != null || !"Douban".equals(childText(list, "ListName")))
                continue;
            item = new SourceItemDouban();
            item.Name = "Douban";
            NodeList infos = list.getElementsByTagName("ListInfo");
            if (infos.getLength() > 0) {
                String mark = childText((Element) infos.item(0), "MarkSearch");
                item.MarkSearch = mark == null ? "" : mark;
            }
        }
        if (item != null)
            item.groups.addAll(groups.values());
        return item;
    }

    private void invoke(String action, Map<String, String> args, ActionCallback callback) {
        invoke(QUEUE_SERVICE, "http://" + device.IP + ":59152" + QUEUE_PATH, action, args, callback);
    }

    private void invokeAt(String serviceType, String path, String action, Map<String, String> args, ActionCallback callback) {
        invoke(serviceType, "http://" + device.IP + ":59152" + path, action, args, callback);
    }

    /**
     * Posts the action to the control URL; the callback gets the action's output arguments, or the
     * failure (no answer, an HTTP error or a SOAP fault).
     */
    private static void invoke(final String serviceType, String controlUrl, final String action, Map<String, String> args, final ActionCallback callback) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" ");
        sb.append("s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>");
        sb.append("<u:").append(action).append(" xmlns:u=\"").append(serviceType).append("\">");
        for (Map.Entry<String, String> e : args.entrySet()) {
            sb.append('<').append(e.getKey()).append('>').append(escape(e.getValue()))
                    .append("</").append(e.getKey()).append('>');
        }
        sb.append("</u:").append(action).append("></s:Body></s:Envelope>");

        Request request = new Request.Builder()
                .url(controlUrl)
                .addHeader("SOAPACTION", "\"" + serviceType + "#" + action + "\"")
                .post(RequestBody.create(MediaType.parse("text/xml; charset=utf-8"), sb.toString()))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    if (callback != null) callback.onFailure(e);
                    return;
                } finally {
                    response.close();
                }
                if (!response.isSuccessful()) {
                    if (callback != null)
                        callback.onFailure(new Exception(action + " failed: " + response.code()));
                    return;
                }
                Map<String, Object> out = new LinkedHashMap<String, Object>();
                try {
                    NodeList found = parse(body).getElementsByTagNameNS(serviceType, action + "Response");
                    if (found.getLength() > 0) {
                        NodeList outArgs = found.item(0).getChildNodes();
                        for (int i = 0; i < outArgs.getLength(); i++) {
                            Node n = outArgs.item(i);
                            if (n.getNodeType() == Node.ELEMENT_NODE)
                                out.put(n.getLocalName(), n.getTextContent());
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) callback.onFailure(e);
                    return;
                }
                if (callback != null) callback.onSuccess(out);
            }
        });
    }

    private static Map<String, String> args(String... pairs) {
        Map<String, String> args = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            args.put(pairs[i], pairs[i + 1]);
        }
        return args;
    }

    /** The control URL of the device's service of that type, as its description names it. */
    private static String controlUrl(Device device, String serviceType, String path) throws Exception {
        for (Service service : device.getServices()) {
            if (serviceType.equals(service.getServiceType())) {
                return service.getControlURL().toString();
            }
        }
        URL base = device.getDescriptorURL();
        return new URL(base, path).toString();
    }

    /** Reads MultiType, SlaveMask, Status and SlaveList of a device just found. */
    public static void getControlDeviceInfo(Device device, ActionCallback callback) {
        try {
            invoke(RENDERING_SERVICE, controlUrl(device, RENDERING_SERVICE, RENDERING_PATH), "GetControlDeviceInfo",
                    args("InstanceID", "0"), callback);
        } catch (Exception e) {
            if (callback != null) callback.onFailure(e);
        }
    }

    /** Reads the music services the device streams (StreamCapability, JSON). */
    public static void getStreamCapability(Device device, ActionCallback callback) {
        try {
            invoke(QUEUE_SERVICE, controlUrl(device, QUEUE_SERVICE, QUEUE_PATH), "GetStreamServicesCapability",
                    args(), callback);
        } catch (Exception e) {
            if (callback != null) callback.onFailure(e);
        }
    }

    /** The device's play queue service, or null. */
    public Service getQueueService(Device device) {
        return keyMappingServiceType.findService(device);
    }

    /** Takes the service into use; actions before this are still sent. */
    public void start() {
        started = true;
    }

    /** Reads the device's transport state (GetInfoEx) once the service is started. */
    public void initialize() {
        if (!started) {
            return;
        }
        refreshDevices();
    }

    /**
     * Reads the device's transport state again: what it plays from, its track (title, artist,
     * album and address), volume and play state.
     */
    public void refreshDevices() {
        invokeAt(TRANSPORT_SERVICE, TRANSPORT_PATH, "GetInfoEx", args("InstanceID", "0"), new ActionCallback() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                transportInfo = map;
                // What the device plays from: the pages that show its queue read it.
                if (device != null && map.get("PlayMedium") != null) {
                    device.devInfoExt.setDlnaPlayMedium(String.valueOf(map.get("PlayMedium")));
                    device.devInfoExt.setDlnaTrackSource(map.get("TrackSource") == null ? "" : String.valueOf(map.get("TrackSource")));
                }
                if (device != null) {
                    readTrack(map);
                }
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }

    /** The play state, volume and track of a GetInfoEx answer into the device's play info. */
    private void readTrack(Map<String, Object> map) {
        if (map.get("CurrentTransportState") != null) {
            device.devInfoExt.setDlnaPlayStatusByLocal(String.valueOf(map.get("CurrentTransportState")));
        }
        try {
            device.devInfoExt.setDlnaCurrentVolume(Integer.parseInt(String.valueOf(map.get("CurrentVolume"))));
        } catch (NumberFormatException e) {
            // No volume in the answer: the one known stays.
        }
        // A speaker that names no track leaves the one known.
        if (map.get("TrackURI") != null && !String.valueOf(map.get("TrackURI")).isEmpty()) {
            device.devInfoExt.setDlnaTrackURI(String.valueOf(map.get("TrackURI")));
            device.devInfoExt.albumInfo.playUri = String.valueOf(map.get("TrackURI"));
        }
        Object metadata = map.get("TrackMetaData");
        if (metadata != null && metadata.toString().trim().startsWith("<")) {
            try {
                Element item = parse(metadata.toString()).getDocumentElement();
                AlbumInfo info = device.devInfoExt.albumInfo;
                // A track without a title is none: the one known stays.
                if (orEmpty(textNS(item, "title")).isEmpty()) {
                    return;
                }
                info.title = orEmpty(textNS(item, "title"));
                info.artist = orEmpty(textNS(item, "artist"));
                info.creator = orEmpty(textNS(item, "creator"));
                info.album = orEmpty(textNS(item, "album"));
                info.albumArtURI = orEmpty(textNS(item, "albumArtURI"));
            } catch (Exception e) {
                // Metadata that is no DIDL leaves the track as it was.
            }
        }
    }

    /**
     * The callback of a play: the device's play state is read again and the main screen reads
     * the queue it now plays (Action_Current_Change).
     */
    private ActionCallback afterPlay(final ActionCallback callback) {
        return new ActionCallback() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                refreshDevices();
                PlayMoreObservable.getInstance().post(new MessageMoreCurrentObject("Action_Current_Change", null));
                if (callback != null) callback.onSuccess(map);
            }

            @Override
            public void onFailure(Throwable e) {
                if (callback != null) callback.onFailure(e);
            }
        };
    }

    /** The transport state last read from the device (empty until read). */
    public Map<String, Object> getTransportInfo() {
        return transportInfo;
    }

    /** The TCP pass-through connection that follows this service. */
    public void attachTcpTask(TcpConnectTask task) {
        tcpTask = task;
    }

    public TcpConnectTask getTcpTask() {
        return tcpTask;
    }

    public void play() {
        invokeAt(TRANSPORT_SERVICE, TRANSPORT_PATH, "Play", args("InstanceID", "0", "Speed", "1"), null);
    }

    public void pause() {
        invokeAt(TRANSPORT_SERVICE, TRANSPORT_PATH, "Pause", args("InstanceID", "0"), null);
    }

    /** The queue's loop mode (0 repeat all, 1 repeat one, 2 shuffle, ...). */
    public void setPlayMode(int mode) {
        invoke("SetQueueLoopMode", args("LoopMode", String.valueOf(mode)), null);
    }

    public void setVolume(int volume) {
        invokeAt(RENDERING_SERVICE, RENDERING_PATH, "SetVolume",
                args("InstanceID", "0", "Channel", "Master", "DesiredVolume", String.valueOf(volume)), null);
    }

    /** The queue of that name (QueueContext). */
    @Override
    public void browseQueue(String queueName, ActionCallback callback) {
        invoke("BrowseQueue", args("QueueName", queueName), callback);
    }

    /** Part of the current queue, from startIndex, count tracks. */
    @Override
    public void browseQueueRange(int startIndex, int count, ActionCallback callback) {
        invoke("BrowseQueueEx", args("QueueName", "CurrentQueue", "StartIndex", String.valueOf(startIndex),
                "RequestedCount", String.valueOf(count)), callback);
    }

    /** The device's current queue, read into its name, source and tracks. */
    @Override
    public void browseCurrentQueue(final BrowseQueueCallback callback) {
        browseQueue("CurrentQueue", new ActionCallback() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                SourceCurrentQueueItem queue;
                try {
                    Object context = map.get("QueueContext");
                    queue = parseQueue(context == null ? "" : context.toString());
                } catch (Exception e) {
                    if (callback != null) callback.onError(e);
                    return;
                }
                if (callback != null) callback.onSuccess(queue);
            }

            @Override
            public void onFailure(Throwable e) {
                if (callback != null) callback.onError(e);
            }
        });
    }

    static SourceCurrentQueueItem parseQueue(String queueXml) throws Exception {
        Element list = parse(queueXml).getDocumentElement();
        SourceCurrentQueueItem queue = new SourceCurrentQueueItem();
        queue.Name = orEmpty(childText(list, "ListName"));
        queue.Source = orEmpty(childText(list, "SourceName"));
        queue.SearchUrl = orEmpty(childText(list, "SearchUrl"));
        queue.Quality = orEmpty(childText(list, "Quality"));
        queue.LastPlayIndex = orEmpty(childText(list, "LastPlayIndex")).trim();
        NodeList tracksNodes = list.getElementsByTagName("Tracks");
        if (tracksNodes.getLength() == 0) {
            return queue;
        }
        for (Node node = tracksNodes.item(0).getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element track = (Element) node;
            AlbumInfo info = new AlbumInfo();
            info.playUri = orEmpty(childText(track, "URL"));
            info.id = orEmpty(childText(track, "Id"));
            info.sourceType = queue.Source;
            String metadata = childText(track, "Metadata");
            if (metadata != null && metadata.trim().length() > 0) {
                Element item = parse(metadata).getDocumentElement();
                info.title = orEmpty(textNS(item, "title"));
                info.artist = orEmpty(textNS(item, "artist"));
                info.creator = orEmpty(textNS(item, "creator"));
                info.album = orEmpty(textNS(item, "album"));
                info.albumArtURI = orEmpty(textNS(item, "albumArtURI"));
            }
            queue.tracksList.add(info);
        }
        return queue;
    }

    /** Has the device make the queue and play it from index; the callback gets the play's outcome. */
    @Override
    public void playQueueWithCallback(String queueContext, final String nextContext, final String queueName, final int index, final ActionCallback callback) {
        final String current = queueContext;
        invoke("CreateQueue", args("QueueContext", queueContext), new ActionCallback() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                // A second play list (the tracks after the first page) joins the queue; a label
                // in its place is not a queue and is not sent.
                if (nextContext != null && !nextContext.equals(current) && nextContext.trim().startsWith("<")) {
                    invoke("AppendTracksInQueue", args("QueueContext", nextContext), null);
                }
                invoke("PlayQueueWithIndex", args("QueueName", queueName, "Index", String.valueOf(index)), afterPlay(callback));
            }

            @Override
            public void onFailure(Throwable e) {
                if (callback != null) callback.onFailure(e);
            }
        });
    }

    @Override
    public void playQueue(String queueContext, String nextContext, String queueName, int index) {
        playQueueWithCallback(queueContext, nextContext, queueName, index, null);
    }

    @Override
    public void playQueueWithIndex(String queueName, int index) {
        invoke("PlayQueueWithIndex", args("QueueName", queueName, "Index", String.valueOf(index)), afterPlay(null));
    }

    /** The device's preset keys (GetKeyMapping, QueueContext). */
    @Override
    public void queryQueueContext(ActionCallback callback) {
        invoke("GetKeyMapping", args(), callback);
    }

    /**
     * Stores a preset: the queue it replaces is deleted, the new queue made, then the key list
     * (with the new entry) written.
     */
    private void storePreset(final org.teleal.cling.support.playqueue.callback.model.a queue, final String queueContext,
                             final List<b_2> keySlots, final ActionCallback callback) {
        final ActionCallback keys = new ActionCallback() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                invoke("SetKeyMapping", args("QueueContext", c_2.a(keySlots)), callback);
            }

            @Override
            public void onFailure(Throwable e) {
                if (callback != null) callback.onFailure(e);
            }
        };
        final Runnable create = new Runnable() {
            @Override
            public void run() {
                invoke("CreateQueue", args("QueueContext", queueContext), keys);
            }
        };
        if (queue.d == null || queue.d.isEmpty()) {
            create.run();
            return;
        }
        invoke("DeleteQueue", args("QueueName", queue.d), new ActionCallback() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                create.run();
            }

            @Override
            public void onFailure(Throwable e) {
                create.run();
            }
        });
    }

    private static SourceItemBase source(org.teleal.cling.support.playqueue.callback.model.a queue) {
        SourceItemBase source = new SourceItemBase();
        source.Name = queue.a;
        source.Source = queue.b;
        source.SearchUrl = queue.c;
        source.CurrentPage = queue.e;
        source.TotalPages = queue.f;
        source.Login_username = queue.n;
        return source;
    }

    /** A preset of a source the device pages through itself (no tracks). */
    @Override
    public void appendTracksToQueue(org.teleal.cling.support.playqueue.callback.model.a queue, List<b_2> keySlots, int keyIndex, ActionCallback callback) {
        storePreset(queue, n.a(source(queue), new ArrayList<AlbumInfo>(), 1), keySlots, callback);
    }

    /** A preset of the given tracks. */
    @Override
    public void replaceQueueWithAlbums(org.teleal.cling.support.playqueue.callback.model.a queue, List<AlbumInfo> tracks, List<b_2> keySlots, int keyIndex, ActionCallback callback) {
        storePreset(queue, n.a(source(queue), tracks, 1), keySlots, callback);
    }

    /** A preset of a queue already written. */
    @Override
    public void replaceQueueWithContext(org.teleal.cling.support.playqueue.callback.model.a queue, String queueContext, List<b_2> keySlots, int keyIndex, ActionCallback callback) {
        storePreset(queue, queueContext, keySlots, callback);
    }

    /** Puts what Spotify plays on the key, then writes the key list. */
    @Override
    public void setSpotifyPreset(final List<b_2> keySlots, int keyIndex, final ActionCallback callback) {
        invoke("SetSpotifyPreset", args("KeyIndex", String.valueOf(keyIndex)), new ActionCallback() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                invoke("SetKeyMapping", args("QueueContext", c_2.a(keySlots)), callback);
            }

            @Override
            public void onFailure(Throwable e) {
                if (callback != null) callback.onFailure(e);
            }
        });
    }

    /** Removes the tracks start..end (one-based, inclusive) from the named queue. */
    @Override
    public void removeTracksInQueue(String queueName, int start, int end, ActionCallback callback) {
        invoke("RemoveTracksInQueue", args("QueueName", queueName, "RangStart", String.valueOf(start),
                "RangEnd", String.valueOf(end)), callback);
    }

    /** Rewrites the current queue with the given play list. */
    @Override
    public void updateQueueContext(String queueContext, ActionCallback callback) {
        invoke("ReplaceQueue", args("QueueContext", queueContext), callback);
    }

    /** The index the current queue plays (CurrentIndex). */
    @Override
    public void getQueueIndex(ActionCallback callback) {
        invoke("GetQueueIndex", args("QueueName", "CurrentQueue"), callback);
    }

    /** Puts the tracks of the play list into the current queue at index (after currentIndex plays). */
    @Override
    public void insertTrackAtIndex(String queueContext, int currentIndex, int index, ActionCallback callback) {
        invoke("AppendTracksInQueueEx", args("QueueContext", queueContext, "CurrentIndex", String.valueOf(currentIndex),
                "Index", String.valueOf(index)), callback);
    }

    /** The media server's listing of its root (Result, DIDL-Lite) as the raw invocation. */
    @Override
    public void queryBrowseResult(final ActionInvocationCallback callback) {
        final Map<String, String> in = args("ObjectID", "0", "BrowseFlag", "BrowseDirectChildren", "Filter", "*",
                "StartingIndex", "0", "RequestedCount", "0", "SortCriteria", "");
        invokeAt(DIRECTORY_SERVICE, DIRECTORY_PATH, "Browse", in, new ActionCallback() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                org.teleal.cling.model.action.c_2 invocation = new org.teleal.cling.model.action.c_2("Browse");
                invocation.getInput().putAll(in);
                for (Map.Entry<String, Object> e : map.entrySet()) {
                    invocation.c().put(e.getKey(), String.valueOf(e.getValue()));
                }
                callback.onSuccess(invocation);
            }

            @Override
            public void onFailure(Throwable e) {
                callback.onError(e);
            }
        });
    }

    /** The quality the device streams the source in (quality, 0 to 3). */
    public void fetchQuality(String deviceUuid, ActionCallback callback) {
        invoke("GetQuality", args("DeviceUuid", deviceUuid), callback);
    }

    /** Tells the device the source the queue now plays. */
    public void updateQueueItem(String deviceUuid, String source, ActionCallback callback) {
        invoke("SetQueuePolicy", args("DeviceUuid", deviceUuid, "Source", source), callback);
    }

    /** Signs the user in on the device (UserLoginTask). */
    public void loginUser(String username, ActionCallback callback) {
        invoke("UserLoginTask", args("Task", "Login", "UserName", username), callback);
    }

    /** Signs in to a source on the device with a password or an authorization code. */
    public void invokeLogin(String source, String username, String code, ActionCallback callback) {
        invoke("UserLoginTask", args("Task", "Login", "Source", source, "UserName", username, "Token", code), callback);
    }

    /** Signs the device in to Qobuz with the account's password and the phone's network address. */
    public void qobuzLogin(String userName, String password, String ip, String gateway, ActionCallback callback) {
        invoke("UserLoginTask", args("Task", "Login", "Source", "Qobuz", "UserName", userName, "Password", password,
                "IP", ip, "Gateway", gateway), callback);
    }

    /** The user the device is signed in with. */
    public void queryUserInfo(String username, ActionCallback callback) {
        invoke("GetUserInfo", args("UserName", username), callback);
    }

    /** The user the device is signed in with for a source, in that version of its API. */
    public void invokeService(String source, String version, ActionCallback callback) {
        invoke("GetUserInfo", args("Source", source, "Version", version), callback);
    }

    /** The TuneIn user the device is signed in with (the parameter as TuneIn's API takes it). */
    public void getTuneInUserInfo(String param, ActionCallback callback) {
        invoke("GetUserInfo", args("Source", "TuneIn", "Param", param), callback);
    }

    /** Signs the device in to TuneIn. */
    public void loginTuneIn(String userName, ActionCallback callback) {
        invoke("UserLoginTask", args("Task", "Login", "Source", "TuneIn", "UserName", userName), callback);
    }

    /** Has the device take up the named service (ALEXA, ...) of its play queue. */
    public void addService(String source, ActionCallback callback) {
        invoke("AddService", args("Source", source), callback);
    }

    /** Signs the device out of the source. */
    public void sendLogout(String source, ActionCallback callback) {
        invoke("UserLogout", args("Source", source), callback);
    }

    private static Document parse(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    private static String childText(Element parent, String name) {
        NodeList l = parent.getElementsByTagName(name);
        return l.getLength() > 0 ? l.item(0).getTextContent() : null;
    }

    private static String textNS(Element parent, String localName) {
        NodeList l = parent.getElementsByTagNameNS("*", localName);
        return l.getLength() > 0 ? l.item(0).getTextContent() : null;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
