/*
 * Tests the per-item more menu that SpotifyMoreMenu.Companion.show opens for a track or for the
 * user's own playlist, against the queued answers of the loopback server from SpotifyUiTestBase.
 * Opening the menu first asks for the item's state, either whether a track is saved through
 * /v1/me/tracks/contains or whether a playlist is public through fields=public, and rows are
 * labelled from the answer. Each test then taps a row and checks the request it sends, the toast,
 * and whether the popup closes. Row visibility is expected to follow both the item and its
 * fatherItem.
 */
package com.zentalia.lpmsspotifyui.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.base.ui.util.TrackReporter;
import com.lpms.spotifyui.util.MenuVisibility;
import com.zentalia.lpmdpkit.okhttp.LoopbackServer;
import com.zentalia.lpmsrecyclerview.IdRes;
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;
import com.zentalia.lpmsspotifyui.page.FragSpotifyDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpotifyMoreMenuTest extends SpotifyUiTestBase {

    /**
     * A track with an album child whose href addresses album a1; going to the album is expected to
     * load /v1/albums/a1/tracks.
     */
    private static SpotifyPlayItem track() {
        SpotifyPlayItem item = new SpotifyPlayItem();
        item.setTrackId("t1");
        item.setTrackName("Song");
        item.itemType = 4;
        item.uri = "spotify:track:t1";
        item.album = new SpotifyPlayItem();
        item.album.setTrackId("a1");
        item.album.itemType = 2;
        item.album.href = "https://api.spotify.com/v1/albums/a1";
        return item;
    }

    /**
     * isMyPlaylist makes the menu offer deleting instead of liking, and the href supplies the
     * playlist id p1 used in the requests.
     */
    private static SpotifyPlayItem myPlaylist() {
        SpotifyPlayItem item = new SpotifyPlayItem();
        item.setTrackId("p1");
        item.setTrackName("Road trip");
        item.itemType = 1;
        item.isMyPlaylist = true;
        item.href = "https://api.spotify.com/v1/playlists/p1";
        return item;
    }

    private PopupWindow open(SpotifyPlayItem item) {
        // A default MenuVisibility and a null last argument; the popup is picked up as the latest
        // popup window of the application's shadow.
        SpotifyMoreMenu.Companion.show(host, item, new MenuVisibility(), null);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static TextView row(PopupWindow popup, int id) {
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void likingATrackSavesItInTheLibrary() throws Exception {
        // Answers in order: the contains check says not saved, then an empty 200 answers the save.
        server.enqueue(200, "[false]");
        server.enqueue(200, "");
        final PopupWindow popup = open(track());
        final TextView like = row(popup, IdRes.spotify_more_like);
        waitFor(() -> like.getVisibility() == View.VISIBLE);
        // The contains request is made on open, before any tap, with the track id as ids.
        assertEquals("/v1/me/tracks/contains?ids=t1", server.requests.get(0).path);
        assertEquals("Like", like.getText().toString());

        like.performClick();
        waitFor(() -> !popup.isShowing() && "Added successfully".equals(ShadowToast.getTextOfLatestToast()));
        LoopbackServer.Recorded sent = server.requests.get(1);
        assertEquals("PUT", sent.method);
        // Saving uses PUT and removing uses DELETE on the same /v1/me/tracks?ids= address.
        assertEquals("/v1/me/tracks?ids=t1", sent.path);
    }

    @Test
    public void aSavedTrackShowsLikedAndATapRemovesItWithoutAsking() throws Exception {
        server.enqueue(200, "[true]");
        server.enqueue(200, "");
        final PopupWindow popup = open(track());
        final TextView like = row(popup, IdRes.spotify_more_like);
        // A true answer to the contains check labels the row Liked instead of Like.
        waitFor(() -> "Liked".equals(like.getText().toString()));
        like.performClick();
        // Removing a saved track happens on the tap itself with no confirmation dialog, and the
        // toast reads Deleted.
        waitFor(() -> "Deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("DELETE", server.requests.get(1).method);
        assertEquals("/v1/me/tracks?ids=t1", server.requests.get(1).path);
    }

    @Test
    public void ownPlaylistAsksBeforeDeletingAndReadsItsPublicState() throws Exception {
        server.enqueue(200, "{\"public\":true}");
        server.enqueue(200, "");
        final PopupWindow popup = open(myPlaylist());
        final TextView makePublic = row(popup, IdRes.spotify_more_make_public);
        waitFor(() -> makePublic.getVisibility() == View.VISIBLE);
        assertEquals("/v1/playlists/p1?fields=public", server.requests.get(0).path);
        // A public true answer makes the public row offer Make private.
        assertEquals("Make private", makePublic.getText().toString());
        TextView like = row(popup, IdRes.spotify_more_like);
        // For the user's own playlist the like row is relabelled Delete playlist.
        assertEquals("Delete playlist", like.getText().toString());

        like.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to delete \"Road trip\"?", shadowOf(dialog).getMessage().toString());
        // While the dialog is open only the public-state request has been made; the deletion waits
        // for the positive button.
        assertEquals(1, server.requests.size());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !popup.isShowing() && "Deleted".equals(ShadowToast.getTextOfLatestToast()));
        LoopbackServer.Recorded sent = server.requests.get(1);
        assertEquals("DELETE", sent.method);
        // Deleting an own playlist is sent as a DELETE of its followers.
        assertEquals("/v1/playlists/p1/followers", sent.path);
    }

    @Test
    public void makingAPublicPlaylistPrivateSendsTheOppositeState() throws Exception {
        server.enqueue(200, "{\"public\":true}");
        server.enqueue(200, "");
        final PopupWindow popup = open(myPlaylist());
        final TextView makePublic = row(popup, IdRes.spotify_more_make_public);
        waitFor(() -> "Make private".equals(makePublic.getText().toString()));
        makePublic.performClick();
        waitFor(() -> "Successfully".equals(ShadowToast.getTextOfLatestToast()));
        LoopbackServer.Recorded sent = server.requests.get(1);
        assertEquals("PUT", sent.method);
        assertEquals("/v1/playlists/p1", sent.path);
        // The body sends the negation of the state read on open, so public true is sent as false.
        assertEquals("{\"public\":false}", sent.body);
    }

    @Test
    public void removingFromTheOwnParentPlaylistReportsTheChange() throws Exception {
        SpotifyPlayItem item = track();
        // The parent is the user's own playlist with its id changed to p9, so a remove row is
        // offered and the delete targets p9.
        item.fatherItem = myPlaylist();
        item.fatherItem.setTrackId("p9");
        final List<String> reported = new ArrayList<>();
        // The listener collects the ids reported after a removal; it is reset to null at the end
        // so later tests see no listener.
        TrackReporter.setListener(reported::add);
        server.enqueue(200, "[false]");
        server.enqueue(200, "{\"snapshot_id\":\"s2\"}");
        final PopupWindow popup = open(item);
        TextView remove = row(popup, IdRes.spotify_more_remove);
        assertEquals(View.VISIBLE, remove.getVisibility());
        // Waits for the contains check so that the delete is the second recorded request.
        waitFor(() -> server.requests.size() == 1);
        remove.performClick();
        waitFor(() -> reported.size() == 1);
        LoopbackServer.Recorded sent = server.requests.get(1);
        assertEquals("DELETE", sent.method);
        assertEquals("/v1/playlists/p9/tracks", sent.path);
        // The body lists the track's uri inside a tracks array, and the reported id is the track
        // id t1.
        assertEquals("{\"tracks\":[{\"uri\":\"spotify:track:t1\"}]}", sent.body);
        assertEquals("t1", reported.get(0));
        TrackReporter.setListener(null);
    }

    @Test
    public void rowsFollowTheItemAndItsParent() throws Exception {
        SpotifyPlayItem item = track();
        item.artist = new SpotifyPlayItem();
        item.fatherItem = new SpotifyPlayItem();
        // A parent flagged as an artist is what makes the go-to-artist row hidden, even though the
        // item has an artist.
        item.fatherItem.isArtist = true;
        server.enqueue(200, "[false]");
        PopupWindow popup = open(item);
        // Artist rows are hidden on the artist's own page; the queue row is always hidden.
        assertEquals(View.GONE, row(popup, IdRes.spotify_more_go_to_artist).getVisibility());
        assertEquals(View.VISIBLE, row(popup, IdRes.spotify_more_go_to_album).getVisibility());
        assertEquals(View.GONE, row(popup, IdRes.spotify_more_add_queue).getVisibility());

        SpotifyPlayItem noAlbum = track();
        noAlbum.album = null;
        server.enqueue(200, "[false]");
        PopupWindow second = open(noAlbum);
        // Without an album the go-to-album row is hidden.
        assertEquals(View.GONE, row(second, IdRes.spotify_more_go_to_album).getVisibility());
    }

    @Test
    public void goToAlbumOpensTheAlbumPageOverTheList() throws Exception {
        server.enqueue(200, "[false]");
        server.enqueue(200, "{\"offset\":0,\"next\":null,\"items\":[{\"id\":\"t5\",\"name\":\"Intro\",\"type\":\"track\"}]}");
        final PopupWindow popup = open(track());
        row(popup, IdRes.spotify_more_go_to_album).performClick();
        waitFor(() -> !popup.isShowing());
        // Runs the fragment transactions still pending, so the fragment list reflects the page the
        // menu opened.
        activity.getSupportFragmentManager().executePendingTransactions();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        Fragment top = fragments.get(fragments.size() - 1);
        assertTrue(top instanceof FragSpotifyDetail);
        // The album page is added over the list, leaving host hidden rather than removed.
        assertTrue(host.isHidden());
        waitFor(() -> server.requests.size() == 2);
        // The album page is expected to load its tracks through the album id taken from href.
        assertEquals("/v1/albums/a1/tracks", server.requests.get(1).path);
    }
}
