package com.zentalia.lpmstidalui.page;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.SpeakerDiscoveryTest;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.renlatra.auth.http.HttpClientProvider;
import com.renlatra.auth.session.TidalSessionManager;
import com.zentalia.baseui.RootFragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.robolectric.android.controller.ServiceController;
import org.teleal.cling.android.AndroidUpnpServiceImpl;
import okhttp3.OkHttpClient;
import standin.RemoteServer;
import standin.Speaker;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The TIDAL pages on the main screen's browse tab for the speaker the speakers page picks (the
 * speaker stand-in on 127.0.14.2); the TIDAL API (api.renlatra.com, which the tests' hosts file
 * points at 127.0.14.1) is the remote stand-in over https, its certificate trusted by the
 * TIDAL client.
 */
public abstract class TidalPagesTestBase {
    protected Speaker speaker;
    protected RemoteServer remote;
    protected DeviceItem device;
    protected MusicContentPagersActivity main;
    private ServiceController<AndroidUpnpServiceImpl> upnp;
    private OkHttpClient savedClient;

    @Before
    public void openMainScreen() throws Exception {
        remote = new RemoteServer(0).secure("127.0.14.1");
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(remote.secureKeys());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        Field field = HttpClientProvider.class.getDeclaredField("client");
        field.setAccessible(true);
        savedClient = (OkHttpClient) field.get(HttpClientProvider.getInstance());
        field.set(HttpClientProvider.getInstance(), savedClient.newBuilder()
                .sslSocketFactory(tls.getSocketFactory(), (X509TrustManager) trust.getTrustManagers()[0]).build());

        speaker = new Speaker("Loft", "f0e1d2c3-0000-1000-8000-00226c001402", "127.0.14.2", Speaker.UPNP_PORT).start();
        upnp = SpeakerDiscoveryTest.connectUpnpService();
        main = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        // The speakers page lists the speaker found; a tap selects it and shows the browse page.
        device = SpeakerDiscoveryTest.awaitDevice("uuid:" + speaker.uuid, true);
        shadowOf(Looper.getMainLooper()).idle();
        click(find(main.getWindow().getDecorView(), "Loft"));
        assertSame(device, WAApplication.instance.selectedDevice);
    }

    @After
    public void closeMainScreen() throws Exception {
        Field field = HttpClientProvider.class.getDeclaredField("client");
        field.setAccessible(true);
        field.set(HttpClientProvider.getInstance(), savedClient);
        remote.stop();
        speaker.stop();
        upnp.destroy();
        TidalSessionManager.clearUserInfo();
        WAApplication.instance.selectedDevice = null;
        WAApplication.instance.lastDevice = null;
        AppLogger.stop(WAApplication.instance);
        WAApplication.instance.stopAllServices();
    }

    /** The speaker signs in to TIDAL with a code, as the sign-in page hands it one. */
    protected void signIn() throws Exception {
        new java.net.URL("http://" + speaker.address + "/httpapi.asp?command=tidallogin:oauthcode=code-7").openStream().close();
    }

    /** Taps the browse tab's TIDAL row. */
    protected void openTidal() throws Exception {
        click(find(main.getWindow().getDecorView(), "TIDAL"));
    }

    /** The top page of the browse tab's TIDAL pages, once it is shown. */
    protected Fragment page() {
        Fragment frame = main.getSupportFragmentManager().findFragmentById(R.id.vfrag);
        if (!(frame instanceof RootFragment) || !frame.isAdded()) {
            return null;
        }
        List<Fragment> pages = frame.getChildFragmentManager().getFragments();
        Fragment top = pages.isEmpty() ? null : pages.get(pages.size() - 1);
        return top != null && top.getView() != null && top.getView().isShown() ? top : null;
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Waits for the text on the top page and taps it (its row or tile). */
    protected void tap(String text) throws InterruptedException {
        waitFor(() -> shown(text) != null);
        click(shown(text));
    }

    /** The shown view of the top page with this text, or null. */
    protected View shown(String text) {
        Fragment page = page();
        return page == null ? null : find(page.getView(), text);
    }

    /** The shown view with this text in the latest popup (a more or sort dialog) or dialog. */
    protected static View inPopup(String text) {
        View found = find(latestPopup(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return found != null || dialog == null ? found : findLast(dialog.getWindow().getDecorView(), text);
    }

    private static View latestPopup() {
        android.widget.PopupWindow popup = shadowOf(WAApplication.instance).getLatestPopupWindow();
        return popup == null || !popup.isShowing() ? null : popup.getContentView();
    }

    /** The last shown view with this text (a dialog's button comes after its title). */
    protected static View findLast(View view, String text) {
        View last = null;
        if (view instanceof ViewGroup && view.isShown()) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findLast(((ViewGroup) view).getChildAt(i), text);
                last = found == null ? last : found;
            }
        }
        return last != null ? last : find(view, text);
    }

    protected static View find(View view, String text) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view or the first of its parents that takes taps. */
    protected static void click(View view) {
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
