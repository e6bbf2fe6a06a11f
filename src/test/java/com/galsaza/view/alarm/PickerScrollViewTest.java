package com.galsaza.view.alarm;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.galsaza.app.WAApplication;
import com.galsaza.view.alarm.bean.ItemPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// The started application keeps threads and singletons; its own sandbox (the instrumented
// package only names it) keeps them away from the tests of single parts.
@Config(application = WAApplication.class, instrumentedPackages = "com.galsaza.appstart")
public class PickerScrollViewTest {

    private final List<String> picked = new ArrayList<>();

    private PickerScrollView picker(List<ItemPicker> rows) {
        PickerScrollView view = new PickerScrollView(Robolectric.setupActivity(Activity.class));
        view.setData(rows);
        view.setOnSelectListener(new PickerScrollView.OnSelectListener() {
            @Override
            public void onItemSelected(ItemPicker item, int position) {
                picked.add(item.getShowContent() + "@" + position);
            }
        });
        return view;
    }

    private static List<ItemPicker> rows(String... texts) {
        List<ItemPicker> rows = new ArrayList<>();
        for (String text : texts) {
            rows.add(new ItemPicker(text));
        }
        return rows;
    }

    private static void touch(PickerScrollView view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }

    @Test
    public void draggingUpOneRowSelectsTheNextOneOnceTheWheelSettles() throws Exception {
        List<ItemPicker> rows = rows("1", "2", "3", "4", "5");
        PickerScrollView view = picker(rows);
        // Half a row is 2.2 * 10.001 / 2, about 11 px: 15 px up rotates the wheel by one.
        touch(view, MotionEvent.ACTION_DOWN, 100);
        touch(view, MotionEvent.ACTION_MOVE, 85);
        touch(view, MotionEvent.ACTION_UP, 85);
        // The snap ticks come from a Timer thread through the main looper.
        for (int i = 0; i < 50 && picked.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[4@2]", picked.toString());
        assertEquals("2", rows.get(0).getShowContent());
        assertEquals("1", rows.get(4).getShowContent());
    }

    @Test
    public void selectingByIndexOrTextRotatesTheChosenRowToTheCentre() {
        List<ItemPicker> rows = rows("1", "2", "3", "4", "5");
        PickerScrollView view = picker(rows);
        view.setSelected(4);
        assertEquals("5", rows.get(2).getShowContent());
        assertEquals(2, view.getDefaultSelect());
        view.setSelected("1");
        view.setSelected(9);
        view.setSelected("none");
        // The listener hears the index the row had before the rotation; out-of-range indices and
        // unknown texts change nothing.
        assertEquals("[5@4, 1@3]", picked.toString());
        assertEquals("1", rows.get(2).getShowContent());
    }
}
