package com.galsaza.action.qobuz;

import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzSelectedByQobuzItem;
import com.galsaza.model.qobuz.QobuzSelectedByTheMediaItem;
import com.galsaza.model.qobuz.QobuzStreamingChartsItem;
import com.galsaza.model.qobuz.artist.SimilarArtistItem;
import com.galsaza.model.qobuz.playlist.GenresItem;
import com.galsaza.model.qobuz.search.SearchArtistsData;
import com.galsaza.model.qobuz.search.SearchArtistsItem;
import com.galsaza.model.qobuz.search.SearchPlaylistsData;
import com.galsaza.model.qobuz.search.SearchPlaylistsItem;
import com.galsaza.model.qobuz.search.SearchTracksData;
import com.galsaza.model.qobuz.search.SearchTracksItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Parsers that turn Qobuz JSON search results, selections, similar artists
// and streaming charts into items.
public class QobuzApi {

    /**
     * Builds one page of artist search results: the paging fields limit, offset and total plus the
     * parsed items. Returns null for a null input or when there are no items.
     */
    private static SearchArtistsData parseSearchArtistsData(JSONObject object) {
        if (object == null)
            return null;

        SearchArtistsData data = new SearchArtistsData();
        try {
            if (object.has("limit"))
                data.limit = object.getInt("limit");
            if (object.has("offset"))
                data.offset = object.getInt("offset");
            if (object.has("total"))
                data.total = object.getInt("total");
            
            JSONArray array = null;
            if (object.has("items"))
                array = object.getJSONArray("items");

            // An absent or empty "items" array makes the whole result null, so any limit, offset
            // and total already read are dropped. Callers get the same null for an empty page as
            // for a null input.
            if (array == null || array.length() == 0)
                return null;

            int size = array.length();
            // Elements are parsed in order. One that is not a JSON object throws, and the
            // remaining elements are not read.
            for (int i=0; i<size; i++) {
                JSONObject itemObject = array.getJSONObject(i);
                SearchArtistsItem item = parseSearchArtistsItem(itemObject);
                if (item != null)
                	data.mArtistsItemList.add(item);
            }
        } catch (JSONException e) {
            // The stack trace is the only record of the failure. The caller just sees partial or
            // null data.
            e.printStackTrace();
        }
        // If a JSONException stops the loop, the items parsed before the bad element stay in the
        // list and the partial data is still returned, not null. A malformed "limit", "offset" or
        // "total" also lands here before "items" is read, giving non-null data with an empty list.
        return data;
    }
    
    /**
     * Returns null both for a null input and for any JSONException. One malformed field discards
     * the whole artist, and the data parser then skips it, so the list can be shorter than
     * "items".
     */
    private static SearchArtistsItem parseSearchArtistsItem(JSONObject object) {
        if (object == null)
            return null;
        try {
        	SearchArtistsItem item = new SearchArtistsItem();
            
            if (object.has("id"))
            	item.id = object.getString("id");
            if (object.has("slug"))
            	item.slug = object.getString("slug");
            if (object.has("picture"))
            	item.picture = object.getString("picture");
            if (object.has("albums_count"))
            	item.albums_count = object.getString("albums_count");
            if (object.has("name"))
            	item.name = object.getString("name");
            if (object.has("favorited_at"))
            	item.favorited_at = object.getString("favorited_at");
            
            return item;
        } catch (JSONException e) {
            e.printStackTrace();
            // Null here rather than a half-filled item, unlike the selection parsers, which keep
            // partial items.
            return null;
        }
    }
    
    /**
     * Builds one page of playlist search results. Returns null for a null input or when "items" is
     * absent or empty.
     */
    private static SearchPlaylistsData parseSearchPlaylistsData(JSONObject object) {
        if (object == null) {
            return null;
        }

        SearchPlaylistsData data = new SearchPlaylistsData();
        try {
            if (object.has("limit")) {
                data.limit = object.getInt("limit");
            }

            if (object.has("offset")) {
                data.offset = object.getInt("offset");
            }

            if (object.has("total")) {
                data.total = object.getInt("total");
            }

            JSONArray playlistsItemsArray = null;
            if (object.has("items")) {
                playlistsItemsArray = object.getJSONArray("items");
            }

            if (playlistsItemsArray == null || playlistsItemsArray.length() == 0) {
                return null;
            }

            int size = playlistsItemsArray.length();
            // Elements are parsed in order. One that is not a JSON object throws, and the
            // remaining elements are not read.
            for (int i=0; i<size; i++) {
                JSONObject playlistsItemObject = playlistsItemsArray.getJSONObject(i);
                SearchPlaylistsItem item = parseSearchPlaylistsItem(playlistsItemObject);
                if (item != null) {
                    data.mPlaylistsItemsList.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // As with artists, a JSONException leaves the playlists parsed so far in the list and
        // still returns the data. A bad paging field returns data with an empty list.
        return data;
    }

    /**
     * Returns null for a null input or on any JSONException. One malformed field, including one
     * inside "genres", "owner" or an image array, drops the whole playlist from the result list.
     */
    private static SearchPlaylistsItem parseSearchPlaylistsItem(JSONObject object) {
        if (object == null) {
            return null;
        }

        try {
        	SearchPlaylistsItem item = new SearchPlaylistsItem();

            if (object.has("tracks_count")) {
                item.tracks_count = object.getString("tracks_count");
            }

            if (object.has("public_at")) {
                item.public_at = object.getString("public_at");
            }

            // Each genre goes through parseGenre. Entries it returns null for are skipped, so
            // mGenresList keeps JSON order but can be shorter than the array. A genre element that
            // is not an object throws and discards the playlist.
            if (object.has("genres")) {
                JSONArray genresArray = object.getJSONArray("genres");
                if (genresArray != null) {
                    int size = genresArray.length();
                    for (int i=0; i<size; i++) {
                        JSONObject genreObject = genresArray.getJSONObject(i);
                        GenresItem genresItem = parseGenre(genreObject);
                        if (genresItem != null) {
                            item.mGenresList.add(genresItem);
                        }
                    }
                }
            }

            // URLs are stored by position, so slot i of image_150 holds the i-th string of
            // "images150".
            if (object.has("images150")) {
                JSONArray images150Array = object.getJSONArray("images150");
                if (images150Array != null) {
                    int size = images150Array.length();
                    for (int i=0; i<size; i++) {
                        String imageUrl = images150Array.getString(i);
                        item.image_150[i] = imageUrl;
                    }
                }
            }

            if (object.has("published_from")) {
                item.published_from = object.getString("published_from");
            }

            if (object.has("published_to")) {
                item.published_to = object.getString("published_to");
            }

            if (object.has("is_collaborative")) {
                item.is_collaborative = object.getBoolean("is_collaborative");
            }

            // URLs are stored by position, so slot i of image_300 holds the i-th string of
            // "images300".
            if (object.has("images300")) {
                JSONArray images300Array = object.getJSONArray("images300");
                if (images300Array != null) {
                    int size = images300Array.length();
                    for (int i=0; i<size; i++) {
                        String imageUrl = images300Array.getString(i);
                        item.image_300[i] = imageUrl;
                    }
                }
            }

            if (object.has("users_count")) {
                item.users_count = object.getString("users_count");
            }

            if (object.has("id")) {
                item.id = object.getString("id");
            }

            if (object.has("duration")) {
                item.duration = object.getString("duration");
            }

            if (object.has("updated_at")) {
                item.updated_at = object.getString("updated_at");
            }

            if (object.has("is_featured")) {
                item.is_featured = object.getBoolean("is_featured");
            }

            object.has("featured_artists");

            if (object.has("is_public")) {
                item.is_public = object.getBoolean("is_public");
            }

            if (object.has("description")) {
                item.description = object.getString("description");
            }

            if (object.has("name")) {
                item.name = object.getString("name");
            }

            // The owner object is flattened into owner_id and owner_name. Any other owner keys are
            // ignored.
            if (object.has("owner")) {
                JSONObject ownerObject = object.getJSONObject("owner");
                if (ownerObject != null) {
                    if (ownerObject.has("id")) {
                        item.owner_id = ownerObject.getString("id");
                    }

                    if (ownerObject.has("name")) {
                        item.owner_name = ownerObject.getString("name");
                    }
                }
            }

            // URLs are stored by position, so slot i of images holds the i-th string of "images".
            if (object.has("images")) {
                JSONArray imagesArray = object.getJSONArray("images");
                if (imagesArray != null) {
                    int size = imagesArray.length();
                    for (int i=0; i<size; i++) {
                        String imageUrl = imagesArray.getString(i);
                        item.images[i] = imageUrl;
                    }
                }
            }

            if (object.has("created_at")) {
                item.created_at = object.getString("created_at");
            }

            if (object.has("timestamp_position")) {
                item.timestamp_position = object.getString("timestamp_position");
            }

            if (object.has("is_published")) {
                item.is_published = object.getBoolean("is_published");
            }

            if (object.has("title")) {
                item.title = object.getString("title");
            }

            if (object.has("tracks_count")) {
                item.tracks_count = object.getString("tracks_count");
            }

            return item;
        } catch (JSONException e) {
            // Logged only. The caller sees null and drops this playlist.
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Same rules as the artist and playlist data parsers. Items come from parseSearchTracksItem,
     * and any it returns null for are left out of mTracksItemList.
     */
    private static SearchTracksData parseSearchTracksData(JSONObject object) {
        if (object == null)
            return null;

        SearchTracksData data = new SearchTracksData();
        try {
            if (object.has("limit"))
                data.limit = object.getInt("limit");
            if (object.has("offset"))
                data.offset = object.getInt("offset");
            if (object.has("total"))
                data.total = object.getInt("total");
            
            JSONArray array = null;
            if (object.has("items"))
                array = object.getJSONArray("items");

            if (array == null || array.length() == 0)
                return null;

            int size = array.length();
            // Elements are parsed in order. One that is not a JSON object throws, and the
            // remaining elements are not read.
            for (int i=0; i<size; i++) {
                JSONObject itemObject = array.getJSONObject(i);
                SearchTracksItem item = parseSearchTracksItem(itemObject);
                if (item != null)
                	data.mTracksItemList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // As with artists, a JSONException leaves the tracks parsed so far in the list and still
        // returns the data. A bad paging field returns data with an empty list.
        return data;
    }
    
    /**
     * Flattens the nested "image", "artist", "label" and "genre" objects into prefixed fields of
     * one flat item. A JSONException stops parsing at the failing key, but the item is still
     * returned. Fields read earlier keep their values and later ones stay at their defaults, so
     * the order of the reads decides what survives a malformed key.
     */
    private static QobuzBaseItem parseSelectedByQobuzItem(JSONObject object) {
    	QobuzSelectedByQobuzItem item = new QobuzSelectedByQobuzItem();
        
        // Never returns null. A null input yields an empty item with every field at its default,
        // so callers of the selection and chart parsers never need a null check.
        if (object == null)
            return item;
        
        try {
            // A present "image" key whose value is not an object makes getJSONObject throw. Every
            // key after it is then left unread. The same holds for "artist", "label" and "genre"
            // below.
            if (object.has("image")) {
                JSONObject imageObject = object.getJSONObject("image");
                
                if (imageObject.has("thumbnail")) {
                	item.image_thumbnail = imageObject.getString("thumbnail");
                }
                
                if (imageObject.has("small")) {
                	item.image_small = imageObject.getString("small");
                }
                
                if (imageObject.has("large")) {
                	item.image_large = imageObject.getString("large");
                }
            }
            
            if (object.has("media_count")) {
            	item.media_count = object.getInt("media_count");
            }
            
            if (object.has("artist")) {
            	JSONObject artistObject = object.getJSONObject("artist");
            	
            	if (artistObject.has("name")) {
                	item.artist_name = artistObject.getString("name");
                }
            	
            	if (artistObject.has("id")) {
                	item.artist_id = artistObject.getString("id");
                }
            	
            	if (artistObject.has("albums_count")) {
                	item.artist_albums_count = artistObject.getInt("albums_count");
                }
            	
            	if (artistObject.has("slug")) {
                	item.artist_slug = artistObject.getString("slug");
                }
            }
            
            if (object.has("released_at")) {
            	item.released_at = object.getString("released_at");
            }
            
            if (object.has("label")) {
            	JSONObject labelObject = object.getJSONObject("label");
            	
            	if (labelObject.has("name")) {
                	item.label_name = labelObject.getString("name");
                }
            	
            	if (labelObject.has("id")) {
                	item.label_id = labelObject.getInt("id");
                }
            	
            	if (labelObject.has("albums_count")) {
                	item.label_albums_count = labelObject.getInt("albums_count");
                }
            	
            	if (labelObject.has("supplier_id")) {
                	item.label_supplier_id = labelObject.getInt("supplier_id");
                }
            	
            	if (labelObject.has("slug")) {
                	item.label_slug = labelObject.getString("slug");
                }
            }
            
            if (object.has("title")) {
            	item.title = object.getString("title");
            }
            
            // duration and qobuz_id are read as long, while counts and the label and genre ids are
            // read as int. The item id and artist id are kept as strings. Each getter must match
            // the type of the item field it fills.
            if (object.has("duration")) {
            	item.duration = object.getLong("duration");
            }
            
            if (object.has("popularity")) {
            	item.popularity = object.getString("popularity");
            }
            
            if (object.has("tracks_count")) {
            	item.tracks_count = object.getInt("tracks_count");
            }
            
            if (object.has("genre")) {
            	JSONObject genreObject = object.getJSONObject("genre");
            	
            	if (genreObject.has("name")) {
                	item.genre_name = genreObject.getString("name");
                }
            	
            	if (genreObject.has("id")) {
                	item.genre_id = genreObject.getInt("id");
                }
            	
            	if (genreObject.has("color")) {
                	item.genre_color = genreObject.getString("color");
                }
            	
            	if (genreObject.has("slug")) {
                	item.genre_slug = genreObject.getString("slug");
                }
            }
            
            if (object.has("id")) {
            	item.id = object.getString("id");
            }
            
            // qobuz_id is a numeric id separate from the string "id" read above, and both are
            // stored.
            if (object.has("qobuz_id")) {
            	item.qobuz_id = object.getLong("qobuz_id");
            }
            
            if (object.has("purchasable")) {
            	item.purchasable = object.getBoolean("purchasable");
            }
            
            if (object.has("streamable")) {
            	item.streamable = object.getBoolean("streamable");
            }
            
            if (object.has("previewable")) {
            	item.previewable = object.getBoolean("previewable");
            }
            
            if (object.has("sampleable")) {
            	item.sampleable = object.getBoolean("sampleable");
            }
            
            if (object.has("downloadable")) {
            	item.downloadable = object.getBoolean("downloadable");
            }
            
            if (object.has("streamable_at")) {
            	item.streamable_at = object.getString("streamable_at");
            }
            
            if (object.has("maximum_sampling_rate")) {
            	item.maximum_sampling_rate = object.getString("maximum_sampling_rate");
            }
            
            if (object.has("maximum_bit_depth")) {
            	item.maximum_bit_depth = object.getString("maximum_bit_depth");
            }
            
            if (object.has("hires")) {
            	item.hires = object.getBoolean("hires");
            }
            
        } catch (JSONException e) {
            // Logged only. The partly filled item is returned below.
            e.printStackTrace();
        }
        
        return item;
    }
    
    /**
     * Same flattening and failure rules as the Qobuz selection parser, but the keys are read in a
     * different order, starting with tracks_count and genre. It also reads "displayable". A
     * failure therefore keeps a different set of fields here than it would there.
     */
    private static QobuzBaseItem parseSelectedByTheMediaItem(JSONObject object) {
    	QobuzSelectedByTheMediaItem item = new QobuzSelectedByTheMediaItem();
        
        // Never returns null. A null input yields an empty item with default fields.
        if (object == null)
            return item;
        
        try {
            if (object.has("tracks_count")) {
            	item.tracks_count = object.getInt("tracks_count");
            }
            
            if (object.has("genre")) {
            	JSONObject genreObject = object.getJSONObject("genre");
            	
            	if (genreObject.has("name")) {
                	item.genre_name = genreObject.getString("name");
                }
            	
            	if (genreObject.has("id")) {
                	item.genre_id = genreObject.getInt("id");
                }
            	
            	if (genreObject.has("color")) {
                	item.genre_color = genreObject.getString("color");
                }
            	
            	if (genreObject.has("slug")) {
                	item.genre_slug = genreObject.getString("slug");
                }
            }
            
            if (object.has("image")) {
                JSONObject imageObject = object.getJSONObject("image");
                
                if (imageObject.has("thumbnail")) {
                	item.image_thumbnail = imageObject.getString("thumbnail");
                }
                
                if (imageObject.has("small")) {
                	item.image_small = imageObject.getString("small");
                }
                
                if (imageObject.has("large")) {
                	item.image_large = imageObject.getString("large");
                }
            }
            
            if (object.has("media_count")) {
            	item.media_count = object.getInt("media_count");
            }
            
            if (object.has("label")) {
            	JSONObject labelObject = object.getJSONObject("label");
            	
            	if (labelObject.has("name")) {
                	item.label_name = labelObject.getString("name");
                }
            	
            	if (labelObject.has("id")) {
                	item.label_id = labelObject.getInt("id");
                }
            	
            	if (labelObject.has("albums_count")) {
                	item.label_albums_count = labelObject.getInt("albums_count");
                }
            	
            	if (labelObject.has("supplier_id")) {
                	item.label_supplier_id = labelObject.getInt("supplier_id");
                }
            	
            	if (labelObject.has("slug")) {
                	item.label_slug = labelObject.getString("slug");
                }
            }
            
            if (object.has("id")) {
            	item.id = object.getString("id");
            }
            
            if (object.has("title")) {
            	item.title = object.getString("title");
            }
            
            if (object.has("duration")) {
            	item.duration = object.getLong("duration");
            }
            
            if (object.has("released_at")) {
            	item.released_at = object.getString("released_at");
            }
            
            if (object.has("artist")) {
            	JSONObject artistObject = object.getJSONObject("artist");
            	
            	if (artistObject.has("name")) {
                	item.artist_name = artistObject.getString("name");
                }
            	
            	if (artistObject.has("id")) {
                	item.artist_id = artistObject.getString("id");
                }
            	
            	if (artistObject.has("albums_count")) {
                	item.artist_albums_count = artistObject.getInt("albums_count");
                }
            	
            	if (artistObject.has("slug")) {
                	item.artist_slug = artistObject.getString("slug");
                }
            }
            
            if (object.has("qobuz_id")) {
            	item.qobuz_id = object.getLong("qobuz_id");
            }
            
            if (object.has("purchasable")) {
            	item.purchasable = object.getBoolean("purchasable");
            }
            
            if (object.has("streamable")) {
            	item.streamable = object.getBoolean("streamable");
            }
            
            if (object.has("previewable")) {
            	item.previewable = object.getBoolean("previewable");
            }
            
            if (object.has("downloadable")) {
            	item.downloadable = object.getBoolean("downloadable");
            }
            
            if (object.has("sampleable")) {
            	item.sampleable = object.getBoolean("sampleable");
            }
            
            if (object.has("displayable")) {
            	item.displayable = object.getBoolean("displayable");
            }
            
            if (object.has("popularity")) {
            	item.popularity = object.getString("popularity");
            }
            
            if (object.has("streamable_at")) {
            	item.streamable_at = object.getString("streamable_at");
            }
            
            if (object.has("maximum_sampling_rate")) {
            	item.maximum_sampling_rate = object.getString("maximum_sampling_rate");
            }
            
            if (object.has("maximum_bit_depth")) {
            	item.maximum_bit_depth = object.getString("maximum_bit_depth");
            }
            
            if (object.has("hires")) {
            	item.hires = object.getBoolean("hires");
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return item;
    }
    
    /**
     * Unlike the selection and chart parsers, a null input gives null here. A non-null input
     * always gives an item, possibly partly filled if a JSONException cut parsing short.
     */
    private static QobuzBaseItem parseSimilarArtistItem(JSONObject object) {
        if (object == null)
            return null;

    	SimilarArtistItem item = new SimilarArtistItem();

        try {
            if (object.has("id")) {
            	item.id = object.getString("id");
            }

            if (object.has("name")) {
            	item.name = object.getString("name");
            }

            if (object.has("slug")) {
            	item.slug = object.getString("slug");
            }

            // albums_count and media_count are kept as strings here, while the selection and chart
            // items store the same counts as ints.
            if (object.has("albums_count")) {
            	item.albums_count = object.getString("albums_count");
            }

            if (object.has("picture")) {
            	item.picture = object.getString("picture");
            }

            if (object.has("media_count")) {
            	item.media_count = object.getString("media_count");
            }

            if (object.has("hires")) {
            	item.hires = object.getBoolean("hires");
            }

            // The artist image comes in five sizes (small, medium, large, extralarge, mega),
            // unlike the three-size thumbnail/small/large image of album items.
            if (object.has("image")) {
                JSONObject imageObject = object.getJSONObject("image");

                if (imageObject.has("small")) {
                	item.image_small = imageObject.getString("small");
                }

                if (imageObject.has("medium")) {
                	item.image_medium = imageObject.getString("medium");
                }

                if (imageObject.has("large")) {
                	item.image_large = imageObject.getString("large");
                }

                if (imageObject.has("extralarge")) {
                	item.image_extralarge = imageObject.getString("extralarge");
                }

                if (imageObject.has("mega")) {
                	item.image_mega = imageObject.getString("mega");
                }
            }

        } catch (JSONException e) {
            // Logged only. The partly filled artist is still returned.
            e.printStackTrace();
        }

        return item;
    }
    
    /**
     * Same flattening and failure rules as the selection parsers. Each key is read only if
     * present, and a JSONException keeps whatever was read before it. The item is returned either
     * way.
     */
    private static QobuzBaseItem parseStreamingChartsItem(JSONObject object) {
    	QobuzStreamingChartsItem item = new QobuzStreamingChartsItem();

        // Never returns null. A null input yields an empty item with default fields.
        if (object == null)
            return item;

        try {
            if (object.has("image")) {
                JSONObject imageObject = object.getJSONObject("image");

                if (imageObject.has("thumbnail")) {
                	item.image_thumbnail = imageObject.getString("thumbnail");
                }

                if (imageObject.has("small")) {
                	item.image_small = imageObject.getString("small");
                }

                if (imageObject.has("large")) {
                	item.image_large = imageObject.getString("large");
                }
            }

            if (object.has("media_count")) {
            	item.media_count = object.getInt("media_count");
            }

            if (object.has("artist")) {
            	JSONObject artistObject = object.getJSONObject("artist");

            	if (artistObject.has("name")) {
                	item.artist_name = artistObject.getString("name");
                }

            	if (artistObject.has("id")) {
                	item.artist_id = artistObject.getString("id");
                }

            	if (artistObject.has("albums_count")) {
                	item.artist_albums_count = artistObject.getInt("albums_count");
                }

            	if (artistObject.has("slug")) {
                	item.artist_slug = artistObject.getString("slug");
                }
            }

            if (object.has("label")) {
            	JSONObject labelObject = object.getJSONObject("label");

            	if (labelObject.has("name")) {
                	item.label_name = labelObject.getString("name");
                }

            	if (labelObject.has("id")) {
                	item.label_id = labelObject.getInt("id");
                }

            	if (labelObject.has("albums_count")) {
                	item.label_albums_count = labelObject.getInt("albums_count");
                }

            	if (labelObject.has("supplier_id")) {
                	item.label_supplier_id = labelObject.getInt("supplier_id");
                }

            	if (labelObject.has("slug")) {
                	item.label_slug = labelObject.getString("slug");
                }
            }

            if (object.has("released_at")) {
            	item.released_at = object.getString("released_at");
            }

            if (object.has("title")) {
            	item.title = object.getString("title");
            }

            if (object.has("qobuz_id")) {
            	item.qobuz_id = object.getLong("qobuz_id");
            }

            if (object.has("duration")) {
            	item.duration = object.getLong("duration");
            }

            if (object.has("tracks_count")) {
            	item.tracks_count = object.getInt("tracks_count");
            }

            if (object.has("popularity")) {
            	item.popularity = object.getString("popularity");
            }

            if (object.has("genre")) {
            	JSONObject genreObject = object.getJSONObject("genre");

            	if (genreObject.has("name")) {
                	item.genre_name = genreObject.getString("name");
                }

            	if (genreObject.has("id")) {
                	item.genre_id = genreObject.getInt("id");
                }

            	if (genreObject.has("color")) {
                	item.genre_color = genreObject.getString("color");
                }

            	if (genreObject.has("slug")) {
                	item.genre_slug = genreObject.getString("slug");
                }
            }

            if (object.has("id")) {
            	item.id = object.getString("id");
            }

            if (object.has("streamable_at")) {
            	item.streamable_at = object.getString("streamable_at");
            }

            if (object.has("maximum_sampling_rate")) {
            	item.maximum_sampling_rate = object.getString("maximum_sampling_rate");
            }

            if (object.has("maximum_bit_depth")) {
            	item.maximum_bit_depth = object.getString("maximum_bit_depth");
            }

            if (object.has("hires")) {
            	item.hires = object.getBoolean("hires");
            }

            if (object.has("purchasable")) {
            	item.purchasable = object.getBoolean("purchasable");
            }

            if (object.has("streamable")) {
            	item.streamable = object.getBoolean("streamable");
            }

            if (object.has("previewable")) {
            	item.previewable = object.getBoolean("previewable");
            }

            if (object.has("sampleable")) {
            	item.sampleable = object.getBoolean("sampleable");
            }

            if (object.has("downloadable")) {
            	item.downloadable = object.getBoolean("downloadable");
            }

            if (object.has("displayable")) {
            	item.displayable = object.getBoolean("displayable");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return item;
    }
}
