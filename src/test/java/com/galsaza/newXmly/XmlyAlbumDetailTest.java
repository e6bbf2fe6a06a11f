/*
 * Opens XmlyAlbumDetail inside ContainerActivity through FragmentNavigator. It checks that the
 * page fills in title, author and introduction from the XmlyAlbum it was given, loads the cover
 * from a loopback HttpServer into the background image, and leaves the container empty after its
 * back button. setUp builds a 24 by 24 PNG in memory with ImageIO and serves it at /cover.png on a
 * port the system picks. tearDown stops that server and the services WAApplication started. A
 * second test checks that BlurUtil.blur keeps distant pixels and mixes those at a black-white
 * border.
 */
package com.galsaza.newXmly;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.fmxos.platform.sdk.XmlyAlbum;
import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.sun.net.httpserver.HttpServer;
import com.views.view.blur.BlurUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A Ximalaya album's introduction page, its cover read from a loopback image server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class XmlyAlbumDetailTest {
    private HttpServer images;

    @Before
    public void setUp() throws Exception {
        // A blank RGB image is enough, because the test only waits for some drawable to appear.
        BufferedImage cover = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(cover, "png", png);
        final byte[] bytes = png.toByteArray();
        // Port 0 lets the system pick a free port, read back later through getAddress; backlog 0
        // uses the system default.
        images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/cover.png", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            // The length is declared up front, so exactly bytes.length bytes must follow in the
            // body.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        images.start();
    }

    @After
    public void tearDown() {
        images.stop(0);
        WAApplication.instance.stopAllServices();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about 5 s. Each round runs pending main-looper tasks, so work
        // posted there from other threads can finish.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void showsTheAlbumWithItsBlurredCoverAndGoesBack() throws Exception {
        ContainerActivity host = Robolectric.buildActivity(ContainerActivity.class, new Intent(WAApplication.instance, ContainerActivity.class)).setup().get();
        // The cover URL points at this test's image server, using the port it was given.
        String cover = "http://127.0.0.1:" + images.getAddress().getPort() + "/cover.png";
        XmlyAlbumDetail page = new XmlyAlbumDetail();
        page.setAlbum(new XmlyAlbum("al7", "Night Tales", "Stories to fall asleep to.", cover, "Lin", 0, 12, false, false, null));
        FragmentNavigator.showFragment(host, R.id.activity_container, page, true);
        // Runs the fragment transaction and the page's view setup before the text fields are read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Night Tales", ((TextView) page.getView().findViewById(R.id.tv_title)).getText().toString());
        // The author line is a fixed label followed by the name from the album.
        assertEquals("主播:Lin", ((TextView) page.getView().findViewById(R.id.tv_author)).getText().toString());
        assertEquals("Stories to fall asleep to.", ((TextView) page.getView().findViewById(R.id.tv_intro)).getText().toString());
        ImageView background = page.getView().findViewById(R.id.iv_background);
        // The background only gets a drawable after the cover has been fetched over HTTP, so the
        // test polls instead of asserting at once.
        waitFor(() -> background.getDrawable() != null);

        page.getView().findViewById(R.id.xmly_albums_detail_intro_back).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // After back, the container holds no fragment.
        assertNull(host.getSupportFragmentManager().findFragmentById(R.id.activity_container));
    }

    @Test
    public void theBlurMixesEachPixelWithItsNeighbours() {
        // A 20 by 1 strip, black at x 0 to 9 and white at 10 to 19, so the only colour change lies
        // between pixels 9 and 10.
        Bitmap source = Bitmap.createBitmap(20, 1, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 20; x++) {
            source.setPixel(x, 0, x < 10 ? Color.BLACK : Color.WHITE);
        }
        Bitmap blurred = BlurUtil.blur(source, WAApplication.instance);
        // The ends keep their colours, while pixel 10, next to the border, comes out with a red
        // value strictly between 0 and 255.
        assertEquals(Color.BLACK, blurred.getPixel(0, 0));
        int edge = blurred.getPixel(10, 0);
        assertTrue(Color.red(edge) > 0 && Color.red(edge) < 255);
        assertEquals(Color.WHITE, blurred.getPixel(19, 0));
    }
}
