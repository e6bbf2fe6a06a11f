/*
 * Looks up a track's album art in the Android media store and turns it into a URL that a playback
 * device can fetch. getAlbumArtUrl drives the flow: resolveAlbumArt matches the track by title and
 * duration to an album id, then reads that album's art path. The art file is then copied into the
 * app's FileCache, and its cached path is wrapped as an http URL on this phone's address and the
 * media server port. The AlbumInfo passed in is updated in place.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.FileCache;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.WifiInfoUtils;

import config.FeatureFlags;

import org.lanvalia.mediaserver.WAMediaManager;

public class AlbumArtUtils {
	public static int counter = 0;

	// Turns a local path into a URL served by the local media server; paths that already start with http:// yield ""
	public static String buildHttpUrl(String ip,String mediaPath) {
		if(StringUtils.isEmpty(mediaPath)){
			return "";
		}
		StringBuffer sb = new StringBuffer();
		sb.append("");
		
		if (!mediaPath.startsWith("http://")) {
			sb.append("http://");
			sb.append(ip+":"+WAMediaManager.port);
			sb.append(mediaPath);
		}
		return sb.toString();
	}
	
	/**
	 * Synchronized on the class, so lookups run one at a time. Any exception from the queries is
	 * printed and swallowed, and the same object is still returned, possibly with album_id or
	 * albumArtURI left unchanged.
	 */
	public static synchronized AlbumInfo resolveAlbumArt(AlbumInfo albumInfo) {
		if(null == albumInfo) return null;
		
		if(TextUtils.isEmpty(albumInfo.title)) return null;
		
		try {
			albumInfo.album_id = queryAlbumId(albumInfo);
			String albumArtPath = queryAlbumArtPath(albumInfo.album_id);
		 
			albumInfo.albumArtURI = albumArtPath;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return albumInfo;
	}

	public static String getAlbumArtUrl(AlbumInfo info) {
		AlbumInfo info2 = resolveAlbumArt(info);
		if(null == info2) return "";
		
		if (!StringUtils.isEmpty(info2.albumArtURI)) {
			FileCache fileCache = FileCache.getInstance(WAApplication.instance.getApplicationContext());
			// The file is copied only when no cached copy exists, so repeat calls reuse the cache.
			if (fileCache.getCachedFile(info2.albumArtURI) == null) {
				fileCache.copyToCache(info2.albumArtURI);
			}
			String albURI = fileCache.getCachedFilePath(info2.albumArtURI);
			
			if(FeatureFlags.checkDlnaTrackSource) {
				DeviceItem deviceItem = WAApplication.instance.selectedDevice;
				// With the flag on, a missing device or device info returns "" without storing
				// anything in info2.albumArtURI.
				if(null==deviceItem)
					return "";
				
				DeviceInfoExt ext = deviceItem.devInfoExt;
				if(null==ext)
					return "";
				
				String trackSrc = ext.getDlnaTrackSource();
				// Only this track source gets an http URL; any other source keeps the plain cached
				// file path.
				if(TextUtils.equals(trackSrc, org.teleal.cling.c.a.a.z.a.b)){
					albURI = buildHttpUrl(WifiInfoUtils.getDeviceIpAddress(WAApplication.instance), albURI);
				}
			}else {
				albURI = buildHttpUrl(WifiInfoUtils.getDeviceIpAddress(WAApplication.instance), albURI);
			}
			
			info2.albumArtURI = albURI;
		}
		
		return info2.albumArtURI!=null ? info2.albumArtURI : "";
	}

	private static long queryAlbumId(AlbumInfo albumInfo) {
		String[] columns = { MediaStore.Audio.Media.ALBUM_ID };
		String selection = MediaStore.Audio.Media.TITLE + "=? and "
				+ MediaStore.Audio.Media.DURATION + "=?";
		String[] selectionArgs = { albumInfo.title,"" + albumInfo.duration };

		// Rows are sorted by title key and only the first row's album id is used; no match leaves
		// the id at 0.
		Cursor cursor = WAApplication.instance.getApplicationContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, selection, selectionArgs, MediaStore.Audio.Media.TITLE_KEY);
		long albumId = 0;
		if (cursor != null) {
			final int count = cursor.getCount();
			do {
				if (count <= 0)
					break;

				int columnCount = cursor.getColumnCount();
				if (columnCount <= 0)
					break;

				cursor.moveToFirst();
				albumId = Long.parseLong(cursor.getString(0));
			} while (false);

			cursor.close();
		}

		return albumId;
	}
	
	private static String queryAlbumArtPath(long albumId) {
		String[] columns = { MediaStore.Audio.Albums.ALBUM_ART };
		Uri uri = Uri.parse("content://media/external/audio/albums/" + Long.toString(albumId));
		Cursor cursor = WAApplication.instance.getApplicationContext().getContentResolver().query(uri, columns, null, null, null);
		String albumArtPath = "";
		if (cursor != null) {
			final int count = cursor.getCount();
			do {
				if (count <= 0)
					break;

				if (cursor.getColumnCount() <= 0)
					break;

				// A fresh cursor sits before the first row, so this single move lands on the first
				// row.
				cursor.moveToNext();
				albumArtPath = cursor.getString(0);

			} while (false);

			cursor.close();
		}
		return albumArtPath;
	}
}
