/*
 * Drives ActionSheet under Robolectric. Each test builds a sheet on a set-up Activity, adds rows
 * and shows it, then finds the row container in the latest dialog through ShadowDialog. Row and
 * cancel clicks go into the shared events list, and the assertions compare that list's text. The
 * tests fix which selector drawable each row gets for its position and for whether a title is set,
 * and that showing the sheet again does not duplicate rows.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActionSheetTest {
    /**
     * Filled by the listeners from record() and by the cancel listener. JUnit makes a new instance
     * for each test method, so every test starts with this list empty.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * The listener appends its name followed by the reported index. A click on the first row of a
     * listener named rename gives rename1, which shows the sheet counts positions from one.
     */
    private ActionSheet.OnSheetItemClickListener record(final String name) {
        return new ActionSheet.OnSheetItemClickListener() {
            @Override
            public void onItemClick(int which) {
                events.add(name + which);
            }
        };
    }

    /**
     * Reads the drawable resource id that the row's background was created from, using its
     * Robolectric shadow, so it can be compared with R.drawable constants.
     */
    private static int background(LinearLayout rows, int index) {
        return shadowOf(rows.getChildAt(index).getBackground()).getCreatedFromResId();
    }

    @Test
    public void rowReportsItsOneBasedIndexAndCloses() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ActionSheet sheet = new ActionSheet(activity).build();
        sheet.addItem("Rename", Color.BLUE, record("rename"))
                .addItem("Language", Color.BLUE, record("language"))
                .addItem("Reset", Color.RED, record("reset"));
        sheet.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout rows = dialog.findViewById(R.id.vlinearlayout1);
        assertEquals(3, rows.getChildCount());
        assertEquals("Language", ((TextView) rows.getChildAt(1)).getText().toString());
        // With three rows and no title, the rows take the top, middle and bottom shapes in turn.
        assertEquals(R.drawable.selector_actionsheet_top, background(rows, 0));
        assertEquals(R.drawable.selector_actionsheet_middle, background(rows, 1));
        assertEquals(R.drawable.selector_actionsheet_bottom, background(rows, 2));

        // Clicking row 0 must report index 1 to that row's listener and dismiss the dialog.
        rows.getChildAt(0).performClick();
        assertEquals("[rename1]", events.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void titleChangesRowShapesAndCancelRunsListener() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ActionSheet sheet = new ActionSheet(activity).build();
        sheet.setTitle("Speaker");
        // A null cancel text still leaves the cancel view reading Cancel, as the later assertion
        // shows.
        sheet.setCancelText(null);
        sheet.setCancelListener(new ActionSheet.OnCancelListener() {
            @Override
            public void onCancel() {
                events.add("cancel");
            }
        });
        sheet.addItem("One", Color.BLACK, record("one")).addItem("Two", Color.BLACK, null);
        sheet.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout rows = dialog.findViewById(R.id.vlinearlayout1);
        assertEquals("Speaker", ((TextView) dialog.findViewById(R.id.vtitle)).getText().toString());
        // With a title above them, the first row loses the top shape, so two rows come out as
        // middle and then bottom.
        assertEquals(R.drawable.selector_actionsheet_middle, background(rows, 0));
        assertEquals(R.drawable.selector_actionsheet_bottom, background(rows, 1));

        // A row without a listener neither reports nor closes.
        rows.getChildAt(1).performClick();
        assertTrue(dialog.isShowing());
        TextView cancel = dialog.findViewById(R.id.vcancel);
        assertEquals("Cancel", cancel.getText().toString());
        cancel.performClick();
        assertEquals("[cancel]", events.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void singleRowTakesTheSingleShape() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ActionSheet sheet = new ActionSheet(activity).build();
        sheet.addItem("Only", Color.BLACK, record("only"));
        sheet.show();
        LinearLayout rows = ShadowDialog.getLatestDialog().findViewById(R.id.vlinearlayout1);
        // A lone row without a title gets the single shape rather than top or bottom.
        assertEquals(R.drawable.selector_actionsheet_single, background(rows, 0));
    }

    @Test
    public void aSheetShownAgainListsEachRowOnce() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ActionSheet sheet = new ActionSheet(activity).build();
        sheet.addItem("Rename", Color.BLUE, record("rename")).addItem("Reset", Color.RED, record("reset"));
        sheet.show();
        LinearLayout rows = ShadowDialog.getLatestDialog().findViewById(R.id.vlinearlayout1);
        // The click dismisses the sheet. The rows view captured before the second show must then
        // still hold exactly two children, and the second one is again Reset.
        rows.getChildAt(0).performClick();
        sheet.show();
        assertEquals(2, rows.getChildCount());
        assertEquals("Reset", ((TextView) rows.getChildAt(1)).getText().toString());
    }
}
