/*
 * Reproduces a cover that arrives after its row was reused. A local HttpServer serves a small PNG
 * but holds the response until the test releases it. This keeps AlbumAdapter's request for the
 * first album's cover open while the same row is bound to an album without art. The latch asked
 * proves the request reached the server before the rebind, and release lets the answer go. The
 * main looper is then idled repeatedly so any delivered result runs. The row's icon must still
 * come from the adapter's default resource. Native graphics mode lets Bitmap.compress produce real
 * PNG bytes.
 */
package com.galsaza.adapter.album;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rows of the music on the phone and their covers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumAdapterTest {
    @Test
    public void aRowUsedAgainForAnEntryWithoutArtKeepsTheDefaultIconWhenTheOldCoverComes() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 bitmap compressed to PNG gives a body a bitmap decoder can read.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which the cover URL reads back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cover.png", exchange -> {
            asked.countDown();
            try {
                // Holds the response for up to 5 seconds so the cover load is still pending when
                // the row is reused.
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            // The declared length is the PNG size, so the body is sent whole.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            AlbumAdapter adapter = new AlbumAdapter(activity);
            AlbumInfo withArt = new AlbumInfo();
            withArt.title = "Dawn";
            withArt.albumArtURI = "http://127.0.0.1:" + server.getAddress().getPort() + "/cover.png";
            AlbumInfo withoutArt = new AlbumInfo();
            withoutArt.title = "Dusk";
            adapter.setAlbums(Arrays.asList(withArt, withoutArt));
            FrameLayout parent = new FrameLayout(activity);
            View row = adapter.getView(0, null, parent);
            // The request must be in flight before the rebind, or the test would not cover a late
            // cover.
            assertTrue(asked.await(5, TimeUnit.SECONDS));

            // The list scrolled on before the cover came: the row now shows the song without art.
            adapter.getView(1, row, parent);
            release.countDown();
            // About one second in 50 ms steps, idling the main looper each time so work posted
            // there by the finished load is run.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            ImageView icon = row.findViewById(R.id.vicon);
            // The icon must still be the default resource, not a bitmap from the old cover.
            assertEquals(adapter.getDefaultIconRes(), shadowOf(icon.getDrawable()).getCreatedFromResId());
        } finally {
            // Stops the server even if an assertion failed, giving open exchanges no time to
            // finish.
            server.stop(0);
        }
    }
}
