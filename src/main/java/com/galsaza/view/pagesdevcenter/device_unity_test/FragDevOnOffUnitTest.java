/*
 * Counts offline (status 5) and online (status 4) events of one device that arrive on EventBus
 * while the page is in the foreground. setDeviceItem must be called before events arrive, because
 * with no device every message is dropped. Each new fragment instance starts both counts at zero.
 * The counts are only shown, and this class never resets or stores them.
 */
package com.galsaza.view.pagesdevcenter.device_unity_test;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.skin.SkinStrings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * On and off test of one device: counts how often it went offline (status 5) and came back
 * online (status 4).
 */
public class FragDevOnOffUnitTest extends FragTabBackBase {

    private DeviceItem deviceItem;
    private int offlineCount = 0;
    private int onlineCount = 0;
    private TextView countText;

    public void setDeviceItem(DeviceItem deviceItem) {
        this.deviceItem = deviceItem;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rootView = buildPage(inflater.getContext(), SkinStrings.getString("On and off test"));
        if (deviceItem != null) {
            addText(rootView, deviceItem.Name);
        }
        countText = addText(rootView, "");
        showCounts();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // EventBus refuses a second registration of the same subscriber, so the check avoids
        // registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here means events posted while the page is hidden are not counted.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnlineMessage(EventDevOnlineMessage message) {
        // Messages for other devices are dropped; TextUtils.equals treats two null uuids as equal,
        // so a device without a uuid matches a message without one.
        if (deviceItem == null || !TextUtils.equals(deviceItem.uuid, message.getUuid())) {
            return;
        }
        if (message.getStatus() == 5) {
            offlineCount++;
        } else if (message.getStatus() == 4) {
            onlineCount++;
        }
        showCounts();
    }

    private void showCounts() {
        if (countText != null) {
            countText.setText(SkinStrings.getString("Offline") + ": " + offlineCount + "   "
                    + SkinStrings.getString("Online") + ": " + onlineCount);
        }
    }
}
