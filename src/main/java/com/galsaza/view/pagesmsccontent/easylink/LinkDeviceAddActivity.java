package com.galsaza.view.pagesmsccontent.easylink;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.NetworkUtils;
import com.galsaza.utils.BleLinkManager;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3Connecting;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3IndicatorNotOn;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3InputPWD;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3SearchBLE;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui.FragEasyLinkNewSearchDevices;
import com.skin.SkinStrings;

/**
 * Host of the device setup pages. The "LinkLoader" extra tells where the setup starts: "home
 * oncreated" (the phone is on Wi-Fi), "no wifi", "ble_connecting" or "ble_password". isActive is
 * true while the activity is shown.
 */
public class LinkDeviceAddActivity extends FragmentActivity {
    public static boolean isActive = false;
    // The device and network handed over when the setup is opened from another page.
    public static com.bluetooth.ble.data.BleDevice bleDevice;
    public static com.galsaza.view.pagesmsccontent.easylink.ble_link_3.model.APItemInfo apItemInfo;

    private FrameLayout container;
    private TextView hintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        hintView = new TextView(this);
        page.addView(hintView);
        container = new FrameLayout(this);
        container.setId(savedInstanceState == null ? View.generateViewId()
                : savedInstanceState.getInt("containerId", View.generateViewId()));
        page.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(page);
        String loader = getIntent().getStringExtra("LinkLoader");
        hintView.setText(hintFor(loader));
        if (savedInstanceState == null) {
            showFirstPage(loader);
        }
    }

    /**
     * The page the "LinkLoader" extra names: the password or connecting page for the speaker handed
     * over in bleDevice (and apItemInfo), none without Wi-Fi, else the search for new speakers.
     */
    private void showFirstPage(String loader) {
        if ("ble_password".equals(loader)) {
            FragBLELink3InputPWD inputPWD = new FragBLELink3InputPWD();
            inputPWD.setBleDevice(bleDevice);
            showFragment(inputPWD, false);
        } else if ("ble_connecting".equals(loader)) {
            FragBLELink3Connecting connecting = new FragBLELink3Connecting();
            connecting.setBleDevice(bleDevice);
            connecting.setWifiInfo(apItemInfo.apItem.ssid, apItemInfo.password);
            connecting.setApItem(apItemInfo.apItem);
            showFragment(connecting, false);
        } else if (!"no wifi".equals(loader)) {
            showFragment(new FragEasyLinkNewSearchDevices(), false);
        }
    }

    /**
     * Told by BleLinkManager through the search: a speaker found is offered over the search page,
     * and when none is left to offer, the page of what to check on the speaker follows.
     */
    public final BleLinkManager.Listener searchListener = new BleLinkManager.Listener() {
        @Override
        public void onDialogShown() {
            showFragment(new FragBLELink3SearchBLE(), false);
        }

        @Override
        public void onQueueEmpty() {
            showFragment(new FragBLELink3IndicatorNotOn(), false);
        }
    };

    static String hintFor(String loader) {
        if ("no wifi".equals(loader)) {
            return SkinStrings.getString("Connect the phone to Wi-Fi to add a speaker.");
        } else if ("ble_connecting".equals(loader) || "ble_password".equals(loader)) {
            return SkinStrings.getString("Connecting to the speaker over Bluetooth.");
        }
        return SkinStrings.getString("Add a speaker");
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        // Opened without Wi-Fi: the search starts once the phone is back on it.
        if ("no wifi".equals(getIntent().getStringExtra("LinkLoader")) && NetworkUtils.h()
                && getSupportFragmentManager().getFragments().isEmpty()) {
            hintView.setText(hintFor(null));
            showFragment(new FragEasyLinkNewSearchDevices(), false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("containerId", container.getId());
    }

    /** Shows a setup page; with addToBackStack back returns to the page before. */
    public void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(container.getId(), fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }
}
