/*
 * Starts ContainerActivity with intent extras and reads the fragment placed in
 * R.id.activity_container. A page is named either by the "FRAGMENT_TAG" string or by a Fragment
 * class under "TAG_NEW_FRAGMENT", and a "data" Bundle becomes the page's arguments. The tests
 * check that the tag is preferred, that unknown names leave the container empty, and that
 * recreating the activity does not add a second page.
 */
package com.galsaza.view.pagesmsccontent;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.galsaza.view.pagesmsccontent.spotify.FragSpotifyInstructions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContainerActivityTest {

    private static ContainerActivity open(Intent extras) {
        // The given extras are copied into an explicit intent for ContainerActivity, and setup
        // drives it through create, start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class).putExtras(extras);
        return Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
    }

    private static Fragment page(ContainerActivity host) {
        // Null when the activity placed nothing in the container.
        return host.getSupportFragmentManager().findFragmentById(R.id.activity_container);
    }

    @Test
    public void hostsAPageByClassWithItsDataAndItsBackClosesTheHost() {
        Bundle data = new Bundle();
        data.putString("from", "test");
        ContainerActivity host = open(new Intent().putExtra("TAG_NEW_FRAGMENT", FragSpotifyInstructions.class).putExtra("data", data));

        Fragment page = page(host);
        assertTrue(page instanceof FragSpotifyInstructions);
        assertEquals("test", page.getArguments().getString("from"));
        // The host locks itself to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.getRequestedOrientation());
        // The page's back view finishes the whole host activity, not just the page.
        page.getView().findViewById(R.id.vback).performClick();
        assertTrue(host.isFinishing());
    }

    @Test
    public void tagIsReadFirstAndUnknownTagsOrClassesLeaveItEmpty() {
        // Named by tag, the class extra is not looked at.
        Intent both = new Intent().putExtra("FRAGMENT_TAG", "spotify_instructions").putExtra("TAG_NEW_FRAGMENT", Fragment.class);
        assertTrue(page(open(both)) instanceof FragSpotifyInstructions);
        // A valid class next to an unknown tag still leaves the container empty, so the class is
        // not a fallback once a tag is given.
        Intent unknownTag = new Intent().putExtra("FRAGMENT_TAG", "no_such_page").putExtra("TAG_NEW_FRAGMENT", FragSpotifyInstructions.class);
        assertNull(page(open(unknownTag)));
        // A class that is not a Fragment is caught and nothing is shown.
        assertNull(page(open(new Intent().putExtra("TAG_NEW_FRAGMENT", String.class))));
    }

    @Test
    public void aRecreatedHostKeepsItsOnePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class).putExtra("FRAGMENT_TAG", "spotify_instructions");
        // recreate tears the activity down and builds it again; the restored fragment manager
        // already holds the page, so exactly one fragment must be there afterwards.
        ContainerActivity host = Robolectric.buildActivity(ContainerActivity.class, intent).setup().recreate().get();

        assertEquals(1, host.getSupportFragmentManager().getFragments().size());
        assertTrue(page(host) instanceof FragSpotifyInstructions);
    }
}
