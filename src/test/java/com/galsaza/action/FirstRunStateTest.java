package com.galsaza.action;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.ContainerActivity;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The stores open their files once per process, so the test reading the files runs first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
// The started application keeps threads and singletons; its own sandbox (the instrumented
// package only names it) keeps them away from the tests of single parts.
@Config(application = WAApplication.class, instrumentedPackages = "com.galsaza.appstart")
public class FirstRunStateTest {

    @Test
    public void guideStartButtonRecordsTheGuideAndOpensSetup() {
        Intent intent = new Intent(WAApplication.instance, ContainerActivity.class).putExtra("FRAGMENT_TAG", "first_guide_wiimhome");
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View start = activity.findViewById(R.id.btn_start);
        assertNotNull(start);
        start.performClick();
        assertTrue(AppFirstTimeSessions.getGuideStatus());
        // No speaker is known yet, so the setup screen opens over the guide.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LinkDeviceAddActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void defaultsAndSavedValuesStayInTheirOwnFiles() {
        // Until something is saved: first start, upgrade dialog and help guide on; no device,
        // policy not accepted, permission page visible.
        assertTrue(AppFirstTimeSessions.getAppRunFirstStatus());
        assertTrue(AppFirstTimeSessions.getAutoShowUpgradeDlg());
        assertTrue(AppFirstTimeSessions.isOnceHelpGuide());
        assertFalse(AppFirstTimeSessions.getConnectDevice());
        assertFalse(PrivacyPolicyStatus.getPrivacyPolicyStatus());
        assertTrue(PermissionSession.getPermissionVisible());

        AppFirstTimeSessions.saveAppRunFirstStatus(false);
        AppFirstTimeSessions.setConnectDevice(true);
        AppFirstTimeSessions.saveAutoShowUpgradeDlg(false);
        AppFirstTimeSessions.saveOnceHelpGuide(false);
        PrivacyPolicyStatus.savePrivacyPolicyStatus(true);
        PermissionSession.savePermissionVisible(false);
        assertFalse(AppFirstTimeSessions.getAppRunFirstStatus());
        assertTrue(AppFirstTimeSessions.getConnectDevice());
        assertFalse(AppFirstTimeSessions.getAutoShowUpgradeDlg());
        assertFalse(AppFirstTimeSessions.isOnceHelpGuide());
        assertTrue(PrivacyPolicyStatus.getPrivacyPolicyStatus());
        assertFalse(PermissionSession.getPermissionVisible());

        // Each value sits under its stored name, written at once.
        assertEquals("{first_start=false, connnect_dev=true}", sorted(prefs("app_status_shared")));
        assertEquals("{show upgrade=false}", prefs("auto_upgrade_dlg").getAll().toString());
        assertEquals("{help_once=false}", prefs("help_once_guide").getAll().toString());
        assertEquals("{has_agree=true}", prefs("privacy_policy_status").getAll().toString());
        assertEquals("{permission_status=false}", prefs("app_permission_shared").getAll().toString());
    }

    private static SharedPreferences prefs(String name) {
        return WAApplication.instance.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static String sorted(SharedPreferences prefs) {
        return new java.util.TreeMap<String, Object>(prefs.getAll()).descendingMap().toString();
    }
}
