// Stand-in for a speaker on the network: answers on loopback what the app sends to a speaker. It
// answers SSDP M-SEARCH (port 1900) with its description's LOCATION and says byebye when stopped;
// serves its UPnP description and the SOAP actions of its services (PlayQueue, AVTransport,
// RenderingControl, ContentDirectory) on its UPnP port (the app's 59152), and its HTTP command
// API (httpapi.asp?command=...) on port 80, and over https on port 443 (a certificate of its own). It keeps what was set and answers it back. Its name,
// UUID, address and UPnP port come from its arguments: two run at once on two loopback addresses
// (127.0.0.1, 127.0.0.2); the speakers running in one JVM share one SSDP responder, so a search
// sent to either address (or to 127.255.255.255) is answered by each. It also announces its
// _zentalia._tcp service by mDNS (JmDNS) on its address, named by its UDN, with the TXT record
// the discovery SDK reads (uuid, apc_ip, bind_port, security, bootid, name), and withdraws it when stopped.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jmdns.JmDNS;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.jmdns.ServiceInfo;

public class Speaker {
    public static final int SSDP_PORT = 1900;
    public static final int UPNP_PORT = 59152;
    public static final int API_PORT = 80;
    public static final int API_TLS_PORT = 443;
    /** The Wi-Fi network a speaker is on from its start, and its number of preset keys. */
    public static final String NETWORK = "Home";
    public static final int PRESET_KEYS = 6;
    private static final String QUEUE = "urn:schemas-wiimu-com:service:PlayQueue:1";
    private static final String TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    private static final String RENDERING = "urn:schemas-upnp-org:service:RenderingControl:1";
    private static final String DIRECTORY = "urn:schemas-upnp-org:service:ContentDirectory:1";

    public final String name;
    public final String uuid;
    public final String address;
    public final int port;
    private final int apiPort;

    /** The device status (getStatusEx, the Status of GetControlDeviceInfo): what was set is kept here. */
    public final Map<String, Object> status = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    /** The player status (getPlayerStatus): volume, mute, loop mode, state, title. */
    public final Map<String, Object> player = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    /** The play queues by name (QueueContext); "CurrentQueue" is the one played last. */
    public final Map<String, String> queues = new ConcurrentHashMap<>();
    /** The play lists appended to the current queue (AppendTracksInQueue), in order. */
    public final List<String> appended = Collections.synchronizedList(new ArrayList<String>());
    /** The SOAP actions received, as "Service#Action", and the HTTP commands, in order. */
    public final List<String> actions = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
    /** The M-SEARCH requests received, in order. */
    public final List<String> searches = Collections.synchronizedList(new ArrayList<String>());
    public volatile String keyMapping = "";
    /**
     * The users signed in to music services, by source (the JSON that GetUserInfo answers for its
     * Source or QueueName); a source with none answers {"msg":"not login"}.
     */
    public final Map<String, String> users = new ConcurrentHashMap<>();
    /** The remote stand-in's address (its starter sets it), where the lists of a Deezer user it signs in are. */
    public volatile String remoteUrl = "";
    public volatile String mediaServerInfo = "";
    /** The state of its last join of a Wi-Fi network (wlanGetConnectState): OK (it starts on one) or FAIL. */
    public volatile String connectState = "OK";
    /** Its Alexa: the language, whether it listens hands-free, the request sound (1 on), and the
     * state of the voice service ("login" once an account is signed in). */
    public volatile String alexaLanguage = "en-US";
    public volatile int alexaHandsFree = 1;
    public volatile int alexaPrompt = 0;
    public volatile String alexaState = "login";
    /** The account link's redirect address of the Alexa profile the speaker signs in with; "" for none. */
    public volatile String alexaProfileUrl = "";
    /** The IoT account it was bound to (iotBindAccount: the account's JSON), empty before. */
    public volatile String boundAccount = "";
    /** 1: a master (plays on its own), 0: a slave of a group. */
    public volatile int multiType = 1;
    /** A master's slaves by address, and the addresses of those it masked. */
    public final Map<String, Speaker> slaves = new ConcurrentHashMap<>();
    public final Set<String> masked = Collections.synchronizedSet(new LinkedHashSet<String>());
    /** The speakers running in this JVM by address: a slave joins its master among them. */
    private static final Map<String, Speaker> RUNNING = new ConcurrentHashMap<>();

    private final Set<SocketAddress> searchers = Collections.synchronizedSet(new LinkedHashSet<SocketAddress>());
    private HttpServer upnp;
    private HttpServer api;
    private HttpsServer secureApi;
    private static SSLContext tls;
    /** The SSDP responder of the speakers running in this JVM: it answers a search for each of them. */
    private static MulticastSocket ssdp;
    private JmDNS mdns;

    /** The EQ presets it offers (EQGetList), the one loaded (EQGetBand) and whether EQ is on (EQGetStat). */
    public final List<String> eqPresets = Collections.synchronizedList(new ArrayList<>(java.util.Arrays.asList("Flat", "Rock", "Jazz")));
    public volatile String eqName = "Flat";
    public volatile boolean eqOn = true;
    /** When its sleep timer ends (setShutdown:SECONDS, -1 for none), in ms of the clock; 0: no timer. */
    public volatile long shutdownAt = 0;
    /** Its firmware update: -1 none running, else the percentage done (getMvRemoteUpdateStart starts it,
     * each getMvRemoteUpdateStatus advances it by updateStep; at 100 it runs NewVer). */
    public volatile int updateProgress = -1;
    public volatile int updateStep = 25;
    /** Its silent upgrade window ("start-end", setMvRemoteSilenceUpdateTime); empty: off. */
    public volatile String silenceUpdateTime = "";

    /** Its MCU, which the EQ page reaches over the pass-through port its status names (uart_pass_port,
     * a free port taken at start): the levels by control (1 treble, 2 bass, 3 3D, 4 bass boost; 0 is
     * off) and the preset's value. */
    public final Map<Integer, Integer> mcuLevels = new ConcurrentHashMap<>();
    public volatile int mcuPreset = 2;
    /** The audio settings: Aux out level (setOutputVoltage), output (AUX or SPDIF), SPDIF's "hz:bits:0". */
    public volatile String outputVoltage = "1";
    public volatile String audioOutput = "AUX";
    public volatile String spdifOutMaxCap = "96000:24:0";
    private java.net.ServerSocket uart;

    public Speaker(String name, String uuid, String address, int port) {
        this(name, uuid, address, port, API_PORT);
    }

    public Speaker(String name, String uuid, String address, int port, int apiPort) {
        this.name = name;
        this.uuid = uuid;
        this.address = address;
        this.port = port;
        this.apiPort = apiPort;
        status.put("uuid", uuid.replace("-", "").toUpperCase());
        status.put("upnp_uuid", "uuid:" + uuid);
        status.put("DeviceName", name);
        status.put("GroupName", name);
        status.put("ssid", name);
        status.put("project", "AudioCast_Pro");
        status.put("hardware", "A31");
        status.put("firmware", "4.6.415145");
        status.put("release", "20240101");
        status.put("build", "release");
        status.put("mac", "00:22:6C:" + macTail(uuid));
        status.put("upnp_version", "1005");
        status.put("security", "http");
        status.put("security_version", "2.0");
        status.put("language", "en_us");
        status.put("netstat", 2);
        status.put("group", 0);
        status.put("master_uuid", "");
        status.put("internet", 1);
        status.put("WifiChannel", "6");
        // Its own access point is open: no key to report.
        status.put("psk", "");
        status.put("apcli0", address);
        status.put("eth2", "0.0.0.0");
        // Its inputs: line-in and Bluetooth (plm_support bits 1 and 2, which count while
        // capability bit 19 is set).
        status.put("capability", "0x80000");
        status.put("plm_support", "0x6");
        player.put("type", "0");
        player.put("status", "stop");
        player.put("vol", "30");
        player.put("mute", "0");
        player.put("loop", "0");
        player.put("Title", "");
        player.put("uri", "");
        player.put("medium", "NONE");
        player.put("source", "");
        // The volume limit, its hotspot (shown, open) and the streaming services
        // (bits by source key: TuneIn, iHeartRadio, Tidal, Spotify, Napster, Qobuz, Deezer) and
        // inputs (line-in, Bluetooth) it offers.
        status.put("max_volume", 100);
        status.put("SSIDStrategy", "0");
        status.put("securemode", "0");
        status.put("streams", "0x18C70000");
        status.put("streamAll", "0x18C70000");
        status.put("plm_support", "0x6");
        // The network it is on (its name in hex, as a speaker reports it) and its signal there,
        // and its preset keys, empty until a key mapping fills them.
        status.put("essid", hex(NETWORK));
        status.put("rssi", "-50");
        status.put("preset_key", PRESET_KEYS);
        keyMapping = emptyKeys(PRESET_KEYS);
        mcuLevels.put(1, 6);
        mcuLevels.put(2, 6);
        mcuLevels.put(3, 0);
        mcuLevels.put(4, 7);
    }

    /** TLS with a key and certificate made once by the JDK's keytool, as a speaker has its own. */
    private static synchronized SSLContext tls() throws IOException {
        if (tls == null) {
            char[] pass = "speaker".toCharArray();
            File store = File.createTempFile("speaker", ".p12");
            store.delete();
            try {
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "speaker", "-alias", "speaker",
                        "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=speaker", "-validity", "30").inheritIO().start();
                keytool.waitFor();
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(store)) {
                    keys.load(in, pass);
                }
                KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                managers.init(keys, pass);
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(managers.getKeyManagers(), null, null);
                tls = context;
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            } finally {
                store.delete();
            }
        }
        return tls;
    }

    /** The text's UTF-8 bytes in hex, as a speaker names networks. */
    private static String hex(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** A key list (GetKeyMapping) of that many keys, each with nothing on it. */
    private static String emptyKeys(int count) {
        StringBuilder keys = new StringBuilder("<KeyList><KeyNum>").append(count).append("</KeyNum>");
        for (int i = 1; i <= count; i++) {
            keys.append("<Key").append(i).append("><Name></Name><Url></Url><Source></Source><PicUrl></PicUrl><Metadata></Metadata></Key").append(i).append('>');
        }
        return keys.append("</KeyList>").toString();
    }

    private static String macTail(String uuid) {
        String hex = String.format("%06X", uuid.hashCode() & 0xFFFFFF);
        return hex.substring(0, 2) + ":" + hex.substring(2, 4) + ":" + hex.substring(4, 6);
    }

    public String location() {
        return "http://" + address + ":" + port + "/description.xml";
    }

    public Speaker start() throws IOException {
        InetAddress host = InetAddress.getByName(address);
        upnp = HttpServer.create(new InetSocketAddress(host, port), 0);
        upnp.createContext("/description.xml", exchange -> {
            read(exchange);
            send(exchange, 200, "text/xml; charset=\"utf-8\"", description());
        });
        upnp.createContext("/upnp/control/", this::soap);
        upnp.start();
        api = HttpServer.create(new InetSocketAddress(host, apiPort), 0);
        api.createContext("/httpapi.asp", this::command);
        api.start();
        uart = new java.net.ServerSocket(0, 0, host);
        status.put("uart_pass_port", uart.getLocalPort());
        Thread mcu = new Thread(this::serveUart, "speaker-uart-" + name);
        mcu.setDaemon(true);
        mcu.start();
        // The https command API comes with the default ports only (both need root).
        if (apiPort == API_PORT) {
            secureApi = HttpsServer.create(new InetSocketAddress(host, API_TLS_PORT), 0);
            secureApi.setHttpsConfigurator(new HttpsConfigurator(tls()));
            secureApi.createContext("/httpapi.asp", this::command);
            secureApi.start();
        }
        Map<String, String> txt = new LinkedHashMap<>();
        txt.put("uuid", uuid);
        txt.put("apc_ip", address);
        txt.put("bind_port", String.valueOf(port));
        txt.put("security", status.get("security") + "/" + status.get("security_version"));
        txt.put("bootid", String.valueOf(System.currentTimeMillis() / 1000));
        txt.put("name", name);
        try {
            mdns = JmDNS.create(host, "speaker-" + name);
            mdns.registerService(ServiceInfo.create("_zentalia._tcp.local.", "uuid:" + uuid, port, 0, 0, txt));
        } catch (java.net.SocketException e) {
            // No multicast route from this address (a network namespace with loopback only, an
            // address other than 127.0.0.1): it is found by SSDP only.
            mdns = null;
        }
        synchronized (RUNNING) {
            if (ssdp == null) {
                final MulticastSocket socket = new MulticastSocket(SSDP_PORT);
                Thread listener = new Thread(() -> answerSearches(socket), "speaker-ssdp");
                listener.setDaemon(true);
                listener.start();
                ssdp = socket;
            }
            RUNNING.put(address, this);
        }
        return this;
    }

    /** A NOTIFY (nts ssdp:byebye or ssdp:alive) to each control point that searched it. */
    private void notifySearchers(String nts) {
        String notify = "NOTIFY * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nNT: upnp:rootdevice\r\nNTS: " + nts + "\r\n"
                + ("ssdp:alive".equals(nts) ? "LOCATION: " + location() + "\r\nSERVER: Linux " + status.get("security") + "\r\n" : "")
                + "USN: uuid:" + uuid + "::upnp:rootdevice\r\n\r\n";
        byte[] data = notify.getBytes(StandardCharsets.UTF_8);
        List<SocketAddress> to;
        synchronized (searchers) {
            to = new ArrayList<>(searchers);
        }
        MulticastSocket socket = ssdp;
        if (socket == null) {
            // The responder is closed: no speaker of this JVM answers any more.
            return;
        }
        for (SocketAddress searcher : to) {
            try {
                socket.send(new DatagramPacket(data, data.length, searcher));
            } catch (IOException e) {
                // The control point is gone already.
            }
        }
    }

    /**
     * A speaker that joins or leaves a group links its network again: it leaves (byebye) and
     * announces itself anew (alive), so the control points read its status again.
     */
    private void relink() {
        notifySearchers("ssdp:byebye");
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        notifySearchers("ssdp:alive");
    }

    /** Says byebye to each control point that searched it, then stops answering. */
    public void stop() {
        RUNNING.remove(address, this);
        notifySearchers("ssdp:byebye");
        synchronized (RUNNING) {
            if (RUNNING.isEmpty() && ssdp != null) {
                ssdp.close();
                ssdp = null;
            }
        }
        try {
            if (mdns != null) {
                mdns.close();
            }
        } catch (IOException e) {
            // Closed already.
        }
        try {
            uart.close();
        } catch (IOException e) {
            // Closed already.
        }
        upnp.stop(0);
        api.stop(0);
        if (secureApi != null) {
            secureApi.stop(0);
        }
    }

    /** Each search, sent to one speaker's address or to all, is answered by every running speaker. */
    private static void answerSearches(MulticastSocket socket) {
        byte[] buf = new byte[2048];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                return;
            }
            String request = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
            if (!request.startsWith("M-SEARCH")) {
                continue;
            }
            for (Speaker speaker : RUNNING.values()) {
                speaker.answer(socket, request, packet.getSocketAddress());
            }
        }
    }

    private void answer(MulticastSocket socket, String request, SocketAddress searcher) {
        searches.add(request);
        String st = header(request, "ST");
        if (st == null) {
            st = "ssdp:all";
        }
        StringBuilder reply = new StringBuilder("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\n")
                .append("LOCATION: ").append(location()).append("\r\n")
                .append("SERVER: Linux ").append(status.get("security")).append("\r\n")
                .append("ST: ").append(st.equals("ssdp:all") ? "upnp:rootdevice" : st).append("\r\n")
                .append("USN: uuid:").append(uuid).append("::upnp:rootdevice\r\n");
        if (st.equals("ssdp:wiimudevice")) {
            reply.append("MAC: ").append(status.get("mac")).append("\r\n");
        }
        byte[] data = reply.append("\r\n").toString().getBytes(StandardCharsets.UTF_8);
        searchers.add(searcher);
        try {
            socket.send(new DatagramPacket(data, data.length, searcher));
        } catch (IOException e) {
            // The searcher closed its socket.
        }
    }

    private static String header(String message, String name) {
        for (String line : message.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    private String description() {
        return "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><specVersion><major>1</major><minor>0</minor></specVersion>"
                + "<device><deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"
                + "<friendlyName>" + escape(String.valueOf(status.get("DeviceName"))) + "</friendlyName>"
                + "<manufacturer>Stand-in</manufacturer><modelName>" + status.get("project") + "</modelName>"
                + "<UDN>uuid:" + uuid + "</UDN><serviceList>"
                + service(TRANSPORT, "rendertransport1") + service(RENDERING, "rendercontrol1")
                + service(QUEUE, "PlayQueue1") + service(DIRECTORY, "ContentDirectory1")
                + "</serviceList></device></root>";
    }

    private static String service(String type, String path) {
        return "<service><serviceType>" + type + "</serviceType><controlURL>/upnp/control/" + path + "</controlURL>"
                + "<eventSubURL>/upnp/event/" + path + "</eventSubURL></service>";
    }

    /** The queue with the tracks of another play list added after its own. */
    static String appendTracks(String queue, String more) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?s)<Track(\\d+)>(.*?)</Track\\1>").matcher(more);
        int count = queue.split("<Track\\d+>", -1).length - 1;
        StringBuilder tracks = new StringBuilder();
        while (m.find()) {
            count++;
            tracks.append("<Track").append(count).append('>').append(m.group(2)).append("</Track").append(count).append('>');
        }
        int end = queue.lastIndexOf("</Tracks>");
        if (end < 0) {
            return queue;
        }
        return queue.substring(0, end) + tracks + queue.substring(end);
    }

    /** The queue without its tracks start..end (one-based), the others numbered again from 1. */
    static String removeTracks(String context, int start, int end) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?s)<Track(\\d+)>(.*?)</Track\\1>").matcher(context);
        StringBuilder tracks = new StringBuilder();
        int kept = 0;
        int from = -1;
        int to = -1;
        while (m.find()) {
            if (from < 0) {
                from = m.start();
            }
            to = m.end();
            int index = Integer.parseInt(m.group(1));
            if (index < start || index > end) {
                kept++;
                tracks.append("<Track").append(kept).append('>').append(m.group(2)).append("</Track").append(kept).append('>');
            }
        }
        if (from < 0) {
            return context;
        }
        return context.substring(0, from) + tracks + context.substring(to);
    }

    /** One SOAP action: its output arguments, or a UPnP fault for an unknown one or a missing queue. */
    private void soap(HttpExchange exchange) throws IOException {
        String request = read(exchange);
        String soapAction = exchange.getRequestHeaders().getFirst("SOAPACTION");
        if (soapAction == null || !soapAction.contains("#")) {
            fault(exchange, 401, "Invalid Action");
            return;
        }
        soapAction = soapAction.replace("\"", "");
        String serviceType = soapAction.substring(0, soapAction.indexOf('#'));
        String action = soapAction.substring(soapAction.indexOf('#') + 1);
        actions.add(serviceType.replaceAll(".*:service:(\\w+):\\d+", "$1") + "#" + action);
        Map<String, String> out = new LinkedHashMap<>();
        switch (action) {
            case "GetControlDeviceInfo":
                out.put("MultiType", String.valueOf(multiType));
                out.put("SlaveMask", "0");
                out.put("Status", statusJson());
                out.put("SlaveList", multiroom("getSlaveList"));
                break;
            case "GetStreamServicesCapability":
                out.put("StreamCapability", "{\"version\":\"1.0\",\"services\":[]}");
                break;
            case "SetVolume":
                player.put("vol", arg(request, "DesiredVolume"));
                break;
            case "GetVolume":
                out.put("CurrentVolume", String.valueOf(player.get("vol")));
                break;
            case "SetMute":
                player.put("mute", "1".equals(arg(request, "DesiredMute")) || "true".equals(arg(request, "DesiredMute")) ? "1" : "0");
                break;
            case "GetMute":
                out.put("CurrentMute", String.valueOf(player.get("mute")));
                break;
            case "Play":
                player.put("status", "play");
                break;
            case "Pause":
                player.put("status", "pause");
                break;
            case "Stop":
                player.put("status", "stop");
                break;
            case "SetAVTransportURI":
                player.put("uri", arg(request, "CurrentURI"));
                break;
            case "GetInfoEx":
            case "GetTransportInfo":
                out.put("CurrentTransportState", transportState());
                out.put("CurrentVolume", String.valueOf(player.get("vol")));
                out.put("LoopMode", String.valueOf(player.get("loop")));
                out.put("TrackURI", String.valueOf(player.get("uri")));
                out.put("PlayMedium", String.valueOf(player.get("medium")));
                out.put("TrackSource", String.valueOf(player.get("source")));
                out.put("TrackMetaData", String.valueOf(player.getOrDefault("meta", "")));
                break;
            case "CreateQueue":
            case "ReplaceQueue": {
                String context = arg(request, "QueueContext");
                // The ListName is XML text: its entities stand for the name's characters.
                String list = context.replaceAll("(?s).*<ListName>(.*?)</ListName>.*", "$1")
                        .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
                if (!context.contains("<ListName>") || list.isEmpty()) {
                    fault(exchange, 402, "Invalid Args");
                    return;
                }
                context = readList(context);
                queues.put(list, context);
                queues.put("CurrentQueue", context);
                if (list.equals("Douban")) {
                    queues.put("TotalQueue", doubanStations(context));
                }
                break;
            }
            case "AppendTracksInQueue": {
                String context = arg(request, "QueueContext");
                appended.add(context);
                String list = context.replaceAll("(?s).*<ListName>(.*?)</ListName>.*", "$1");
                String queue = queues.get(list);
                if (queue != null) {
                    String joined = appendTracks(queue, context);
                    queues.put(list, joined);
                    if (queue.equals(queues.get("CurrentQueue"))) {
                        queues.put("CurrentQueue", joined);
                    }
                }
                break;
            }
            case "AppendTracksInQueueEx":
                appended.add(arg(request, "QueueContext"));
                break;
            case "DeleteQueue":
                queues.remove(arg(request, "QueueName"));
                break;
            case "BrowseQueue":
            case "BrowseQueueEx": {
                String context = queues.get(arg(request, "QueueName"));
                if (context == null) {
                    fault(exchange, 402, "Invalid Args");
                    return;
                }
                out.put("QueueContext", context);
                break;
            }
            case "RemoveTracksInQueue": {
                String name = arg(request, "QueueName");
                String context = queues.get(name);
                if (context == null) {
                    fault(exchange, 402, "Invalid Args");
                    return;
                }
                String kept = removeTracks(context, Integer.parseInt(arg(request, "RangStart")), Integer.parseInt(arg(request, "RangEnd")));
                for (Map.Entry<String, String> queue : queues.entrySet()) {
                    if (queue.getValue().equals(context)) {
                        queue.setValue(kept);
                    }
                }
                break;
            }
            case "PlayQueueWithIndex":
                if (!playQueue(arg(request, "QueueName"), arg(request, "Index"))) {
                    fault(exchange, 402, "Invalid Args");
                    return;
                }
                break;
            case "GetQueueIndex":
                out.put("CurrentIndex", String.valueOf(player.containsKey("plicurr") ? player.get("plicurr") : "0"));
                break;
            case "SetQueueLoopMode":
                player.put("loop", arg(request, "LoopMode"));
                break;
            case "SetKeyMapping":
                keyMapping = arg(request, "QueueContext");
                break;
            case "GetKeyMapping":
                out.put("QueueContext", keyMapping);
                break;
            case "SetMediaServerInfo":
                mediaServerInfo = arg(request, "MediaServerInfo");
                break;
            case "SetSpotifyPreset":
            case "SetQueuePolicy":
            case "AddService":
                break;
            case "UserLoginTask":
                // TIDAL's sign-in hands the code the sign-in page gave (Token); a user name alone (no
                // source, no token) signs that user out, as Prime's sign-out asks.
                if ("Tidal".equals(arg(request, "Source"))) {
                    out.put("Result", tidalSignIn(arg(request, "Token")));
                } else if (arg(request, "Source").isEmpty() && arg(request, "Token").isEmpty()) {
                    users.remove(arg(request, "UserName"));
                    out.put("Result", "OK");
                } else if ("Rhapsody".equals(arg(request, "Source")) || "Deezer".equals(arg(request, "Source"))) {
                    if (!signIn(arg(request, "Source"), arg(request, "UserName"), arg(request, "Password"))) {
                        fault(exchange, 401, "Invalid password");
                        return;
                    }
                    out.put("Result", "OK");
                }
                break;
            case "UserLogout":
                users.remove(arg(request, "Source"));
                // No one is signed in to it now, as GetUserInfo answers then.
                out.put("Result", "{\"msg\":\"not login\"}");
                System.out.println(name + " signed out of " + arg(request, "Source"));
                break;
            case "GetUserInfo": {
                String source = arg(request, "Source");
                String key = source == null || source.isEmpty() ? arg(request, "QueueName") : source;
                // Prime asks by UserName (the source's name) alone.
                String user = users.get(key.isEmpty() ? arg(request, "UserName") : key);
                out.put("Result", user != null ? user : "Tidal".equals(key) ? tidalNotLogin() : "{\"msg\":\"not login\"}");
                break;
            }
            case "GetQuality":
                out.put("Result", "{}");
                break;
            default:
                fault(exchange, 401, "Invalid Action");
                return;
        }
        StringBuilder body = new StringBuilder("<u:").append(action).append("Response xmlns:u=\"").append(serviceType).append("\">");
        for (Map.Entry<String, String> e : out.entrySet()) {
            body.append('<').append(e.getKey()).append('>').append(escape(e.getValue())).append("</").append(e.getKey()).append('>');
        }
        envelope(exchange, 200, body.append("</u:").append(action).append("Response>").toString());
    }

    /** Plays the named queue from that index (one-based); false when it has no such queue. */
    private boolean playQueue(String queueName, String index) {
        String context = queues.get(queueName);
        if (context == null) {
            return false;
        }
        queues.put("CurrentQueue", context);
        player.put("plicurr", index);
        player.put("status", "play");
        player.put("medium", "SONGLIST-NETWORK");
        player.put("source", context.replaceAll("(?s).*<SourceName>(.*?)</SourceName>.*", "$1"));
        System.out.println(name + " plays the queue " + queueName + " from " + index);
        // The track it plays: its address and metadata answer GetInfoEx.
        Matcher track = Pattern.compile("(?s)<Track" + Math.max(1, Integer.parseInt(index)) + ">(.*?)</Track").matcher(context);
        if (track.find()) {
            player.put("uri", arg(track.group(1), "URL"));
            player.put("meta", arg(track.group(1), "Metadata"));
        }
        return true;
    }

    /**
     * A Napster (Rhapsody) or Deezer sign-in with a password: an account that the services' data
     * lists (napsterMembers, deezerUsers of data/remote.json) needs its own password; the user is
     * kept as the source's, as GetUserInfo answers it (a Deezer user's lists at the remote stand-in).
     */
    private boolean signIn(String source, String userName, String password) {
        JsonObject accounts;
        try (java.io.Reader in = new java.io.InputStreamReader(Speaker.class.getResourceAsStream("data/remote.json"), StandardCharsets.UTF_8)) {
            accounts = com.google.gson.JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("Rhapsody".equals(source) ? "napsterMembers" : "deezerUsers");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (accounts.has(userName) && !password.equals(accounts.getAsJsonObject(userName).get("password").getAsString())) {
            return false;
        }
        JsonObject user = new JsonObject();
        user.addProperty("msg", "Auto_Define");
        if ("Rhapsody".equals(source)) {
            user.addProperty("username", userName);
        } else {
            user.addProperty("user_name", userName);
            user.addProperty("list_url", remoteUrl + "/deezer/list");
        }
        users.put(source, user.toString());
        System.out.println(name + " signed in to " + source + " as " + userName);
        return true;
    }

    /**
     * TIDAL with no one signed in: the speaker's client id (encrypted as its TIDAL answers are)
     * and the address the sign-in page sends its code to.
     */
    private String tidalNotLogin() {
        JsonObject answer = new JsonObject();
        answer.addProperty("msg", "not login");
        answer.addProperty("clientId", encrypt("client-" + uuid.substring(0, 8)));
        answer.addProperty("redirectURI", "http://" + address + "/tidal/redirect");
        return answer.toString();
    }

    /**
     * TIDAL's sign-in with a code: the service's user of that code (an id and a token made from
     * it, the token encrypted with the speaker's uuid) is kept as the signed-in user and answered.
     */
    private String tidalSignIn(String code) {
        JsonObject user = new JsonObject();
        int id = 1000 + Math.abs(code.hashCode() % 9000);
        user.addProperty("userId", id);
        user.addProperty("username", "listener" + id);
        user.addProperty("countryCode", "US");
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", encrypt("tok-" + Integer.toHexString(code.hashCode())));
        answer.addProperty("refresh_token", "refresh-" + id);
        answer.addProperty("expires_in", 3600);
        answer.add("user", user);
        users.put("Tidal", answer.toString());
        System.out.println(name + " signed in to Tidal as listener" + id);
        return answer.toString();
    }

    /** AES/CBC with the first 16 characters of its status uuid as key, zero-padded, in Base64 (as the app decrypts). */
    private String encrypt(String text) {
        try {
            byte[] clear = text.getBytes(StandardCharsets.UTF_8);
            byte[] padded = java.util.Arrays.copyOf(clear, (clear.length + 15) / 16 * 16);
            // The vector's bytes are the digits 0102030405060708, each as its value.
            byte[] iv = new byte[16];
            for (int i = 0; i < iv.length; i++) {
                iv[i] = (byte) ("0102030405060708".charAt(i) - '0');
            }
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(String.valueOf(status.get("uuid")).substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                    new javax.crypto.spec.IvParameterSpec(iv));
            return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(padded));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A Deezer or Qobuz list handed by its address (SearchUrl) with no tracks: the speaker reads the
     * list there (its tracks.items: name or title, performer or artist, album, streamUrl) into the
     * queue's tracks; a list it cannot read stays as handed.
     */
    private static String readList(String context) {
        String source = arg(context, "SourceName");
        String url = arg(context, "SearchUrl");
        if (!(source.equals("Deezer") || source.equals("Qobuz")) || !url.startsWith("http") || context.matches("(?s).*<Track\\d+>.*")) {
            return context;
        }
        JsonArray items;
        try (InputStream in = new java.net.URL(url).openStream()) {
            items = com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("tracks").getAsJsonArray("items");
        } catch (IOException | RuntimeException e) {
            return context;
        }
        StringBuilder tracks = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            JsonObject track = items.get(i).getAsJsonObject();
            JsonObject artist = track.has("performer") ? track.getAsJsonObject("performer") : track.getAsJsonObject("artist");
            JsonObject album = track.getAsJsonObject("album");
            String didl = "<DIDL-Lite xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" "
                    + "xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\"><item id=\"" + text(track, "id") + "\">"
                    + "<dc:title>" + escape(text(track, track.has("title") ? "title" : "name")) + "</dc:title>"
                    + "<upnp:artist>" + escape(text(artist, "name")) + "</upnp:artist>"
                    + "<upnp:album>" + escape(text(album, album != null && album.has("title") ? "title" : "name")) + "</upnp:album>"
                    + "</item></DIDL-Lite>";
            tracks.append("<Track").append(i + 1).append("><URL>").append(escape(text(track, "streamUrl"))).append("</URL><Metadata>")
                    .append(escape(didl)).append("</Metadata><Id>").append(escape(text(track, "id"))).append("</Id><Source>")
                    .append(source).append("</Source></Track").append(i + 1).append('>');
        }
        return context.replaceFirst("<TrackNumber>\\d*</TrackNumber>", "<TrackNumber>" + items.size() + "</TrackNumber>")
                .replaceFirst("<Tracks>\\s*</Tracks>", java.util.regex.Matcher.quoteReplacement("<Tracks>" + tracks + "</Tracks>"));
    }

    /** A member's text, "" when it or the object is missing. */
    private static String text(JsonObject o, String name) {
        return o == null || !o.has(name) || o.get(name).isJsonNull() ? "" : o.get(name).getAsString();
    }

    /** The Douban FM stations a speaker makes for a user: group, station id, name. */
    private static final String[][] DOUBAN_STATIONS = {{"Language", "1", "Chinese"}, {"Language", "2", "English"},
            {"Genre", "7", "Rock"}, {"Genre", "13", "Jazz"}, {"Mood", "61", "Calm"}};

    /**
     * The total queue after a Douban list was created: the Douban list, its MarkSearch the number
     * of stations made (-1 for a list without user, which gets none), and each station as a list
     * of its own, at most StationLimit of them.
     */
    private static String doubanStations(String context) {
        String user = context.replaceAll("(?s).*<Login_username>(.*?)</Login_username>.*", "$1");
        int limit = Integer.parseInt(context.replaceAll("(?s).*<StationLimit>(\\d+)</StationLimit>.*", "$1"));
        int made = user.isEmpty() || !context.contains("<Login_username>") ? 0 : Math.min(limit, DOUBAN_STATIONS.length);
        StringBuilder total = new StringBuilder("<TotalQueue><PlayList><ListName>Douban</ListName><ListInfo><MarkSearch>")
                .append(made == 0 ? -1 : made).append("</MarkSearch></ListInfo></PlayList>");
        for (int i = 0; i < made; i++) {
            total.append("<PlayList><ListName>").append(DOUBAN_STATIONS[i][2]).append("</ListName><ListInfo><SourceName>Douban</SourceName><Group_name>")
                    .append(DOUBAN_STATIONS[i][0]).append("</Group_name><StationID>").append(DOUBAN_STATIONS[i][1])
                    .append("</StationID><TrackNumber>").append(limit).append("</TrackNumber><PicUrl></PicUrl></ListInfo></PlayList>");
        }
        return total.append("</TotalQueue>").toString();
    }

    private String transportState() {
        Object state = player.get("status");
        return "play".equals(state) ? "PLAYING" : "pause".equals(state) ? "PAUSED_PLAYBACK" : "STOPPED";
    }

    /**
     * One command of the HTTP API: getStatusEx/getDeviceInfo/getStatus answer the device status,
     * getPlayerStatus the player's; set commands keep their value; anything else answers "OK".
     */
    private void command(HttpExchange exchange) throws IOException {
        read(exchange);
        String query = exchange.getRequestURI().getRawQuery();
        String command = query == null || !query.startsWith("command=") ? "" : URLDecoder.decode(query.substring(8), "UTF-8");
        commands.add(command);
        String[] parts = command.split(":", 2);
        String value = parts.length > 1 ? parts[1] : "";
        String answer = "OK";
        switch (parts[0]) {
            case "getStatusEx":
            case "getStatus":
            case "getDeviceInfo":
                answer = statusJson();
                break;
            case "MCUKeyShortClick": {
                // Preset key N plays the queue named on key N of its key mapping, from its first track.
                Matcher key = Pattern.compile("(?s)<Key" + value + ">(.*?)</Key" + value + ">").matcher(keyMapping);
                if (key.find()) {
                    playQueue(arg(key.group(1), "Name"), "1");
                }
                break;
            }
            case "tidallogin":
                answer = tidalSignIn(value.substring(value.indexOf('=') + 1));
                break;
            case "getPlayerStatus":
            case "getPlayerStatusEx":
                synchronized (player) {
                    answer = json(player);
                }
                break;
            case "EQGetList":
                answer = new com.google.gson.Gson().toJson(eqPresets);
                break;
            case "EQGetStat":
                answer = "{\"EQStat\":\"" + (eqOn ? "On" : "Off") + "\"}";
                break;
            case "EQGetBand":
                answer = "{\"Name\":\"" + (eqOn ? eqName : "") + "\"}";
                break;
            case "EQLoad":
                if (!eqPresets.contains(value)) {
                    answer = "{\"status\":\"Failed\"}";
                    break;
                }
                eqName = value;
                eqOn = true;
                answer = "{\"status\":\"OK\"}";
                break;
            case "EQOff":
                eqOn = false;
                answer = "{\"status\":\"OK\"}";
                break;
            case "setShutdown": {
                int seconds = Integer.parseInt(value);
                shutdownAt = seconds > 0 ? System.currentTimeMillis() + seconds * 1000L : 0;
                break;
            }
            case "getShutdown":
                answer = String.valueOf(Math.max(0, (shutdownAt - System.currentTimeMillis()) / 1000));
                break;
            case "getMvRemoteUpdateStart":
                updateProgress = 0;
                break;
            case "getMvRemoteUpdateStatus":
                if (updateProgress >= 0 && updateProgress < 100) {
                    updateProgress = Math.min(100, updateProgress + updateStep);
                    if (updateProgress == 100) {
                        status.put("firmware", status.get("NewVer"));
                        status.put("VersionUpdate", "0");
                    }
                }
                answer = String.valueOf(Math.max(updateProgress, 0));
                break;
            case "setDeviceName":
                status.put("DeviceName", value);
                break;
            case "setGroupName":
                status.put("GroupName", value);
                break;
            case "setSSID":
                status.put("ssid", value);
                break;
            case "setLanguage":
                status.put("language", value);
                break;
            case "setNetwork": {
                // enabled:key of its own access point: 1 with a key secures it, 0 opens it.
                String[] network = value.split(":", 2);
                boolean secured = "1".equals(network[0]);
                status.put("securemode", secured ? "1" : "0");
                status.put("psk", secured && network.length > 1 ? network[1] : "");
                break;
            }
            case "PromptEnable":
            case "PromptDisable":
                status.put("prompt_status", "PromptEnable".equals(parts[0]) ? 1 : 0);
                break;
            case "setVolumeControl":
                // 1 fixed, 0 variable line out level.
                status.put("volum_control", Integer.parseInt(value));
                break;
            case "setHomeNetwerks": {
                // light_power:ON, fan_power:OFF, ... of the home network light and fan it drives.
                String[] power = value.split(":", 2);
                status.put(power[0], power.length > 1 ? power[1] : "");
                break;
            }
            case "setHideSSID":
                status.put("hideSSID", value);
                break;
            case "setMvRemoteSilenceUpdateTime":
                // Its silent upgrade window, "start-end"; empty turns it off.
                silenceUpdateTime = value;
                break;
            case "getMvRemoteSilenceUpdateTime":
                answer = silenceUpdateTime;
                break;
            case "timeSync":
                // The clock set by the app: yyyyMMddHHmmss, answered back in the status.
                status.put("time", value);
                break;
            case "setPlayerCmd":
                player(value);
                break;
            case "setPrimeToken":
            case "setTuneinToken": {
                // username=U:token=T:refreshToken=R:expires_in=E, kept as the Prime (or TuneIn) user
                // GetUserInfo answers.
                Map<String, String> fields = new LinkedHashMap<>();
                for (String field : value.split(":")) {
                    String[] pair = field.split("=", 2);
                    fields.put(pair[0], pair.length > 1 ? pair[1] : "");
                }
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("username", fields.get("username"));
                user.put("token", fields.get("token"));
                user.put("refresh_token", fields.get("refreshToken"));
                user.put("expires_in", fields.get("expires_in"));
                users.put(parts[0].equals("setPrimeToken") ? "Prime" : "TuneIn", json(user));
                break;
            }
            case "wlanConnectApEx":
            case "wlanConnectApExAES": {
                // ssid=HEX:ch=N:auth=A:encry=E:pwd=HEX:chext=N; the network it joins is its essid.
                Map<String, String> fields = new LinkedHashMap<>();
                for (String field : value.split(":")) {
                    int eq = field.indexOf('=');
                    if (eq > 0) {
                        fields.put(field.substring(0, eq), field.substring(eq + 1));
                    }
                }
                if (!fields.containsKey("ssid") || ("OPEN".equals(fields.get("auth")) != fields.getOrDefault("pwd", "").isEmpty())) {
                    connectState = "FAIL";
                    answer = "FAIL";
                    break;
                }
                status.put("essid", fields.get("ssid").toLowerCase());
                status.put("securemode", "OPEN".equals(fields.get("auth")) ? "0" : "1");
                connectState = "OK";
                break;
            }
            case "wlanConnectHideApEx":
                status.put("essid", value.split(":")[0]);
                connectState = "OK";
                break;
            case "wlanGetConnectState":
                answer = connectState;
                break;
            case "getNetwork": {
                // Its own network: open unless joined with a key, its access point on.
                JsonObject network = new JsonObject();
                network.addProperty("ssid", String.valueOf(status.get("ssid")));
                network.addProperty("secureMode", String.valueOf(status.getOrDefault("securemode", "0")));
                network.addProperty("pwd", "");
                network.addProperty("softap_enable", "1");
                answer = network.toString();
                break;
            }
            case "ConnectMasterAp":
                answer = connectMasterAp(value);
                break;
            case "multiroom":
                answer = multiroom(value);
                break;
            case "alexaGetLanguage":
                answer = alexaLanguage;
                break;
            case "alexaSetLanguage":
                alexaLanguage = value;
                break;
            case "alexaGetSound":
                answer = "{\"hands_free\":" + alexaHandsFree + ",\"have_prompt\":" + alexaPrompt + "}";
                break;
            case "alexaSetPrompt":
                alexaPrompt = Integer.parseInt(value);
                break;
            case "getVoiceServiceStatus":
                answer = "ALEXA".equals(value) ? "{\"state\":\"" + alexaState + "\"}" : "unknown command";
                break;
            case "alexaGetProfile":
                answer = alexaProfileUrl.isEmpty() ? "{}" : "{\"url\":\"" + alexaProfileUrl + "\"}";
                break;
            case "alexaLogout":
                alexaState = "not login";
                break;
            case "iotBindAccount":
                boundAccount = value;
                break;
            case "setMaxVolume":
                status.put("max_volume", Integer.parseInt(value));
                break;
            case "getOutputVoltage":
                answer = outputVoltage;
                break;
            case "setOutputVoltage":
                outputVoltage = value;
                break;
            case "getAudioOutputHardwareMode":
                answer = audioOutput;
                break;
            case "GNOTIFY=KeyEvent":
                if (value.equals("AUX") || value.equals("SPDIF")) {
                    audioOutput = value;
                }
                break;
            case "getSpdifOutMaxCap":
                answer = spdifOutMaxCap;
                break;
            case "setSpdifOutMaxCap":
                spdifOutMaxCap = value;
                break;
            case "":
                answer = "unknown command";
                break;
            default:
                break;
        }
        send(exchange, 200, "text/plain; charset=utf-8", answer);
    }

    /** Each connection to the pass-through port: commands end in '&', each answer is a line. */
    private void serveUart() {
        while (!uart.isClosed()) {
            final java.net.Socket client;
            try {
                client = uart.accept();
            } catch (IOException e) {
                return;
            }
            Thread reader = new Thread(() -> {
                try (java.net.Socket s = client) {
                    InputStream in = s.getInputStream();
                    StringBuilder cmd = new StringBuilder();
                    for (int c; (c = in.read()) >= 0; ) {
                        if (c != '&') {
                            cmd.append((char) c);
                            continue;
                        }
                        s.getOutputStream().write(mcu(cmd.toString().trim()).getBytes(StandardCharsets.UTF_8));
                        cmd.setLength(0);
                    }
                } catch (IOException e) {
                    // The app closed it.
                }
            }, "speaker-uart-" + name);
            reader.setDaemon(true);
            reader.start();
        }
    }

    /**
     * One MCU command: MCU+PAS+GET answers each level (MCU+PAS+NXX, N the control), MCU+PAS+SGET the
     * preset (MCU+PAS+SXX), MCU+PAS+SC selects preset code C (A is 10), MCU+PAS+NXX sets a level,
     * MCU+EQS+GET and MCU+EQS+I ask for and select the preset by index.
     */
    private String mcu(String cmd) {
        commands.add(cmd);
        StringBuilder reply = new StringBuilder();
        try {
            if (cmd.equals("MCU+PAS+GET")) {
                for (Map.Entry<Integer, Integer> level : mcuLevels.entrySet()) {
                    reply.append("MCU+PAS+").append(level.getKey() * 100 + level.getValue()).append("&\n");
                }
            } else if (cmd.startsWith("MCU+EQS+")) {
                if (!cmd.endsWith("GET")) {
                    mcuPreset = Integer.parseInt(cmd.substring(8));
                }
                reply.append("MCU+EQS+").append(mcuPreset).append("&\n");
            } else if (cmd.startsWith("MCU+PAS+S")) {
                String code = cmd.substring(9);
                if (!code.equals("GET")) {
                    mcuPreset = code.equals("A") ? 10 : Integer.parseInt(code);
                }
                reply.append(String.format("MCU+PAS+S%02d&\n", mcuPreset));
            } else if (cmd.startsWith("MCU+PAS+")) {
                int value = Integer.parseInt(cmd.substring(8));
                mcuLevels.put(value / 100, value % 100);
                reply.append("MCU+PAS+").append(value).append("&\n");
            }
        } catch (NumberFormatException e) {
            // Not a command of its MCU: no answer.
        }
        return reply.toString();
    }

    /**
     * ConnectMasterAp:ssid=HEX:ch=N:...: joins the group of the running speaker whose network
     * (its ssid) that is.
     */
    private String connectMasterAp(String value) {
        for (String field : value.split(":")) {
            if (field.startsWith("ssid=")) {
                String hex = field.substring(5);
                byte[] bytes = new byte[hex.length() / 2];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
                }
                String ssid = new String(bytes, StandardCharsets.UTF_8);
                for (Speaker master : RUNNING.values()) {
                    if (master != this && ssid.equals(master.status.get("ssid"))) {
                        join(master);
                        return "OK";
                    }
                }
            }
        }
        return "FAIL";
    }

    /**
     * multiroom:getSlaveList, JoinGroup:IP=A:uuid=U (to the slave), SlaveKickout:IP,
     * SlaveMask:IP, SlaveUnMask:IP, SlaveVolume:IP:N and Ungroup (to the master).
     */
    private String multiroom(String cmd) {
        String[] parts = cmd.split(":", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "getSlaveList": {
                JsonArray list = new JsonArray();
                for (Speaker slave : slaves.values()) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("name", slave.name);
                    entry.addProperty("uuid", "uuid:" + slave.uuid);
                    entry.addProperty("ip", slave.address);
                    entry.addProperty("mask", masked.contains(slave.address) ? 1 : 0);
                    list.add(entry);
                }
                JsonObject o = new JsonObject();
                o.addProperty("slaves", list.size());
                o.add("slave_list", list);
                return o.toString();
            }
            case "JoinGroup": {
                Matcher ip = Pattern.compile("IP=([^:]+)").matcher(arg);
                Speaker master = ip.find() ? RUNNING.get(ip.group(1)) : null;
                if (master == null || master == this) {
                    return "FAIL";
                }
                join(master);
                return "OK";
            }
            case "SlaveKickout": {
                Speaker slave = slaves.remove(arg);
                if (slave != null) {
                    slave.leave();
                }
                masked.remove(arg);
                return "OK";
            }
            case "SlaveMask":
                masked.add(arg);
                return "OK";
            case "SlaveUnMask":
                masked.remove(arg);
                return "OK";
            case "SlaveVolume": {
                String[] ipVolume = arg.split(":");
                Speaker slave = slaves.get(ipVolume[0]);
                if (slave != null && ipVolume.length > 1) {
                    slave.player.put("vol", ipVolume[1]);
                }
                return "OK";
            }
            case "Ungroup":
                for (Speaker slave : slaves.values()) {
                    slave.leave();
                }
                slaves.clear();
                masked.clear();
                return "OK";
            default:
                return "unknown command";
        }
    }

    private void join(Speaker master) {
        master.slaves.put(address, this);
        status.put("group", 1);
        status.put("master_uuid", master.status.get("uuid"));
        multiType = 0;
        new Thread(this::relink).start();
    }

    private void leave() {
        status.put("group", 0);
        status.put("master_uuid", "");
        multiType = 1;
        new Thread(this::relink).start();
    }

    /** setPlayerCmd:vol:N, mute:N, loopmode:N, play:URL, pause, resume, stop, onepause. */
    private void player(String cmd) {
        String[] parts = cmd.split(":", 2);
        String value = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "vol":
                player.put("vol", value);
                break;
            case "mute":
                player.put("mute", value);
                break;
            case "loopmode":
                player.put("loop", value);
                break;
            case "play":
                player.put("uri", value);
                player.put("status", "play");
                break;
            case "resume":
                player.put("status", "play");
                break;
            case "pause":
                player.put("status", "pause");
                break;
            case "onepause":
                player.put("status", "play".equals(player.get("status")) ? "pause" : "play");
                break;
            case "stop":
                player.put("status", "stop");
                break;
            case "switchmode":
                // The input it plays from now (line-in, bluetooth, optical, wifi, ...).
                player.put("medium", value);
                break;
            default:
                break;
        }
    }

    public String statusJson() {
        synchronized (status) {
            return json(status);
        }
    }

    private static String json(Map<String, Object> values) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            if (e.getValue() instanceof Number) {
                o.addProperty(e.getKey(), (Number) e.getValue());
            } else {
                o.addProperty(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return o.toString();
    }

    private static String arg(String request, String name) {
        Matcher m = Pattern.compile("(?s)<" + name + ">(.*?)</" + name + ">").matcher(request);
        if (!m.find()) {
            return "";
        }
        return m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void fault(HttpExchange exchange, int code, String description) throws IOException {
        envelope(exchange, 500, "<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + code + "</errorCode>"
                + "<errorDescription>" + description + "</errorDescription></UPnPError></detail></s:Fault>");
    }

    private static void envelope(HttpExchange exchange, int code, String inner) throws IOException {
        send(exchange, code, "text/xml; charset=\"utf-8\"", "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>" + inner + "</s:Body></s:Envelope>");
    }

    private static String read(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** New speakers waiting for their setup over Bluetooth, by name (awaitSetup), and the names of those set up. */
    private static final Map<String, Speaker> AWAITING = new ConcurrentHashMap<>();
    private static final Set<String> SET_UP = ConcurrentHashMap.newKeySet();

    /** Whether the speaker of that name joined a network given over Bluetooth: it no longer offers its setup. */
    public static boolean setUpOverBluetooth(String name) {
        return name != null && SET_UP.contains(name);
    }

    /** Stays off the network, as a new speaker does, until its Bluetooth side is given one (bluetoothWrite). */
    public Speaker awaitSetup() {
        status.remove("essid");
        AWAITING.put(name, this);
        return this;
    }

    /**
     * What the phone wrote over Bluetooth to the speaker of that name. Its setup command
     * (wlanConnectApEx:ssid=HEX:...:pwd=HEX:...) makes a speaker waiting for setup join that network
     * and answer there; anything else is only kept with its commands.
     */
    public static void bluetoothWrite(String name, byte[] data) throws IOException {
        Speaker speaker = name == null ? null : AWAITING.get(name);
        if (speaker == null) {
            return;
        }
        String command = new String(data, StandardCharsets.UTF_8);
        speaker.commands.add(command);
        Matcher ssid = Pattern.compile("^wlanConnectApEx:ssid=([0-9A-Fa-f]+):.*:pwd=([0-9A-Fa-f]+)").matcher(command);
        if (!ssid.find()) {
            return;
        }
        AWAITING.remove(name);
        SET_UP.add(name);
        speaker.status.put("essid", ssid.group(1).toLowerCase());
        speaker.status.put("securemode", "1");
        speaker.connectState = "OK";
        speaker.start();
    }

    /** java standin.Speaker NAME UUID [ADDRESS [UPNP-PORT [API-PORT]]]: runs until stopped. */
    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: Speaker NAME UUID [ADDRESS [UPNP-PORT [API-PORT]]]");
            System.exit(2);
        }
        final Speaker speaker = new Speaker(args[0], args[1], args.length > 2 ? args[2] : "127.0.0.1",
                args.length > 3 ? Integer.parseInt(args[3]) : UPNP_PORT, args.length > 4 ? Integer.parseInt(args[4]) : API_PORT).start();
        Runtime.getRuntime().addShutdownHook(new Thread(speaker::stop));
        System.out.println(speaker.name + " (uuid:" + speaker.uuid + ") at " + speaker.location());
        Thread.currentThread().join();
    }
}
