package com.galsaza.action.qobuz;

import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzPlaylistItem;
import com.galsaza.model.qobuz.playlist.GenresItem;
import com.galsaza.model.qobuz.playlist.TagsItem;
import com.galsaza.model.qobuz.purchases.QobuzPurchasesAlbumItem;
import com.galsaza.model.qobuz.purchases.QobuzPurchasesTrackItem;
import com.galsaza.model.qobuz.search.SearchAlbumsData;
import com.galsaza.model.qobuz.search.SearchAlbumsItem;
import com.galsaza.model.qobuz.search.SearchArticlesData;
import com.galsaza.model.qobuz.search.SearchArticlesItem;
import com.galsaza.utils.ByteCodec;
import com.galsaza.utils.StringUtils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static parsers that turn Qobuz JSON objects into the app's model items. Each parser reads only
 * the keys that are present, so an absent key leaves the model's own default in place.
 */
public class QobuzApi 
{
    private static QobuzBaseItem parsePurchasesAlbum(JSONObject jo) 
    {
        if(jo==null)
        {
            return null;
        }
        
        QobuzPurchasesAlbumItem pai = null;
        
        // One try covers every field, so the first JSONException, such as "genre" not being an
        // object or "purchasable" not being a boolean, skips all later keys. The item built so far
        // is still returned, not null.
        try 
        {
            pai = new QobuzPurchasesAlbumItem();
            
            if(jo.has("tracks_count"))
            {
                pai.tracks_count = jo.getString("tracks_count");
            }
            
            if(jo.has("genre"))
            {
                // getJSONObject throws if "genre" is present but not an object, for example JSON
                // null, and that ends parsing of the remaining album keys.
                JSONObject genre = jo.getJSONObject("genre");
                if(genre.has("id"))
                {
                    pai.genre_id = genre.getString("id");
                }
                if(genre.has("color"))
                {
                    pai.genre_color = genre.getString("color");
                }
                if(genre.has("name"))
                {
                    pai.genre_name = genre.getString("name");
                }
                if(genre.has("slug"))
                {
                    pai.genre_slug = genre.getString("slug");
                }
            }
            if(jo.has("articles"))
            {
                JSONArray articles = jo.getJSONArray("articles");
                if(articles!=null)
                {
                    int len = articles.length();
                    for(int i=0; i<len; i++)
                    {
                        // Articles whose parse returns null are skipped, so mArticlesList can be
                        // shorter than "articles".
                        SearchArticlesItem item = parseSearchArticle(articles.getJSONObject(i));
                        if(item!=null)
                        {
                            pai.mArticlesList.add(item);
                        }
                    }
                }
            }
            
            if(jo.has("image"))
            {
                JSONObject image = jo.getJSONObject("image");
                if(image.has("thumbnail"))
                {
                    pai.image_thumbnail = image.getString("thumbnail");
                }
                if(image.has("small"))
                {
                    pai.image_small = image.getString("small");
                }
                if(image.has("large"))
                {
                    pai.image_large = image.getString("large");
                }
            }
            
            if(jo.has("media_count"))
            {
                pai.media_count = jo.getString("media_count");
            }
            
            if(jo.has("label"))
            {
                JSONObject label = jo.getJSONObject("label");
                if(label.has("id"))
                {
                    pai.label_id = label.getString("id");
                }
                if(label.has("supplier_id"))
                {
                    pai.label_supplier_id = label.getString("supplier_id");
                }
                if(label.has("albums_count"))
                {
                    pai.label_albums_count = label.getString("albums_count");
                }
                if(label.has("name"))
                {
                    pai.label_name = label.getString("name");
                }
                if(label.has("slug"))
                {
                    pai.label_slug = label.getString("slug");
                }
            }
            
            if(jo.has("id"))
            {
                pai.id = jo.getString("id");
            }
            
            if(jo.has("duration"))
            {
                pai.duration = jo.getString("duration");
            }
            
            if(jo.has("released_at"))
            {
                pai.released_at = jo.getString("released_at");
            }
                
            if(jo.has("title"))
            {
                pai.title = jo.getString("title");
            }
            
            if(jo.has("artist"))
            {
                JSONObject artist = jo.getJSONObject("artist");
                if(artist.has("picture"))
                {
                    pai.artist_picture = artist.getString("picture");
                }
                if(artist.has("id"))
                {
                    pai.artist_id = artist.getString("id");
                }
                if(artist.has("albums_count"))
                {
                    pai.artist_albums_count = artist.getString("albums_count");
                }
                if(artist.has("name"))
                {
                    pai.artist_name = artist.getString("name");
                }
                if(artist.has("image"))
                {
                    pai.artist_image = artist.getString("image");
                }
                if(artist.has("slug"))
                {
                    pai.artist_slug = artist.getString("slug");
                }
            }
            
            if(jo.has("qobuz_id"))
            {
                pai.qobuz_id = jo.getString("qobuz_id");
            }
            
            if(jo.has("popularity"))
            {
                pai.popularity = jo.getString("popularity");
            }
            
            if(jo.has("purchasable"))
            {
                pai.purchasable = jo.getBoolean("purchasable");
            }
            
            if(jo.has("streamable"))
            {
                pai.streamable = jo.getBoolean("streamable");
            }
            
            if(jo.has("previewable"))
            {
                pai.previewable = jo.getBoolean("previewable");
            }
            
            if(jo.has("sampleable"))
            {
                pai.sampleable = jo.getBoolean("sampleable");
            }
            
            if(jo.has("downloadable"))
            {
                pai.downloadable = jo.getBoolean("downloadable");
            }
            
            if(jo.has("displayable"))
            {
                pai.displayable = jo.getBoolean("displayable");
            }
            
            if(jo.has("purchasable_at"))
            {
                pai.purchasable_at = jo.getString("purchasable_at");
            }
        
            if(jo.has("streamable_at"))
            {
                pai.streamable_at = jo.getString("streamable_at");
            }
            
            if(jo.has("maximum_sampling_rate"))
            {
                pai.maximum_sampling_rate = jo.getString("maximum_sampling_rate");
            }
            
            if(jo.has("maximum_bit_depth"))
            {
                pai.maximum_bit_depth = jo.getString("maximum_bit_depth");
            }
            
            if(jo.has("hires"))
            {
                pai.hires = jo.getBoolean("hires");
            }
            
            if(jo.has("purchased_at"))
            {
                pai.purchased_at = jo.getString("purchased_at");
            }
                
            if(jo.has("order_id"))
            {
                pai.order_id = jo.getString("order_id");
            }
            
            if(jo.has("order_line_id"))
            {
                pai.order_line_id = jo.getString("order_line_id");
            }
            
            if(jo.has("hires_purchased"))
            {
                pai.hires_purchased = jo.getBoolean("hires_purchased");
            }
        } 
        catch (JSONException e) 
        {
            // Falls through to return the partly filled item.
            e.printStackTrace();
        }
        
        // Null only when jo was null; a malformed object still gives a non-null item.
        return pai;
    }
    
    private static List<QobuzBaseItem> parsePurchasesAlbumList(JSONObject jo) 
    {
        if(jo==null)
        {
            return null;
        }
        // A missing "items" key returns null, the same as a null input or a parse failure.
        if(!jo.has("items"))
        {
            return null;
        }
        
        // The try wraps the whole loop, so one entry that is not an object makes the method return
        // null and drops the entries already parsed.
        try 
        {
            JSONArray jarray = jo.getJSONArray("items");
            if(jarray==null)
            {
                return null;
            }
            
            List<QobuzBaseItem> items = new ArrayList<QobuzBaseItem>();
            
            int len = jarray.length();
            for(int i=0; i<len; i++)
            {
                // A partly parsed album is still non-null and is kept in the list.
                QobuzBaseItem pai = parsePurchasesAlbum(jarray.getJSONObject(i));
                if(pai!=null)
                {
                    items.add(pai);
                }
            }
            
            // An "items" array that is present but empty gives an empty list, not null.
            return items;
        } 
        catch (JSONException e) 
        {
            e.printStackTrace();
        }
        
        return null;
    }

    /**
     * Same shape as parsePurchasesAlbum: it returns null only for null input, and a JSONException
     * stops reading and returns the partial item.
     */
    private static QobuzBaseItem parsePurchasesTrack(JSONObject jo)
    {
        if(jo==null)
        {
            return null;
        }
        
        QobuzPurchasesTrackItem pti = null;
        
        try 
        {
            pti = new QobuzPurchasesTrackItem();
            
            if(jo.has("id"))
            {
                pti.id = jo.getString("id");
            }
            
            if(jo.has("composer"))
            {
                JSONObject composer = jo.getJSONObject("composer");
                if(composer.has("id"))
                {
                    pti.composer_id = composer.getString("id");
                }
                if(composer.has("name"))
                {
                    pti.composer_name = composer.getString("name");
                }
            }
            
            // "performers" is kept as a single string, while "performer" below is an object split
            // into id and name.
            if(jo.has("performers"))
            {
                pti.performers = jo.getString("performers");
            }
            
            if(jo.has("duration"))
            {
                pti.duration = jo.getString("duration");
            }
            
            if(jo.has("title"))
            {
                pti.title = jo.getString("title");
            }
            
            // Album fields are flattened onto the track with an album_ prefix. Only the album
            // object's keys are read in this block, so a track-level key with the same name does
            // not overwrite them.
            if(jo.has("album"))
            {
                JSONObject album = jo.getJSONObject("album");
                if(album.has("id"))
                {
                    pti.album_id = album.getString("id");
                }
                if(album.has("genre"))
                {
                    JSONObject genre = album.getJSONObject("genre");
                    if(genre.has("id"))
                    {
                        pti.album_genre_id = genre.getString("id");
                    }
                    if(genre.has("color"))
                    {
                        pti.album_genre_color = genre.getString("color");
                    }
                    if(genre.has("name"))
                    {
                        pti.album_genre_name = genre.getString("name");
                    }
                    if(genre.has("slug"))
                    {
                        pti.album_genre_slug = genre.getString("slug");
                    }
                }
                if(album.has("tracks_count"))
                {
                    pti.album_tracks_count = album.getString("tracks_count");
                }
                if(album.has("duration"))
                {
                    pti.album_duration = album.getString("duration");
                }
    
                if(album.has("released_at"))
                {
                    pti.album_released_at = album.getString("released_at");
                }
                
                if(album.has("title"))
                {
                    pti.album_title = album.getString("title");
                }
                
                if(album.has("image"))
                {
                    JSONObject image = album.getJSONObject("image");
                    if(image.has("thumbnail"))
                    {
                        pti.album_image_thumbnail = image.getString("thumbnail");
                    }
                    if(image.has("small"))
                    {
                        pti.album_image_small = image.getString("small");
                    }
                    if(image.has("large"))
                    {
                        pti.album_image_large = image.getString("large");
                    }
                }
    
                if(album.has("media_count"))
                {
                    pti.album_media_count = album.getString("media_count");
                }
                
                if(album.has("label"))
                {
                    JSONObject label = album.getJSONObject("label");
                    if(label.has("id"))
                    {
                        pti.album_label_id = label.getString("id");
                    }
                    if(label.has("supplier_id"))
                    {
                        pti.album_label_supplier_id = label.getString("supplier_id");
                    }
                    if(label.has("albums_count"))
                    {
                        pti.album_label_albums_count = label.getString("albums_count");
                    }
                    if(label.has("name"))
                    {
                        pti.album_label_name = label.getString("name");
                    }
                    if(label.has("slug"))
                    {
                        pti.album_label_slug = label.getString("slug");
                    }
                }
                
                if(album.has("artist"))
                {
                    JSONObject artist = album.getJSONObject("artist");
                    if(artist.has("picture"))
                    {
                        pti.album_artist_picture = artist.getString("picture");
                    }
                    if(artist.has("id"))
                    {
                        pti.album_artist_id = artist.getString("id");
                    }
                    if(artist.has("albums_count"))
                    {
                        pti.album_artist_albums_count = artist.getString("albums_count");
                    }
                    if(artist.has("name"))
                    {
                        pti.album_artist_name = artist.getString("name");
                    }
                    if(artist.has("image"))
                    {
                        pti.album_artist_image = artist.getString("image");
                    }
                    if(artist.has("slug"))
                    {
                        pti.album_artist_slug = artist.getString("slug");
                    }
                }
                
                if(album.has("qobuz_id"))
                {
                    pti.album_qobuz_id = album.getString("qobuz_id");
                }
                
                if(album.has("popularity"))
                {
                    pti.album_popularity = album.getString("popularity");
                }
                
                if(album.has("purchasable"))
                {
                    pti.album_purchasable = album.getBoolean("purchasable");
                }
                
                if(album.has("streamable"))
                {
                    pti.album_streamable = album.getBoolean("streamable");
                }
                
                if(album.has("previewable"))
                {
                    pti.album_previewable = album.getBoolean("previewable");
                }
                
                if(album.has("sampleable"))
                {
                    pti.album_sampleable = album.getBoolean("sampleable");
                }
                
                if(album.has("downloadable"))
                {
                    pti.album_downloadable = album.getBoolean("downloadable");
                }
                
                if(album.has("displayable"))
                {
                    pti.album_displayable = album.getBoolean("displayable");
                }
                
                if(album.has("purchasable_at"))
                {
                    pti.album_purchasable_at = album.getString("purchasable_at");
                }
            
                if(album.has("streamable_at"))
                {
                    pti.album_streamable_at = album.getString("streamable_at");
                }
                
                if(album.has("maximum_sampling_rate"))
                {
                    pti.album_maximum_sampling_rate = album.getString("maximum_sampling_rate");
                }
                
                if(album.has("maximum_bit_depth"))
                {
                    pti.album_maximum_bit_depth = album.getString("maximum_bit_depth");
                }
                
                if(album.has("hires"))
                {
                    pti.album_hires = album.getBoolean("hires");
                }
            }
            
            if(jo.has("performer"))
            {
                JSONObject performer = jo.getJSONObject("performer");
                if(performer.has("id"))
                {
                    pti.performer_id = performer.getString("id");
                }
                if(performer.has("name"))
                {
                    pti.performer_name = performer.getString("name");
                }
            }
            
            if(jo.has("copyright"))
            {
                pti.copyright = jo.getString("copyright");
            }
            
            if(jo.has("media_number"))
            {
                pti.media_number = jo.getString("media_number");
            }
            
            if(jo.has("track_number"))
            {
                pti.track_number = jo.getString("track_number");
            }
            
            if(jo.has("version"))
            {
                pti.version = jo.getString("version");
            }
            
            // These are track-level flags, stored apart from the album_ flags above, and the two
            // sets may differ.
            if(jo.has("purchasable"))
            {
                pti.purchasable = jo.getBoolean("purchasable");
            }
            
            if(jo.has("streamable"))
            {
                pti.streamable = jo.getBoolean("streamable");
            }
            
            if(jo.has("previewable"))
            {
                pti.previewable = jo.getBoolean("previewable");
            }
            
            if(jo.has("sampleable"))
            {
                pti.sampleable = jo.getBoolean("sampleable");
            }
            
            if(jo.has("downloadable"))
            {
                pti.downloadable = jo.getBoolean("downloadable");
            }
            
            if(jo.has("displayable"))
            {
                pti.displayable = jo.getBoolean("displayable");
            }
            
            if(jo.has("purchasable_at"))
            {
                pti.purchasable_at = jo.getString("purchasable_at");
            }
        
            if(jo.has("streamable_at"))
            {
                pti.streamable_at = jo.getString("streamable_at");
            }
            
            if(jo.has("maximum_sampling_rate"))
            {
                pti.maximum_sampling_rate = jo.getString("maximum_sampling_rate");
            }
            
            if(jo.has("maximum_bit_depth"))
            {
                pti.maximum_bit_depth = jo.getString("maximum_bit_depth");
            }
            
            if(jo.has("hires"))
            {
                pti.hires = jo.getBoolean("hires");
            }
            
            if(jo.has("purchased_at"))
            {
                pti.purchased_at = jo.getString("purchased_at");
            }
    
            if(jo.has("order_id"))
            {
                pti.order_id = jo.getString("order_id");
            }
        
            if(jo.has("order_line_id"))
            {
                pti.order_line_id = jo.getString("order_line_id");
            }
            
            if(jo.has("type"))
            {
                pti.type = jo.getString("type");
            }
            
            if(jo.has("hires_purchased"))
            {
                pti.hires_purchased = jo.getBoolean("hires_purchased");
            }
        } 
        catch (JSONException e) 
        {
            e.printStackTrace();
        }
        
        return pti;
    }
    
    /**
     * Same null rules as parsePurchasesAlbumList: null for null input, a missing "items" key or
     * any parse failure, and an empty list for an empty array.
     */
    private static List<QobuzBaseItem> parsePurchasesTrackList(JSONObject jo) 
    {
        if(jo==null)
        {
            return null;
        }
        if(!jo.has("items"))
        {
            return null;
        }
        
        try 
        {
            JSONArray jarray = jo.getJSONArray("items");
            if(jarray==null)
            {
                return null;
            }
            
            List<QobuzBaseItem> items = new ArrayList<QobuzBaseItem>();
            
            int len = jarray.length();
            for(int i=0; i<len; i++)
            {
                // A partly parsed track is still non-null and is kept in the list.
                QobuzBaseItem pti = parsePurchasesTrack(jarray.getJSONObject(i));
                if(pti!=null)
                {
                    items.add(pti);
                }
            }
            
            return items;
        } 
        catch (JSONException e) 
        {
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * The item is created before the try, so any non-null input returns an item, which may be
     * partial if a key has the wrong type.
     */
    private static QobuzBaseItem parsePlaylist(JSONObject jo)
    {
        if(jo==null)
        {
            return null;
        }
        
        QobuzPlaylistItem ppi = new QobuzPlaylistItem();

        try 
        {
            // Tag entries whose parse gives null are skipped, so mTagsList may be shorter than
            // "tags".
            if(jo.has("tags"))
            {
                JSONArray jarray = jo.getJSONArray("tags");
                if(jarray!=null)
                {
                    int len = jarray.length();
                    for(int i=0; i<len; i++)
                    {
                        JSONObject jTag = jarray.getJSONObject(i);
                        if(jTag!=null)
                        {
                            TagsItem tagsItem = parseTagsItem(jTag);
                            if(tagsItem!=null)
                            {
                                ppi.mTagsList.add(tagsItem);
                            }
                        }
                    }
                }
            }
            
            if(jo.has("tracks_count"))
            {
                ppi.tracks_count = jo.getString("tracks_count");
            }
            
            if(jo.has("public_at"))
            {
                ppi.public_at = jo.getString("public_at");
            }
            
            // Genre entries whose parse gives null are skipped, so mGenresList may be shorter than
            // "genres".
            if(jo.has("genres"))
            {
                JSONArray jarray = jo.getJSONArray("genres");
                if(jarray!=null)
                {
                    int len = jarray.length();
                    for(int i=0; i<len; i++)
                    {
                        JSONObject jGenre = jarray.getJSONObject(i);
                        if(jGenre!=null)
                        {
                            GenresItem gi = parseGenre(jGenre);
                            if(gi!=null)
                            {
                                ppi.mGenresList.add(gi);
                            }
                        }
                    }
                }
            }
            
            if(jo.has("images150"))
            {
                JSONArray jarray = jo.getJSONArray("images150");
                if(jarray!=null)
                {
                    int len = jarray.length();
                    for(int i=0; i<len; i++)
                    {
                        String image = jarray.getString(i);
                        if(!StringUtils.isEmpty(image))
                        {
                            // Slot i mirrors position i of "images150". An empty entry leaves its
                            // slot untouched instead of shifting later images down, so ["",
                            // "b.jpg"] fills only image_small[1].
                            ppi.image_small[i] = image;
                        }
                    }
                }
            }
            
            if(jo.has("is_collaborative"))
            {
                ppi.is_collaborative = jo.getBoolean("is_collaborative");
            }
            
            if(jo.has("images300"))
            {
                JSONArray jarray = jo.getJSONArray("images300");
                if(jarray!=null)
                {
                    int len = jarray.length();
                    for(int i=0; i<len; i++)
                    {
                        String image = jarray.getString(i);
                        if(!StringUtils.isEmpty(image))
                        {
                            // Same position rule as "images150": image_large[i] takes entry i of
                            // "images300", and empty entries are skipped without shifting.
                            ppi.image_large[i] = image;
                        }
                    }
                }
            }
            
            if(jo.has("users_count"))
            {
                ppi.users_count = jo.getString("users_count");
            }
            
            if(jo.has("id"))
            {
                ppi.id = jo.getString("id");
            }
            
            if(jo.has("duration"))
            {
                String sDuration = jo.getString("duration");
                // Long.parseLong throws NumberFormatException, which the JSONException handler
                // below does not catch, so the text is parsed only after ByteCodec.isNumeric
                // accepts it. "5400" becomes 5400, and anything rejected leaves the duration
                // unset.
                if(ByteCodec.isNumeric(sDuration))
                {
                    ppi.setDuration(Long.parseLong(sDuration));
                }
            }
            
            if(jo.has("updated_at"))
            {
                ppi.updated_at = jo.getString("updated_at");
            }
            
            if(jo.has("is_featured"))
            {
                ppi.is_featured = jo.getBoolean("is_featured");
            }
            
            if(jo.has("is_public"))
            {
                ppi.is_public = jo.getBoolean("is_public");
            }
            
            if(jo.has("description"))
            {
                ppi.description = jo.getString("description");
            }
            
            if(jo.has("is_published"))
            {
                ppi.is_published = jo.getBoolean("is_published");
            }
            
            if(jo.has("name"))
            {
                ppi.name = jo.getString("name");
            }
            
            // "images" fills image_thumbnail, "images150" fills image_small and "images300" fills
            // image_large.
            if(jo.has("images"))
            {
                JSONArray jarray = jo.getJSONArray("images");
                if(jarray!=null)
                {
                    int len = jarray.length();
                    for(int i=0; i<len; i++)
                    {
                        String image = jarray.getString(i);
                        if(!StringUtils.isEmpty(image))
                        {
                            // Same position rule: image_thumbnail[i] takes entry i of "images",
                            // and empty entries are skipped without shifting.
                            ppi.image_thumbnail[i] = image;
                        }
                    }
                }
            }

            if(jo.has("created_at"))
            {
                ppi.created_at = jo.getString("created_at");
            }
            
            // Owner is an object, and only its id and name are kept.
            if(jo.has("owner"))
            {
                JSONObject owner = jo.getJSONObject("owner");
                if(owner.has("id"))
                {
                    ppi.owner_id = owner.getString("id");
                }
                
                if(owner.has("name"))
                {
                    ppi.owner_name = owner.getString("name");
                }
            }
        } 
        catch (JSONException e) 
        {
            e.printStackTrace();
        }
        
        return ppi;
    }
    
    /**
     * Unlike the purchase list parsers, an exception inside the item loop still returns the data
     * object with the albums parsed before the failure.
     */
    private static SearchAlbumsData parseSearchAlbums(JSONObject jo)
    {
        if(jo==null)
        {
            return null;
        }
        
        SearchAlbumsData sad = new SearchAlbumsData();
        try 
        {
            // limit, offset and total use getInt and are read before the items check, so a
            // non-integer value here ends parsing before any album is read.
            if(jo.has("limit"))
            {
                sad.limit = jo.getInt("limit");
            }
            
            if(jo.has("offset"))
            {
                sad.offset = jo.getInt("offset");
            }
            
            if(jo.has("total"))
            {
                sad.total = jo.getInt("total");
            }
            
            JSONArray jItems = null;
            if(jo.has("items"))
            {
                jItems = jo.getJSONArray("items");
            }
            
            // An absent or empty "items" array returns null and discards the limit, offset and
            // total already read, so callers cannot tell an empty page from a null input.
            if(jItems==null || jItems.length()==0)
            {
                return null;
            }
            int len = jItems.length();
            for(int i=0; i<len; i++)
            {
                // Null results are skipped, so mAlbumItemsList can be shorter than the items
                // array.
                SearchAlbumsItem sai = parseSearchAlbum(jItems.getJSONObject(i));
                if(sai!=null)
                {
                    sad.mAlbumItemsList.add(sai);
                }
            }
        } 
        catch (JSONException e) 
        {
            e.printStackTrace();
        }
        
        return sad;
    }

    /**
     * Same rules as parseSearchAlbums: null for null input or a missing or empty "items" array,
     * and partial data after an exception.
     */
    private static SearchArticlesData parseSearchArticles(JSONObject jo)
    {
        if(jo==null)
        {
            return null;
        }
        
        SearchArticlesData sad = new SearchArticlesData();
        try 
        {
            if(jo.has("limit"))
            {
                sad.limit = jo.getInt("limit");
            }
            
            if(jo.has("offset"))
            {
                sad.offset = jo.getInt("offset");
            }
            
            if(jo.has("total"))
            {
                sad.total = jo.getInt("total");
            }
            JSONArray jItems = null;
            if(jo.has("items"))
            {
                jItems = jo.getJSONArray("items");
            }
            
            if(jItems==null || jItems.length()==0)
            {
                return null;
            }
            int len = jItems.length();
            for(int i=0; i<len; i++)
            {
                // Null results are skipped, so mArticlesItemList can be shorter than the items
                // array.
                SearchArticlesItem sai = parseSearchArticlesItem(jItems.getJSONObject(i));
                if(sai!=null)
                {
                    sad.mArticlesItemList.add(sai);
                }
            }
        } 
        catch (JSONException e) 
        {
            e.printStackTrace();
        }
        
        return sad;
    }
    
    /**
     * Any non-null object yields a new SearchArticlesItem with no keys of jo read, and a null
     * input gives null, which the caller skips.
     */
    private static SearchArticlesItem parseSearchArticlesItem(JSONObject jo)
    {
        if(jo==null)
        {
            return null;
        }
        
        SearchArticlesItem sai = new SearchArticlesItem();
        
        return sai;
    }
}
