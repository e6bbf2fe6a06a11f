// Stand-in for the remote servers the app calls (the vendor's feedback/statistics upload, update
// (with its firmware change logs) and IoT cloud servers, the Napster and Tidal catalogues, the Ximalaya device activation and lists, the vTuner
// favorites, the TIDAL API of the new TIDAL pages (also over https, see secure), TuneIn's token revoke, the Deezer lists a speaker hands out, the iHeartRadio users'
// saved stations, the IoT cloud's sign-in, the Napster members' favorites and library, the Qobuz catalogue, also over https by its name): a small HTTP
// server on this machine that answers those endpoints from
// the request and stubs/standin/data/remote.json (also the speaker's Deezer lists). Runs and tests start it and point the code's
// server settings at it. It keeps what was uploaded so callers can look.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class RemoteServer {
    private final HttpServer server;
    private final JsonObject data;
    /** The bodies of the log uploads received, in order. */
    public final List<String> uploads = new CopyOnWriteArrayList<>();
    /** The Ximalaya activation codes taken, with the device each activated. */
    private final java.util.Map<String, String> activatedCodes = new java.util.concurrent.ConcurrentHashMap<>();
    /** The refresh tokens the IoT cloud was asked to renew, in order. */
    public final List<String> refreshedTokens = new CopyOnWriteArrayList<>();

    /** The paths of the Deezer albums asked for, and the track ids added to the Deezer favorites, in order. */
    public final List<String> deezerRequests = new CopyOnWriteArrayList<>();
    public final List<String> deezerFavorites = new CopyOnWriteArrayList<>();
    /** The track ids inserted into each Deezer playlist (by its id), in order. */
    public final Map<String, List<String>> deezerPlaylistTracks = new ConcurrentHashMap<>();

    /** The TuneIn refresh tokens revoked (a sign-out), in order. */
    public final List<String> revokedTokens = new CopyOnWriteArrayList<>();

    /** The access tokens of the skill events reported (/skill/reportEvent), in order. */
    public final List<String> reportedEvents = new CopyOnWriteArrayList<>();

    /** The name the IoT account gives its device of that uid, null for none. */
    public String cloudDeviceName(String deviceUid) {
        for (JsonElement e : data.getAsJsonArray("iotDevices")) {
            if (e.getAsJsonObject().get("deviceUid").getAsString().equals(deviceUid)) {
                return e.getAsJsonObject().get("deviceName").getAsString();
            }
        }
        return null;
    }

    /** The IoT cloud's key pair: the app encrypts sign-in passwords with its public key. */
    private final java.security.KeyPair rsaKeys;

    /** The public key (Base64 X.509) the IoT cloud's sign-in passwords are encrypted with, the app's setting. */
    public String rsaPublicKey() {
        return java.util.Base64.getEncoder().encodeToString(rsaKeys.getPublic().getEncoded());
    }

    public RemoteServer(int port) throws IOException {
        try {
            java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            rsaKeys = generator.generateKeyPair();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        try (InputStream in = RemoteServer.class.getResourceAsStream("data/remote.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/log/upload", exchange -> {
            String body = read(exchange);
            uploads.add(body);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.addProperty("confirmationID", "FB-" + uploads.size() + "-" + body.length());
            send(exchange, 200, answer.toString());
        });
        // TuneIn's sign-out: a refresh token is revoked; none is a bad request.
        server.createContext("/token/revoke", exchange -> {
            String body = read(exchange);
            String refresh = body.startsWith("refresh_token=") ? java.net.URLDecoder.decode(body.substring(14), "UTF-8") : "";
            if (refresh.isEmpty()) {
                send(exchange, 400, "{\"error\":\"invalid_request\"}");
                return;
            }
            revokedTokens.add(refresh);
            send(exchange, 200, "{}");
        });
        server.createContext("/api/app/version", exchange -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.addProperty("message", "success");
            answer.addProperty("requestId", UUID.nameUUIDFromBytes(exchange.getRequestURI().toString().getBytes(StandardCharsets.UTF_8)).toString());
            answer.add("result", data.get("appVersion"));
            send(exchange, 200, answer.toString());
        });
        // The IoT cloud's sign-in: the password comes RSA-encrypted with rsaPublicKey(); a user name
        // or email of the data file's accounts with its password gets tokens, anything else is refused.
        server.createContext("/security/login", exchange -> {
            JsonObject request = JsonParser.parseString(read(exchange)).getAsJsonObject();
            String name = request.has("username") ? request.get("username").getAsString() : "";
            String password = null;
            try {
                javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(javax.crypto.Cipher.DECRYPT_MODE, rsaKeys.getPrivate());
                password = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(request.get("password").getAsString())), StandardCharsets.UTF_8);
            } catch (Exception e) {
                // Not encrypted with this server's key: no password.
            }
            JsonObject answer = new JsonObject();
            for (JsonElement e : data.getAsJsonArray("iotAccounts")) {
                JsonObject account = e.getAsJsonObject();
                if ((name.equals(account.get("username").getAsString()) || name.equalsIgnoreCase(account.get("email").getAsString()))
                        && account.get("password").getAsString().equals(password)) {
                    JsonObject result = new JsonObject();
                    result.addProperty("accessToken", "access-" + UUID.randomUUID());
                    result.addProperty("refreshToken", "refresh-" + UUID.randomUUID());
                    result.addProperty("userId", account.get("userId").getAsString());
                    answer.addProperty("code", "0");
                    answer.add("result", result);
                    send(exchange, 200, answer.toString());
                    return;
                }
            }
            answer.addProperty("code", "401");
            answer.addProperty("message", "Incorrect username or password.");
            send(exchange, 200, answer.toString());
        });
        server.createContext("/security/refreshToken", exchange -> {
            JsonObject request = JsonParser.parseString(read(exchange)).getAsJsonObject();
            JsonObject answer = new JsonObject();
            if (!request.has("refreshToken") || request.get("refreshToken").getAsString().isEmpty()) {
                answer.addProperty("code", "401");
                answer.addProperty("message", "no refresh token");
            } else {
                String refresh = request.get("refreshToken").getAsString();
                refreshedTokens.add(refresh);
                JsonObject result = new JsonObject();
                result.addProperty("accessToken", "access-" + Integer.toHexString((refresh + refreshedTokens.size()).hashCode()));
                result.addProperty("refreshToken", refresh);
                answer.addProperty("code", "0");
                answer.add("result", result);
            }
            send(exchange, 200, answer.toString());
        });
        // The Napster catalogue's staff picks, a page of limit albums from offset.
        server.createContext("/v2.2/albums/picks", exchange -> {
            // No API key is looked at here, though Napster's API refuses requests that lack one.
            JsonArray picks = data.getAsJsonArray("napsterStaffPicks");
            int limit = query(exchange, "limit", picks.size());
            int offset = query(exchange, "offset", 0);
            JsonArray page = new JsonArray();
            for (int i = offset; i < picks.size() && i < offset + limit; i++) {
                page.add(picks.get(i));
            }
            JsonObject answer = new JsonObject();
            answer.add("albums", page);
            send(exchange, 200, answer.toString());
        });
        server.createContext("/ximalayaos-activity/api/device/activate", exchange -> {
            send(exchange, 200, xmlyActivate(read(exchange)));
        });
        server.createContext("/device/list", exchange -> {
            String token = exchange.getRequestHeaders().getFirst("Authorization");
            read(exchange);
            JsonObject answer = new JsonObject();
            if (token == null || token.isEmpty()) {
                answer.addProperty("code", "401");
                answer.addProperty("message", "no access token");
            } else {
                answer.addProperty("code", "0");
                answer.add("result", data.get("iotDevices"));
            }
            send(exchange, 200, answer.toString());
        });
        // The account's device of that deviceUid takes the deviceName sent.
        server.createContext("/device/update", exchange -> {
            String token = exchange.getRequestHeaders().getFirst("Authorization");
            JsonObject request = JsonParser.parseString(read(exchange)).getAsJsonObject();
            JsonObject answer = new JsonObject();
            JsonObject device = null;
            for (JsonElement e : data.getAsJsonArray("iotDevices")) {
                if (e.getAsJsonObject().get("deviceUid").getAsString().equals(request.get("deviceUid").getAsString())) {
                    device = e.getAsJsonObject();
                }
            }
            if (token == null || token.isEmpty()) {
                answer.addProperty("code", "401");
                answer.addProperty("message", "no access token");
            } else if (device == null) {
                answer.addProperty("code", "404");
                answer.addProperty("message", "no such device");
            } else {
                device.addProperty("deviceName", request.get("deviceName").getAsString());
                answer.addProperty("code", "0");
            }
            send(exchange, 200, answer.toString());
        });
        // A skill event (devices to discover again), kept by the access token that sent it.
        server.createContext("/skill/reportEvent", exchange -> {
            String token = exchange.getRequestHeaders().getFirst("Authorization");
            read(exchange);
            reportedEvents.add(String.valueOf(token));
            send(exchange, 200, "{\"code\":\"0\"}");
        });
        // The update server's change log of a firmware (its firmware parameter, one of changelogs).
        server.createContext("/changelog", exchange -> {
            JsonElement log = data.getAsJsonObject("changelogs").get(text(exchange, "firmware"));
            send(exchange, log == null ? 404 : 200, log == null ? "{}" : log.toString());
        });
        vTuner();
        deezer();
        deezerLists();
        xmlyAlbums();
        xmlyLists();
        tidal();
        tidalApi();
        iHeart();
        napsterMembers();
        tuneIn();
        // The Napster catalogue's search: the items of one type whose name (or artist's name) holds
        // the words, at most per_type_limit of them.
        server.createContext("/v2.2/search", exchange -> {
            String words = text(exchange, "query").toLowerCase();
            String type = text(exchange, "type");
            JsonArray all = data.getAsJsonArray(type.equals("artist") ? "napsterArtists" : type.equals("track")
                    ? "napsterTracks" : type.equals("album") ? "napsterStaffPicks" : "napsterPlaylists");
            int limit = query(exchange, "per_type_limit", all.size());
            JsonArray found = new JsonArray();
            for (int i = 0; i < all.size() && found.size() < limit; i++) {
                JsonObject item = all.get(i).getAsJsonObject();
                String names = item.get("name").getAsString()
                        + (item.has("artistName") ? " " + item.get("artistName").getAsString() : "");
                if (!words.isEmpty() && names.toLowerCase().contains(words)) {
                    found.add(item);
                }
            }
            JsonObject kinds = new JsonObject();
            kinds.add(type + "s", found);
            JsonObject search = new JsonObject();
            search.add("data", kinds);
            JsonObject answer = new JsonObject();
            answer.add("search", search);
            send(exchange, 200, answer.toString());
        });
        // An artist's top tracks (/v2.2/artists/ID/tracks/top), a page of limit from offset; an
        // artist the catalogue lacks is not found.
        server.createContext("/v2.2/artists/", exchange -> {
            String[] parts = exchange.getRequestURI().getPath().split("/");
            String artist = parts.length == 6 && parts[4].equals("tracks") && parts[5].equals("top") ? parts[3] : null;
            boolean known = false;
            for (int i = 0; artist != null && i < data.getAsJsonArray("napsterArtists").size(); i++) {
                known |= artist.equals(data.getAsJsonArray("napsterArtists").get(i).getAsJsonObject().get("id").getAsString());
            }
            if (!known) {
                send(exchange, 404, "{\"code\":\"NotFound\"}");
                return;
            }
            JsonArray tracks = new JsonArray();
            for (int i = 0; i < data.getAsJsonArray("napsterTracks").size(); i++) {
                JsonObject track = data.getAsJsonArray("napsterTracks").get(i).getAsJsonObject();
                if (artist.equals(track.get("artistId").getAsString())) {
                    tracks.add(track);
                }
            }
            int limit = query(exchange, "limit", tracks.size());
            int offset = query(exchange, "offset", 0);
            JsonArray page = new JsonArray();
            for (int i = offset; i < tracks.size() && i < offset + limit; i++) {
                page.add(tracks.get(i));
            }
            JsonObject answer = new JsonObject();
            answer.add("tracks", page);
            send(exchange, 200, answer.toString());
        });
        server.start();
    }

    /** The vTuner favorites of each token given out, as lists of their data file items. */
    public final Map<String, JsonArray> vtunerFavorites = new ConcurrentHashMap<>();

    // The vTuner service: a token for a MAC, then the favorite stations kept under that token.
    /**
     * The Ximalaya catalogue (the fmxos SDK stand-in asks it): an album with one page of count
     * tracks, and the play URLs of tracks by id (paid tracks only when paid is true).
     */
    /** The Tidal catalogue addresses asked for, in order (path and query). */
    public final List<String> tidalRequests = new CopyOnWriteArrayList<>();

    /**
     * The Tidal catalogue under /tidal/v1: a page's groups ("discovery") and a group's or album's
     * lists ("discovery/new/playlists", "albums/ID/tracks") from the data file's "tidal" object,
     * paged by offset and limit as {"totalNumberOfItems", "items"}; "search/tracks" the tracks whose
     * title or artist holds the query. An address the data lacks is not found.
     */
    private void tidal() {
        // The countryCode parameter and token header are ignored here; TIDAL's v1 API refuses a
        // call without a countryCode.
        server.createContext("/tidal/v1/", exchange -> {
            String key = exchange.getRequestURI().getPath().substring("/tidal/v1/".length());
            tidalRequests.add(key + (exchange.getRequestURI().getQuery() == null ? "" : "?" + exchange.getRequestURI().getQuery()));
            JsonObject tidal = data.getAsJsonObject("tidal");
            JsonArray all;
            if (key.startsWith("search/")) {
                String words = text(exchange, "query").toLowerCase();
                all = new JsonArray();
                for (JsonElement track : tidal.getAsJsonArray("tracks")) {
                    JsonObject t = track.getAsJsonObject();
                    String name = t.get("title").getAsString() + " " + t.getAsJsonObject("artist").get("name").getAsString();
                    if (!words.isEmpty() && name.toLowerCase().contains(words)) {
                        all.add(t);
                    }
                }
            } else if (tidal.has(key)) {
                all = tidal.getAsJsonArray(key);
            } else {
                send(exchange, 404, "{\"status\":404,\"userMessage\":\"not found\"}");
                return;
            }
            int offset = query(exchange, "offset", 0);
            int limit = query(exchange, "limit", all.size());
            JsonArray page = new JsonArray();
            for (int i = offset; i < all.size() && i < offset + limit; i++) {
                page.add(all.get(i));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("offset", offset);
            answer.addProperty("limit", limit);
            answer.addProperty("totalNumberOfItems", all.size());
            answer.add("items", page);
            send(exchange, 200, answer.toString());
        });
    }

    /** The TIDAL API's requests (method, path and query), in order. */
    public final List<String> tidalApiRequests = new CopyOnWriteArrayList<>();

    /**
     * The TIDAL API of the new pages (https://api.renlatra.com/v1/, see secure): its catalogue
     * lists are the data file's "tidal" lists, a user's own lists (users/ID/..., any user id) and
     * playlists' items its "tidalApi" object, paged by offset and limit (0 or none: all), sorted
     * by name for order=NAME. A session is made from the token; favorites and playlist items are
     * added (POST trackIds=...) and removed (DELETE .../ID); favorites/ids answers the ids kept.
     */
    private void tidalApi() {
        server.createContext("/v1/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring("/v1/".length());
            String body = read(exchange);
            String method = exchange.getRequestMethod();
            tidalApiRequests.add(method + " " + path + (exchange.getRequestURI().getQuery() == null ? "" : "?" + exchange.getRequestURI().getQuery()));
            String key = path.replaceFirst("^users/\\d+/", "users/ID/");
            JsonObject api = data.getAsJsonObject("tidalApi");
            JsonObject answer = new JsonObject();
            if (key.equals("sessions")) {
                answer.addProperty("sessionId", "session-" + Integer.toHexString(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).hashCode()));
                send(exchange, 200, answer.toString());
                return;
            }
            if (key.equals("users/ID/favorites/ids")) {
                for (String type : new String[]{"TRACK", "ALBUM", "ARTIST"}) {
                    JsonArray ids = new JsonArray();
                    for (JsonElement e : api.getAsJsonArray("users/ID/favorites/" + type.toLowerCase() + "s")) {
                        ids.add(e.getAsJsonObject().getAsJsonObject("item").get("id").getAsString());
                    }
                    answer.add(type, ids);
                }
                send(exchange, 200, answer.toString());
                return;
            }
            String list = key.contains("/") ? key.substring(0, key.lastIndexOf('/')) : key;
            if (method.equals("POST") && body.startsWith("trackIds=")) {
                String listKey = key.endsWith("/items") ? key : list + "/tracks";
                for (String id : java.net.URLDecoder.decode(body.substring(9).split("&")[0], "UTF-8").split(",")) {
                    for (JsonElement track : data.getAsJsonObject("tidal").getAsJsonArray("tracks")) {
                        if (track.getAsJsonObject().get("id").getAsString().equals(id)) {
                            JsonObject entry = new JsonObject();
                            entry.add("item", track);
                            entry.addProperty("type", "track");
                            api.getAsJsonArray(listKey).add(entry);
                        }
                    }
                }
                send(exchange, 201, "{}");
                return;
            }
            if (method.equals("DELETE")) {
                String id = key.substring(key.lastIndexOf('/') + 1);
                JsonArray items = api.getAsJsonArray(list.endsWith("/tracks") && list.startsWith("playlists/") ? list.replaceFirst("/tracks$", "/items") : list);
                boolean found = false;
                for (int i = items == null ? -1 : items.size() - 1; i >= 0; i--) {
                    if (items.get(i).getAsJsonObject().getAsJsonObject("item").get("id").getAsString().equals(id)) {
                        items.remove(i);
                        found = true;
                    }
                }
                send(exchange, found ? 200 : 404, "{}");
                return;
            }
            JsonElement found = api.has(key) ? api.get(key) : data.getAsJsonObject("tidal").get(key.replaceFirst("^(playlists/.*)/items$", "$1/tracks"));
            if (found == null) {
                send(exchange, 404, "{\"status\":404,\"userMessage\":\"not found\"}");
                return;
            }
            if (found.isJsonObject()) {
                send(exchange, 200, found.toString());
                return;
            }
            java.util.List<JsonElement> all = new java.util.ArrayList<>();
            found.getAsJsonArray().forEach(all::add);
            if ("NAME".equals(text(exchange, "order"))) {
                all.sort(java.util.Comparator.comparing(e -> {
                    JsonObject o = e.getAsJsonObject().has("item") ? e.getAsJsonObject().getAsJsonObject("item") : e.getAsJsonObject();
                    return (o.has("title") ? o.get("title") : o.get("name")).getAsString();
                }));
            }
            int offset = query(exchange, "offset", 0);
            int limit = query(exchange, "limit", 0);
            JsonArray page = new JsonArray();
            for (int i = offset; i < all.size() && (limit == 0 || i < offset + limit); i++) {
                page.add(all.get(i));
            }
            answer.addProperty("offset", offset);
            answer.addProperty("limit", limit);
            answer.addProperty("totalNumberOfItems", all.size());
            answer.add("items", page);
            send(exchange, 200, answer.toString());
        });
    }

    private HttpServer secureServer;
    private KeyStore secureKeys;

    /**
     * Serves the same addresses over https on host's port 443, with the certificate of trustStore()
     * (its names include api.renlatra.com, which the hosts file points at host): each request is
     * handed to the plain server and its answer back.
     */
    public RemoteServer secure(String host) throws IOException {
        try {
            char[] pass = TLS_PASS;
            trustStore();
            secureKeys = tlsKeys;
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(secureKeys, pass);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(managers.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(host, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/", exchange -> {
                java.net.HttpURLConnection plain = (java.net.HttpURLConnection) new java.net.URL(url() + exchange.getRequestURI()).openConnection(java.net.Proxy.NO_PROXY);
                plain.setRequestMethod(exchange.getRequestMethod());
                for (String header : new String[]{"Authorization", "Content-Type", "If-None-Match"}) {
                    if (exchange.getRequestHeaders().getFirst(header) != null) {
                        plain.setRequestProperty(header, exchange.getRequestHeaders().getFirst(header));
                    }
                }
                byte[] body = read(exchange).getBytes(StandardCharsets.UTF_8);
                if (body.length > 0) {
                    plain.setDoOutput(true);
                    plain.getOutputStream().write(body);
                }
                int status = plain.getResponseCode();
                InputStream in = status < 400 ? plain.getInputStream() : plain.getErrorStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                send(exchange, status, new String(out.toByteArray(), StandardCharsets.UTF_8));
            });
            https.start();
            secureServer = https;
            return this;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** The certificate of secure, for a client's trust store. */
    public KeyStore secureKeys() {
        return secureKeys;
    }

    /** The iHeartRadio users' saved lists by list key (their profile ids), from iheartLists of the data file at first. */
    public final Map<String, JsonArray> iheartLists = new ConcurrentHashMap<>();

    /**
     * The iHeartRadio service's saved lists, /iheart/lists/KEY: GET answers a page (offset, limit)
     * of the list; POST {id, name, type} saves an entry under its id as seed (a null name or type
     * is the custom radio's of that id in iheartCustomRadio, or the live station's in iheartStations;
     * an id saved already is refused);
     * DELETE /iheart/lists/KEY/SEED removes the entry saved under the seed (not found when none).
     */
    private void iHeart() {
        server.createContext("/iheart/lists/", exchange -> {
            String[] parts = exchange.getRequestURI().getPath().substring("/iheart/lists/".length()).split("/");
            JsonObject kept = data.getAsJsonObject("iheartLists");
            JsonArray list = iheartLists.computeIfAbsent(parts[0], k -> kept.has(k) ? kept.getAsJsonArray(k).deepCopy() : new JsonArray());
            String method = exchange.getRequestMethod();
            if (method.equals("GET") && parts.length == 1) {
                int offset = query(exchange, "offset", 0);
                int limit = query(exchange, "limit", list.size());
                JsonArray page = new JsonArray();
                for (int i = offset; i < list.size() && i < offset + limit; i++) {
                    page.add(list.get(i));
                }
                send(exchange, 200, page.toString());
            } else if (method.equals("POST") && parts.length == 1) {
                JsonObject entry = JsonParser.parseString(read(exchange)).getAsJsonObject();
                String id = entry.has("id") && !entry.get("id").isJsonNull() ? entry.get("id").getAsString() : "";
                for (JsonElement saved : list) {
                    if (saved.getAsJsonObject().get("id").getAsString().equals(id)) {
                        send(exchange, 409, "{\"error\":\"saved already\"}");
                        return;
                    }
                }
                JsonObject radio = null;
                for (String from : new String[]{"iheartCustomRadio", "iheartStations"}) {
                    for (JsonElement e : data.getAsJsonArray(from)) {
                        if (radio == null && e.getAsJsonObject().get("id").getAsString().equals(id)) {
                            radio = e.getAsJsonObject();
                        }
                    }
                }
                if (id.isEmpty() || (radio == null && (!entry.has("type") || entry.get("type").isJsonNull()))) {
                    send(exchange, 400, "{\"error\":\"unknown station\"}");
                    return;
                }
                for (String field : new String[]{"name", "type"}) {
                    if (!entry.has(field) || entry.get(field).isJsonNull()) {
                        entry.add(field, radio == null ? new com.google.gson.JsonPrimitive(id) : radio.get(field));
                    }
                }
                entry.addProperty("seed", id);
                list.add(entry);
                send(exchange, 200, entry.toString());
            } else if (method.equals("DELETE") && parts.length == 2) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i).getAsJsonObject().get("seed").getAsString().equals(parts[1])) {
                        list.remove(i);
                        send(exchange, 200, "{}");
                        return;
                    }
                }
                send(exchange, 404, "{\"error\":\"not saved\"}");
            } else {
                send(exchange, 404, "{\"error\":\"no such list\"}");
            }
        });
        // The custom radio stations (iheartStations), the custom radio entries of a station
        // (/iheart/stations/ID/items: iheartCustomRadio) and an artist's name (iheartArtists).
        server.createContext("/iheart/stations", exchange -> {
            String[] parts = exchange.getRequestURI().getPath().substring("/iheart/stations".length()).split("/");
            read(exchange);
            if (parts.length <= 1) {
                send(exchange, 200, data.get("iheartStations").toString());
            } else if (parts.length == 3 && parts[2].equals("items")) {
                send(exchange, 200, data.get("iheartCustomRadio").toString());
            } else {
                send(exchange, 404, "{\"error\":\"no such station\"}");
            }
        });
        server.createContext("/iheart/artists/", exchange -> {
            String id = exchange.getRequestURI().getPath().substring("/iheart/artists/".length());
            read(exchange);
            JsonObject artists = data.getAsJsonObject("iheartArtists");
            if (!artists.has(id)) {
                send(exchange, 404, "{\"error\":\"no such artist\"}");
                return;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("id", id);
            answer.add("name", artists.get(id));
            send(exchange, 200, answer.toString());
        });
    }

    /**
     * TuneIn's directory and sign-in from the data file's "tunein" object: Browse.ashx a level by
     * its id (the top level without one; an id it lacks is not found), Describe.ashx a program,
     * /auth/token the tokens of a user whose name and password match (401 otherwise).
     */
    private void tuneIn() {
        JsonObject tunein = data.getAsJsonObject("tunein");
        // Always JSON here; TuneIn's Browse.ashx answers OPML XML unless render=json is asked for.
        server.createContext("/Browse.ashx", exchange -> {
            String id = text(exchange, "id");
            JsonObject level = tunein.getAsJsonObject("levels").getAsJsonObject(id.isEmpty() ? "root" : id);
            if (level == null) {
                send(exchange, 404, "{\"head\":{\"status\":\"404\"}}");
                return;
            }
            JsonObject head = new JsonObject();
            head.addProperty("title", level.get("title").getAsString());
            head.addProperty("status", "200");
            JsonObject answer = new JsonObject();
            answer.add("head", head);
            answer.add("body", level.get("body"));
            send(exchange, 200, answer.toString());
        });
        server.createContext("/Describe.ashx", exchange -> {
            JsonElement program = tunein.getAsJsonObject("programs").get(text(exchange, "id"));
            JsonArray body = new JsonArray();
            if (program != null) {
                body.add(program);
            }
            JsonObject answer = new JsonObject();
            answer.add("body", body);
            send(exchange, program == null ? 404 : 200, answer.toString());
        });
        server.createContext("/auth/token", exchange -> {
            Map<String, String> form = new java.util.HashMap<>();
            for (String pair : read(exchange).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(kv[0], kv.length > 1 ? java.net.URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            for (JsonElement e : tunein.getAsJsonArray("users")) {
                JsonObject user = e.getAsJsonObject();
                if (user.get("username").getAsString().equals(form.get("username"))
                        && user.get("password").getAsString().equals(form.get("password"))) {
                    JsonObject auth = new JsonObject();
                    auth.addProperty("access_token", "acc-" + form.get("username"));
                    auth.addProperty("refresh_token", "ref-" + form.get("username"));
                    auth.addProperty("expires", 3600);
                    JsonObject answer = new JsonObject();
                    answer.add("auth", auth);
                    send(exchange, 200, answer.toString());
                    return;
                }
            }
            send(exchange, 401, "{\"error\":\"invalid_grant\"}");
        });
    }

    /** The Napster members' favorites and library, as track ids by member name, from napsterMembers of the data file at first. */
    public final Map<String, List<String>> napsterFavorites = new ConcurrentHashMap<>();
    public final Map<String, List<String>> napsterLibrary = new ConcurrentHashMap<>();

    /**
     * A Napster member's favorites and library, /v2.2/members/NAME/favorites and .../library/tracks:
     * GET favorites?ids=A,B answers those of the ids that are favorites ({"favorites":[{"id"}]}),
     * GET library/tracks a page (offset, limit) of its tracks ({"tracks":[...]} from napsterTracks);
     * POST (form id) adds a catalogue track, DELETE .../ID removes one kept (not found otherwise).
     * A member name that is blank is refused.
     */
    private void napsterMembers() {
        server.createContext("/v2.2/members/", exchange -> {
            String[] parts = exchange.getRequestURI().getPath().substring("/v2.2/members/".length()).split("/");
            String method = exchange.getRequestMethod();
            if (parts.length < 2 || parts[0].isEmpty()) {
                send(exchange, 401, "{\"code\":\"UnauthorizedError\"}");
                return;
            }
            JsonObject member = data.getAsJsonObject("napsterMembers").getAsJsonObject(parts[0]);
            boolean favorites = parts[1].equals("favorites");
            if (!favorites && !(parts.length >= 3 && parts[1].equals("library") && parts[2].equals("tracks"))) {
                send(exchange, 404, "{\"code\":\"NotFound\"}");
                return;
            }
            List<String> kept = (favorites ? napsterFavorites : napsterLibrary).computeIfAbsent(parts[0], k -> {
                List<String> ids = new CopyOnWriteArrayList<>();
                if (member != null) {
                    member.getAsJsonArray(favorites ? "favorites" : "library").forEach(e -> ids.add(e.getAsString()));
                }
                return ids;
            });
            String id = parts.length == (favorites ? 3 : 4) ? parts[parts.length - 1] : null;
            if (method.equals("GET") && id == null) {
                JsonArray found = new JsonArray();
                if (favorites) {
                    List<String> asked = java.util.Arrays.asList(text(exchange, "ids").split(","));
                    for (String f : kept) {
                        if (asked.contains(f)) {
                            JsonObject entry = new JsonObject();
                            entry.addProperty("id", f);
                            found.add(entry);
                        }
                    }
                } else {
                    int offset = query(exchange, "offset", 0);
                    int limit = query(exchange, "limit", kept.size());
                    for (int i = offset; i < kept.size() && i < offset + limit; i++) {
                        found.add(napsterTrack(kept.get(i)));
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add(favorites ? "favorites" : "tracks", found);
                send(exchange, 200, answer.toString());
            } else if (method.equals("POST") && id == null) {
                String body = read(exchange);
                String added = body.startsWith("id=") ? java.net.URLDecoder.decode(body.substring(3), "UTF-8") : "";
                JsonObject track = napsterTrack(added);
                if (track == null) {
                    send(exchange, 404, "{\"code\":\"NotFound\"}");
                    return;
                }
                if (!kept.contains(added)) {
                    kept.add(added);
                }
                send(exchange, 200, track.toString());
            } else if (method.equals("DELETE") && id != null) {
                boolean removed = kept.remove(id);
                send(exchange, removed ? 200 : 404, removed ? "{}" : "{\"code\":\"NotFound\"}");
            } else {
                send(exchange, 404, "{\"code\":\"NotFound\"}");
            }
        });
    }

    private JsonObject napsterTrack(String id) {
        for (JsonElement e : data.getAsJsonArray("napsterTracks")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private void xmlyAlbums() {
        server.createContext("/fmxos/album", exchange -> {
            String albumId = text(exchange, "albumId");
            int page = Math.max(1, query(exchange, "page", 1));
            int count = Math.max(1, query(exchange, "count", 20));
            JsonObject album = null;
            for (JsonElement e : data.getAsJsonArray("xmlyAlbums")) {
                if (e.getAsJsonObject().get("albumId").getAsString().equals(albumId)) {
                    album = e.getAsJsonObject();
                }
            }
            if (album == null) {
                send(exchange, 404, "{\"message\":\"no album " + albumId + "\"}");
                return;
            }
            JsonArray tracks = album.getAsJsonArray("tracks");
            JsonArray slice = new JsonArray();
            for (int i = (page - 1) * count; i < tracks.size() && i < page * count; i++) {
                slice.add(tracks.get(i));
            }
            JsonObject head = album.deepCopy();
            head.remove("tracks");
            head.addProperty("totalTracks", tracks.size());
            JsonObject answer = new JsonObject();
            answer.add("album", head);
            answer.add("tracks", slice);
            answer.addProperty("page", page);
            answer.addProperty("totalPage", (tracks.size() + count - 1) / count);
            answer.addProperty("totalCount", tracks.size());
            send(exchange, 200, answer.toString());
        });
        server.createContext("/fmxos/audio_url", exchange -> {
            List<String> ids = java.util.Arrays.asList(text(exchange, "ids").split(","));
            boolean paid = "true".equals(text(exchange, "paid"));
            JsonArray urls = new JsonArray();
            for (JsonElement a : data.getAsJsonArray("xmlyAlbums")) {
                for (JsonElement e : a.getAsJsonObject().getAsJsonArray("tracks")) {
                    JsonObject track = e.getAsJsonObject();
                    if (ids.contains(track.get("id").getAsString()) && (paid || !track.get("shouldPaid").getAsBoolean())) {
                        JsonObject url = new JsonObject();
                        url.add("id", track.get("id"));
                        url.add("playUrl", track.get("playUrl"));
                        urls.add(url);
                    }
                }
            }
            send(exchange, 200, urls.toString());
        });
    }

    /**
     * The Ximalaya open API's lists: the provinces of the live radio and the announcer categories
     * whole, and a page (1-based) of count rows with the paging beside them of
     * live radio stations of a radio_type (1 national, 2 of the province_code, 3 network), and the
     * announcers of a vcategory_id ordered by calc_dimension (1 most played, 2 newest, 3 most fans).
     */
    private void xmlyLists() {
        server.createContext("/live/provinces", exchange -> send(exchange, 200, data.get("xmlyProvinces").toString()));
        server.createContext("/announcers/categories", exchange -> send(exchange, 200, data.get("xmlyAnnouncerCategories").toString()));
        server.createContext("/live/radios", exchange -> {
            String type = text(exchange, "radio_type");
            String province = text(exchange, "province_code");
            List<JsonObject> found = new java.util.ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("xmlyRadios")) {
                JsonObject radio = e.getAsJsonObject();
                if (radio.get("radio_type").getAsString().equals(type)
                        && (!type.equals("2") || radio.get("province_code").getAsString().equals(province))) {
                    found.add(radio);
                }
            }
            send(exchange, 200, listPage(exchange, "radios", found).toString());
        });
        server.createContext("/announcers/list", exchange -> {
            String category = text(exchange, "vcategory_id");
            int dimension = query(exchange, "calc_dimension", 1);
            List<JsonObject> found = new java.util.ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("xmlyAnnouncers")) {
                if (e.getAsJsonObject().get("vcategory_id").getAsString().equals(category)) {
                    found.add(e.getAsJsonObject());
                }
            }
            String key = dimension == 2 ? "created_at" : dimension == 3 ? "follower_count" : "plays";
            found.sort((a, b) -> Long.compare(b.get(key).getAsLong(), a.get(key).getAsLong()));
            send(exchange, 200, listPage(exchange, "announcers", found).toString());
        });
    }

    private static JsonObject listPage(HttpExchange exchange, String listKey, List<JsonObject> rows) {
        int page = Math.max(1, query(exchange, "page", 1));
        int count = Math.max(1, query(exchange, "count", 20));
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * count; i < rows.size() && i < page * count; i++) {
            slice.add(rows.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("current_page", page);
        answer.addProperty("total_page", (rows.size() + count - 1) / count);
        answer.addProperty("total_count", rows.size());
        answer.add(listKey, slice);
        return answer;
    }

    /**
     * The Deezer lists the speaker hands out (its login's list_url is <url()>/deezer/list): an
     * album with its tracks (/deezer/id/deezer/album/ID, one of deezerAlbums, else not found), and
     * the favorites actions of a track (/deezer/actions/deezer/track/ID/favorites/insert or
     * remove), which keep or drop the id and answer the track.
     */
    private void deezer() {
        server.createContext("/deezer/id/deezer/album/", exchange -> {
            String id = exchange.getRequestURI().getPath().substring("/deezer/id/deezer/album/".length());
            deezerRequests.add(exchange.getRequestURI().getPath());
            JsonArray albums = data.getAsJsonArray("deezerAlbums");
            for (int i = 0; i < albums.size(); i++) {
                JsonObject album = albums.get(i).getAsJsonObject().deepCopy();
                if (album.get("id").getAsString().equals(id)) {
                    // the album and each track's album are read from this server, at the address it was asked by
                    String self = "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getPath();
                    album.addProperty("url", self);
                    for (JsonElement track : album.getAsJsonObject("tracks").getAsJsonArray("items")) {
                        track.getAsJsonObject().getAsJsonObject("album").addProperty("url", self);
                    }
                    // and its artists at their addresses here
                    String artists = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/deezer/id/deezer/artist/";
                    album.getAsJsonObject("artist").addProperty("url", artists + album.getAsJsonObject("artist").get("id").getAsString());
                    for (JsonElement artist : album.getAsJsonArray("contributors")) {
                        artist.getAsJsonObject().addProperty("url", artists + artist.getAsJsonObject().get("id").getAsString());
                    }
                    send(exchange, 200, album.toString());
                    return;
                }
            }
            send(exchange, 404, "{\"error\":\"no album " + id + "\"}");
        });
        // A track's favorites insert and remove, the user's playlists to insert it into (each an
        // action at its url) and the insert into one of them.
        server.createContext("/deezer/actions/deezer/track/", exchange -> {
            String[] parts = exchange.getRequestURI().getPath().split("/");
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/deezer/actions/deezer/track/";
            JsonObject track = new JsonObject();
            if (parts.length == 8 && parts[6].equals("favorites") && parts[7].equals("insert")) {
                deezerFavorites.add(parts[5]);
            } else if (parts.length == 8 && parts[6].equals("favorites") && parts[7].equals("remove")) {
                deezerFavorites.remove(parts[5]);
            } else if (parts.length == 9 && parts[6].equals("playlist") && parts[7].equals("choose") && parts[8].equals("insert")) {
                JsonArray actions = new JsonArray();
                for (JsonElement p : data.getAsJsonArray("deezerPlaylists")) {
                    JsonObject action = new JsonObject();
                    action.add("name", p.getAsJsonObject().get("name"));
                    action.addProperty("url", base + parts[5] + "/playlist/" + p.getAsJsonObject().get("id").getAsString() + "/insert");
                    actions.add(action);
                }
                track.add("actions", actions);
            } else if (parts.length == 9 && parts[6].equals("playlist") && parts[8].equals("insert")
                    && data.getAsJsonArray("deezerPlaylists").toString().contains("\"id\":\"" + parts[7] + "\"")) {
                deezerPlaylistTracks.computeIfAbsent(parts[7], k -> new CopyOnWriteArrayList<>()).add(parts[5]);
            } else {
                send(exchange, 404, "{\"error\":\"no action\"}");
                return;
            }
            track.addProperty("id", parts[5]);
            send(exchange, 200, track.toString());
        });
        // A track of deezerAlbums, with the favorites action the user can take on it (insert, or
        // remove once it is a favorite); an artist among their contributors.
        server.createContext("/deezer/id/deezer/track/", exchange -> {
            String id = exchange.getRequestURI().getPath().substring("/deezer/id/deezer/track/".length());
            for (JsonElement album : data.getAsJsonArray("deezerAlbums")) {
                for (JsonElement t : album.getAsJsonObject().getAsJsonObject("tracks").getAsJsonArray("items")) {
                    if (t.getAsJsonObject().get("id").getAsString().equals(id)) {
                        JsonObject track = t.getAsJsonObject().deepCopy();
                        JsonObject action = new JsonObject();
                        String kind = deezerFavorites.contains(id) ? "favorite.remove" : "favorite.insert";
                        action.addProperty("name", kind);
                        action.addProperty("url", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/deezer/actions/deezer/track/" + id + "/" + kind);
                        JsonArray actions = new JsonArray();
                        actions.add(action);
                        track.add("actions", actions);
                        send(exchange, 200, track.toString());
                        return;
                    }
                }
            }
            send(exchange, 404, "{\"error\":\"no track " + id + "\"}");
        });
        // An artist among the albums' contributors, with those albums (each at its address here)
        // and its top tracks (the albums' tracks it plays).
        server.createContext("/deezer/id/deezer/artist/", exchange -> {
            String id = exchange.getRequestURI().getPath().substring("/deezer/id/deezer/artist/".length());
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/deezer/id/deezer/";
            JsonObject artist = null;
            JsonArray albums = new JsonArray();
            JsonArray tracks = new JsonArray();
            for (JsonElement a : data.getAsJsonArray("deezerAlbums")) {
                JsonObject album = a.getAsJsonObject();
                for (JsonElement c : album.getAsJsonArray("contributors")) {
                    if (c.getAsJsonObject().get("id").getAsString().equals(id)) {
                        artist = c.getAsJsonObject().deepCopy();
                        JsonObject entry = album.deepCopy();
                        entry.remove("tracks");
                        entry.remove("contributors");
                        entry.addProperty("url", base + "album/" + album.get("id").getAsString());
                        albums.add(entry);
                    }
                }
                for (JsonElement t : album.getAsJsonObject("tracks").getAsJsonArray("items")) {
                    if (t.getAsJsonObject().getAsJsonObject("artist").get("id").getAsString().equals(id)) {
                        tracks.add(t);
                    }
                }
            }
            if (artist == null) {
                send(exchange, 404, "{\"error\":\"no artist " + id + "\"}");
                return;
            }
            artist.addProperty("url", base + "artist/" + id);
            artist.add("albums", albums);
            JsonObject topTracks = new JsonObject();
            topTracks.add("items", tracks);
            artist.add("tracks", topTracks);
            send(exchange, 200, artist.toString());
        });
    }

    /**
     * The user's Deezer lists at the login's list_url (/deezer/list: one entry a list of
     * deezerLists), the entries of one (/deezer/list/ID: the albums, playlists or radios of the
     * data file, each at its .../id/deezer/KIND/ID address), a playlist with the tracks inserted
     * into it and a radio with its tracks.
     */
    private void deezerLists() {
        server.createContext("/deezer/list", exchange -> {
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/deezer/";
            String id = exchange.getRequestURI().getPath().replaceFirst("^/deezer/list/?", "");
            JsonArray items = new JsonArray();
            String name = "Deezer";
            for (JsonElement e : data.getAsJsonArray("deezerLists")) {
                JsonObject list = e.getAsJsonObject();
                if (id.isEmpty()) {
                    JsonObject entry = list.deepCopy();
                    entry.addProperty("url", base + "list/" + list.get("id").getAsString());
                    items.add(entry);
                } else if (list.get("id").getAsString().equals(id)) {
                    name = list.get("name").getAsString();
                    String kind = list.get("kind").getAsString();
                    for (JsonElement found : data.getAsJsonArray(list.get("from").getAsString())) {
                        JsonObject entry = found.getAsJsonObject().deepCopy();
                        entry.addProperty("url", base + "id/deezer/" + kind + "/" + entry.get("id").getAsString());
                        if (entry.has("tracks")) {
                            entry.addProperty("trackCount", entry.getAsJsonObject("tracks").getAsJsonArray("items").size());
                            entry.remove("tracks");
                        }
                        items.add(entry);
                    }
                }
            }
            if (!id.isEmpty() && items.size() == 0 && name.equals("Deezer")) {
                send(exchange, 404, "{\"error\":\"no list " + id + "\"}");
                return;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("name", name);
            JsonObject tracks = new JsonObject();
            tracks.add("items", items);
            answer.add("tracks", tracks);
            send(exchange, 200, answer.toString());
        });
        server.createContext("/deezer/id/deezer/playlist/", exchange -> {
            String id = exchange.getRequestURI().getPath().substring("/deezer/id/deezer/playlist/".length());
            for (JsonElement p : data.getAsJsonArray("deezerPlaylists")) {
                if (p.getAsJsonObject().get("id").getAsString().equals(id)) {
                    JsonObject playlist = p.getAsJsonObject().deepCopy();
                    playlist.addProperty("url", "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getPath());
                    JsonArray items = new JsonArray();
                    for (String trackId : deezerPlaylistTracks.getOrDefault(id, new CopyOnWriteArrayList<>())) {
                        for (JsonElement album : data.getAsJsonArray("deezerAlbums")) {
                            for (JsonElement t : album.getAsJsonObject().getAsJsonObject("tracks").getAsJsonArray("items")) {
                                if (t.getAsJsonObject().get("id").getAsString().equals(trackId)) {
                                    items.add(t);
                                }
                            }
                        }
                    }
                    JsonObject tracks = new JsonObject();
                    tracks.add("items", items);
                    playlist.add("tracks", tracks);
                    send(exchange, 200, playlist.toString());
                    return;
                }
            }
            send(exchange, 404, "{\"error\":\"no playlist " + id + "\"}");
        });
        // A radio of deezerRadios with its tracks, which the speaker reads into its queue.
        server.createContext("/deezer/id/deezer/radio/", exchange -> {
            String id = exchange.getRequestURI().getPath().substring("/deezer/id/deezer/radio/".length());
            for (JsonElement r : data.getAsJsonArray("deezerRadios")) {
                if (r.getAsJsonObject().get("id").getAsString().equals(id)) {
                    send(exchange, 200, r.toString());
                    return;
                }
            }
            send(exchange, 404, "{\"error\":\"no radio " + id + "\"}");
        });
    }

    /** The Qobuz user's favorites by kind (albums, tracks, artists: ids), from qobuzFavorites, as added and deleted. */
    public final Map<String, List<String>> qobuzFavorites = new ConcurrentHashMap<>();
    /** The track ids added to each Qobuz playlist (by its id), in order. */
    public final Map<String, List<String>> qobuzPlaylistTracks = new ConcurrentHashMap<>();
    /** The names the certificate of the https listeners is made for. */
    private static final String TLS_NAMES = "dns:www.qobuz.com,dns:api.renlatra.com";
    private static final char[] TLS_PASS = "remote".toCharArray();
    private static java.security.KeyStore tlsKeys;
    private static java.io.File trust;

    /**
     * A key and certificate for TLS_NAMES, made once by the JDK's keytool; the trust store file
     * written (PKCS12, password "remote"; a temp file of this JVM's own, so runs side by side keep
     * theirs) holds the certificate, for the runs that reach the https listeners by those names.
     */
    public static synchronized java.io.File trustStore() throws IOException {
        if (tlsKeys == null) {
            trust = java.io.File.createTempFile("remote-trust", ".p12");
            trust.deleteOnExit();
            java.io.File store = java.io.File.createTempFile("remote", ".p12");
            store.delete();
            try {
                new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", store.getPath(),
                        "-storetype", "PKCS12", "-storepass", "remote", "-alias", "remote", "-keyalg", "RSA", "-keysize", "2048",
                        "-dname", "CN=remote", "-ext", "SAN=" + TLS_NAMES, "-validity", "30").inheritIO().start().waitFor();
                java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12");
                try (InputStream in = new java.io.FileInputStream(store)) {
                    keys.load(in, TLS_PASS);
                }
                java.security.KeyStore certs = java.security.KeyStore.getInstance("PKCS12");
                certs.load(null, TLS_PASS);
                certs.setCertificateEntry("remote", keys.getCertificate("remote"));
                try (OutputStream out = new java.io.FileOutputStream(trust)) {
                    certs.store(out, TLS_PASS);
                }
                tlsKeys = keys;
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            } finally {
                store.delete();
            }
        }
        return trust;
    }

    /**
     * The Qobuz catalogue (www.qobuz.com/api.json/0.2/...) on address, where the hosts file puts
     * that name: http on port 80, https on port 443 (the certificate of trustStore()). It answers
     * the search (all kinds, or one), albums, artists and playlists of qobuzAlbums and qobuzPlaylists
     * and the genres of qobuzGenres in the data file (limit items from offset of each kind), and the
     * user's favorites and playlists as changed.
     */
    public void qobuz(java.net.InetAddress address) throws IOException {
        trustStore();
        for (Map.Entry<String, JsonElement> kind : data.getAsJsonObject("qobuzFavorites").entrySet()) {
            List<String> ids = new CopyOnWriteArrayList<>();
            kind.getValue().getAsJsonArray().forEach(id -> ids.add(id.getAsString()));
            qobuzFavorites.put(kind.getKey(), ids);
        }
        com.sun.net.httpserver.HttpHandler api = exchange -> {
            // The app_id and user token go unchecked here; Qobuz's API refuses calls without a
            // valid app_id.
            String call = exchange.getRequestURI().getPath().replaceFirst("^/api.json/0.2/", "");
            read(exchange);
            JsonObject answer = new JsonObject();
            String words = text(exchange, "query").toLowerCase();
            // catalog/search, and album/search, track/search and artist/search of one kind each
            boolean search = call.endsWith("/search");
            JsonArray albums = new JsonArray();
            JsonArray tracks = new JsonArray();
            JsonArray artists = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("qobuzAlbums")) {
                JsonObject album = e.getAsJsonObject();
                JsonObject artist = album.getAsJsonObject("artist");
                boolean hit = search ? (album.get("title").getAsString() + " " + artist.get("name").getAsString()).toLowerCase().contains(words)
                        : call.equals("artist/get") ? artist.get("id").getAsString().equals(text(exchange, "artist_id"))
                        : qobuzFavorites.get("albums").contains(album.get("id").getAsString());
                if (hit) {
                    albums.add(qobuzAlbum(album, false));
                }
                boolean artistHit = search ? artist.get("name").getAsString().toLowerCase().contains(words)
                        : qobuzFavorites.get("artists").contains(artist.get("id").getAsString());
                if (artistHit && !artists.contains(artist)) {
                    artists.add(artist);
                }
                for (JsonElement t : qobuzAlbum(album, true).getAsJsonObject("tracks").getAsJsonArray("items")) {
                    JsonObject track = t.getAsJsonObject();
                    if (search ? (track.get("title").getAsString() + " " + track.getAsJsonObject("performer").get("name").getAsString()).toLowerCase().contains(words)
                            : call.equals("playlist/get") ? qobuzPlaylistTracks.getOrDefault(text(exchange, "playlist_id"), new CopyOnWriteArrayList<>()).contains(track.get("id").getAsString())
                            : qobuzFavorites.get("tracks").contains(track.get("id").getAsString())) {
                        tracks.add(track);
                    }
                }
                if (call.equals("album/get") && album.get("id").getAsString().equals(text(exchange, "album_id"))) {
                    answer = qobuzAlbum(album, true);
                }
            }
            JsonArray playlists = new JsonArray();
            for (JsonElement p : data.getAsJsonArray("qobuzPlaylists")) {
                if (p.getAsJsonObject().get("name").getAsString().toLowerCase().contains(words)) {
                    playlists.add(p);
                }
                if (call.equals("playlist/get") && p.getAsJsonObject().get("id").getAsString().equals(text(exchange, "playlist_id"))) {
                    answer = p.getAsJsonObject().deepCopy();
                    answer.add("tracks", qobuzItems(tracks, 0, tracks.size()));
                }
            }
            int limit = query(exchange, "limit", 50);
            int offset = query(exchange, "offset", 0);
            switch (call) {
                case "catalog/search":
                    answer.addProperty("query", text(exchange, "query"));
                    answer.add("albums", qobuzItems(albums, offset, limit));
                    answer.add("tracks", qobuzItems(tracks, offset, limit));
                    answer.add("artists", qobuzItems(artists, offset, limit));
                    answer.add("playlists", qobuzItems(playlists, offset, limit));
                    break;
                case "album/search":
                    answer.add("albums", qobuzItems(albums, offset, limit));
                    break;
                case "track/search":
                    answer.add("tracks", qobuzItems(tracks, offset, limit));
                    break;
                case "artist/search":
                    answer.add("artists", qobuzItems(artists, offset, limit));
                    break;
                case "genre/list":
                    answer.add("genres", qobuzItems(data.getAsJsonArray("qobuzGenres"), offset, limit));
                    break;
                case "favorite/getUserFavorites": {
                    String type = text(exchange, "type");
                    answer.add(type, qobuzItems(type.equals("albums") ? albums : type.equals("tracks") ? tracks : artists, offset, limit));
                    break;
                }
                case "favorite/create":
                case "favorite/delete":
                    for (String kind : new String[]{"albums", "tracks", "artists"}) {
                        for (String id : text(exchange, kind.substring(0, kind.length() - 1) + "_ids").split(",")) {
                            if (id.isEmpty()) {
                                continue;
                            }
                            qobuzFavorites.get(kind).remove(id);
                            if (call.equals("favorite/create")) {
                                qobuzFavorites.get(kind).add(id);
                            }
                        }
                    }
                    answer.addProperty("status", "success");
                    break;
                case "artist/get":
                    for (JsonElement e : data.getAsJsonArray("qobuzAlbums")) {
                        if (e.getAsJsonObject().getAsJsonObject("artist").get("id").getAsString().equals(text(exchange, "artist_id"))) {
                            answer = e.getAsJsonObject().getAsJsonObject("artist").deepCopy();
                        }
                    }
                    answer.add("albums", qobuzItems(albums, offset, limit));
                    break;
                case "playlist/getUserPlaylists":
                    answer.add("playlists", qobuzItems(data.getAsJsonArray("qobuzPlaylists"), offset, limit));
                    break;
                case "playlist/addTracks":
                    for (String id : text(exchange, "track_ids").split(",")) {
                        qobuzPlaylistTracks.computeIfAbsent(text(exchange, "playlist_id"), k -> new CopyOnWriteArrayList<>()).add(id);
                    }
                    answer.addProperty("status", "success");
                    break;
                default:
                    break;
            }
            send(exchange, answer.size() == 0 ? 404 : 200, answer.size() == 0 ? "{\"status\":\"error\",\"code\":404}" : answer.toString());
        };
        HttpServer plain = HttpServer.create(new InetSocketAddress(address, 80), 0);
        plain.createContext("/api.json/0.2/", api);
        plain.start();
        com.sun.net.httpserver.HttpsServer secure = com.sun.net.httpserver.HttpsServer.create(new InetSocketAddress(address, 443), 0);
        try {
            javax.net.ssl.KeyManagerFactory managers = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
            managers.init(tlsKeys, TLS_PASS);
            javax.net.ssl.SSLContext context = javax.net.ssl.SSLContext.getInstance("TLS");
            context.init(managers.getKeyManagers(), null, null);
            secure.setHttpsConfigurator(new com.sun.net.httpserver.HttpsConfigurator(context));
        } catch (Exception e) {
            throw new IOException(e);
        }
        secure.createContext("/api.json/0.2/", api);
        secure.start();
        extraServers.add(plain);
        extraServers.add(secure);
    }

    private final List<HttpServer> extraServers = new CopyOnWriteArrayList<>();

    /** A Qobuz album as the catalogue lists it (without its tracks), or with its tracks, each naming its album. */
    private static JsonObject qobuzAlbum(JsonObject album, boolean withTracks) {
        JsonObject copy = album.deepCopy();
        JsonObject summary = album.deepCopy();
        summary.remove("tracks");
        if (!withTracks) {
            return summary;
        }
        for (JsonElement track : copy.getAsJsonObject("tracks").getAsJsonArray("items")) {
            track.getAsJsonObject().add("album", summary);
            if (!track.getAsJsonObject().has("performer")) {
                track.getAsJsonObject().add("performer", album.get("artist"));
            }
        }
        return copy;
    }

    /** limit items from offset, with the total. */
    private static JsonObject qobuzItems(JsonArray all, int offset, int limit) {
        JsonArray items = new JsonArray();
        for (int i = offset; i < all.size() && i < offset + limit; i++) {
            items.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("limit", limit);
        page.addProperty("offset", offset);
        page.addProperty("total", all.size());
        page.add("items", items);
        return page;
    }

    private void vTuner() {
        server.createContext("/token", exchange -> {
            String mac = text(exchange, "mac");
            if (mac.isEmpty()) {
                sendXml(exchange, 400, "<Error>no mac</Error>");
                return;
            }
            String token = "vt-" + mac.toLowerCase();
            vtunerFavorites.computeIfAbsent(token, t -> data.getAsJsonArray("vtunerFavorites").deepCopy());
            sendXml(exchange, 200, "<Token><EncryptedToken>" + token + "</EncryptedToken><SessionKey>s-" + mac.length() + "</SessionKey></Token>");
        });
        server.createContext("/favorites", exchange -> {
            JsonArray favorites = vtunerFavorites.get(text(exchange, "mac"));
            if (favorites == null) {
                sendXml(exchange, 403, "<Error>unknown token</Error>");
                return;
            }
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/add") || path.endsWith("/remove")) {
                String id = text(exchange, "id");
                JsonObject station = null;
                for (JsonElement s : data.getAsJsonArray("vtunerStations")) {
                    if (s.getAsJsonObject().get("StationId").getAsString().equals(id)) {
                        station = s.getAsJsonObject();
                    }
                }
                boolean listed = false;
                for (int i = favorites.size() - 1; i >= 0; i--) {
                    JsonElement f = favorites.get(i).getAsJsonObject().get("StationId");
                    if (f != null && f.getAsString().equals(id)) {
                        listed = true;
                        if (path.endsWith("/remove")) {
                            favorites.remove(i);
                        }
                    }
                }
                boolean ok = path.endsWith("/add") ? station != null && !listed : listed;
                if (ok && path.endsWith("/add")) {
                    favorites.add(station);
                }
                sendXml(exchange, 200, "<Answer><Result>" + (ok ? "OK" : "FAIL") + "</Result></Answer>");
                return;
            }
            StringBuilder xml = new StringBuilder("<ListOfItems><ItemCount>" + favorites.size() + "</ItemCount>");
            for (JsonElement item : favorites) {
                xml.append("<Item>");
                for (Map.Entry<String, JsonElement> field : item.getAsJsonObject().entrySet()) {
                    xml.append('<').append(field.getKey()).append('>').append(field.getValue().getAsString()).append("</").append(field.getKey()).append('>');
                }
                xml.append("</Item>");
            }
            sendXml(exchange, 200, xml.append("</ListOfItems>").toString());
        });
    }

    private static void sendXml(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/xml");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static int query(HttpExchange exchange, String name, int fallback) {
        String query = exchange.getRequestURI().getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return Integer.parseInt(pair.substring(name.length() + 1));
                }
            }
        }
        return fallback;
    }

    /**
     * The Ximalaya device activation (a signed form: app_key, deviceCode, deviceId, nonce,
     * timestamp, sign): a code of the data file activates the first device that brings it; the
     * same device again is told it is activated; another device, an unknown code or an unsigned
     * form is refused.
     */
    public String xmlyActivate(String form) throws IOException {
        java.util.Map<String, String> fields = new java.util.HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8"), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JsonObject answer = new JsonObject();
        String code = fields.getOrDefault("deviceCode", "");
        String device = fields.getOrDefault("deviceId", "");
        if (!fields.containsKey("sign") || fields.get("sign").isEmpty() || !fields.containsKey("app_key")) {
            answer.addProperty("code", 401);
            answer.addProperty("msg", "sign missing");
        } else if (!data.getAsJsonArray("xmlyActivationCodes").contains(new com.google.gson.JsonPrimitive(code))) {
            answer.addProperty("code", 404);
            answer.addProperty("msg", "device code not found");
        } else {
            String holder = activatedCodes.putIfAbsent(code, device);
            if (holder == null) {
                answer.addProperty("code", 0);
                answer.addProperty("msg", "success");
            } else if (holder.equals(device)) {
                answer.addProperty("code", 201);
                answer.addProperty("msg", "device activated");
            } else {
                answer.addProperty("code", 409);
                answer.addProperty("msg", "device code used");
            }
        }
        return answer.toString();
    }

    /** A query parameter's decoded text, empty when absent. */
    private static String text(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    try {
                        return java.net.URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                    } catch (java.io.UnsupportedEncodingException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return "";
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        if (secureServer != null) {
            secureServer.stop(0);
        }
        for (HttpServer extra : extraServers) {
            extra.stop(0);
        }
    }

    private static String read(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try (InputStream in = exchange.getRequestBody()) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        RemoteServer server = new RemoteServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("remote stand-in on " + server.url());
    }
}
