/*
 * Tests the popup that adds a track to one of the user's playlists, using server, host and waitFor
 * from SpotifyUiTestBase. Opening it is expected to load the first page of /v1/me/playlists; the
 * list shows a Create playlist header row followed by one row per playlist, so two playlists give
 * three adapter items. Choosing a row posts the track's uri to that playlist, creating a playlist
 * through the header posts the new name first, a failed add keeps the popup open, and a failed
 * load shows an empty message.
 */
package com.zentalia.lpmsspotifyui.view;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.lpmdpkit.okhttp.LoopbackServer;
import com.zentalia.lpmsrecyclerview.IdRes;
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;
import com.zentalia.view.InputDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddToPlaylistPopupTest extends SpotifyUiTestBase {

    /**
     * Two playlists and next null, so no further page is requested; p1 is owned by u1 and p2 by
     * u2.
     */
    private static final String PAGE = "{\"href\":\"https://api.spotify.com/v1/me/playlists\",\"offset\":0,\"total\":2,"
            + "\"next\":null,\"items\":["
            + "{\"id\":\"p1\",\"name\":\"Road trip\",\"type\":\"playlist\",\"uri\":\"spotify:playlist:p1\",\"owner\":{\"id\":\"u1\"}},"
            + "{\"id\":\"p2\",\"name\":\"Focus\",\"type\":\"playlist\",\"uri\":\"spotify:playlist:p2\",\"owner\":{\"id\":\"u2\"}}]}";

    private static SpotifyPlayItem track() {
        SpotifyPlayItem item = new SpotifyPlayItem();
        item.setTrackId("t1");
        item.setTrackName("Song");
        item.itemType = 4;
        // The uri list that the add request is expected to send as uris.
        item.addToPlaylistItems = Collections.singletonList("spotify:track:t1");
        return item;
    }

    private PopupWindow open() throws Exception {
        AddToPlaylistPopup.Factory.create(host, track(), null);
        // create shows the popup itself, and the test picks it up as the latest popup window of
        // the application's shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static RecyclerView list(PopupWindow popup) {
        return popup.getContentView().findViewById(IdRes.spotify_add_playlist_rv);
    }

    /** Rows of the playlists under the "Create playlist" header, laid out. */
    private static View row(final PopupWindow popup, final int position) throws Exception {
        final RecyclerView rv = list(popup);
        // Rows exist only after measure and layout; a 480 by 1600 pixel area is tall enough for
        // every row, so findViewHolderForAdapterPosition can find each one.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        // Adapter position 0 is the header, so playlist rows start at position 1.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void choosingAPlaylistAddsTheTrackToItAndCloses() throws Exception {
        server.enqueue(200, PAGE);
        server.enqueue(201, "{\"snapshot_id\":\"s1\"}");
        final PopupWindow popup = open();
        waitFor(() -> list(popup).getAdapter().getItemCount() == 3);
        // The first load asks for the playlists with an empty query after the question mark.
        assertEquals("/v1/me/playlists?", server.requests.get(0).path);
        assertEquals("Create playlist", ((TextView) row(popup, 0)).getText().toString());

        // Position 2 is the second playlist, p2, so the add is expected to go to
        // /v1/playlists/p2/tracks with the track's uri in the body.
        row(popup, 2).performClick();
        waitFor(() -> !popup.isShowing());
        LoopbackServer.Recorded sent = server.requests.get(1);
        assertEquals("POST", sent.method);
        assertEquals("/v1/playlists/p2/tracks", sent.path);
        assertEquals("{\"uris\":[\"spotify:track:t1\"]}", sent.body);
        assertEquals("Added successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlaylistCreatedThroughTheHeaderGetsTheTrack() throws Exception {
        server.enqueue(200, PAGE);
        // Three answers are consumed in order: the playlist page, the created playlist p7, then
        // the add to p7.
        server.enqueue(201, "{\"id\":\"p7\",\"name\":\"New\",\"type\":\"playlist\",\"owner\":{\"id\":\"u1\"}}");
        server.enqueue(201, "{\"snapshot_id\":\"s1\"}");
        final PopupWindow popup = open();
        waitFor(() -> list(popup).getAdapter().getItemCount() == 3);
        row(popup, 0).performClick();
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        // Surrounding spaces are expected to be trimmed, so the create body sends the name New.
        dialog.inputView.setText(" New ");
        dialog.findViewById(IdRes.dlg_confirm).performClick();
        waitFor(() -> !popup.isShowing());
        LoopbackServer.Recorded create = server.requests.get(1);
        // The create request goes under user u1, and the add then uses the id p7 from the create
        // answer.
        assertEquals("/v1/users/u1/playlists", create.path);
        assertEquals("{\"name\":\"New\"}", create.body);
        assertEquals("/v1/playlists/p7/tracks", server.requests.get(2).path);
    }

    @Test
    public void aFailedAddKeepsThePopupOpen() throws Exception {
        server.enqueue(200, PAGE);
        server.enqueue(403, "{\"error\":\"forbidden\"}");
        final PopupWindow popup = open();
        waitFor(() -> list(popup).getAdapter().getItemCount() == 3);
        // Position 1 is p1; the 403 answer is expected to show a failure toast while the popup
        // stays open.
        row(popup, 1).performClick();
        waitFor(() -> "Failed to add".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(popup.isShowing());
    }

    @Test
    public void aFailedLoadShowsTheEmptyMessageAndATapHidesIt() throws Exception {
        // The load fails with 500, so only the header row remains and the empty text is shown.
        server.enqueue(500, "{\"error\":\"down\"}");
        final PopupWindow popup = open();
        final TextView empty = popup.getContentView().findViewById(IdRes.empty_dec);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No results", empty.getText().toString());
        assertEquals(1, list(popup).getAdapter().getItemCount());
        // Tapping the empty text is expected to hide it.
        empty.performClick();
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void loadMoreFollowsTheNextAddressAndAppendsThePage() throws Exception {
        // The first page now names a next address, so reaching the end of the list should request
        // it.
        server.enqueue(200, PAGE.replace("\"next\":null", "\"next\":\"https://api.spotify.com/v1/me/playlists?offset=2&limit=2\""));
        server.enqueue(200, "{\"offset\":2,\"next\":null,\"items\":[{\"id\":\"p3\",\"name\":\"Late\",\"type\":\"playlist\",\"owner\":{\"id\":\"u1\"}}]}");
        final PopupWindow popup = open();
        waitFor(() -> list(popup).getAdapter().getItemCount() == 3);
        // A short list window, so that the last row comes into view by scrolling.
        RecyclerView rv = list(popup);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 100);
        rv.scrollBy(0, 1000);
        waitFor(() -> list(popup).getAdapter().getItemCount() == 4);
        // The next address is followed with its path and query, rewritten onto the loopback port;
        // the appended page has next null, so no third request is made.
        assertEquals("/v1/me/playlists?offset=2&limit=2", server.requests.get(1).path);
        assertFalse(server.requests.size() > 2);
    }
}
