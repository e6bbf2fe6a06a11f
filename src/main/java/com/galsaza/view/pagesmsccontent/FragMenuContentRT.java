package com.galsaza.view.pagesmsccontent;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.galsaza.action.DeviceAction;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.rightfrag_obervable.RightFragObservable;

import java.util.List;
import java.util.Timer;

/**
 * Right page of the music screen: the speakers found on the network. With autoSelectEnabled the
 * page waits for the device autoSelectUuid; discovery sets autoSelectMatched when it turns up.
 */
public class FragMenuContentRT extends RUDY_BaseFragment {
    public static boolean autoSelectEnabled = false;
    public static String autoSelectUuid = "";
    public static boolean autoSelectMatched = false;
    public static final String TAG = "FragMenuContentRT";
    /** A multiroom change of MultiroomGroupHelper is under way. */
    public static boolean isMultiroomBusy = false;
    /**
     * A single-room switch is being checked (GroupCheckTask): the device played alone
     * (singlePlayUuid) must have left the slave list and come back online over UPnP.
     */
    public static boolean isCheckingGroup = false;
    public static boolean onlineFromUpnp = false;
    public static boolean removedFromSlaveList = false;
    public static String singlePlayUuid = "";

    /** The group switches' checks run here, on the main thread. */
    final Handler handler = new Handler(Looper.getMainLooper());
    boolean isSwitchingGroup = false;
    boolean isFetchingDeviceList = false;
    boolean groupCheckDonePosted = false;

    private LinearLayout rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            initView();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void initView() {
        rootView = new LinearLayout(getActivity());
        rootView.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(getActivity());
        titleView.setText(SkinStrings.getString("NewDeviceList_Device"));
        rootView.addView(titleView);
    }

    /** Polls master's slave list every second until slave is listed (JoinPollTask), 35 s at most. */
    public void waitForJoin(DeviceItem master, DeviceItem slave) {
        isSwitchingGroup = true;
        Timer timer = new Timer();
        timer.schedule(new JoinPollTask(this, System.currentTimeMillis(), timer, master, slave), 0, 1000);
    }

    /**
     * Moves the speaker joining (a master of its own) into master's group: master's network is read,
     * then joining connects to it and the join is awaited (NetworkInfoCallback).
     */
    public void joinGroup(DeviceItem joining, DeviceItem master) {
        isSwitchingGroup = true;
        DeviceAction.getNetworkInfo(master, new NetworkInfoCallback(this, master, joining));
    }

    /**
     * Polls the router device's list every second until target is masked (single room) or unmasked
     * (MaskPollTask), 15 s at most.
     */
    public void waitForMask(boolean singleRoom, DeviceItem routerDevice, DeviceItem target) {
        isSwitchingGroup = true;
        Timer timer = new Timer();
        timer.schedule(new MaskPollTask(this, System.currentTimeMillis(), timer, singleRoom, routerDevice, target), 0, 1000);
    }

    /** Checks every second that a single-room switch of slaves from master landed (GroupCheckTask). */
    public void checkGroup(boolean singleRoom, List<DeviceItem> slaves, DeviceItem master) {
        isSwitchingGroup = true;
        isCheckingGroup = true;
        groupCheckDonePosted = false;
        Timer timer = new Timer();
        timer.schedule(new GroupCheckTask(this, System.currentTimeMillis(), timer, singleRoom, slaves, master), 0, 1000);
    }

    /** A group switch ended: the list shows the speakers as they are now. */
    void finishGroupSwitch() {
        RightFragObservable.getInstance().notifyRefresh();
    }

    /** Gives the slave that just joined the master's volume. */
    void syncSlaveVolume(DeviceItem master, DeviceItem slave) {
        DeviceAction.setSlaveVolume(master, slave, master.devInfoExt.getDlnaCurrentVolume());
    }

    /** Reads the device's info again after a join. */
    void refreshDevice(DeviceItem device) {
        WAApplication.service.updateDevice(device);
    }

    /** Waits for the device with this uuid to be found. */
    public static void autoSelect(String uuid) {
        autoSelectUuid = uuid == null ? "" : uuid;
        autoSelectMatched = false;
        autoSelectEnabled = true;
    }

    /** A speaker found must update its firmware before the app goes on; cleared once the update page opens. */
    public boolean needForceUpdate = false;
}
