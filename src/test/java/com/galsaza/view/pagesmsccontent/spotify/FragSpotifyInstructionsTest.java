/*
 * Adds FragSpotifyInstructions to the activity's content view, checks that its steps text is
 * filled in, and checks that its back button finishes the hosting activity.
 */
package com.galsaza.view.pagesmsccontent.spotify;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.AudioCastPro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FragSpotifyInstructionsTest {

    @Test
    public void showsTheStepsAndBackClosesTheHost() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragSpotifyInstructions page = new FragSpotifyInstructions();
        // commitNow attaches the page synchronously, so getView() is non-null on the next line
        // without idling the looper.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        TextView steps = page.getView().findViewById(R.id.vcontent);
        assertTrue(steps.getText().toString().contains("Devices Available"));
        page.getView().findViewById(R.id.vback).performClick();
        // isFinishing becomes true once finish() has been called, which is how the effect of the
        // back tap is seen.
        assertTrue(activity.isFinishing());
    }
}
