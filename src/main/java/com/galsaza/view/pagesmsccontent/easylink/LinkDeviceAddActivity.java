package com.galsaza.view.pagesmsccontent.easylink;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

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
        container.setId(View.generateViewId());
        page.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(page);
        hintView.setText(hintFor(getIntent().getStringExtra("LinkLoader")));
    }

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
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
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
