/*
 * Tests the two completion pages at the end of the Alexa setup. Each is hosted by
 * ContainerActivity, which builds the fragment from the class passed in the TAG_NEW_FRAGMENT extra
 * and places it in activity_container. The tests read the texts the pages show and click their
 * buttons: on the first page the option button replaces it with FragAmazonAlexaOption, and on both
 * pages the dashboard button finishes the hosting activity.
 */
package com.galsaza.view.pagesmsccontent.amazon.fabriq;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaOption;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The last pages of the Alexa setup, hosted by ContainerActivity by class. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class AlexaCompletionPagesTest {

    @After
    public void tearDown() {
        WAApplication.instance.stopAllServices();
    }

    private static ContainerActivity open(Class<? extends Fragment> page) {
        // The fragment class is passed as a Serializable extra, and each call builds a fresh
        // activity.
        Intent intent = new Intent(WAApplication.instance, ContainerActivity.class).putExtra("TAG_NEW_FRAGMENT", page);
        return Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
    }

    private static Fragment page(ContainerActivity host) {
        return host.getSupportFragmentManager().findFragmentById(R.id.activity_container);
    }

    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void fabriqCompletionGoesOnToTheOptionsOrBackToTheDashboard() {
        ContainerActivity host = open(FragAmazonAlexaFabriqCompletion.class);
        FragAmazonAlexaFabriqCompletion page = (FragAmazonAlexaFabriqCompletion) page(host);
        assertEquals("CONGRATULATIONS", text(page, R.id.vtxt0));
        assertEquals("GO TO: ", text(page, R.id.tv_goto));
        assertEquals("DASHBOARD", text(page, R.id.vbtn2));

        DataInfo dataInfo = new DataInfo();
        // Given a DataInfo that names the container, the option button swaps the page inside
        // activity_container instead of closing anything.
        dataInfo.frameId = R.id.activity_container;
        page.dataInfo = dataInfo;
        page.getView().findViewById(R.id.vbtn1).performClick();
        // Runs the pending fragment transaction before the shown page is read again.
        ShadowLooper.idleMainLooper();
        assertTrue(page(host) instanceof FragAmazonAlexaOption);
        assertFalse(host.isFinishing());

        // Outside the main screen the dashboard button just closes the page's activity.
        page = (FragAmazonAlexaFabriqCompletion) page(open(FragAmazonAlexaFabriqCompletion.class));
        // This second host was never given a DataInfo.
        page.getView().findViewById(R.id.vbtn2).performClick();
        assertTrue(page.getActivity().isFinishing());
    }

    @Test
    public void villoCompletionClosesOnDashboard() {
        ContainerActivity host = open(FragAmazonAlexaVilloCompletion.class);
        Fragment page = page(host);
        assertEquals("Your speaker is ready!", text(page, R.id.vtxt1));
        assertEquals("DASHBOARD", text(page, R.id.vbtn2));
        // The Villo page needs no DataInfo; its dashboard button finishes the host at once.
        page.getView().findViewById(R.id.vbtn2).performClick();
        assertTrue(host.isFinishing());
    }
}
