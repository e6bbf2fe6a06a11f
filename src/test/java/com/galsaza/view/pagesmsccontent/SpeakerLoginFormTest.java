/*
 * Drives the main activity through the Napster and Deezer sign-in forms for a speaker announced by
 * the SpeakerOnNetwork rule, while a RemoteServer answers the speaker's remote calls. The one test
 * waits for discovery, taps the speaker's row on the speakers page, then uses open to tap a source
 * row on the browse page and signIn to fill and submit whatever form sits in R.id.vfrag. Both
 * helpers read the field main, so the test must set it before calling either, and tearDown expects
 * remote to have been created by the test.
 */
package com.galsaza.view.pagesmsccontent;

import static com.galsaza.view.pagesmsccenter.playmore.PlayMoreMenus.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.deezer.DeezerManager;
import com.galsaza.action.rhapsody.RhapsodyLoginStore;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.SpeakerDiscoveryTest;
import com.galsaza.service.SpeakerOnNetwork;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerLogin;
import com.galsaza.view.pagesmsccontent.deezer.FragDeezerMainContent;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyLogin;
import com.galsaza.view.pagesmsccontent.rhapsody.FragRhapsodyMainContent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import standin.RemoteServer;

/**
 * Napster and Deezer signed in from their pages on the speaker found and picked: an empty field and
 * a wrong password are refused on the page; the speaker stand-in keeps the user it signed in, and
 * the service's home page opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class SpeakerLoginFormTest {
    /**
     * Declared as a JUnit rule, so JUnit wraps the test in it; the test reads its speaker's users
     * and sets the speaker's remoteUrl.
     */
    @Rule
    public final SpeakerOnNetwork network = new SpeakerOnNetwork("Porch", "f0e1d2c3-0000-1000-8000-00226c002001", "127.0.20.1");
    private MusicContentPagersActivity main;
    private RemoteServer remote;

    @After
    public void tearDown() {
        remote.stop();
        // Clears the selected speaker on the shared application instance so later tests do not
        // start with this speaker picked.
        WAApplication.instance.selectedDevice = null;
        WAApplication.instance.stopAllServices();
    }

    private Fragment page() {
        // The fragment currently in the content container; signIn compares its identity before and
        // after the tap to notice a page change.
        return main.getSupportFragmentManager().findFragmentById(R.id.vfrag);
    }

    /** The browse page's row of the source, tapped; waits for a page of the class. */
    private Fragment open(String source, Class<?> expected) throws Exception {
        // Pager position 0 is the browse page, which SpeakersPageTest shows is current after a
        // speaker row is tapped.
        FragMenuContentLT browse = (FragMenuContentLT) main.myAdapter.instantiateItem(main.mPager, 0);
        // Source rows are the TextView children of the first child of the browse page's root view.
        ViewGroup list = (ViewGroup) ((ViewGroup) browse.getView()).getChildAt(0);
        // The loop does not stop at a match, so every row whose text equals source is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof TextView && source.equals(((TextView) list.getChildAt(i)).getText().toString())) {
                list.getChildAt(i).performClick();
            }
        }
        // The click may switch pages later, so this waits until R.id.vfrag holds an instance of
        // expected before returning it.
        await(() -> expected.isInstance(page()));
        return page();
    }

    /** Types the account into the shown form and taps Login; waits until another page or a refusal shows. */
    private String signIn(String user, String password) throws Exception {
        View form = page().getView();
        // The status view is captured before the tap so the wait can still read it after the page
        // is replaced.
        TextView status = form.findViewById(R.id.vstatus);
        ((TextView) form.findViewById(R.id.vusername)).setText(user);
        ((TextView) form.findViewById(R.id.vpassword)).setText(password);
        // A refusal keeps this same fragment and writes a message into vstatus, while success puts
        // a different fragment in R.id.vfrag; the wait accepts either.
        Fragment shown = page();
        form.findViewById(R.id.vlogin).performClick();
        await(() -> page() != shown || status.getText().length() > 0);
        // The result is empty when the page changed without a message, so success is checked
        // through page() rather than through this value.
        return status.getText().toString();
    }

    @Test
    public void napsterAndDeezerSignInFromTheirPagesAndOpenTheirHomes() throws Exception {
        remote = new RemoteServer(0);
        network.speaker.remoteUrl = remote.url();
        // The speaker must be found before the activity starts so its row is listed; found.uuid
        // later keys the Napster login lookup.
        DeviceItem found = SpeakerDiscoveryTest.awaitDevice("uuid:" + network.speaker.uuid, true);
        main = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        // Idling the main looper runs the posted UI work so the speakers page rows exist before
        // row searches the decor view.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        SpeakersPageTest.row((ViewGroup) main.getWindow().getDecorView(), "Porch").performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(open("Napster", FragRhapsodyLogin.class) instanceof FragRhapsodyLogin);
        // An empty password and then a wrong one each keep the form open with their own status
        // message.
        assertEquals("Please enter your user name and password", signIn("loft-napster", ""));
        assertEquals("Sign in failed", signIn("loft-napster", "wrong"));
        // After both refusals the speaker holds no signed-in user.
        assertTrue(network.speaker.users.isEmpty());
        // The correct password; the returned status is ignored because the next line checks that
        // the home page replaced the form.
        signIn("loft-napster", "wave-3");
        assertTrue(String.valueOf(page()), page() instanceof FragRhapsodyMainContent);
        // The login store is keyed by the speaker's uuid and the name "Rhapsody", under which the
        // Napster page's sign-in is kept.
        assertEquals("loft-napster", RhapsodyLoginStore.getInstance().getLogin(found.uuid, "Rhapsody").username);

        assertTrue(open("Deezer", FragDeezerLogin.class) instanceof FragDeezerLogin);
        signIn("ann", "tide-4");
        assertTrue(String.valueOf(page()), page() instanceof FragDeezerMainContent);
        assertEquals("ann", DeezerManager.getInstance().getUserInfo().user_name);
        // The speaker's stored Deezer entry is raw text, checked by substring for a list_url key
        // rather than parsed.
        assertTrue(network.speaker.users.get("Deezer").contains("\"list_url\""));
    }
}
