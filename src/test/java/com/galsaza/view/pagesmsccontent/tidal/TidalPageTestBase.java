package com.galsaza.view.pagesmsccontent.tidal;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galsaza.action.tidal.TidalApi;
import com.galsaza.app.WAApplication;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import standin.RemoteServer;

import static org.junit.Assert.assertTrue;

/**
 * The old Tidal pages as the app opens them: the alarm's music picker with Tidal on a speaker
 * before Tidal version 2 shows FragTidalInit; the catalogue is the remote stand-in.
 */
public abstract class TidalPageTestBase {
    protected RemoteServer remote;
    protected AlarmMusicSelectActivity picker;
    private String baseUrl;

    @Before
    public void openTidal() throws Exception {
        remote = new RemoteServer(0);
        baseUrl = TidalApi.baseUrl;
        TidalApi.baseUrl = remote.url() + "/tidal/v1";
        Intent intent = new Intent(WAApplication.instance, AlarmMusicSelectActivity.class).putExtra("MusicSourceType", "Tidal");
        picker = Robolectric.buildActivity(AlarmMusicSelectActivity.class, intent).setup().get();
    }

    @After
    public void closeTidal() {
        TidalApi.baseUrl = baseUrl;
        FragTidalInit.alarmMode = false;
        remote.stop();
        WAApplication.instance.stopAllServices();
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The shown text view with this text, or null. */
    protected View shown(String text) {
        return find(picker.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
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

    /** Taps the view: its tile or, in a list, its row. */
    protected void click(View view) {
        while (!view.hasOnClickListeners() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView && !view.hasOnClickListeners()) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    /** Taps a row of the Tidal page and waits for the page it opens to show text. */
    protected void openRow(String row, String text) throws InterruptedException {
        waitFor(() -> shown(row) != null);
        click(shown(row));
        waitFor(() -> shown(text) != null);
    }
}
