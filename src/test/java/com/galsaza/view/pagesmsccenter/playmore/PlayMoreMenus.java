package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.view.dlg.PlayMoreDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The play-more menu as the tests read it: opened on a page, its rows' titles, a row by title. */
public final class PlayMoreMenus {

    private PlayMoreMenus() {
    }

    /** Waits (about 10 s at most) for what the screen shows. */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The menu shown over the page, once it lists more than the track's rows. */
    public static PlayMoreDialog openMenu(Activity page) throws Exception {
        final PlayMoreDialog menu = new PlayMoreDialog(page);
        menu.showDialog(page, page.getWindow().getDecorView());
        await(() -> menu.isShowing() && rows(menu).size() > 2);
        assertTrue(menu.isShowing() && rows(menu).size() > 2);
        return menu;
    }

    public static List<String> rows(PopupWindow popup) {
        RecyclerView list = popup.getContentView().findViewById(R.id.vlist);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.vtitle)).getText().toString());
        }
        return titles;
    }

    public static View row(PopupWindow popup, String title) {
        RecyclerView list = popup.getContentView().findViewById(R.id.vlist);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.vtitle)).getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(title + " not in " + rows(popup));
    }
}
