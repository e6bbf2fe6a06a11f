/*
 * Checks picking a row in RenameActivity's name list. Clicking row 1 fills nameEdit with "Kitchen"
 * and puts the cursor at 7, the length of that name, and the row shows as checked once the list is
 * laid out again.
 */
package com.zentalia.setup;

import android.os.Looper;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.galsaza.AudioCastPro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RenameTextUpdaterTest {

    @Test
    public void pickedNameFillsTheFieldWithCursorAtEnd() {
        RenameActivity activity = Robolectric.setupActivity(RenameActivity.class);
        ListView names = activity.findViewById(R.id.rename_list);
        // Measuring and laying out the list creates its child rows, so getChildAt can find row 1
        // below.
        names.measure(0, 0);
        names.layout(0, 0, 480, 2000);
        shadowOf(names).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Kitchen", activity.nameEdit.getText().toString());
        assertEquals(7, activity.nameEdit.getSelectionStart());
        // Laid out again after the click so the rows show the new checked state.
        names.layout(0, 0, 480, 2000);
        assertTrue(((CheckedTextView) names.getChildAt(1)).isChecked());
    }
}
