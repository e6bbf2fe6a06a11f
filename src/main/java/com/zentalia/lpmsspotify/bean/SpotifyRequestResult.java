/*
 * Reads one Spotify Web API answer into a music list that the Spotify pages show and play. Gson
 * hands the answer to Reader, which finds the item array, fills a SpotifyHeader from the page
 * fields and turns each entry into a SpotifyPlayItem through toPlayItem. toPlayItem calls itself
 * for an item's album, first artist and show, so nested objects become items too. The helpers at
 * the end read a field only when it has the expected JSON kind and give null otherwise, so a
 * missing or odd field never throws.
 */
package com.zentalia.lpmsspotify.bean;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;
import com.sdk.spotify.auth.SpotifySession;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.spotify.http.SpotifyService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A page of the Spotify Web API (its items, total and next address) read into a music list of
 * SpotifyPlayItems under a SpotifyHeader. Items wrapped in their saved or added entry (track,
 * album, show, episode) are read from inside it.
 */
@JsonAdapter(SpotifyRequestResult.Reader.class)
public class SpotifyRequestResult {
    // Null when the answer holds no item list.
    public LPPlayMusicList lPPlayMusicList;

    /**
     * Gson calls this for each SpotifyRequestResult because of the JsonAdapter annotation on the
     * class.
     */
    public static class Reader implements JsonDeserializer<SpotifyRequestResult> {
        @Override
        public SpotifyRequestResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Each early return below gives this result with a null list, which callers treat as a
            // failed page.
            SpotifyRequestResult result = new SpotifyRequestResult();
            if (!json.isJsonObject()) {
                return result;
            }
            JsonObject page = json.getAsJsonObject();
            JsonArray items = array(page, "items");
            if (items == null) {
                // Lists that are not paged, such as an artist's top tracks.
                items = array(page, "tracks");
            }
            if (items == null) {
                return result;
            }
            // header.next holds the address of the following page and is null on the last page,
            // which ends loading more.
            SpotifyHeader header = new SpotifyHeader();
            header.next = string(page, "next");
            header.setSearchUrl(string(page, "href"));
            // Without a total the count is the array size; a tracks array of 10 entries and no
            // total gives "10".
            header.setTotalTracks(page.has("total") ? page.get("total").getAsString() : String.valueOf(items.size()));
            List<LPPlayItem> list = new ArrayList<>();
            // A missing or null offset counts as 0, as on the first page.
            int offset = page.has("offset") && !page.get("offset").isJsonNull() ? page.get("offset").getAsInt() : 0;
            for (JsonElement element : items) {
                if (element == null || !element.isJsonObject()) {
                    continue;
                }
                // Entries that are not objects, or that have no id even after unwrapping, are
                // skipped.
                SpotifyPlayItem item = toPlayItem(unwrap(element.getAsJsonObject()));
                if (item != null) {
                    // Positions run on across pages and count only the items kept: with offset 40,
                    // the third kept item gets 42.
                    item.position = offset + list.size();
                    list.add(item);
                }
            }
            LPPlayMusicList musicList = new LPPlayMusicList();
            musicList.setHeader(header);
            // Each list carries the account that is current when the page is read.
            musicList.setAccount(SpotifyService.currentAccount());
            musicList.setList(list);
            result.lPPlayMusicList = musicList;
            return result;
        }
    }

    /**
     * One Spotify object as an item; null when it is not a Spotify object.
     */
    public static SpotifyPlayItem toPlayItem(JsonObject object) {
        // An object without an id is not read as an item, which is also how unwrap's failures are
        // dropped.
        if (object == null || !object.has("id")) {
            return null;
        }
        SpotifyPlayItem item = new SpotifyPlayItem();
        item.setTrackId(string(object, "id"));
        item.setTrackName(string(object, "name"));
        item.type = string(object, "type");
        item.uri = string(object, "uri");
        item.href = string(object, "href");
        // Tracks carry no images of their own, so the album's first image stands in for them.
        item.setTrackImage(image(object));
        JsonObject albumObject = object(object, "album");
        if (item.getTrackImage() == null && albumObject != null) {
            item.setTrackImage(image(albumObject));
        }
        String artists = artistNames(object);
        item.setTrackArtist(artists);
        // A null type becomes "" and so falls to the default case, like a track.
        String type = item.type == null ? "" : item.type;
        switch (type) {
            case "playlist":
                item.itemType = 1;
                JsonObject owner = object(object, "owner");
                String ownerId = owner == null ? null : string(owner, "id");
                item.subTitle = owner == null ? null : string(owner, "display_name");
                // A playlist is the user's own only when a user is signed in and its owner id
                // equals that user's id; with no session it is never the user's.
                SpotifyUserInfo userInfo = SpotifySession.getUserInfo();
                item.isMyPlaylist = ownerId != null && userInfo != null && userInfo.getUser() != null
                        && ownerId.equals(userInfo.getUser().id);
                // public counts as false when it is missing or null.
                item.isPublic = object.has("public") && !object.get("public").isJsonNull() && object.get("public").getAsBoolean();
                break;
            case "album":
                item.itemType = 2;
                item.isAlbum = true;
                item.subTitle = artists;
                item.artist = firstArtist(object);
                break;
            case "artist":
                item.itemType = 3;
                item.isArtist = true;
                break;
            case "show":
                item.itemType = 5;
                item.isPodcastShow = true;
                item.subTitle = string(object, "publisher");
                break;
            case "episode":
                item.itemType = 6;
                JsonObject showObject = object(object, "show");
                // The show is read as a full item, so an episode's subtitle is its show's name.
                item.show = showObject == null ? null : toPlayItem(showObject);
                item.subTitle = item.show == null ? null : item.show.getTrackName();
                item.addToPlaylistItems = item.uri == null ? null : Collections.singletonList(item.uri);
                break;
            default:
                // Any type not named above, track included, is read as a playable track whose URL
                // is its URI.
                item.itemType = 4;
                item.subTitle = artists;
                item.setTrackUrl(item.uri);
                item.artist = firstArtist(object);
                item.album = albumObject == null ? null : toPlayItem(albumObject);
                item.addToPlaylistItems = item.uri == null ? null : Collections.singletonList(item.uri);
                break;
        }
        return item;
    }

    // Saved and added entries carry the item in a field named by its type.
    private static JsonObject unwrap(JsonObject entry) {
        // An entry that has its own id is already the item.
        if (entry.has("id")) {
            return entry;
        }
        // The first of these fields that holds an object wins, so an entry holding both a track
        // and an album gives the track.
        for (String key : new String[]{"track", "episode", "album", "show"}) {
            JsonObject inner = object(entry, key);
            if (inner != null) {
                return inner;
            }
        }
        return entry;
    }

    private static SpotifyPlayItem firstArtist(JsonObject object) {
        JsonArray artists = array(object, "artists");
        // With no usable first artist the item's artist stays null.
        if (artists == null || artists.size() == 0 || !artists.get(0).isJsonObject()) {
            return null;
        }
        return toPlayItem(artists.get(0).getAsJsonObject());
    }

    // The names of the artists, comma separated, or null when there are none.
    private static String artistNames(JsonObject object) {
        JsonArray artists = array(object, "artists");
        if (artists == null || artists.size() == 0) {
            return null;
        }
        StringBuilder names = new StringBuilder();
        for (JsonElement artist : artists) {
            // Artists without a name are skipped, so a non-empty array with no names gives ""
            // rather than null.
            if (artist.isJsonObject() && string(artist.getAsJsonObject(), "name") != null) {
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(string(artist.getAsJsonObject(), "name"));
            }
        }
        return names.toString();
    }

    // The first, largest, of the object's images.
    private static String image(JsonObject object) {
        JsonArray images = array(object, "images");
        // Only the first image is used; a first entry that is not an object gives null even if
        // later ones are objects.
        if (images == null || images.size() == 0 || !images.get(0).isJsonObject()) {
            return null;
        }
        return string(images.get(0).getAsJsonObject(), "url");
    }

    private static String string(JsonObject object, String key) {
        JsonElement element = object.get(key);
        // Numbers and booleans come back as their text, while objects and arrays give null.
        return element == null || element.isJsonNull() || !element.isJsonPrimitive() ? null : element.getAsString();
    }

    private static JsonObject object(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    private static JsonArray array(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : null;
    }
}
