/*
 * Shows DevicePasswordDialog for a DeviceItem placed as WAApplication.instance.lastDevice, whose
 * devStatus.psk fills the password field. The test clears the field and presses Done (vmore) with
 * nothing typed. It then types a password and presses Done and Back, recording each listener call
 * in order. tearDown resets lastDevice and stops the application's services, because both belong
 * to the shared application instance.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The speaker's Wi-Fi password sheet: prefilled, cleared, and handed over only when not empty. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WAApplication.class)
public class DevicePasswordDialogTest {

    @After
    public void tearDown() {
        // Clears the device this test placed on the shared application instance.
        WAApplication.instance.lastDevice = null;
        WAApplication.instance.stopAllServices();
    }

    @Test
    public void theSpeakersPasswordIsShownAndTheTypedOneHandedOver() {
        DeviceItem device = new DeviceItem();
        device.devStatus = new DeviceProperty();
        device.devStatus.psk = "sharedpw8";
        // The field shows this device's devStatus.psk after show, as the assertion that follows
        // confirms.
        WAApplication.instance.lastDevice = device;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        DevicePasswordDialog dialog = new DevicePasswordDialog(activity);
        dialog.setListener(new DevicePasswordDialog.PasswordDialogListener() {
            @Override
            public void onBack(Dialog dlg) {
                heard.add("back");
            }

            @Override
            public void onPasswordConfirmed(Dialog dlg, String strPwd) {
                heard.add("password " + strPwd);
            }

            @Override
            public void onPasswordEmpty(Dialog dlg) {
                heard.add("empty");
            }
        });
        dialog.show();
        EditText field = dialog.findViewById(R.id.pwd_inputer);
        assertEquals("sharedpw8", field.getText().toString());
        assertEquals("WI-FI PASSWORD", ((TextView) dialog.findViewById(R.id.vtitle)).getText().toString());
        assertEquals("Done", ((TextView) dialog.findViewById(R.id.vmore)).getText().toString());

        // Cleared, Done tells no one and the sheet stays.
        dialog.findViewById(R.id.cleartext_password).performClick();
        assertEquals("", field.getText().toString());
        dialog.findViewById(R.id.vmore).performClick();
        // With the field empty, Done reaches no listener method, not even onPasswordEmpty, and the
        // dialog stays open.
        assertTrue(heard.isEmpty());
        assertTrue(dialog.isShowing());

        field.setText(" new pass 9");
        dialog.findViewById(R.id.vmore).performClick();
        dialog.findViewById(R.id.vback).performClick();
        // The typed text is passed on untrimmed, leading space included, and Back then reaches
        // onBack.
        assertEquals(Arrays.asList("password  new pass 9", "back"), heard);
        // It never closes itself.
        assertTrue(dialog.isShowing());
    }
}
