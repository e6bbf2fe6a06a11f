/*
 * Checks how CustomRadioAdapter turns touches on its grid cells into the two callbacks. A tap
 * reports the cell's item to the click callback and a long press reports it to the select
 * callback. In edit mode taps still work, but long presses are turned off. Both callbacks add a
 * tagged item name to one shared events list, so a single ordered assertion shows which callback
 * fired and in what order.
 */
package com.galsaza.adapter.iheartradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.adapter.iheartradio.callback.ItemClickCallback;
import com.galsaza.model.newiheartradio.model.CustomRadioItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomRadioAdapterTest {

    @Test
    public void tapsPlayAndLongPressesOpenOptionsExceptInEditMode() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment page = new Fragment();
        // commitNow attaches the fragment right away, so the page already has its host activity
        // when the adapter is built from it.
        activity.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        final List<String> events = new ArrayList<String>();

        CustomRadioAdapter adapter = new CustomRadioAdapter(page);
        adapter.setItemClickCallback(new ItemClickCallback<CustomRadioItem>() {
            @Override
            public void onItemClick(int position, List<CustomRadioItem> list) {
                events.add("click " + list.get(position).name);
            }
        });
        adapter.setItemSelectCallback((position, list) -> events.add("select " + list.get(position).name));
        CustomRadioItem first = new CustomRadioItem();
        first.name = "One";
        CustomRadioItem second = new CustomRadioItem();
        second.name = "Two";
        adapter.setItems(Arrays.asList(first, second));
        GridView grid = new GridView(activity);

        // A null convertView makes the adapter build a fresh cell for position 1, so the tap and
        // long press below act on the item named Two.
        View cell = adapter.getView(1, null, grid);
        cell.performClick();
        cell.performLongClick();
        assertEquals(Arrays.asList("click Two", "select Two"), events);

        adapter.setEditMode(true);
        // After edit mode is on, a fresh cell is built for position 0 so it picks up the new mode.
        View editCell = adapter.getView(0, null, grid);
        editCell.performClick();
        // The edit-mode cell cannot be long-pressed, which is why no select entry follows the tap
        // in the list below.
        assertFalse(editCell.isLongClickable());
        assertEquals(Arrays.asList("click Two", "select Two", "click One"), events);
    }
}
