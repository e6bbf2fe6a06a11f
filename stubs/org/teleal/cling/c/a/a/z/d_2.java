// Stand-in for the UPnP library's DIDL-Lite writer (obfuscated name): one track's metadata for the device.
package org.teleal.cling.c.a.a.z;

import com.galsaza.model.AlbumInfo;

public class d_2 {
    /** The track as a DIDL-Lite item; escaped for use inside another XML document when asked. */
    public static String a(AlbumInfo album, boolean escaped) {
        String didl = "<DIDL-Lite xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" "
                + "xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\"><item id=\"" + e.b(album.id) + "\">"
                + "<dc:title>" + e.b(album.title) + "</dc:title>"
                + "<upnp:artist>" + e.b(album.artist) + "</upnp:artist>"
                + "<dc:creator>" + e.b(album.creator) + "</dc:creator>"
                + "<upnp:album>" + e.b(album.album) + "</upnp:album>"
                + "<upnp:albumArtURI>" + e.b(album.albumArtURI) + "</upnp:albumArtURI>"
                + "<upnp:class>object.item.audioItem.musicTrack</upnp:class>"
                + "<res duration=\"" + album.duration + "\">" + e.b(album.playUri) + "</res>"
                + "</item></DIDL-Lite>";
        return escaped ? e.b(didl) : didl;
    }
}
