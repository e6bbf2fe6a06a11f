package com.galsaza.action.qobuz;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzCredentialItem;
import com.galsaza.model.qobuz.artist.ArtistAlbumItem;
import com.galsaza.model.qobuz.playlist.GenresItem;
import com.galsaza.model.qobuz.playlist.TagsItem;
import com.galsaza.model.qobuz.purchases.QobuzPurchasesItem;
import com.galsaza.model.qobuz.search.SearchAlbumsData;
import com.galsaza.model.qobuz.search.SearchArticlesData;
import com.galsaza.model.qobuz.search.SearchArtistsData;
import com.galsaza.model.qobuz.search.SearchMainItem;
import com.galsaza.model.qobuz.search.SearchPlaylistsData;
import com.galsaza.model.qobuz.search.SearchTracksData;
import com.galsaza.model.qobuz.search.SearchTracksItem;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QobuzApi {
	/**
	 * Returns null for null input and on a JSONException. Absent keys leave the item's fields at
	 * their defaults.
	 */
	private static TagsItem parseTagsItem(JSONObject jsonObject) {
		if(jsonObject == null)
			return null;

		TagsItem item = new TagsItem();

		try {
			if(jsonObject.has("featured_tag_id"))
				item.featured_tag_id = jsonObject.getString("featured_tag_id");

			if(jsonObject.has("color"))
				item.color = jsonObject.getString("color");

			if(jsonObject.has("name_json"))
				item.name_json = jsonObject.getString("name_json");

			if(jsonObject.has("genre_id"))
				item.genre_id = jsonObject.getString("genre_id");

			return item;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns null for null input and on any JSONException, so one malformed nested value drops
	 * the whole track.
	 */
	private static SearchTracksItem parseSearchTracksItem(JSONObject jsonObject) {
		if(jsonObject == null)
			return null;

		SearchTracksItem item = new SearchTracksItem();

		try {
			if(jsonObject.has("id"))
				item.id = jsonObject.getString("id");


			JSONObject jsonComposerObject = null;
			if(jsonObject.has("composer")){
				// getJSONObject throws when "composer" is not an object, and that ends the whole
				// parse with null.
				jsonComposerObject = jsonObject.getJSONObject("composer");
				
				if(jsonComposerObject != null){
					if(jsonComposerObject.has("id"))
						item.composer_id = jsonComposerObject.getString("id");
					
					if(jsonComposerObject.has("name"))
						item.composer_name = jsonComposerObject.getString("name");
				}
			}

			if(jsonObject.has("title"))
				item.title = jsonObject.getString("title");

			if(jsonObject.has("performers"))
				item.performers = jsonObject.getString("performers");

			// Track duration is read as a long, while album duration below stays a string.
			if(jsonObject.has("duration"))
				item.duration = jsonObject.getLong("duration");

			JSONObject jsonAlbumObject = null;
			if(jsonObject.has("album")){
				jsonAlbumObject = jsonObject.getJSONObject("album");
				if(jsonAlbumObject != null){
					
					if(jsonAlbumObject.has("tracks_count"))
						item.album_tracks_count = jsonAlbumObject.getString("tracks_count");
					
					JSONObject jsonAlbumGenreObject = null;
					if(jsonAlbumObject.has("genre")){
						jsonAlbumGenreObject = jsonAlbumObject.getJSONObject("genre");
						if(jsonAlbumGenreObject != null){
							
							// Genre path entries are appended in array order. getInt throws on a
							// non-numeric entry, which fails the whole track.
							JSONArray jsonGenrePathArray = null;
							if(jsonAlbumGenreObject.has("path")){
								jsonGenrePathArray = jsonAlbumGenreObject.getJSONArray("path");
								if(jsonGenrePathArray != null){
									int size = jsonGenrePathArray.length();
									for(int idx = 0; idx < size; idx++){
										int pathValue = jsonGenrePathArray.getInt(idx);
										item.album_genre_path.add(pathValue);
									}
								}
							}
							
							if(jsonAlbumGenreObject.has("id"))
								item.album_genre_id = jsonAlbumGenreObject.getString("id");

							if(jsonAlbumGenreObject.has("slug"))
								item.album_genre_slug = jsonAlbumGenreObject.getString("slug");

							if(jsonAlbumGenreObject.has("color"))
								item.album_genre_color = jsonAlbumGenreObject.getString("color");

							if(jsonAlbumGenreObject.has("name"))
								item.album_genre_name = jsonAlbumGenreObject.getString("name");
							
						}
					}

					JSONObject jsonAlbumImageObject = null;
					if(jsonAlbumObject.has("image")){
						
						jsonAlbumImageObject = jsonAlbumObject.getJSONObject("image");
						if(jsonAlbumImageObject != null){
							
							if(jsonAlbumImageObject.has("small"))
								item.album_image_small = jsonAlbumImageObject.getString("small");

							if(jsonAlbumImageObject.has("large"))
								item.album_image_large = jsonAlbumImageObject.getString("large");

							if(jsonAlbumImageObject.has("thumbnail"))
								item.album_image_thumbnail = jsonAlbumImageObject.getString("thumbnail");

						}
					}

					if(jsonAlbumObject.has("media_count"))
						item.album_media_count = jsonAlbumObject.getString("media_count");

					JSONObject jsonAlbumLabelObject = null;
					if(jsonAlbumObject.has("label")){
						jsonAlbumLabelObject = jsonAlbumObject.getJSONObject("label");
						if(jsonAlbumLabelObject != null){
							
							if(jsonAlbumLabelObject.has("id"))
								item.album_label_id = jsonAlbumLabelObject.getString("id");

							if(jsonAlbumLabelObject.has("slug"))
								item.album_label_slug = jsonAlbumLabelObject.getString("slug");

							if(jsonAlbumLabelObject.has("supplier_id"))
								item.album_label_supplier_id = jsonAlbumLabelObject.getString("supplier_id");
							
							if(jsonAlbumLabelObject.has("albums_count"))
								item.album_label_albums_count = jsonAlbumLabelObject.getString("albums_count");
							
							if(jsonAlbumLabelObject.has("name"))
								item.album_label_name = jsonAlbumLabelObject.getString("name");

							
						}
					}

					// Album-level flags and ids share key names with track-level ones and go to
					// separate album_ fields; the order of the two blocks does not matter.
					if(jsonAlbumObject.has("id"))
						item.AlbumId = jsonAlbumObject.getString("id");

					if(jsonAlbumObject.has("released_at"))
						item.album_released_at = jsonAlbumObject.getString("released_at");

					if(jsonAlbumObject.has("title"))
						item.album_title = jsonAlbumObject.getString("title");

					if(jsonAlbumObject.has("duration"))
						item.album_duration = jsonAlbumObject.getString("duration");

					JSONObject jsonAlbumArtistObject = null;
					if(jsonAlbumObject.has("artist")){
						jsonAlbumArtistObject = jsonAlbumObject.getJSONObject("artist");
						
						if(jsonAlbumArtistObject != null){
												
							if(jsonAlbumArtistObject.has("id"))
								item.album_artist_id = jsonAlbumArtistObject.getString("id");
	
							if(jsonAlbumArtistObject.has("slug"))
								item.album_artist_slug = jsonAlbumArtistObject.getString("slug");
	
							if(jsonAlbumArtistObject.has("albums_count"))
								item.album_artist_albums_count = jsonAlbumArtistObject.getString("albums_count");
	
							if(jsonAlbumArtistObject.has("name"))
								item.album_artist_name = jsonAlbumArtistObject.getString("name");
	
						}
					}

					if(jsonAlbumObject.has("qobuz_id"))
						item.album_qobuz_id = jsonAlbumObject.getString("qobuz_id");

					if(jsonAlbumObject.has("purchasable"))
						item.album_purchasable = jsonAlbumObject.getBoolean("purchasable");

					if(jsonAlbumObject.has("streamable"))
						item.album_streamable = jsonAlbumObject.getBoolean("streamable");

					if(jsonAlbumObject.has("previewable"))
						item.album_previewable = jsonAlbumObject.getBoolean("previewable");

					if(jsonAlbumObject.has("sampleable"))
						item.album_sampleable = jsonAlbumObject.getBoolean("sampleable");

					if(jsonAlbumObject.has("downloadable"))
						item.album_downloadable = jsonAlbumObject.getBoolean("downloadable");

					if(jsonAlbumObject.has("displayable"))
						item.album_displayable = jsonAlbumObject.getBoolean("displayable");

					if(jsonAlbumObject.has("purchasable_at"))
						item.album_purchasable_at = jsonAlbumObject.getString("purchasable_at");

					if(jsonAlbumObject.has("popularity"))
						item.album_popularity = jsonAlbumObject.getString("popularity");

					if(jsonAlbumObject.has("streamable_at"))
						item.album_streamable_at = jsonAlbumObject.getString("streamable_at");

					if(jsonAlbumObject.has("maximum_sampling_rate"))
						item.album_maximum_sampling_rate = jsonAlbumObject.getString("maximum_sampling_rate");

					if(jsonAlbumObject.has("maximum_bit_depth"))
						item.album_maximum_bit_depth = jsonAlbumObject.getString("maximum_bit_depth");

				}
			}

			JSONObject jsonPerformerObject = null;
			if(jsonObject.has("performer")){
				
				jsonPerformerObject = jsonObject.getJSONObject("performer");
				if(jsonPerformerObject != null){
					
					if(jsonPerformerObject.has("id"))
						item.performer_id = jsonPerformerObject.getString("id");
					
					if(jsonPerformerObject.has("name"))
						item.performer_name = jsonPerformerObject.getString("name");
					
				}
			}

			if(jsonObject.has("media_number"))
				item.media_number = jsonObject.getString("media_number");

			if(jsonObject.has("copyright"))
				item.copyright = jsonObject.getString("copyright");

			if(jsonObject.has("track_number"))
				item.track_number = jsonObject.getString("track_number");

			if(jsonObject.has("version"))
				item.version = jsonObject.getString("version");

			// These are the track's own flags, independent of the album_ flags read above.
			if(jsonObject.has("purchasable"))
				item.purchasable = jsonObject.getBoolean("purchasable");

			if(jsonObject.has("streamable"))
				item.streamable = jsonObject.getBoolean("streamable");

			if(jsonObject.has("previewable"))
				item.previewable = jsonObject.getBoolean("previewable");

			if(jsonObject.has("sampleable"))
				item.sampleable = jsonObject.getBoolean("sampleable");

			if(jsonObject.has("downloadable"))
				item.downloadable = jsonObject.getBoolean("downloadable");

			if(jsonObject.has("displayable"))
				item.displayable = jsonObject.getBoolean("displayable");

			if(jsonObject.has("purchasable_at"))
				item.purchasable_at = jsonObject.getString("purchasable_at");

			if(jsonObject.has("streamable_at"))
				item.streamable_at = jsonObject.getString("streamable_at");

			if(jsonObject.has("maximum_sampling_rate"))
				item.maximum_sampling_rate = jsonObject.getString("maximum_sampling_rate");

			if(jsonObject.has("maximum_bit_depth"))
				item.maximum_bit_depth = jsonObject.getString("maximum_bit_depth");
			
			if(jsonObject.has("hires"))
				item.hires = jsonObject.getBoolean("hires");

			return item;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Unlike the other item parsers, a JSONException here still returns the item, holding every
	 * field read before the failure, so callers may get a partly filled ArtistAlbumItem.
	 */
	private static QobuzBaseItem parseArtistAlbumItem(JSONObject jsonObject) {
		if(jsonObject == null)
			return null;

		ArtistAlbumItem item = new ArtistAlbumItem();

		try {
			if(jsonObject.has("picture"))
				item.picture = jsonObject.getString("picture");

			if(jsonObject.has("id"))
				item.id = jsonObject.getString("id");

			if(jsonObject.has("albums_as_primary_composer_count"))
				item.albums_as_primary_composer_count = jsonObject.getString("albums_as_primary_composer_count");

			if(jsonObject.has("albums_count"))
				item.albums_count = jsonObject.getString("albums_count");

			if(jsonObject.has("albums_as_primary_artist_count"))
				item.albums_as_primary_artist_count = jsonObject.getString("albums_as_primary_artist_count");

			if(jsonObject.has("name"))
				item.name = jsonObject.getString("name");

			JSONObject jsonImageObject = null;
			// The image and biography objects are read without a null check, so a non-object value
			// raises JSONException and stops the remaining fields.
			if(jsonObject.has("image")){
				
				jsonImageObject = jsonObject.getJSONObject("image");
				
				if(jsonImageObject.has("small"))
					item.image_small = jsonImageObject.getString("small");
				
				if(jsonImageObject.has("medium"))
					item.image_medium = jsonImageObject.getString("medium");
				
				if(jsonImageObject.has("large"))
					item.image_large = jsonImageObject.getString("large");
				
				if(jsonImageObject.has("extralarge"))
					item.image_extralarge = jsonImageObject.getString("extralarge");
				
				if(jsonImageObject.has("mega"))
					item.image_mega = jsonImageObject.getString("mega");
				
			}

			if(jsonObject.has("slug"))
				item.slug = jsonObject.getString("slug");

			JSONObject jsonBiographyObject = null;
			if(jsonObject.has("biography")){
				
				jsonBiographyObject = jsonObject.getJSONObject("biography");
				
				if(jsonBiographyObject.has("summary"))
					item.biography_summary = jsonBiographyObject.getString("summary");
				
				if(jsonBiographyObject.has("content"))
					item.biography_content = jsonBiographyObject.getString("content");
				
			}

			if(jsonObject.has("media_count"))
				item.media_count = jsonObject.getInt("media_count");
			
		} catch (JSONException e) {
			// The partly filled item is kept and returned below, not discarded.
			e.printStackTrace();
		}

		return item;
	}

	/**
	 * Null input gives an empty credential item, but a JSONException gives null, so callers must
	 * handle both outcomes.
	 */
	private static QobuzCredentialItem parseCredentialItem(JSONObject jsonObject) {
		QobuzCredentialItem item = new QobuzCredentialItem();

		if(jsonObject == null)
			return item;

		try {
			if(jsonObject.has("id"))
				item.id = jsonObject.getString("id");

			// The top-level "label" key is stored in the field spelled "lable"; parameters.label
			// below goes to a separate field.
			if(jsonObject.has("label"))
				item.lable = jsonObject.getString("label");

			if(jsonObject.has("description"))
				item.description = jsonObject.getString("description");

			JSONObject jsonParamsObject = null;

			if(jsonObject.has("parameters")){
				jsonParamsObject = jsonObject.getJSONObject("parameters");

				if(jsonParamsObject.has("lossy_streaming"))
					item.parameters_lossy_streaming = jsonParamsObject.getBoolean("lossy_streaming");

				if(jsonParamsObject.has("lossless_streaming"))
					item.parameters_lossless_streaming = jsonParamsObject.getBoolean("lossless_streaming");

				if(jsonParamsObject.has("hires_streaming"))
					item.parameters_hires_streaming = jsonParamsObject.getBoolean("hires_streaming");

				if(jsonParamsObject.has("hires_purchases_streaming"))
					item.parameters_hires_purchases_streaming = jsonParamsObject.getBoolean("hires_purchases_streaming");

				if(jsonParamsObject.has("mobile_streaming"))
					item.parameters_mobile_streaming = jsonParamsObject.getBoolean("mobile_streaming");

				if(jsonParamsObject.has("offline_streaming"))
					item.parameters_offline_streaming = jsonParamsObject.getBoolean("offline_streaming");

				if(jsonParamsObject.has("hfp_purchase"))
					item.parameters_hfp_purchase = jsonParamsObject.getBoolean("hfp_purchase");

				// The parameters label and short_label are kept apart from the top-level label.
				if(jsonParamsObject.has("label"))
					item.parameters_label = jsonParamsObject.getString("label");

				if(jsonParamsObject.has("short_label"))
					item.parameters_short_label = jsonParamsObject.getString("short_label");
			}
		} catch (JSONException e) {
			// Any field already copied into the item is dropped here.
			return null;
		}

		return item;
	}

	/**
	 * Always returns a list, never null. It is empty for null input or a missing "playlists" key.
	 */
	private static List<QobuzBaseItem> parsePlaylistItems(JSONObject jsonObject) {
		List<QobuzBaseItem> items = new ArrayList<QobuzBaseItem>();
		
		if(jsonObject == null)
			return items;

		try {
			JSONObject JsonPlaylistObject = null;
			if(jsonObject.has("playlists"))
				JsonPlaylistObject = jsonObject.getJSONObject("playlists");
			
			// Any earlier return leaves the list empty.
			if(JsonPlaylistObject == null ||  JsonPlaylistObject.toString().equals("null"))
				return items;
		
			JSONArray jsonArray = null;
			if(JsonPlaylistObject.has("items")){
				jsonArray = JsonPlaylistObject.getJSONArray("items");
			
			if(jsonArray != null){
				int size = jsonArray.length();
				
				for(int i = 0; i < size; i++){
					// getJSONObject throws on a non-object entry. That ends the loop, but the
					// items parsed so far are still returned.
					JSONObject jsonItemObject = jsonArray.getJSONObject(i);
					if(jsonItemObject == null)
						continue;
					
					QobuzBaseItem item = parsePlaylist(jsonItemObject);
					if(item == null)
						continue;
					
					items.add(item);
				}
			}
			}
			
		} catch (JSONException e) {
			// The exception is logged, and the items collected before it are kept.
			e.printStackTrace();
		}
		
		return items;
	}

	/**
	 * Reads albums.items and maps each entry with parseStreamingChartsItem. It always returns a
	 * list; entries the parser rejects are skipped.
	 */
	private static List<QobuzBaseItem> parseAlbumList(JSONObject jsonObject) {
		List<QobuzBaseItem> items = new ArrayList<QobuzBaseItem>();
		
		if(jsonObject == null) {
			return items;
		}
		
		try {
			JSONObject JsonPlaylistObject = null;
			if(jsonObject.has("albums")){
				JsonPlaylistObject = jsonObject.getJSONObject("albums");
			}
			
			if (JsonPlaylistObject==null) { //no items
				return items;
			}
			
			JSONArray jsonArray = null;
			if( JsonPlaylistObject.has("items")) {
				jsonArray = JsonPlaylistObject.getJSONArray("items");
			}
			
			if (jsonArray==null) {
				return items;
			}else {
				int size = jsonArray.length();
				for(int i = 0; i < size; i++){
					// A non-object entry throws and stops the loop. Earlier entries stay in the
					// list.
					JSONObject jsonItemObject = jsonArray.getJSONObject(i);
					
					QobuzBaseItem item = parseStreamingChartsItem(jsonItemObject);
					if(item == null) {
						continue;
					}else {
						items.add(item);
					}
					
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return items;
	}

	/**
	 * Same shape as parseAlbumList, but each entry goes through parseDownloadChart.
	 */
	private static List<QobuzBaseItem> parseDownloadChartList(JSONObject jsonObject) {
		List<QobuzBaseItem> items = new ArrayList<QobuzBaseItem>();
		
		if(jsonObject == null) {
			return items;
		}
		
		try {
			JSONObject JsonPlaylistObject = null;
			if(jsonObject.has("albums")){
				JsonPlaylistObject = jsonObject.getJSONObject("albums");
			}
			
			if (JsonPlaylistObject==null) { //no items
				return items;
			}
			
			JSONArray jsonArray = null;
			if( JsonPlaylistObject.has("items")) {
				jsonArray = JsonPlaylistObject.getJSONArray("items");
			}
			
			if (jsonArray==null) {
				return items;
			}else {
				int size = jsonArray.length();
				for(int i = 0; i < size; i++){
					JSONObject jsonItemObject = jsonArray.getJSONObject(i);
					
					QobuzBaseItem item = parseDownloadChart(jsonItemObject);
					if(item == null) {
						continue;
					}else {
						items.add(item);
					}
					
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return items;
	}

	/**
	 * Same shape as parseAlbumList, but each entry goes through parseAlbumItem.
	 */
	private static List<QobuzBaseItem> parseAlbumItemList(JSONObject jsonObject) {
		List<QobuzBaseItem> items = new ArrayList<QobuzBaseItem>();
		
		if(jsonObject == null) {
			return items;
		}
		
		try {
			JSONObject JsonPlaylistObject = null;
			if(jsonObject.has("albums")){
				JsonPlaylistObject = jsonObject.getJSONObject("albums");
			}
			
			if (JsonPlaylistObject==null) { //no items
				return items;
			}
			
			JSONArray jsonArray = null;
			if( JsonPlaylistObject.has("items")) {
				jsonArray = JsonPlaylistObject.getJSONArray("items");
			}
			
			if (jsonArray==null) {
				return items;
			}else {
				int size = jsonArray.length();
				for(int i = 0; i < size; i++){
					JSONObject jsonItemObject = jsonArray.getJSONObject(i);
					
					QobuzBaseItem item = parseAlbumItem(jsonItemObject);
					if(item == null) {
						continue;
					}else {
						items.add(item);
					}
					
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return items;
	}

	/**
	 * Same shape as parseAlbumList, but each entry goes through parseSelectedByTheMediaItem.
	 */
	private static List<QobuzBaseItem> parseSelectedByTheMediaList(JSONObject jsonObject) {
		List<QobuzBaseItem> items = new ArrayList<QobuzBaseItem>();
		
		if(jsonObject == null) {
			return items;
		}
		
		try {
			JSONObject JsonPlaylistObject = null;
			if(jsonObject.has("albums")){
				JsonPlaylistObject = jsonObject.getJSONObject("albums");
			}
			
			if (JsonPlaylistObject==null) { //no items
				return items;
			}
			
			JSONArray jsonArray = null;
			if( JsonPlaylistObject.has("items")) {
				jsonArray = JsonPlaylistObject.getJSONArray("items");
			}
			
			if (jsonArray==null) {
				return items;
			}else {
				int size = jsonArray.length();
				for(int i = 0; i < size; i++){
					JSONObject jsonItemObject = jsonArray.getJSONObject(i);
					
					QobuzBaseItem item = parseSelectedByTheMediaItem(jsonItemObject);
					if(item == null) {
						continue;
					}else {
						items.add(item);
					}
					
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return items;
	}

	/**
	 * Wraps a single detail object in a list of zero or one items. Null input is passed straight
	 * to parseNewReleaseDetail.
	 */
	private static List<QobuzBaseItem> parseSingleItemList(JSONObject jsonObject) {
		List<QobuzBaseItem> items = new ArrayList<QobuzBaseItem>();
		
		QobuzBaseItem item = parseNewReleaseDetail(jsonObject);
		if(item != null) {
			items.add(item);
		}
		return items;
	}

	/**
	 * Null input returns null rather than an empty list. On success the list always holds exactly
	 * one SearchMainItem, even when no section had results.
	 */
	private static List<QobuzBaseItem> parseSearchResults(JSONObject jsonObject) {
		if(jsonObject == null)
			return null;
		
		List<QobuzBaseItem> items = new ArrayList<QobuzBaseItem>();
		
		SearchMainItem mainItem = null;
		
		try {
			mainItem = new SearchMainItem();
			
			if(jsonObject.has("query")) {
				mainItem.query = jsonObject.getString("query");
			}
			
			//artists
			JSONObject artistsJsonObject = null;
			if( jsonObject.has("artists")){
				
				artistsJsonObject = jsonObject.getJSONObject("artists");
				SearchArtistsData artistsData = parseSearchArtistsData(artistsJsonObject);
				// A section is attached and flagged only when its parsed list is non-empty, so
				// bExistData is set only if at least one of the five sections has results.
				if( artistsData != null && artistsData.mArtistsItemList != null && (artistsData.mArtistsItemList.size() > 0) ) {
					mainItem.bExistData = true;
					mainItem.bExistArtists = true;
					mainItem.artistsData = artistsData;
				}
			}
			
			//tracks
			JSONObject tracksJsonObject = null;
			if( jsonObject.has("tracks")){
				
				tracksJsonObject = jsonObject.getJSONObject("tracks");
				SearchTracksData tracksData = parseSearchTracksData(tracksJsonObject);
				if( tracksData != null && tracksData.mTracksItemList != null && (tracksData.mTracksItemList.size() > 0) ) {
					mainItem.bExistData = true;
					mainItem.bExistTracks = true;
					mainItem.tracksData = tracksData;
				}
			}
			
			//albums
			JSONObject albumsJsonObject = null;
			if( jsonObject.has("albums")){
				
				albumsJsonObject = jsonObject.getJSONObject("albums");
				SearchAlbumsData albumsData = parseSearchAlbums(albumsJsonObject);
				if( albumsData != null && albumsData.mAlbumItemsList != null && (albumsData.mAlbumItemsList.size() > 0) ) {
					mainItem.bExistData = true;
					mainItem.bExistAlbums = true;
					mainItem.albumsData = albumsData;
				}
			}
			
			//articles
			JSONObject articlesJsonObject = null;
			if( jsonObject.has("articles")){
				
				articlesJsonObject = jsonObject.getJSONObject("articles");
				SearchArticlesData articlesData = parseSearchArticles(articlesJsonObject);
				if( articlesData != null && articlesData.mArticlesItemList != null && (articlesData.mArticlesItemList.size() > 0) ) {
					mainItem.bExistData = true;
					mainItem.bExistArticles = true;
					mainItem.articlesData = articlesData;
				}
			}
			
			//playlists
			JSONObject playlistsJsonObject = null;
			if( jsonObject.has("playlists")){
				
				playlistsJsonObject = jsonObject.getJSONObject("playlists");
				SearchPlaylistsData playlistsData = parseSearchPlaylistsData(playlistsJsonObject);
				if( playlistsData != null && playlistsData.mPlaylistsItemsList != null && (playlistsData.mPlaylistsItemsList.size() > 0) ) {
					mainItem.bExistData = true;
					mainItem.bExistPlaylists = true;
					mainItem.playlistsData = playlistsData;
				}
			}
			
			// Added only after every section parsed without an exception.
			items.add(mainItem);
		}catch (JSONException e) {
			// A JSONException in any section skips the add, so everything parsed so far is lost
			// and an empty list is returned.
			e.printStackTrace();
		}
		
		return items;
	}

	/**
	 * Returns null for null input, for a missing "items" key and on any JSONException. Only a
	 * present "items" array yields a list, which may be empty.
	 */
	private static List<QobuzBaseItem> parseGenresList(JSONObject jsonObject) {
		if(jsonObject == null)
			return null;
		
		try {
	
			JSONArray jsonArray = null;
			if(jsonObject.has("items")){
				jsonArray = jsonObject.getJSONArray("items");
				if(jsonArray == null)
					return null;
				
				List<QobuzBaseItem> items = new ArrayList<QobuzBaseItem>();
			
				int size = jsonArray.length();
				for(int i = 0; i < size; i++){
					JSONObject jsonItemObject = jsonArray.getJSONObject(i);
				
					GenresItem item = parseGenre(jsonItemObject);
					
					if(item != null)
						items.add(item);
				}
				
				return items;
			}
		} catch (JSONException e) {
			// Genres collected before the failure are discarded, because the list is only returned
			// from inside the try.
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Each section is set only when its key is present, so a missing key leaves that list at the
	 * item's default. A JSONException returns null.
	 */
	private static QobuzBaseItem parsePurchases(JSONObject jsonObject) {
		if(jsonObject == null) {
			return null;
		}
		try {
			QobuzPurchasesItem item = new QobuzPurchasesItem();
			// getJSONObject throws if "albums" is not an object, and that discards the whole
			// purchases item.
			if(jsonObject.has("albums")) {
				item.mPurchasesAlbumList = parsePurchasesAlbumList( jsonObject.getJSONObject("albums") );
			}
			if(jsonObject.has("tracks")) {
				item.mPurchasesTrackList = parsePurchasesTrackList( jsonObject.getJSONObject("tracks") );
			}
			return item;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}

}
