/*
 * Runs the sign-in page of AccountLoginActivity against a RemoteServer, which IotAccountService is
 * pointed at through the server's URL and RSA public key. setUp blanks the stored username and
 * tokens so that only a successful sign-in can fill them. It then finds the email, password and
 * status views by their position around the Sign in button. The single test signs in three times
 * on one page, checking the refusal made on the phone, the refusal from the server and the tokens
 * stored on success.
 */
package com.galsaza.view.iotaccountcontrol;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.action.iotaccountcontrol.IotAccountService;
import com.galsaza.app.WAApplication;
import com.skin.SkinStrings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import standin.RemoteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The cloud account's sign-in page: its Sign in button signs in on the IoT cloud (the remote stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class AccountSignInTest {
    private RemoteServer cloud;
    private AccountLoginActivity page;
    private EditText email;
    private EditText password;
    private TextView status;

    @Before
    public void setUp() throws Exception {
        cloud = new RemoteServer(0);
        IotAccountService.Companion.getInstance().configure(null, cloud.url(), cloud.rsaPublicKey());
        IOTLocalPreference.Companion.saveUsername("");
        IOTLocalPreference.Companion.saveAccessToken("");
        IOTLocalPreference.Companion.saveRefreshToken("");
        Intent signIn = new Intent(WAApplication.instance, AccountLoginActivity.class).putExtra("FRAGMENT_TAG", "SIGN IN");
        page = Robolectric.buildActivity(AccountLoginActivity.class, signIn).setup().get();
        ViewGroup fields = (ViewGroup) page.findViewById(R.id.btn_sign_in).getParent();
        // The fields are found by their order under the button's parent: email second, password
        // third, and the status text right after the button.
        email = (EditText) fields.getChildAt(1);
        password = (EditText) fields.getChildAt(2);
        status = (TextView) fields.getChildAt(fields.indexOfChild(page.findViewById(R.id.btn_sign_in)) + 1);
    }

    @After
    public void tearDown() {
        cloud.stop();
        // Stops any app services the sign-in started, so none outlive the test.
        WAApplication.instance.stopAllServices();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds, 25 ms apart (about 5 seconds), then asserts, so a timeout fails the
        // test here.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void signIn(String user, String pass) {
        email.setText(user);
        password.setText(pass);
        page.findViewById(R.id.btn_sign_in).performClick();
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefusedTheRightOneKeepsTheTokens() throws Exception {
        signIn("ann@example.com", "");
        // An empty password is refused without a request, so the status is checked without
        // waiting.
        assertEquals(SkinStrings.getString("account_Please_enter_email_and_password"), status.getText().toString());

        signIn("ann@example.com", "wrong");
        waitFor(() -> status.getText().length() > 0);
        assertEquals("Incorrect username or password.", status.getText().toString());
        // A refused sign-in leaves the access token blank and the page open.
        assertEquals("", IOTLocalPreference.Companion.getAccessToken());
        assertFalse(page.isFinishing());

        signIn("ann@example.com", "harbour-7");
        // A successful sign-in finishes the page once the reply has been handled, so the test
        // waits for isFinishing before reading the stored values.
        waitFor(page::isFinishing);
        assertEquals("ann@example.com", IOTLocalPreference.Companion.getUsername());
        assertTrue(IOTLocalPreference.Companion.getAccessToken().startsWith("access-"));
        // The token refresh of the next start sends the refresh token kept.
        assertTrue(IOTLocalPreference.Companion.getRefreshToken().startsWith("refresh-"));
    }
}
