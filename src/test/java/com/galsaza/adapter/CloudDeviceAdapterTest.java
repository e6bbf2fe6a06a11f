/*
 * Binds CloudDeviceAdapter to a RecyclerView inside a started activity and checks that a tapped
 * row becomes the only selection. It checks the names and status text, the white background of
 * unselected rows, and the black background with a white name of the selected one. Devices are
 * parsed from JSON with Gson, and the list is measured and laid out by hand after each change so
 * that getChildAt returns bound rows.
 */
package com.galsaza.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.view.iotaccountcontrol.model.callback.ProjectDeviceListCallBack;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CloudDeviceAdapterTest {

    private static ProjectDeviceListCallBack.Result device(String name, String uid) {
        // Gson fills Result by its JSON field names, so the test needs neither a constructor nor
        // setters.
        return new Gson().fromJson("{\"deviceName\":\"" + name + "\",\"deviceUid\":\"" + uid + "\",\"connect_status\":\"online\"}",
                ProjectDeviceListCallBack.Result.class);
    }

    private static int background(RecyclerView list, int position) {
        // The cast assumes the adapter paints the row with a plain ColorDrawable, and fails
        // otherwise.
        return ((ColorDrawable) list.getChildAt(position).findViewById(R.id.cloud_device_item).getBackground()).getColor();
    }

    /**
     * A fixed 480 by 800 pass creates the visible child views and rebinds them after the adapter's
     * notifications, which a click alone does not lay out here.
     */
    private static void relayout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void tappedRowBecomesTheOnlySelection() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        CloudDeviceAdapter adapter = new CloudDeviceAdapter(activity);
        // An adapter with no devices reports zero rows.
        assertEquals(0, adapter.getItemCount());
        adapter.setDevices(Arrays.asList(device("Kitchen", "u1"), device("Office", "u2")));
        list.setAdapter(adapter);
        activity.setContentView(list);
        relayout(list);

        TextView name = list.getChildAt(1).findViewById(R.id.cloud_device_name);
        assertEquals("Office", name.getText().toString());
        assertEquals("online", ((TextView) list.getChildAt(1).findViewById(R.id.cloud_device_status)).getText().toString());
        assertEquals(Color.WHITE, background(list, 1));

        // Clicking row 1 selects it; the relayout that follows rebinds the rows, so the new
        // colours can be read.
        list.getChildAt(1).findViewById(R.id.cloud_device_item).performClick();
        relayout(list);
        assertEquals(1, adapter.getSelectedPosition());
        assertEquals(Color.BLACK, background(list, 1));
        assertEquals(Color.WHITE, ((TextView) list.getChildAt(1).findViewById(R.id.cloud_device_name)).getCurrentTextColor());

        // A second tap moves the selection, and row 1 goes back to white, so only one row is
        // selected at a time.
        list.getChildAt(0).findViewById(R.id.cloud_device_item).performClick();
        relayout(list);
        assertEquals(Color.BLACK, background(list, 0));
        assertEquals(Color.WHITE, background(list, 1));
    }
}
